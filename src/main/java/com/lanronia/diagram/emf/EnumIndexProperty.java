package com.lanronia.diagram.emf;

/**
 * Properties of an {@link Index}.
 */
public enum EnumIndexProperty {
	PRIMARYKEY, UNIQUEKEY
}
