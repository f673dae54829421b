package com.lanronia.diagram.emf;

/**
 * A view, shown with the nodes of its query.
 */
public class View extends QueryContainer implements TableContainer {
}
