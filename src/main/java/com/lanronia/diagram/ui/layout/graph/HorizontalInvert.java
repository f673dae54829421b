package com.lanronia.diagram.ui.layout.graph;

/**
 * Mirrors a laid out graph left to right within the space its nodes take, so a layout running
 * to the right runs to the left. Each node keeps its size, and the left of that space stays where
 * it was.
 */
public class HorizontalInvert extends GraphVisitor {

	@Override
	public void visit(DirectedGraph graph) {
		int left = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		for (Node node : graph.getNodes()) {
			left = Math.min(left, node.getCoordinates().x);
			right = Math.max(right, node.getCoordinates().x + node.getSize().width);
		}

		for (Node node : graph.getNodes()) {
			node.setCoordinates(left + right - node.getCoordinates().x - node.getSize().width, node.getCoordinates().y);
		}
	}

}
