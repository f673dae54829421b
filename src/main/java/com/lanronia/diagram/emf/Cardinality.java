package com.lanronia.diagram.emf;

/**
 * Cardinality of a {@link Relationship}.
 */
public enum Cardinality {
	ONETOONE, MASTERDETAIL, INDETERMINATE
}
