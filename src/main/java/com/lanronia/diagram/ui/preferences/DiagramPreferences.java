package com.lanronia.diagram.ui.preferences;

/**
 * Preference constants for the diagram UI preference page.
 */
public final class DiagramPreferences {

	/** Preference identifier: whether to show count information always, never or after a prompt. */
	public static final String SHOULD_CONFIRM_COUNT = "SHOULD_CONFIRM_COUNT";
	
	/** Default value for {@link #SHOULD_CONFIRM_COUNT}. */
    public static final String SHOULD_CONFIRM_COUNT_DEFAULT = "prompt";
    
    /** Preference identifier: Always hide query names boolean flag. */
	public static final String HIDE_QUERY_NAMES = "HIDE_QUERY_NAMES";
	
	/** Default value for {@link #HIDE_QUERY_NAMES}. */
	public static final Boolean HIDE_QUERY_NAMES_DEFAULT = Boolean.TRUE;
	
	
	/**
	 * This class should not be instantiated; it is a simple namespace. 
	 */
	private DiagramPreferences() {
	}
}
