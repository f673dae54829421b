package com.lanronia.diagram.ui.layout;

/**
 * Direction in which the diagram layout runs from a relationship's source to its target.
 */
public enum LayoutDirection {
	UP, DOWN, LEFT, RIGHT
}
