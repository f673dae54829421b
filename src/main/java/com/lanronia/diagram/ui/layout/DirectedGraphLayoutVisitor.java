/*
 * Positions the child figures of a managed diagram container by turning its edit parts into
 * directed graphs and running layout visitors over them. layoutDiagram resets all per-run state,
 * wraps the direct non-plan children as query Nodes and their connections as Edges, and runs the
 * compound layout plus a direction flip or padding trim. It then copies node coordinates back onto
 * figures. For a RootQueryPart it next builds a second graph of plan nodes and table containers
 * from the whole subtree and lays it out against the finished query graph. The two part-to-element
 * maps link each edit part to its Node or Edge, and the relationship sets keep a connection seen
 * from both endpoints from being added twice.
 */
package com.lanronia.diagram.ui.layout;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.diagram.emf.TableContainer;
import com.lanronia.diagram.part.AbstractContainerNodePart;
import com.lanronia.diagram.part.AbstractQueryContainerPart;
import com.lanronia.diagram.part.ExplainPlanNodePart;
import com.lanronia.diagram.part.ExplainPlanRelationshipPart;
import com.lanronia.diagram.part.IManagedContainerPart;
import com.lanronia.diagram.part.RootQueryPart;
import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.figures.AbstractQueryContainerFigure;
import com.lanronia.diagram.ui.layout.graph.CompoundDirectedGraph;
import com.lanronia.diagram.ui.layout.graph.CompoundDirectedGraphLayout;
import com.lanronia.diagram.ui.layout.graph.DirectedGraph;
import com.lanronia.diagram.ui.layout.graph.Edge;
import com.lanronia.diagram.ui.layout.graph.ExplainPlanGraphVisitor;
import com.lanronia.diagram.ui.layout.graph.HorizontalInvert;
import com.lanronia.diagram.ui.layout.graph.Node;
import com.lanronia.diagram.ui.layout.graph.TrimPadding;
import com.lanronia.diagram.ui.layout.graph.VerticalInvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

class DirectedGraphLayoutVisitor {

    private static final Log LOG = ETLogFactory.getLog(DiagramUIPlugin.getDefault(), DirectedGraphLayoutVisitor.class);
    /**
     * Values are Nodes for child parts and Edges for connections, hence Object; recreated on every
     * layoutDiagram call.
     */
    private Map<GraphicalEditPart, Object> queryPartToNodesMap;
    private Map<GraphicalEditPart, Object> planPartToNodesMap;
    /**
     * Both are rebuilt per call; the plan pass receives the query graph only after the query
     * layout has run.
     */
    private DirectedGraph queryGraph, planGraph;

    // save the layout direction in case we need to compare it later
    private LayoutDirection layoutDirection;

    // Relationship sets to keep shared relationships from being added twice
    private Set<AbstractConnectionEditPart> queryRels = new HashSet();
    /**
     * Cleared at the end of addPlanEdges so one run's connections don't suppress the next run's.
     */
    private Set<AbstractConnectionEditPart> planRels = new HashSet();

