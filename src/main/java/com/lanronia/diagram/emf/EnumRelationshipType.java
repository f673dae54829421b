package com.lanronia.diagram.emf;

/**
 * Join type of a {@link Relationship}.
 */
public enum EnumRelationshipType {
	NONE, OUTER, FULLOUTER, EXISTS, NOTEXISTS
}
