package com.lanronia.diagram.ui.layout.graph;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;

/**
 * A node of a {@link DirectedGraph}. The layout reads its size and padding and writes its
 * coordinates, the top left corner.
 */
public class Node {

	private Object data;
	private Dimension size = new Dimension();
	/**
	 * Null uses the layout's default padding.
	 */
	private Insets padding;
	private Point coordinates = new Point();
	private boolean flag;
	private int index;
	/**
	 * Filled by the Edge constructor.
	 */
	private List<Edge> outgoing = new ArrayList<Edge>();

	public Node(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public Insets getPadding() {
		return padding;
	}

	public void setPadding(Insets padding) {
		this.padding = padding;
	}

	public Point getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(int x, int y) {
		coordinates = new Point(x, y);
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<Edge> getOutgoing() {
		return outgoing;
	}

}
