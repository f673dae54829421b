/*
 * Places the operation nodes of an explain-plan graph on a grid of 72×38 pixel cells laid over an
 * existing query diagram, choosing cells where new edges cross few nodes and lines already drawn.
 * init marks the cells covered by the query's figures as taken and keeps the query's other
 * connections as fixed straight segments. It also splits the plan's nodes by flag into operation
 * nodes to place and table nodes, whose figures already give their positions. visit places the
 * operation nodes one at a time in list order; position, solution and layout are shared by every
 * helper, and an operation node counts as placed only if its list index is below position. Once
 * all nodes are placed, their grid cells become pixel coordinates.
 */
package com.lanronia.diagram.ui.layout.graph;

import com.lanronia.dboptimizer.core.generic.Pair;
import com.lanronia.diagram.part.ExplainPlanRelationshipPart;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class ExplainPlanGraphVisitor extends GraphVisitor {
	
	private static final int NODE_WIDTH = 72;
	private static final int NODE_HEIGHT = 38;
	
	private int layoutWidth;
	private int layoutHeight;
	
	/**
	 * true marks a grid cell, indexed [column][row], as taken, either by a query figure or by an
	 * operation node already placed.
	 */
	private boolean[][] layout;
	
	/**
	 * Index in planOperationNodes of the node being placed, which is also the number of nodes
	 * placed so far.
	 */
	private int position;
	/**
	 * Column and row of each operation node's cell, indexed like planOperationNodes; the entry at
	 * position is overwritten with each candidate cell while that cell is scored.
	 */
	private int[][] solution;
	
	private DirectedGraph queryGraph;
	private DirectedGraph planGraph;
	
	private List<Node> planOperationNodes;
	private List<Node> planTableNodes;
	
	/**
	 * Straight segments from the first to the last point of the query's own connections, which new
	 * edges are scored against.
	 */
	private List<Pair<Point, Point>> fixedEdges;
	
	public ExplainPlanGraphVisitor(DirectedGraph queryGraph) {
		this.queryGraph = queryGraph;
	}
	
	public void visit(DirectedGraph planGraph) {
		
		this.planGraph = planGraph;
		
		init();
		
		position = 0;
		while (position < solution.length) {
			next();
			position++;
		}
		
		for (int i = 0; i < solution.length; i++) {
			// Converts cells to pixels; cell (2,1) gives (2*72+12, 1*38+6) = (156, 44).
			planOperationNodes.get(i).setCoordinates(solution[i][0] * NODE_WIDTH + 12, solution[i][1] * NODE_HEIGHT + 6);
		}
	}
	
	private void init() {
		Dimension layoutSize = queryGraph.getLayoutSize();
		// Adds two spare columns and rows; a 500×300 diagram gives 500/72+2 = 8 columns and
		// 300/38+2 = 9 rows.
		layoutWidth = layoutSize.width / NODE_WIDTH + 2;
		layoutHeight = layoutSize.height / NODE_HEIGHT + 2;
		
		fixedEdges = new LinkedList<Pair<Point, Point>>();
		
		layout = new boolean[layoutWidth][layoutHeight];
		for (Node node : queryGraph.getNodes()) {
			AbstractGraphicalEditPart part = (AbstractGraphicalEditPart) node.getData();
			
			Rectangle bounds = part.getFigure().getBounds();
			// Each figure marks every cell it touches, clamped into the grid; x=100 and width=150
			// cover columns 100/72=1 through 250/72=3.
			int x1 = bounds.x / NODE_WIDTH;
			x1 = x1 < 0 ? 0 : (x1 >= layoutWidth ? layoutWidth - 1 : x1);
			int y1 = bounds.y / NODE_HEIGHT;
			y1 = y1 < 0 ? 0 : (y1 >= layoutHeight ? layoutHeight - 1 : y1);
			
			int x2 = (bounds.x + bounds.width) / NODE_WIDTH;
			x2 = x2 < 0 ? 0 : (x2 >= layoutWidth ? layoutWidth - 1 : x2);
			int y2 = (bounds.y + bounds.height) / NODE_HEIGHT;
			y2 = y2 < 0 ? 0 : (y2 >= layoutHeight ? layoutHeight - 1 : y2);
			for (int i = x1; i <= x2; i++) {
				for (int j = y1; j <= y2; j++) {
					layout[i][j] = true;
				}
			}
			
			initFixedEdges(part);
		}
		
		planOperationNodes = new ArrayList<Node>();
		planTableNodes = new ArrayList<Node>();
		for (Node node : planGraph.getNodes()) {
			if (node.getFlag()) {
				planOperationNodes.add(node);
			} else {
				planTableNodes.add(node);
			}
		}
		// Placement follows this reversed order, and the indices set below must match list
		// positions because getPlanNodeCenter and getPlanRectangle look up solution by node index.
		Collections.reverse(planOperationNodes);
		
		for (int i = 0; i < planOperationNodes.size(); i++) {
			planOperationNodes.get(i).setIndex(i);
		}
		
		solution = new int[planOperationNodes.size()][2];
	}
	
	private void initFixedEdges(AbstractGraphicalEditPart part) {
		// Connections drawn by ExplainPlanRelationshipPart are skipped; each other one is reduced
		// to a segment between its end points, ignoring bend points.
		for (Object connPart : part.getSourceConnections()) {
			if (!(connPart instanceof ExplainPlanRelationshipPart)) {
				PointList points = ((Connection) (((ConnectionEditPart)connPart).getFigure())).getPoints();
				fixedEdges.add(new Pair<Point, Point>(points.getFirstPoint(), points.getLastPoint()));
			}
		}
		
		// Recurses so that connections of nested parts are collected too.
		for (Object child : part.getChildren()) {
			initFixedEdges((AbstractGraphicalEditPart)child);
		}
	}
	
	/**
	 * Averages the centers of the current node's already placed targets; with one target its
	 * center is used as is, and with none the result is (0,0), so the search starts at the
	 * top-left cell.
	 */
	private Point getInitialLocation() {
		Point center = new Point();
		int count = 0;
		for (Edge edge : planOperationNodes.get(position).getOutgoing()) {
			if (isPlaced(edge.getTarget())) {
				Point c = getCenter(edge.getTarget());
				center.x += c.x;
				center.y += c.y;
				count++;
			}
		}
		if (count > 1) {
			center.x /= count;
			center.y /= count;
		}
		
		return center;
	}
	
	// Searches growing rings of cells around the initial location for a free cell
	// with the fewest intersections; stops early on a cell without any.
	private void next() {
		Point center = getInitialLocation();
		
		int bestCount = Integer.MAX_VALUE;
		int bestX = 0;
		int bestY = 0;
		
		int x = center.x / NODE_WIDTH;
		int y = center.y / NODE_HEIGHT;
		if (x >= 0 && x < layoutWidth && y >= 0 && y < layoutHeight) {
		
			// The starting cell is tried first, but only when it lies inside the grid; a zero
			// score takes it at once, leaving solution[position] as getIntersectionCount wrote it.
			int count = getIntersectionCount(x, y);
			if (count == 0) {
				layout[x][y] = true;
				return;
			} else {
				bestCount = count;
				bestX = x;
				bestY = y;
			}
		}
		
		int kend = Math.max(layoutWidth, layoutHeight);
		// Ring k checks rows y+k and y-k over columns x-k+1 to x+k-1, then columns x+k and x-k
		// over rows y-k to y+k, all clamped; for x=3, y=2, k=1 that is (3,3) and (3,1), then
		// (4,1..3) and (2,1..3), the eight neighbours.
		for (int k = 1; k < kend; k++) {
			int istart = Math.max(0, Math.min(layoutWidth - 1, x - k + 1));
			int iend = Math.max(0, Math.min(layoutWidth - 1, x + k - 1));
			
			if (y + k >= 0 && y + k < layoutHeight) {
				for (int i = istart; i <= iend; i++) {
					int count = getIntersectionCount(i, y + k);
					if (count == 0) {
						layout[i][y + k] = true;
						return;
					} else if (count < bestCount) {
						bestCount = count;
						bestX = i;
						bestY = y + k;
					}
				}
			}
			
			if (y - k >= 0 && y - k < layoutHeight) {
				for (int i = istart; i <= iend; i++) {
					int count = getIntersectionCount(i, y - k);
					if (count == 0) {
						layout[i][y - k] = true;
						return;
					} else if (count < bestCount) {
						bestCount = count;
						bestX = i;
						bestY = y - k;
					}
				}
			}
			
			int jstart = Math.max(0, Math.min(layoutHeight - 1, y - k));
			int jend = Math.max(0, Math.min(layoutHeight - 1, y + k));
			
			if (x + k >= 0 && x + k < layoutWidth) {
				for (int j = jstart; j <= jend; j++) {
					int count = getIntersectionCount(x + k, j);
					if (count == 0) {
						layout[x + k][j] = true;
						return;
					} else if (count < bestCount) {
						bestCount = count;
						bestX = x + k;
						bestY = j;
					}
				}
			}
			
			if (x - k >= 0 && x - k < layoutWidth) {
				for (int j = jstart; j <= jend; j++) {
					int count = getIntersectionCount(x - k, j);
					if (count == 0) {
						layout[x - k][j] = true;
						return;
					} else if (count < bestCount) {
						bestCount = count;
						bestX = x - k;
						bestY = j;
					}
				}
			}
		}
		
		// Reached only when no free cell scored zero; the lowest score wins, and on ties the first
		// found is kept because only a strictly smaller count replaces it.
		solution[position][0] = bestX;
		solution[position][1] = bestY;
		layout[bestX][bestY] = true;
	}
	
	/**
	 * Taken cells score Integer.MAX_VALUE, so any free cell beats them; a free cell is written
	 * into solution first because scoring reads the current node's center and box from there.
	 */
	private int getIntersectionCount(int x, int y) {
		if (!layout[x][y]) {
			solution[position][0] = x;
			solution[position][1] = y;
			return getIntersectionCount();
		} else {
			return Integer.MAX_VALUE;
		}
	}
	
	private int getIntersectionCount() {
		int count = 0;
		Node currentNode = planOperationNodes.get(position);
		
		// Only nodes below position have cells yet, and edges to targets without a cell are
		// skipped.
		for (int index = 0; index < position; index++) {
			Node placedNode = planOperationNodes.get(index);
			
			// Each edge of the current node to a placed target costs 1 if it runs through the
			// placed node's box and 2 per crossing with that node's edges; the edge's own target
			// is excluded since the edge ends inside it.
			for (Edge edge : currentNode.getOutgoing()) {
				if (placedNode != edge.getTarget() && isPlaced(edge.getTarget())) {
					if (intersectsNode(edge, placedNode)) {
						count++;
					}
					count += intersectsEdges(edge, placedNode) * 2;
				}
			}
			
			// Edges of a placed node that run through the candidate box cost 1 each.
			for (Edge edge : placedNode.getOutgoing()) {
				if (currentNode != edge.getTarget() && isPlaced(edge.getTarget())) {
					if (intersectsNode(edge, currentNode)) {
						count++;
					}
				}
			}
		}
		
		// Against table nodes, running through the box costs 2, and each crossing with one of
		// their edges costs 2.
		for (Node fixedNode : planTableNodes) {
			for (Edge edge : currentNode.getOutgoing()) {
				if (fixedNode != edge.getTarget() && isPlaced(edge.getTarget())) {
					if (intersectsNode(edge, fixedNode)) {
						count += 2;
					}
					count += intersectsEdges(edge, fixedNode) * 2;
				}
			}
		}
		
		// A fixed segment through the candidate box costs 2, and each crossing between it and an
		// edge of the current node costs 1.
		for (Pair<Point, Point> fixedEdge : fixedEdges) {
			if (intersectsNode(fixedEdge, currentNode)) {
				count += 2;
			}
			for (Edge edge : currentNode.getOutgoing()) {
				if (isPlaced(edge.getTarget())) {
					if (edgesIntersect(fixedEdge, edge)) {
						count++;
					}
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Table nodes are unflagged and always count as placed; an operation node counts only if a
	 * linear scan finds it before position.
	 */
	private boolean isPlaced(Node node) {
		if (!node.getFlag()) {
			return true;
		}
		for (int i = 0; i < position; i++) {
			if (node == planOperationNodes.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counts the placed node's outgoing edges, other than currentEdge, that have a placed target
	 * and whose center-to-center segment crosses currentEdge.
	 */
	private int intersectsEdges(Edge currentEdge, Node placedNode) {
		int count = 0;
		for (Edge edge : placedNode.getOutgoing()) {
			if (edge != currentEdge && isPlaced(edge.getTarget())) {
				if (edgesIntersect(currentEdge, edge)) {
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * The edge is taken as the straight segment between its nodes' centers and tested against the
	 * box with Rectangle2D.intersectsLine.
	 */
	private boolean intersectsNode(Edge currentEdge, Node placedNode) {
		Point p1 = getCenter(currentEdge.getSource());
		Point p2 = getCenter(currentEdge.getTarget());
		Rectangle2D r = getRectangle(placedNode);
		return r.intersectsLine(p1.x, p1.y, p2.x, p2.y);
	}
	
	private boolean intersectsNode(Pair<Point, Point> fixedEdge, Node currentNode) {
		Rectangle2D r = getRectangle(currentNode);
		return r.intersectsLine(fixedEdge.first().x, fixedEdge.first().y, fixedEdge.second().x, fixedEdge.second().y);
	}
	
	private boolean edgesIntersect(Edge currentEdge, Edge edge) {
		Point p11 = getCenter(currentEdge.getSource());
		Point p12 = getCenter(currentEdge.getTarget());
		Point p21 = getCenter(edge.getSource());
		Point p22 = getCenter(edge.getTarget());
		return Geometry.linesIntersect(p11.x, p11.y, p12.x, p12.y, p21.x, p21.y, p22.x, p22.y);
	}
	
	private boolean edgesIntersect(Pair<Point, Point> fixedEdge, Edge edge) {
		Point p21 = getCenter(edge.getSource());
		Point p22 = getCenter(edge.getTarget());
		return Geometry.linesIntersect(fixedEdge.first().x, fixedEdge.first().y, fixedEdge.second().x, fixedEdge.second().y, p21.x, p21.y, p22.x, p22.y);
	}
	
	/**
	 * Operation nodes take their center from their solution cell, table nodes from their figure
	 * bounds.
	 */
	private Point getCenter(Node node) {
		return node.getFlag() ? getPlanNodeCenter(node) : getTableNodeCenter(node);
	}
	
	private Point getPlanNodeCenter(Node node) {
		// Cell (2,1) has center (2*72+36, 1*38+19) = (180, 57).
		return new Point(solution[node.getIndex()][0] * NODE_WIDTH + NODE_WIDTH / 2, solution[node.getIndex()][1] * NODE_HEIGHT + NODE_HEIGHT / 2);
	}
	
	private Point getTableNodeCenter(Node node) {
		Rectangle bounds = ((AbstractGraphicalEditPart) node.getData()).getFigure().getBounds();
		return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}
	
	private Rectangle2D getRectangle(Node node) {
		return node.getFlag() ? getPlanRectangle(node) : getTableRectangle(node);
	}
	
	private Rectangle2D getTableRectangle(Node node) {
		Rectangle bounds = ((AbstractGraphicalEditPart) node.getData()).getFigure().getBounds();
		return new Rectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
	}
	
	private Rectangle2D getPlanRectangle(Node node) {
		// Cell (2,1) gives a box at x 144, y 38, sized 72×38.
		return new Rectangle2D.Float(solution[node.getIndex()][0] * NODE_WIDTH, solution[node.getIndex()][1] * NODE_HEIGHT, NODE_WIDTH, NODE_HEIGHT);
	}
	
}
