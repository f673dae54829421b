/*
 * Localized labels for the diagram actions, loaded from a properties bundle named after this
 * class. The static initializer fills each public static String field whose name matches a key in
 * that bundle. The action constructors and update methods then read these fields. The same bundle
 * is also exposed as a plain ResourceBundle.
 */
package com.lanronia.diagram.ui.action;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for the diagram actions.  
 */
public final class Messages extends NLS
{
	/**
	 * The fully qualified class name is the bundle base name, so the properties file must sit in
	 * this package under this class's name.
	 */
	private static final String BUNDLE_NAME = Messages.class.getName();
    /**
     * getBundle throws MissingResourceException while the class loads if no bundle with this name
     * exists.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    
    public static ResourceBundle getResourceBundle()
    {
        return RESOURCE_BUNDLE;
    }
    
    private Messages(){}
    
    /**
     * Each field name is a bundle key and must match it exactly for NLS to fill it.
     */
    public static String DefaultLayoutAction;
    public static String LayoutDirectionAction;
    public static String LayoutDirectionAction_UP;
    public static String LayoutDirectionAction_DOWN;
    public static String LayoutDirectionAction_LEFT;
    public static String LayoutDirectionAction_RIGHT;
    public static String DetailAction;
    public static String SummaryAction;
    public static String ShowColumnsAction;
    public static String HideColumnsAction;
    public static String ZoomIn;
	public static String ZoomOut;
	public static String ShowOwnerAction_0;
	public static String ShowOwnerAction_1;
	public static String OpenCloseQueryAction_0;
	public static String OpenCloseQueryAction_1;
	public static String OpenCloseQueryAction_2;
	public static String OpenCloseQueryAction_3;
	public static String ShowCount;
	public static String ShowCountAction_1;
	public static String ShowCountAction_2;
	public static String ShowCountAction_3;
	public static String HideCount;
	public static String HideQueryNames;
	public static String ShowQueryNames;
	public static String OpenCloseAllQueries_0;
	public static String OpenCloseAllQueries_1;
	public static String ShowPlan;
	public static String HidePlan;
	
    static 
    {
        // This runs when the class loads, so the fields are filled before any action constructor
        // reads them.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
