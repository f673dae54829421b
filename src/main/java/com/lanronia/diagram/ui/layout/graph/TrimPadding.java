package com.lanronia.diagram.ui.layout.graph;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Insets;

/**
 * Moves the laid out nodes of an open query container up and left, so the padding around the
 * outer nodes is dropped and they start at the graph's margin. Unless the container's name is
 * hidden, room for the name label is kept above them.
 */
public class TrimPadding extends GraphVisitor {

	private static final int NAME_HEIGHT = 20;

	private boolean hideName;

	public TrimPadding(boolean hideName) {
		this.hideName = hideName;
	}

	@Override
	public void visit(DirectedGraph graph) {
		// A sideways graph holds its margin transposed.
		Insets margin = graph.getMargin();
		boolean sideways = graph.getDirection() == PositionConstants.EAST;
		int left = sideways ? margin.top : margin.left;
		int top = (sideways ? margin.left : margin.top) + (hideName ? 0 : NAME_HEIGHT);

		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		for (Node node : graph.getNodes()) {
			minX = Math.min(minX, node.getCoordinates().x);
			minY = Math.min(minY, node.getCoordinates().y);
		}

		for (Node node : graph.getNodes()) {
			node.setCoordinates(node.getCoordinates().x - minX + left, node.getCoordinates().y - minY + top);
		}
	}

}
