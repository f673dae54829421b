package com.lanronia.diagram.ui.layout.graph;

/**
 * The graph laid out by {@link CompoundDirectedGraphLayout}. The diagram uses no subgraphs, so it
 * adds nothing to {@link DirectedGraph}.
 */
public class CompoundDirectedGraph extends DirectedGraph {

}
