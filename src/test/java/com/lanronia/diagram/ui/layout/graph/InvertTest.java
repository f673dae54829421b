/*
 * Lays out a three-node chain with CompoundDirectedGraphLayout, records each node's box, then
 * applies VerticalInvert or HorizontalInvert and compares. The mirror must keep the union of the
 * boxes and each node's coordinate across the layout axis. Along that axis each box is reflected
 * inside the union, so the chain then runs the other way.
 */
package com.lanronia.diagram.ui.layout.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.Test;

/** VerticalInvert and HorizontalInvert mirror a laid out chain a -> b -> c within its layout space. */
public class InvertTest {

	/**
	 * Builds nodes n0, n1 and n2 of differing sizes, with edges n0 to n1 and n1 to n2, and a
	 * margin of 10 on top and 20 on the left. It runs the layout before returning, so every node
	 * has coordinates.
	 */
	private static DirectedGraph chain(int direction) {
		DirectedGraph graph = new DirectedGraph();
		graph.setDirection(direction);
		graph.setMargin(new Insets(10, 20, 0, 0));
		Node previous = null;
		int[][] sizes = { { 100, 40 }, { 60, 90 }, { 140, 30 } };
		for (int[] size : sizes) {
			Node node = new Node("n" + graph.getNodes().size());
			node.setSize(new Dimension(size[0], size[1]));
			// Padding 32 on all sides spaces the nodes apart in the layout.
			node.setPadding(new Insets(32));
			graph.getNodes().add(node);
			if (previous != null) {
				graph.getEdges().add(new Edge(null, previous, node));
			}
			previous = node;
		}
		new CompoundDirectedGraphLayout().visit(graph);
		return graph;
	}

	private static List<Rectangle> boxes(DirectedGraph graph) {
		List<Rectangle> boxes = new ArrayList<Rectangle>();
		for (Node node : graph.getNodes()) {
			// The coordinates are the top-left corner of the node; the box takes the node's own
			// size.
			Point p = node.getCoordinates();
			boxes.add(new Rectangle(p.x, p.y, node.getSize().width, node.getSize().height));
		}
		return boxes;
	}

	/** The union of the boxes: the space the mirror keeps. */
	private static Rectangle span(List<Rectangle> boxes) {
		// Union changes the rectangle in place, so the loop starts from a copy to leave the first
		// box in the list unchanged.
		Rectangle span = boxes.get(0).getCopy();
		for (Rectangle box : boxes) {
			span.union(box);
		}
		return span;
	}

	@Test
	public void verticalInvertTurnsADownwardChainUpsideDown() {
		DirectedGraph graph = chain(PositionConstants.SOUTH);
		List<Rectangle> before = boxes(graph);
		assertTrue("laid out downwards", before.get(0).bottom() <= before.get(1).y && before.get(1).bottom() <= before.get(2).y);
		new VerticalInvert().visit(graph);
		List<Rectangle> after = boxes(graph);
		Rectangle span = span(before);
		assertEquals(span, span(after));
		// The mirrored union must end within the layout height and keep the top margin of 10.
		assertTrue("within the layout size", span(after).bottom() <= graph.getLayoutSize().height && span.y >= 10);
		for (int i = 0; i < 3; i++) {
			assertEquals(before.get(i).x, after.get(i).x);
			// The reflection is y' = span.y + span.bottom - bottom. With a span from 10 to 300, a
			// box at y 10 with height 40 (bottom 50) moves to 260 and ends at 300.
			assertEquals(span.y + span.bottom() - before.get(i).bottom(), after.get(i).y);
		}
		assertTrue("upwards", after.get(2).bottom() <= after.get(1).y && after.get(1).bottom() <= after.get(0).y);
	}

	@Test
	public void horizontalInvertMirrorsAnEastwardChain() {
		DirectedGraph graph = chain(PositionConstants.EAST);
		List<Rectangle> before = boxes(graph);
		assertTrue("laid out eastwards", before.get(0).right() <= before.get(1).x && before.get(1).right() <= before.get(2).x);
		new HorizontalInvert().visit(graph);
		List<Rectangle> after = boxes(graph);
		Rectangle span = span(before);
		assertEquals(span, span(after));
		// The mirrored union must end within the layout width and start at 10 or more.
		assertTrue("within the layout size", span(after).right() <= graph.getLayoutSize().width && span.x >= 10);
		for (int i = 0; i < 3; i++) {
			assertEquals(before.get(i).y, after.get(i).y);
			// The reflection is x' = span.x + span.right - right. With a span from 20 to 400, a
			// box at x 20 with width 100 moves to 300 and ends at 400.
			assertEquals(span.x + span.right() - before.get(i).right(), after.get(i).x);
		}
		assertTrue("westwards", after.get(2).right() <= after.get(1).x && after.get(1).right() <= after.get(0).x);
	}
}
