package com.lanronia.diagram.ui.layout.graph;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

/**
 * Lays out a {@link DirectedGraph} in ranks with draw2d's compound directed graph layout. The
 * graph is copied to draw2d's graph classes and the node coordinates are copied back.
 */
public class CompoundDirectedGraphLayout extends GraphVisitor {

	@Override
	public void visit(DirectedGraph graph) {
		org.eclipse.draw2d.graph.CompoundDirectedGraph g = new org.eclipse.draw2d.graph.CompoundDirectedGraph();
		g.setDirection(graph.getDirection());
		g.setMargin(graph.getMargin());

		Map<Node, org.eclipse.draw2d.graph.Node> nodes = new HashMap<Node, org.eclipse.draw2d.graph.Node>();
		for (Node node : graph.getNodes()) {
			org.eclipse.draw2d.graph.Node n = new org.eclipse.draw2d.graph.Node(node);
			n.setSize(node.getSize());
			n.setPadding(node.getPadding());
			nodes.put(node, n);
			g.nodes.add(n);
		}

		for (Edge edge : graph.getEdges()) {
			// Self joins are left out: the draw2d layout cannot rank an edge from a node to
			// itself.
			if (edge.getSource() != edge.getTarget()) {
				org.eclipse.draw2d.graph.Edge e = new org.eclipse.draw2d.graph.Edge(edge,
						nodes.get(edge.getSource()), nodes.get(edge.getTarget()));
				e.weight = edge.getWeight();
				g.edges.add(e);
			}
		}

		new org.eclipse.draw2d.graph.CompoundDirectedGraphLayout().visit(g);

		// draw2d measures only the rank axis, so the layout size is taken from the nodes and
		// their padding.
		Dimension size = new Dimension();
		for (Node node : graph.getNodes()) {
			org.eclipse.draw2d.graph.Node n = nodes.get(node);
			node.setCoordinates(n.x, n.y);
			Insets padding = g.getPadding(n);
			size.width = Math.max(size.width, n.x + n.width + padding.right);
			size.height = Math.max(size.height, n.y + n.height + padding.bottom);
		}
		graph.setLayoutSize(size);
	}

}
