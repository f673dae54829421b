package com.lanronia.diagram.ui.figures;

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
     * Filled by NLS during static initialisation. The name must match a key in the bundle.
     */
    public static String AbstractDatabaseObjectFigure_0;
}
