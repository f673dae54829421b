/*
 * Creates the edit part for each diagram model object. Every part shares the factory's hover
 * manager and gets its model set before it is returned.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.CTE;
import com.lanronia.diagram.emf.Column;
import com.lanronia.diagram.emf.ExplainPlanNode;
import com.lanronia.diagram.emf.ExplainPlanRelationship;
import com.lanronia.diagram.emf.Index;
import com.lanronia.diagram.emf.MaterializedView;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.emf.RemoteObject;
import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.emf.SubQuery;
import com.lanronia.diagram.emf.Table;
import com.lanronia.diagram.emf.View;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class QueryEditPartFactory implements EditPartFactory {
    private DiagramHoverInformationControlManager fHoveringControlManager;
    public QueryEditPartFactory(DiagramHoverInformationControlManager fHoveringControlManager) {
        super();
        this.fHoveringControlManager = fHoveringControlManager;
    }

    public EditPart createEditPart(EditPart context, Object model) {
        EditPart part = null;
        // The instanceof checks run top to bottom and the first match wins, so if one listed model
        // type extends another, the branch placed earlier decides the part.
        if (model instanceof RootQuery) {
            part = new RootQueryPart(fHoveringControlManager);
        } else if (model instanceof View) {
            part = new ViewPart(fHoveringControlManager);
        } else if (model instanceof MaterializedView) {
            part = new MaterializedViewPart(fHoveringControlManager);
        } else if (model instanceof CTE) {
            part = new CTEPart(fHoveringControlManager);
        } else if (model instanceof SubQuery) {
            part = new QueryPart(fHoveringControlManager);
        } else if (model instanceof Table) {
            part = new TablePart(fHoveringControlManager);
        } else if (model instanceof Index) {
            part = new IndexPart(fHoveringControlManager);
        } else if (model instanceof Relationship) {
            part = new RelationshipPart(fHoveringControlManager);
        } else if (model instanceof Column) {
            part = new ColumnPart(fHoveringControlManager);
        } else if(model instanceof ExplainPlanNode) {
            part = new ExplainPlanNodePart(fHoveringControlManager);
        } else if(model instanceof ExplainPlanRelationship) {
            part = new ExplainPlanRelationshipPart(fHoveringControlManager);
        } else if(model instanceof RemoteObject) {
        	part = new RemoteObjectPart(fHoveringControlManager);
        } else {
            // An unknown model, or null, throws a RuntimeException that names the class, or the
            // word null.
            throw new RuntimeException("Can't create part for model element: " //$NON-NLS-1$
                    + ((model != null) ? model.getClass().getName() : "null")); //$NON-NLS-1$
        }
        // The model is set here because the parts cast getModel() when they create their figures
        // and attach adapters.
        part.setModel(model);
        return part;
    }

}
