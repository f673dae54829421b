/*
 * Holds externalized strings in public static fields that NLS fills once, when the class loads.
 * The properties bundle is named after this class's fully qualified name, and each field name is a
 * key in that bundle.
 */
package com.lanronia.diagram.ui.hover;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized Strings handler for this plugin
 * 
 */
public class ETMessages extends NLS {

	/**
	 * Because the base name is the class name, the properties file sits beside this class in the
	 * same package.
	 */
	private static final String BUNDLE_NAME =
	    ETMessages.class.getName();
	
	public static String DiagramHoverTextCreator_0;
	public static String DiagramHoverTextCreator_1;
	public static String DiagramHoverTextCreator_10;
	public static String DiagramHoverTextCreator_11;
	public static String DiagramHoverTextCreator_12;
	public static String DiagramHoverTextCreator_13;
	public static String DiagramHoverTextCreator_14;
	public static String DiagramHoverTextCreator_15;
	public static String DiagramHoverTextCreator_2;
	public static String DiagramHoverTextCreator_3;
	public static String DiagramHoverTextCreator_4;
	public static String DiagramHoverTextCreator_5;
	public static String DiagramHoverTextCreator_6;
	public static String DiagramHoverTextCreator_7;
	public static String DiagramHoverTextCreator_8;
	public static String DiagramHoverTextCreator_9;
	public static String DiagramHoverTextCreator_SQLCountStatement;
	

	static {
		// Runs at class load, before any field can be read.
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
		// Do not instantiate
	}
}
