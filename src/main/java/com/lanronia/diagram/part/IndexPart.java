/*
 * Draws one table index in the diagram and keeps its figure in step with the model. createFigure
 * picks an icon and a DDL text from the index, and refreshVisuals and notifyChanged update the
 * label and the candidate or used mark. setSelected passes a primary selection, or its removal, on
 * to sibling column parts under the same parent container and to that parent's relationship
 * connections whose columns the index covers. The hover text comes from DiagramHoverTextCreator,
 * shown through the mouse listener inherited from PropertyAwarePart.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.Column;
import com.lanronia.diagram.emf.DiagramPackage;
import com.lanronia.diagram.emf.EnumIndexProperty;
import com.lanronia.diagram.emf.Index;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.ui.figures.IndexFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.hover.DiagramHoverTextCreator;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import java.text.MessageFormat;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;

public class IndexPart extends PropertyAwarePart {
    public IndexPart(DiagramHoverInformationControlManager fHoveringControlManager) {
        super(fHoveringControlManager);
    }

    @Override
    protected IFigure createFigure() {
        final Index index = getIndex();
        ETSharedImageEnum imageEnum = ETSharedImageEnum.INDEX;
        // Primary key is tested before unique key, so an index that has both properties gets the
        // primary key icon; with neither, the plain index icon stays.
        if (index.getIndexProperties().contains(EnumIndexProperty.PRIMARYKEY)) {
            imageEnum = ETSharedImageEnum.PRIMARY_KEY_INDEX;
        } else if (index.getIndexProperties().contains(EnumIndexProperty.UNIQUEKEY)) {
            imageEnum = ETSharedImageEnum.UNIQUE_KEY_INDEX;
        }
        String ddl = null;
        if (index.isSuggested()){
            // MessageFormat fills the IndexSuggested pattern with three arguments in this order:
            // the parent's schema, the database object name and the raw DDL.
            ddl = MessageFormat.format(Messages.IndexSuggested,
                                       index.getParentIdentifiedObject().getObjectIdentifier().getSchema(),
                                       index.getDatabaseObject().getName(), index.getDdl());
        } else {
            ddl = index.getDdl();
        }
        IndexFigure indexFigure = new IndexFigure(index.getName(), ddl, imageEnum);
        // The suggested mark can only be applied after the figure exists, so the flag is tested a
        // second time here.
        if (index.isSuggested()){
            indexFigure.markAsSuggested();
        }
        // Hooks up the hover listener, which calls getHoverToolTip when the mouse rests on the
        // figure.
        addFigureMouseMotionListener(indexFigure);
        return indexFigure;
    }

    @Override
    protected void refreshVisuals() {
        final Index index = getIndex();        
        IndexFigure indexFigure = (IndexFigure)getFigure();
        indexFigure.setText(index.getName());
        // Candidate wins over used; if neither flag is set, no mark method is called here.
        if (index.isCandidate()){
            indexFigure.markAsCandidate();
        } else if (index.isUsed()){
            indexFigure.markAsUsed();
        }
    }
    
    @Override
    protected void createEditPolicies() {
        // no edit policy
    }    

    /**
     * The cast relies on the factory creating IndexPart only for Index models.
     */
    protected Index getIndex(){
        return (Index)getModel();
    }

    @Override
    public void setSelected(int selectionState) {
        // The previous state has to be read before super.setSelected at the end records the new
        // one.
        int oldSelectionState = getSelected();
        IndexFigure indexFigure = (IndexFigure)getFigure();
        indexFigure.setSelected(selectionState);

        // Propagation runs only when neither state is plain SELECTED and they are not both
        // SELECTED_NONE. For example, NONE to PRIMARY highlights the related columns, PRIMARY to
        // NONE clears them, and NONE to NONE does nothing.
        if (oldSelectionState != SELECTED 
                && selectionState != SELECTED 
                && (selectionState != SELECTED_NONE
                        || oldSelectionState != SELECTED_NONE)) {

            // The parent is cast to AbstractContainerNodePart; a parent of another type would
            // throw ClassCastException here.
            AbstractContainerNodePart tablePart = (AbstractContainerNodePart)getParent();
            // Only a primary selection highlights; any other state that gets past the check above
            // clears the highlight.
            boolean highlightColumn = selectionState == SELECTED_PRIMARY;

            //columns of this index
            for (Object object : tablePart.getChildren()) {
                if (object instanceof ColumnPart) {
                    ColumnPart columnPart = (ColumnPart)object;
                    Column column = columnPart.getColumn();
                    // A column is touched only if it belongs to this index and is not already in
                    // the target state, which avoids redundant setSelected calls.
                    if (column.getIndexes().contains(getIndex())
                            && columnPart.getSelected() != (highlightColumn ? SELECTED : SELECTED_NONE)) {
                        columnPart.setSelected(highlightColumn ? SELECTED : SELECTED_NONE);
                    }
                }
            }
            //relationships using columns of this index
            for (Object object : tablePart.getTargetConnections()) {
                // Incoming connections of the parent are matched on their target columns.
                if (object instanceof RelationshipPart) {
                    RelationshipPart relationshipPart = (RelationshipPart)object;
                    Relationship modelRelationship = relationshipPart.getRelationship();
                    // The labelled break stops at the first covered column, so each relationship
                    // is set at most once.
                    relations:
                    for (Column column : modelRelationship.getTarget()) {
                        if (getIndex().hasColumn(column)) {
                            relationshipPart.setSelected(highlightColumn ? SELECTED : SELECTED_NONE);
                            break relations;
                        }
                    }                    
                }
            }
            // For outgoing connections, the relationship's source columns are checked instead.
            for (Object object : tablePart.getSourceConnections()) {
                if (object instanceof RelationshipPart) {
                    RelationshipPart relationshipPart = (RelationshipPart)object;
                    Relationship modelRelationship = relationshipPart.getRelationship();
                    relations:
                    for (Column column : modelRelationship.getSource()) {
                        if (getIndex().hasColumn(column)) {
                            relationshipPart.setSelected(highlightColumn ? SELECTED : SELECTED_NONE);
                            break relations;
                        }
                    }                    
                }
            }            
        }        

        // The superclass stores the new state, which the next call reads back as the old state.
        super.setSelected(selectionState);
    }
    
    @Override
    public void notifyChanged(Notification notification) {
        // Only SET events with a non-null value that differs from the old one are handled; unsets
        // and no-op sets go straight to the superclass.
        if (Notification.SET == notification.getEventType()
                && notification.getNewValue() != null
                && !notification.getNewValue().equals(notification.getOldValue())) {
            // The feature ID is resolved relative to DiagramPackage. Only the index name is
            // handled, and other features pass through without a figure change.
            int featureID = notification.getFeatureID(DiagramPackage.class);
            switch (featureID) {
            // The name is the label text; its new value is cast to String.
            case DiagramPackage.INDEX__NAME:
                IndexFigure fig = (IndexFigure)getFigure();
                fig.setText((String)notification.getNewValue());
                break;
            }
        }
        super.notifyChanged(notification);
    }

    @Override
    protected String getHoverToolTip() {
        // Whether row count details appear in the hover text depends on the hover manager's
        // current setting.
        return DiagramHoverTextCreator.getDisplayText(getIndex(), fHoveringControlManager
                .isShowCountInformation());
    }    
    
}