    /**
     * Lays out the query parts of the given container and, for a root query, the explain plan parts.
     *
     * @param container
     */
    public void layoutDiagram(IManagedContainerPart container) {
        // Fresh maps and graphs each call, so parts or edges from an earlier layout never leak
        // into this one.
        queryPartToNodesMap = new HashMap<>();
        planPartToNodesMap = new HashMap<>();
        queryGraph = new CompoundDirectedGraph();
        planGraph = new CompoundDirectedGraph();
        layoutDirection = container.getLayoutDirection();

        Rectangle viewBounds = container.getContentPane().getBounds();

        // an open query container offsets the graph by its content bounds
        if (container.getContentPane() instanceof AbstractQueryContainerFigure
                && ((AbstractQueryContainerFigure) container.getContentPane()).isOpen()) {
            // Vertical layouts use Insets(y+5, x+5, 0, 0) and horizontal ones swap the axes to
            // match the EAST direction; e.g. bounds at (10,20) give top 25, left 15 vertically,
            // but top 15, left 25 for LEFT or RIGHT.
            if (layoutDirection != LayoutDirection.LEFT
                    && layoutDirection != LayoutDirection.RIGHT) {
                queryGraph.setMargin(new Insets(viewBounds.y + 5, viewBounds.x + 5, 0, 0));
            } else {
                queryGraph.setMargin(new Insets(viewBounds.x + 5, viewBounds.y + 5, 0, 0));
            }

        }

        // LEFT and RIGHT both lay out eastward; RIGHT is mirrored afterwards by HorizontalInvert.
        if (layoutDirection == LayoutDirection.LEFT
                || layoutDirection == LayoutDirection.RIGHT) {
            queryGraph.setDirection(PositionConstants.EAST);
        }

        // perform query layout
        addQueryNodes(container);

        // An empty query graph skips edges, layout and applying results entirely.
        if (!queryGraph.getNodes().isEmpty()) {
            addQueryEdges(container);

            // A layout failure is only logged, and applyQueryResults still runs with whatever
            // coordinates the nodes hold.
            try {
                new CompoundDirectedGraphLayout().visit(queryGraph);

                // UP and RIGHT flip the computed layout; DOWN and LEFT keep it as produced.
                if (layoutDirection == LayoutDirection.UP) {
                    new VerticalInvert().visit(queryGraph);
                } else if (layoutDirection == LayoutDirection.RIGHT) {
                    new HorizontalInvert().visit(queryGraph);
                }

                if (container instanceof AbstractQueryContainerPart) {
                    // The figure is cast to AbstractQueryContainerFigure only for
                    // AbstractQueryContainerPart containers, and its hide-name flag is passed to
                    // the trim pass.
                    new TrimPadding(((AbstractQueryContainerFigure) container.getFigure()).isHideName()).visit(queryGraph);
                }
            } catch (RuntimeException ex) {
                LOG.error(ex.getMessage(), ex);
            }

            applyQueryResults(container);
        }

        // perform plan layout
        if (container instanceof RootQueryPart) {
            // Unlike the query pass, plan nodes are gathered from the whole subtree, not just
            // direct children.
            addPlanNodes(container);

            if (!planGraph.getNodes().isEmpty()) {
                addPlanEdges();

                // This needs the query graph already laid out, so the query pass must come first.
                new ExplainPlanGraphVisitor(queryGraph).visit(planGraph);

                applyPlanResults();
            }
        }
        
        // Runs after every figure's bounds are set, with false as its argument.
        container.applyLayoutManager(false);
    }

    /**
     * Adds Node wrappers for the container's children.
     */
    protected void addQueryNodes(IManagedContainerPart container) {
        // Only direct children become nodes; plan node parts are left for the plan pass.
        for (int i = 0; i < container.getChildren().size(); i++) {
            GraphicalEditPart child = (GraphicalEditPart) container.getChildren().get(i);

            if (!(child instanceof ExplainPlanNodePart)) {
                Node n = new Node(child);

                queryPartToNodesMap.put(child, n);

                // Layout sizes use the preferred size at a 400 by 300 hint, and 32 pixels of
                // padding on every side keeps nodes apart.
                Dimension dimension = child.getFigure().getPreferredSize(400, 300);

                n.setSize(dimension);
                n.setPadding(new Insets(32));

                queryGraph.getNodes().add(n);
            }
        }
    }

    private void addPlanNodes(IManagedContainerPart container) {
        for (int i = 0; i < container.getChildren().size(); i++) {
            GraphicalEditPart child = (GraphicalEditPart) container.getChildren().get(i);

            // Plan parts get the flag so applyPlanResults moves only them; table-container nodes
            // join the plan graph but keep the bounds the query pass gave them.
            if (child instanceof ExplainPlanNodePart || child.getModel() instanceof TableContainer) {
                Node n = new Node(child);
                if (child instanceof ExplainPlanNodePart) {
                    n.setFlag(true);
                }
                planPartToNodesMap.put(child, n);
                planGraph.getNodes().add(n);
            }

            // A child can be both added as a node and searched for further nested candidates.
            if (child instanceof IManagedContainerPart) {
                addPlanNodes((IManagedContainerPart) child);
            }
        }
    }

    /**
     * Applies any results stored in the Nodes and Edges.
     */
    protected void applyQueryResults(IManagedContainerPart diagram) {
        applyChildrenResults(diagram);
    }

    /**
     * Applies the layout results to the container's children.
     */
    protected void applyChildrenResults(IManagedContainerPart container) {
        for (int i = 0; i < container.getChildren().size(); i++) {
            Object child = container.getChildren().get(i);

            // Plan parts are skipped here because applyPlanResults positions them; every other
            // NodeEditPart direct child was mapped by addQueryNodes earlier in this run.
            if (child instanceof NodeEditPart && !(child instanceof ExplainPlanNodePart)) {
                applyResults((NodeEditPart) child);
            }
        }
    }

    /**
     * Applies the positional results from the Node to the edit part.
     */
    public void applyResults(NodeEditPart nodeEditPart) {
        // Precondition: the part must have been mapped in this run, or n is null and the
        // coordinate read fails.
        Node n = (Node) queryPartToNodesMap.get(nodeEditPart);
        IFigure nodeFigure = nodeEditPart.getFigure();

        // Position comes from the node, but size is the figure's unhinted preferred size rather
        // than the hinted size used during layout.
        Rectangle bounds = new Rectangle(n.getCoordinates().x, n.getCoordinates().y,
                nodeFigure.getPreferredSize().width,
                nodeFigure.getPreferredSize().height);

        nodeFigure.setBounds(bounds);
    }

