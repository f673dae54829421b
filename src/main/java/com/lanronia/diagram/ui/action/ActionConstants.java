/*
 * Each action passes one of these strings to setId, and DiagramContextMenuProvider passes the same
 * string to its ActionRegistry to fetch that action. A constant and the matching setId must
 * therefore stay identical, or the lookup finds nothing. All values are distinct, so no two
 * actions share a registry key.
 */
package com.lanronia.diagram.ui.action;

/**
 * Identifiers of the menu actions available in the Diagram View.
 */
public final class ActionConstants 
{
	public static final String EXPAND_COLLAPSE = "com.lanronia.diagram.expand_collapse"; // NON-NLS-1
	public static final String OPEN_CLOSE_QUERY = "com.lanronia.diagram.open_close_query"; // NON-NLS-1
	public static final String OPEN_CLOSE_ALL_QUERIES = "com.lanronia.diagram.open_close_all_queries"; // NON-NLS-1
	public static final String LAYOUT = "com.lanronia.diagram.layout"; // NON-NLS-1
	/**
	 * The four direction identifiers belong to the nested actions of
	 * AbstractLayoutDirectionAction.
	 */
	public static final String LAYOUT_DIRECTION_UP = "com.lanronia.diagram.layout_direction_up"; // NON-NLS-1
	public static final String LAYOUT_DIRECTION_DOWN = "com.lanronia.diagram.layout_direction_down"; // NON-NLS-1
	public static final String LAYOUT_DIRECTION_LEFT = "com.lanronia.diagram.layout_direction_left"; // NON-NLS-1
	public static final String LAYOUT_DIRECTION_RIGHT = "com.lanronia.diagram.layout_direction_right"; // NON-NLS-1
	public static final String ZOOM_IN = "com.lanronia.diagram.zoom_in"; // NON-NLS-1
	public static final String ZOOM_OUT = "com.lanronia.diagram.zoom_out"; // NON-NLS-1
	public static final String SHOW_OWNER = "com.lanronia.diagram.show_owner"; // NON-NLS-1
	/**
	 * SHOW_HIDE is the identifier of HideUnusedColumnsAction, and SHOW_HIDE_COUNT and
	 * SHOW_HIDE_PLAN name separate toggles.
	 */
	public static final String SHOW_HIDE = "com.lanronia.diagram.show_hide"; // NON-NLS-1
	public static final String SHOW_HIDE_COUNT = "com.lanronia.diagram.show_hide_count"; // NON-NLS-1
	public static final String SHOW_HIDE_PLAN = "com.lanronia.diagram.show_hide_plan"; // NON-NLS-1
	public static final String HIDE_QUERY_NAMES = "com.lanronia.diagram.hide_query_names"; // NON-NLS-1
	
	/**
	 * The private constructor prevents instances; the class only holds constants.
	 */
	private ActionConstants(){}
}
