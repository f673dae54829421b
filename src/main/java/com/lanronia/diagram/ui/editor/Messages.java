package com.lanronia.diagram.ui.editor;

import org.eclipse.osgi.util.NLS;

/**
 * Provides access to properties loaded from an associated resource bundle.
 */
public class Messages extends NLS {
    /**
     * The bundle name is the fully qualified class name, so the properties file must sit beside
     * this class under the same name.
     */
    private static final String BUNDLE_NAME = Messages.class.getName();

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor to enforce utility class semantics
     */
    private Messages() {
        super();
    }

    /**
     * Legend texts, filled by NLS during static initialisation.
     */
    public static String DiagramLegend_0;
    public static String DiagramLegend_1;
    public static String DiagramLegend_2;
    public static String DiagramLegend_3;
    public static String DiagramLegend_4;
    public static String DiagramLegend_5;
    public static String DiagramLegend_6;
    public static String DiagramLegend_7;
    public static String DiagramLegend_8;
    public static String DiagramLegend_9;
    public static String DiagramLegend_10;
    public static String DiagramLegend_11;
    public static String DiagramLegend_12;
    public static String DiagramLegend_13;
    public static String DiagramLegend_14;
    public static String DiagramLegend_15;
    public static String DiagramLegend_16;
    public static String DiagramLegend_17;
}
