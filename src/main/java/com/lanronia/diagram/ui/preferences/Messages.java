/*
 * Holds the preference page's localized texts; the static block fills each public String field
 * from the messages bundle entry with the same name.
 */
package com.lanronia.diagram.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lanronia.diagram.ui.preferences.messages"; //$NON-NLS-1$
	public static String DiagramPreferencePage_0;
	public static String DiagramPreferencePage_1;
	public static String DiagramPreferencePage_2;
	public static String DiagramPreferencePage_3;
	public static String DiagramPreferencePage_4;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
