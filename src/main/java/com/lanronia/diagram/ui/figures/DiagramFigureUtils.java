package com.lanronia.diagram.ui.figures;

/**
 * Constants shared by the connection decorations.
 */
public final class DiagramFigureUtils {
    /**
     * Represents the width of the triangle of the decoration part for the connection.
     */
    public static final double WIDTH = 18.0;

    /**
     * Represents the height of the triangle of the decoration part for the connection.
     */
    public static final double HEIGHT = 9.0;
    
    /**
     * Specifies decoration scale for the connection.
     */
    public static final double SCALE = 0.6;
    
    /**
     * The class only holds constants, so no instance is ever created.
     */
    private DiagramFigureUtils() {
        // private ctor
    }
    
}
