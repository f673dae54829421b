/*
 * Edit part for an explain plan node, drawn as an ExplainPlanNodeFigure with the type's short
 * name, an icon chosen by type, and the root and tables-link flags. The model's source and target
 * relationship lists supply its connections, and every connection end gets a plain ChopboxAnchor.
 * Layout reaches the part through modifyBounds, which forwards changed bounds to the parent
 * container as a layout constraint.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.ExplainPlanNode;
import com.lanronia.diagram.generator.ExplainPlanModelUtil;
import com.lanronia.diagram.ui.figures.ExplainPlanNodeFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.hover.DiagramHoverTextCreator;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;

/**
 * Explain plan node part implementation
 * 
 */
public class ExplainPlanNodePart extends PropertyAwarePart implements IDiagramObjectPart, NodeEditPart {
    /**
     * Holds the last bounds passed to the parent. It is null until the first modifyBounds call, so
     * that first call always applies.
     */
    private Rectangle bounds;

    /**
     * Constructor
     */
    public ExplainPlanNodePart(DiagramHoverInformationControlManager fHoveringControlManager) {
        super(fHoveringControlManager);
    }

    public ExplainPlanNode getExplainPlanNode() {
        return (ExplainPlanNode) getModel();
    }

    @Override
    protected List<?> getModelSourceConnections() {
        return getExplainPlanNode().getSourceRels();
    }

    @Override
    protected List<?> getModelTargetConnections() {
        return getExplainPlanNode().getTargetRels();
    }

    @Override
    protected String getHoverToolTip() {
        // Count information is never requested for plan node hovers, unlike column hovers, which
        // follow the manager setting.
        return DiagramHoverTextCreator.getDisplayText(getExplainPlanNode(), false);
    }

    protected IFigure createFigure() {
        ExplainPlanNode model = (ExplainPlanNode) getModel();

        ExplainPlanNodeFigure fig = new ExplainPlanNodeFigure(ExplainPlanModelUtil.getShortName(model.getType()),
                getLabelImage(), model.isRoot(), model.isTablesLink());
        addFigureMouseMotionListener(fig);
        return fig;
    }

    @Override
    public void modifyBounds(Rectangle b) {
        // Rectangle.equals compares by value, so a repeated call with equal bounds skips the
        // parent update. The parent must implement IManagedContainerPart for the cast to hold.
        if (!b.equals(bounds)) {
            bounds = b;

            ((IManagedContainerPart) getParent()).setLayoutConstraint(this, getFigure(), b);
        }
    }

    protected void createEditPolicies() {
        // Nothing to do
    }

    /**
     * Each of the four anchor methods builds a new anchor on the current figure; none is cached.
     */
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
        return new ChopboxAnchor(getFigure());
    }

    public ConnectionAnchor getSourceConnectionAnchor(Request request) {
        return new ChopboxAnchor(getFigure());
    }

    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
        return new ChopboxAnchor(getFigure());
    }

    public ConnectionAnchor getTargetConnectionAnchor(Request request) {
        return new ChopboxAnchor(getFigure());
    }

    private ETSharedImageEnum getLabelImage() {
        ExplainPlanNode node = getExplainPlanNode();

        // HASH_JOIN and MERGE_JOIN share one icon. SOURCE and any type not listed throw, so
        // createFigure fails for such nodes.
        switch (node.getType()) {
        case VIEW:
            return ETSharedImageEnum.VIEW;
        case HASH_JOIN:
        case MERGE_JOIN:
            return ETSharedImageEnum.MERGE_JOIN;
        case NESTED_LOOPS:
            return ETSharedImageEnum.NESTED_LOOP;
        case FILTER:
            return ETSharedImageEnum.FILTER;
        case CONCATENATION:
            return ETSharedImageEnum.CONCATENATE;
        case UNION_ALL:
            return ETSharedImageEnum.UNION;
        case MINUS:
            return ETSharedImageEnum.MINUS;
        case INTERSECTION:
            return ETSharedImageEnum.INTERSECTION;
        case SOURCE:
        default:
            throw new RuntimeException("Wrong node type");
        }
    }
}
