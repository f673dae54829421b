/*
 * Holds localized strings: the static initializer has NLS fill the public String fields from the
 * properties bundle named after this class, and the same bundle is also loaded as a ResourceBundle
 * for lookups by key.
 */
package com.lanronia.diagram.part;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
    private static final String BUNDLE_NAME = Messages.class.getName();
    
    public static String ColumnPart_Filter;

    public static String IndexSuggested;
    
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    static {
        // initialize messages
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    public static ResourceBundle getResourceBundle() {
        return RESOURCE_BUNDLE;
    }
    
    private Messages() {
    }
}
