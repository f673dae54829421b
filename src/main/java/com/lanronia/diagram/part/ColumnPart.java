/*
 * Edit part for one table column that builds a ColumnFigure with a tooltip made from the column's
 * DDL and filter text, and restyles it from the model's secondary and used flags. When the
 * column's selection moves between primary and none, it selects or clears the sibling IndexPart
 * children and the parent's RelationshipPart connections whose column lists contain this column.
 * Hover text comes from DiagramHoverTextCreator and follows the manager's count setting.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.Column;
import com.lanronia.diagram.ui.figures.ColumnFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.hover.DiagramHoverTextCreator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

/**
 * Column part implementation
 * 
 */
public class ColumnPart extends PropertyAwarePart {
    /**
     * Constructor
     */
    public ColumnPart(DiagramHoverInformationControlManager fHoveringControlManager) {
        super(fHoveringControlManager);
    }

    protected IFigure createFigure() {
        Column model = getColumn();

        // The tooltip is the DDL, then the filter message after a blank line when filtered, then
        // each filtering condition on its own tab-indented line. Conditions are appended whether
        // or not isFiltered is true, so DDL "ID NUMBER" with one condition "ID > 5" and no filter
        // gives "ID NUMBER\n\tID > 5".
        String tooltip = model.getDdl();
        if (model.isFiltered()) {
            tooltip += "\n\n" + Messages.ColumnPart_Filter; //$NON-NLS-1$
        }

        for (String s : model.getStringFilteringConditions()) {
            tooltip += "\n\t" + s; //$NON-NLS-1$
        }

        ColumnFigure fig = new ColumnFigure(model.toString(), tooltip, getColumn().isFiltered());
        addFigureMouseMotionListener(fig);
        return fig;
    }

    @Override
    protected void refreshVisuals() {
        Column model = getColumn();

        ColumnFigure fig = (ColumnFigure) getFigure();
        fig.setText(model.toString());

        // A secondary column is never marked as used, even when isUsed is also true.
        if (model.isSecondary()) {
            fig.markAsSecondary();
        } else {
            if (model.isUsed()) {
                fig.markAsUsed();
            }
        }
    }

    protected Column getColumn() {
        return (Column) getModel();
    }

    @Override
    public void setSelected(int value) {
        int oldValue = getSelected();

        super.setSelected(value);

        ColumnFigure fig = (ColumnFigure) getFigure();
        fig.setSelected(value);
        fig.repaint();

        // updating related items on select

        if ((oldValue == EditPart.SELECTED) || (value == EditPart.SELECTED)) {
            return; // do nothing
        }

        // Related parts get SELECTED when this column becomes primary and SELECTED_NONE otherwise.
        // The parent must be an AbstractContainerNodePart for the cast to hold.
        int select = (value == EditPart.SELECTED_PRIMARY) ? EditPart.SELECTED : EditPart.SELECTED_NONE;
        AbstractContainerNodePart parent = (AbstractContainerNodePart) getParent();

        // The index scan is skipped only when the selection stays none.
        if ((value != EditPart.SELECTED_NONE) || (oldValue != EditPart.SELECTED_NONE)) {
            for (Object o : parent.getChildren()) {
                if (o instanceof IndexPart) {
                    IndexPart part = (IndexPart) o;

                    if (part.getIndex().getColumns().contains(getColumn())) {
                        part.setSelected(select);
                    }
                }
            }
        }

        // Both ends of the parent container are scanned: incoming relationships match on their
        // target column list and outgoing ones on their source column list. Unlike the index scan,
        // these loops also run when the selection stays none.
        for (Object o : parent.getTargetConnections()) {
            if (o instanceof RelationshipPart) {
                RelationshipPart rp = (RelationshipPart) o;

                if (rp.getRelationship().getTarget().contains(getColumn())) {
                    rp.setSelected(select);
                }
            }
        }
        for (Object o : parent.getSourceConnections()) {
            if (o instanceof RelationshipPart) {
                RelationshipPart rp = (RelationshipPart) o;

                if (rp.getRelationship().getSource().contains(getColumn())) {
                    rp.setSelected(select);
                }
            }
        }
    }

    protected void createEditPolicies() {
        // Nothing to do
    }

    @Override
    protected String getHoverToolTip() {
        return DiagramHoverTextCreator.getDisplayText(getColumn(), fHoveringControlManager.isShowCountInformation());
    }
}
