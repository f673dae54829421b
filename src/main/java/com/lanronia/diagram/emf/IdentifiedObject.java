package com.lanronia.diagram.emf;

/**
 * A node that stands for a named object of the database and has DDL.
 */
public interface IdentifiedObject {

	String getName();

	String getDdl();

	ObjectIdentifier getObjectIdentifier();
}
