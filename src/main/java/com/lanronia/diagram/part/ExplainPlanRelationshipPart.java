/*
 * Connection edit part for an edge between explain plan nodes, drawn as a 3-pixel antialiased
 * polyline with an arrowhead at its source end. The line is coloured by which end is a SOURCE
 * node. Its router is chosen by checking whether the edge may overlap others on the same nodes or
 * the same table. Hovering the line shows model text through the shared hover manager, and leaving
 * it hides the text.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.ExplainPlanNode;
import com.lanronia.diagram.emf.ExplainPlanNodeType;
import com.lanronia.diagram.emf.ExplainPlanRelationship;
import com.lanronia.diagram.emf.SourceExplainPlanNode;
import com.lanronia.diagram.emf.TableContainer;
import com.lanronia.diagram.ui.figures.CustomBendPointRouter;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.hover.DiagramHoverTextCreator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Explain plan relationship part implementation
 * 
 */
public class ExplainPlanRelationshipPart extends AbstractConnectionEditPart {
    /**
     * These colours are static, created with a null device, and shared by every instance of this
     * part.
     */
    private static final Color DEFAULT_COLOR = new Color(null, 32, 96, 32);
    private static final Color SOURCE_COLOR = new Color(null, 158, 176, 93);
    private static final Color TARGET_COLOR = new Color(null, 0, 164, 0);
    private DiagramHoverInformationControlManager fHoveringControlManager;

    /**
     * Constructor
     */
    public ExplainPlanRelationshipPart(DiagramHoverInformationControlManager fHoveringControlManager) {
        this.fHoveringControlManager = fHoveringControlManager;
    }

    @Override
    protected IFigure createFigure() {
        PolylineConnection fig = new PolylineConnection() {
            @Override
            public void paint(Graphics graphics) {
                // Set before super.paint pushes the state, so the line and its decoration are
                // drawn antialiased.
                graphics.setAntialias(SWT.ON);
                super.paint(graphics);
            }
        };
        fig.setLineWidth(3);
        fig.setSourceDecoration(new PolygonDecoration());
        ExplainPlanRelationship rel = (ExplainPlanRelationship) getModel();

        // The target is checked first, so an edge whose two ends are both SOURCE nodes gets
        // TARGET_COLOR.
        if (rel.getTarget().getType() == ExplainPlanNodeType.SOURCE) {
            fig.setForegroundColor(TARGET_COLOR);
        } else if (rel.getSource().getType() == ExplainPlanNodeType.SOURCE) {
            fig.setForegroundColor(SOURCE_COLOR);
        } else {
            fig.setForegroundColor(DEFAULT_COLOR);
        }

        // These edges get their own bend-point router. All others share the shortest-path router
        // held by the RootQueryPart, which must be the root contents for the cast to hold.
        if ((rel.getSource().getType() == ExplainPlanNodeType.SOURCE && rel.getTarget().getType() == ExplainPlanNodeType.SOURCE)
                || overlaps(rel)) {
            fig.setConnectionRouter(new CustomBendPointRouter());
        } else {
            fig.setConnectionRouter(((RootQueryPart) getRoot().getContents()).getPlanShortestPathRouter());
        }

        fig.addMouseMotionListener(new MouseMotionListener.Stub() {
            @Override
            public void mouseExited(MouseEvent me) {
                fHoveringControlManager.showInformation(false);
            }

            @Override
            public void mouseHover(MouseEvent me) {
                // The text is rebuilt on each hover, so it follows the manager's current count
                // setting.
                String text = DiagramHoverTextCreator.getDisplayText(getModel(),
                        fHoveringControlManager.isShowCountInformation());
                fHoveringControlManager.setText(text);
                fHoveringControlManager.showInformation(true);
            }
        });

        return fig;
    }

    /**
     * Returns true if any relationship in the source node's source list has a source that overlaps
     * this edge's target. It also returns true if any relationship in the target node's target
     * list has a target that overlaps this edge's source.
     */
    private boolean overlaps(ExplainPlanRelationship rel) {
        for (Object r : rel.getSource().getSourceRels()) {
            if (overlap(((ExplainPlanRelationship) r).getSource(), rel.getTarget())) {
                return true;
            }
        }
        for (Object r : rel.getTarget().getTargetRels()) {
            if (overlap(((ExplainPlanRelationship) r).getTarget(), rel.getSource())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two nodes overlap when they are the same object, or when both are SOURCE nodes that resolve
     * to the same TableContainer. The container comes from the database object, or else from the
     * index's database object. Two SOURCE nodes that resolve to no container both yield null and
     * so also count as overlapping.
     */
    private boolean overlap(ExplainPlanNode n1, ExplainPlanNode n2) {
        if (n1 == n2) {
            return true;
        }
        if (n1.getType() == ExplainPlanNodeType.SOURCE && n2.getType() == ExplainPlanNodeType.SOURCE) {
            // SOURCE-typed nodes must be SourceExplainPlanNode instances for these casts to hold.
            SourceExplainPlanNode s1 = (SourceExplainPlanNode) n1;
            SourceExplainPlanNode s2 = (SourceExplainPlanNode) n2;
            TableContainer t1 = (s1.getDatabaseObject() != null) ? s1.getDatabaseObject()
                    : (s1.getIndex() != null) ? s1.getIndex().getDatabaseObject() : null;
            TableContainer t2 = (s2.getDatabaseObject() != null) ? s2.getDatabaseObject()
                    : (s2.getIndex() != null) ? s2.getIndex().getDatabaseObject() : null;
            if (t1 == t2) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void createEditPolicies() {
        // Nothing to do
    }
}
