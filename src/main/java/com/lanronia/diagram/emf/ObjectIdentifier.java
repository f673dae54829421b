package com.lanronia.diagram.emf;

/**
 * Schema and name of an {@link IdentifiedObject} in the database.
 */
public class ObjectIdentifier {

	private final String schema;
	private final String name;

	public ObjectIdentifier(String schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}
}
