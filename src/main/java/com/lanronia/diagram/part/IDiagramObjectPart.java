package com.lanronia.diagram.part;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Diagram object part interface
 * 
 */
public interface IDiagramObjectPart {
    /**
     * Modifies bounds
     */
    void modifyBounds(Rectangle b);
}
