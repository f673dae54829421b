package com.lanronia.diagram.ui.layout.graph;

/**
 * Turns a laid out graph upside down within the space its nodes take, so a downward layout
 * becomes an upward one. Each node keeps its size, and the top of that space stays where it was.
 */
public class VerticalInvert extends GraphVisitor {

	@Override
	public void visit(DirectedGraph graph) {
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (Node node : graph.getNodes()) {
			top = Math.min(top, node.getCoordinates().y);
			bottom = Math.max(bottom, node.getCoordinates().y + node.getSize().height);
		}

		for (Node node : graph.getNodes()) {
			node.setCoordinates(node.getCoordinates().x, top + bottom - node.getCoordinates().y - node.getSize().height);
		}
	}

}