    private void applyPlanResults() {
        for (Node n : planGraph.getNodes()) {
            // Only flagged nodes, which are always ExplainPlanNodeParts, are moved.
            if (n.getFlag()) {
                IFigure nodeFigure = ((ExplainPlanNodePart) n.getData()).getFigure();

                nodeFigure.setBounds(new Rectangle(n.getCoordinates().x, n.getCoordinates().y,
                        nodeFigure.getPreferredSize().width,
                        nodeFigure.getPreferredSize().height));
            }
        }
    }

    protected void addQueryEdges(IManagedContainerPart container) {
        for (int i = 0; i < container.getChildren().size(); i++) {
            Object child = container.getChildren().get(i);

            // Only AbstractContainerNodePart children contribute connections here.
            if (child instanceof AbstractContainerNodePart) {
                addQueryEdges((AbstractContainerNodePart) child);
            }
        }
        // Reset so the next layout starts with no connections marked as seen.
        queryRels.clear();
    }

    /**
     * Adds an edge to the graph for the given AbstractConnectionEditPart.
     */
    protected void addQueryEdges(AbstractConnectionEditPart relationshipPart) {
        // Each end is resolved to its own node or the nearest mapped ancestor, so a connection to
        // a nested part attaches to its enclosing top-level node.
        Node source = (Node) getVisibleNode(relationshipPart.getSource());
        Node target = (Node) getVisibleNode(relationshipPart.getTarget());

        // Plan relationships and connections with an end outside this container's nodes are left
        // out.
        if (source != null && target != null && !(relationshipPart instanceof ExplainPlanRelationshipPart)) {
            Edge e = new Edge(relationshipPart, source, target);
            queryPartToNodesMap.put(relationshipPart, e);
            queryGraph.getEdges().add(e);
            e.setWeight(2);
        }
    }

    /**
     * Returns the Node matching the given EditPart or its first visible ancestor.
     */
    private Object getVisibleNode(EditPart part) {
        // Walks up the parent chain: a part two levels below a mapped child returns that child's
        // Node, and reaching a part with no parent returns null.
        return part == null ? null : queryPartToNodesMap.get(part) != null ? queryPartToNodesMap.get(part) : part.getParent() == null ? null
                : getVisibleNode(part.getParent());
    }

    /**
     * Adds any applicable edges for the given AbstractContainerNodePart.
     */
    protected void addQueryEdges(AbstractContainerNodePart dbObjectPart) {
        // Source and target lists are merged, so a connection between two children shows up twice
        // and queryRels keeps the second from being added.
        List relParts = new ArrayList(dbObjectPart.getSourceConnections());
        relParts.addAll(dbObjectPart.getTargetConnections());

        for (int i = 0; i < relParts.size(); i++) {
            AbstractConnectionEditPart relationshipPart = (AbstractConnectionEditPart) relParts.get(i);

            if (!queryRels.contains(relationshipPart)) {
                addQueryEdges(relationshipPart);
                queryRels.add(relationshipPart);
            }

        }
    }

    /**
     * Adds any applicable edges for the explain plan nodes in the plan graph.
     */
    private void addPlanEdges() {
        for (Node node : planGraph.getNodes()) {
            if (node.getData() instanceof ExplainPlanNodePart) {
                ExplainPlanNodePart part = (ExplainPlanNodePart) node.getData();
                List relParts = new ArrayList(part.getSourceConnections());
                relParts.addAll(part.getTargetConnections());

                for (int i = 0; i < relParts.size(); i++) {
                    AbstractConnectionEditPart relationshipPart = (AbstractConnectionEditPart) relParts.get(i);

                    if (!planRels.contains(relationshipPart)) {
                        // Ends are looked up directly with no ancestor walk, so both must
                        // themselves be plan graph nodes.
                        Node source = (Node) planPartToNodesMap.get(relationshipPart.getSource());
                        Node target = (Node) planPartToNodesMap.get(relationshipPart.getTarget());

                        if (source != null && target != null) {
                            Edge e = new Edge(relationshipPart, source, target);
                            planPartToNodesMap.put(relationshipPart, e);
                            planGraph.getEdges().add(e);
                            // Marked only when an edge is actually created.
                            planRels.add(relationshipPart);
                        }
                    }
                }
            }
        }
        // Cleared so the set is empty for the next layout.
        planRels.clear();
    }

}
