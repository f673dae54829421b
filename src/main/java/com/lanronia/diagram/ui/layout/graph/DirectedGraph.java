package com.lanronia.diagram.ui.layout.graph;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

/**
 * Nodes and edges to lay out, with the layout's margin and direction. The layout size is known
 * only after the layout has run.
 */
public class DirectedGraph {

	private List<Node> nodes = new ArrayList<Node>();
	private List<Edge> edges = new ArrayList<Edge>();
	/**
	 * Given as for a downward layout: with direction EAST, top is the left margin and left the
	 * top margin.
	 */
	private Insets margin = new Insets();
	/**
	 * SOUTH or EAST.
	 */
	private int direction = PositionConstants.SOUTH;
	private Dimension layoutSize = new Dimension();

	public List<Node> getNodes() {
		return nodes;
	}

	public List<Edge> getEdges() {
		return edges;
	}

	public Insets getMargin() {
		return margin;
	}

	public void setMargin(Insets margin) {
		this.margin = margin;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public Dimension getLayoutSize() {
		return layoutSize;
	}

	void setLayoutSize(Dimension layoutSize) {
		this.layoutSize = layoutSize;
	}

}
