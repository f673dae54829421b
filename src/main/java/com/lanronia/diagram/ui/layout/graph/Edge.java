package com.lanronia.diagram.ui.layout.graph;

/**
 * A directed edge of a {@link DirectedGraph}. Source and target may be the same node.
 */
public class Edge {

	private Object data;
	private Node source;
	private Node target;
	private int weight = 1;

	/**
	 * Also adds the edge to the source's outgoing edges.
	 */
	public Edge(Object data, Node source, Node target) {
		this.data = data;
		this.source = source;
		this.target = target;
		source.getOutgoing().add(this);
	}

	public Object getData() {
		return data;
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

}
