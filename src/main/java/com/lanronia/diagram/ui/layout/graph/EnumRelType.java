package com.lanronia.diagram.ui.layout.graph;

/**
 * Kind of a relationship as seen by the layout.
 */
public enum EnumRelType {
	ONETOONE, MASTERDETAIL, INDETERMINATE, EXISTS, NOTEXISTS
}
