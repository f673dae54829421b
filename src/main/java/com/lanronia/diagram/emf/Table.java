package com.lanronia.diagram.emf;

/**
 * A table of the database.
 */
public class Table extends ContainerNode implements TableContainer {
}
