package com.lanronia.diagram.emf;

/**
 * A materialized view, shown with the nodes of its query.
 */
public class MaterializedView extends QueryContainer implements TableContainer {
}
