package com.lanronia.diagram.ui.layout.graph;

/**
 * A step run over a whole graph, such as the layout itself or a transformation of its result.
 */
public abstract class GraphVisitor {

	public abstract void visit(DirectedGraph graph);

}
