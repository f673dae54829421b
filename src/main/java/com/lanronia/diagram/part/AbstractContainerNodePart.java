/*
 * A GEF edit part base for a diagram node that holds columns, plus indexes when its model is a
 * table container. Column and index child figures are placed into the node figure, and unused
 * columns are hidden while the hide flag is on. Connections come from the model's direct and
 * indirect relationships. Relationships whose ends, or whose drawn child columns, have no visible
 * part are dropped first. Then only the best-ranked relationship per neighbouring node is kept,
 * and explain plan relationships are added while the root query shows the plan. Bounds are stored
 * here and pushed to the parent part's layout constraint.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.CTE;
import com.lanronia.diagram.emf.Cardinality;
import com.lanronia.diagram.emf.Column;
import com.lanronia.diagram.emf.ContainerNode;
import com.lanronia.diagram.emf.EnumRelationshipType;
import com.lanronia.diagram.emf.ExplainPlanNode;
import com.lanronia.diagram.emf.ExplainPlanRelationship;
import com.lanronia.diagram.emf.FragmentReferenceInfo;
import com.lanronia.diagram.emf.QueryContainer;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.emf.TableContainer;
import com.lanronia.diagram.emf.View;
import com.lanronia.diagram.ui.figures.AbstractContainerNodeFigure;
import com.lanronia.diagram.ui.figures.ColumnFigure;
import com.lanronia.diagram.ui.figures.IndexFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.swt.widgets.Display;

/**
 * An abstract edit part that represents a {@link ContainerNode} object in the model.
 *
 */
public abstract class AbstractContainerNodePart extends PropertyAwarePart implements IDiagramObjectPart, NodeEditPart {

	/**
	 * Last bounds given to modifyBounds or setBounds; refreshVisuals uses them as the layout
	 * constraint, and modifyBounds compares against them to skip unchanged updates.
	 */
	private Rectangle bounds;

	/**
	 * Ranks two relationships for getUnoverlappedRels, where a positive result means rel0 is kept
	 * over rel1. The keys are type rank, then cardinality rank, then an indirect relationship over
	 * a direct one, then the larger start of the first fragment reference, then hash code.
	 */
	private static final class RelationshipComparator implements Comparator<Relationship> {
		
		/**
		 * Filled by the constructor; ORDER is declared before INSTANCE, so the map already exists
		 * when INSTANCE is built during class initialisation.
		 */
		static final HashMap<EnumRelationshipType, Integer> ORDER = new HashMap<EnumRelationshipType, Integer>();
		public static final RelationshipComparator INSTANCE = new RelationshipComparator();

		private RelationshipComparator() {
			ORDER.put(EnumRelationshipType.EXISTS, 4); 
			ORDER.put(EnumRelationshipType.NOTEXISTS, 3);
			ORDER.put(EnumRelationshipType.NONE, 2); 
			ORDER.put(EnumRelationshipType.FULLOUTER, 1);
			ORDER.put(EnumRelationshipType.OUTER, 0);

		}
		
		@Override
		public int compare(Relationship rel0, Relationship rel1) {
			// For example, EXISTS (4) against OUTER (0) gives a positive result, so the EXISTS
			// relationship wins.
			int result = ORDER.get(rel0.getType()).compareTo(ORDER.get(rel1.getType()));
			
			if (result == 0){
				result = CardinalityComparator.INSTANCE.compare(rel0, rel1);
				if(result == 0)
					if(rel0.isIndirect() != rel1.isIndirect())
							result = rel0.isIndirect()? 1 : -1;	
					else {					
				    	// Both relationships are direct or both are indirect: the first reference
				    	// info of each is cast to FragmentReferenceInfo. Starts 40 and 12 give a
				    	// positive result, so the relationship at 40 wins. Hash codes break the
				    	// last tie, so distinct relationships tie only when their hash codes
				    	// match.
				    	Integer start0 = ((FragmentReferenceInfo) rel0.getReferenceInfos().get(0)).getStart();
				    	result = start0.compareTo(((FragmentReferenceInfo) rel1.getReferenceInfos().get(0)).getStart());
				    	if(result == 0)
				    		result = new Integer(rel0.hashCode()).compareTo(rel1.hashCode());
				}
			}
			
			return result;
		}
		
	}

	/**
	 * Second key of RelationshipComparator: ONETOONE ranks above MASTERDETAIL, which ranks above
	 * INDETERMINATE.
	 */
	private static final class CardinalityComparator implements Comparator<Relationship> {
		
		static final HashMap<Cardinality, Integer> ORDER = new HashMap<Cardinality, Integer>();
		public static final CardinalityComparator INSTANCE = new CardinalityComparator();

		private CardinalityComparator() {
			ORDER.put(Cardinality.ONETOONE, 2); 
			ORDER.put(Cardinality.MASTERDETAIL, 1);
			ORDER.put(Cardinality.INDETERMINATE, 0); 

		}
		
		@Override
		public int compare(Relationship rel0, Relationship rel1) {
			return ORDER.get(rel0.getCardinality()).compareTo(ORDER.get(rel1.getCardinality()));
		}
		
	}
	
	
	/**
	 * Starts true and is pushed to the figure again in activate, so children created before
	 * activation follow it.
	 */
	private boolean hideUnusedColumns = true;
	
	public AbstractContainerNodePart(DiagramHoverInformationControlManager fHoveringControlManager){
		super(fHoveringControlManager);
	}
	
	/**
	 * Subclasses call this from createFigure once the figure is built. It marks the figure
	 * insulated when the model is, and registers the inherited mouse motion listener.
	 */
	protected void setupFigure(final AbstractContainerNodeFigure figure){
		ContainerNode object = getContainerNodeObject();
		if (object.isInsulated())
			figure.markAsInsulated();

		addFigureMouseMotionListener(figure);
	}
	
	/**
	 * The stored bounds go both to the parent part, which is expected to be an
	 * IManagedContainerPart, and straight to the figure's parent as its constraint.
	 */
	@Override
	protected void refreshVisuals() {
		AbstractContainerNodeFigure figure = (AbstractContainerNodeFigure) getFigure();
		IManagedContainerPart parent = (IManagedContainerPart) getParent();
		parent.setLayoutConstraint(this, figure, bounds);
		figure.getParent().setConstraint(figure, bounds);
	}
	
	@Override
	protected void createEditPolicies(){}
	
	@Override
	public void addChildVisual(EditPart childEditPart, int index) {

		IFigure child = ((GraphicalEditPart) childEditPart).getFigure();

		AbstractContainerNodeFigure figure = (AbstractContainerNodeFigure) getFigure();
		// An unused column figure is added and then removed right away while hiding is on, so it
		// is never shown. Other figure kinds are ignored here; nested container figures are
		// handled by the query container subclass.
		if (child instanceof ColumnFigure){
			figure.addColumnFigure((ColumnFigure) child);
			if (!((ColumnPart) childEditPart).getColumn().isUsed() && isHideUnusedColumns()){
				figure.removeFigure(child);
			}
		}
		else if (child instanceof IndexFigure){
			figure.addIndexFigure((IndexFigure)child);
		}
	}
	
	protected void removeChildVisual(EditPart childEditPart){
		IFigure child = ((GraphicalEditPart)childEditPart).getFigure();
		
		AbstractContainerNodeFigure figure = (AbstractContainerNodeFigure)getFigure();
		figure.removeFigure(child);		
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected List getModelChildren() {
		
		// Columns come before indexes, and this order sets the order of the child edit parts.
		ContainerNode dbObject = getContainerNodeObject();
		List list = new LinkedList();
		list.addAll(dbObject.getColumns());
		
		if (dbObject instanceof TableContainer)
			list.addAll(((TableContainer)dbObject).getIndexes());
		
		return list;
	}
	
	/**
	 * Walks up the container chain until it reaches the top or the first View, and a RootQuery
	 * returns itself. For a table inside a subquery inside a view inside the root, the view is
	 * returned.
	 */
	protected QueryContainer getAbsoluteParent(){

		QueryContainer parent = null;
		ContainerNode container = getContainerNodeObject();
		
		if (container instanceof RootQuery)
			return (RootQuery) container;
		
		parent = getContainerNodeObject().getContainer();
		while (parent.getContainer() != null && !(parent instanceof View))
			parent = parent.getContainer();
		
		return parent;
	}
	
	public ContainerNode getContainerNodeObject(){
		return (ContainerNode)getModel();
	}
	
	@Override
	public void performRequest(Request req) {

		// A double-click toggles expansion, except on a managed container part that is open.
		// Relayout of the whole diagram is queued with asyncExec, so it runs after the current
		// event has finished.
		if (RequestConstants.REQ_OPEN.equals(req.getType())
				&& (!(this instanceof IManagedContainerPart) || !((IManagedContainerPart)this).isOpen())){
			AbstractContainerNodeFigure dbFigure = (AbstractContainerNodeFigure) getFigure();
			setExpanded(!dbFigure.isExpanded());

			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					((IManagedContainerPart) getViewer().getContents()).applyLayoutManager(true);
					
				}
			});
		}
	}
	
	/**
	 * Only figures of unused column children are collected. They are passed with the flag to the
	 * figure, which shows or hides them; used columns are never in the list.
	 */
	public void setHideUnusedColumns(boolean hideUnusedColumns) {
		
		this.hideUnusedColumns = hideUnusedColumns;
		
		List<IFigure> columns = new ArrayList<IFigure>();	
		for (Object object : getChildren()) {
			if (object instanceof ColumnPart) {
				ColumnPart columnPart = (ColumnPart) object;
				if (!columnPart.getColumn().isUsed())
					columns.add(columnPart.getFigure());
			}
		}
		
		AbstractContainerNodeFigure dbFigure = (AbstractContainerNodeFigure) getFigure();
		dbFigure.setHideUnusedColumns(hideUnusedColumns, columns);
			
	}
	
	public boolean isHideUnusedColumns(){
		return hideUnusedColumns;
	}

	public void setExpanded(boolean expanded) {
		AbstractContainerNodeFigure dbFigure = (AbstractContainerNodeFigure) getFigure();
		dbFigure.setExpanded(expanded);
	}
	
	public boolean isExpanded(){
		return ((AbstractContainerNodeFigure) getFigure()).isExpanded();
		
	}
	
	@Override
	public void setSelected(int value) {
		
		super.setSelected(value);
		AbstractContainerNodeFigure dbFigure = (AbstractContainerNodeFigure) getFigure();

		dbFigure.setSelected(value);
		dbFigure.repaint();
	
		
	}
	
	@Override
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		// The second argument is true when the connection's source and target are the same part,
		// that is, a self join drawn as a loop.
		return new CustomSourceChopboxAnchor(getFigure(), connection.getTarget() == connection.getSource());
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return new ChopboxAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return new CustomTargetChopboxAnchor(getFigure(), connection.getTarget() == connection.getSource());
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return new ChopboxAnchor(getFigure());
	}
	
	/**
	 * bounds.equals(null) is false, so the first call always stores. Unlike refreshVisuals, only
	 * the parent part's layout constraint is set here.
	 */
	@Override
	public void modifyBounds(Rectangle bounds) {
		Rectangle oldBounds = this.bounds; 
		if (!bounds.equals(oldBounds)){
			this.bounds = bounds;
			AbstractContainerNodeFigure abstractDatabaseFigure = (AbstractContainerNodeFigure) getFigure();
			IManagedContainerPart parent = (IManagedContainerPart) getParent();
			parent.setLayoutConstraint(this, abstractDatabaseFigure, bounds);
		}
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected List<?> getModelSourceConnections() {

		// The source list is the one filtered: a source relationship survives only if no source or
		// target relationship to the same neighbouring node outranks it.
		List result = new LinkedList<Object>(getUnoverlappedRels(getOverlappedSourceRels(),getOverlappedTargetRels()));
		
		//add explain plan relationships when the plan is shown
		if (((RootQuery)getRoot().getContents().getModel()).isShowPlan()){
			result.addAll(getSourceExplainPlanRelationships());
		}


		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected List<?> getModelTargetConnections() {

		// Mirror of getModelSourceConnections: target relationships are filtered against source
		// ones, so each kept relationship appears on just one side of this part.
		List result = new LinkedList<Object>(getUnoverlappedRels(getOverlappedTargetRels(),getOverlappedSourceRels()));
		
		//add explain plan relationships when the plan is shown
		if (((RootQuery)getRoot().getContents().getModel()).isShowPlan()){
			result.addAll(getTargetExplainPlanRelationships());
		}


		return result;
	}


	/**
	 * Table containers and CTEs collect the source relationships of each of their explain plan
	 * nodes; any other model gives an empty list.
	 */
	private List<?> getSourceExplainPlanRelationships() {
		
		List<ExplainPlanRelationship> rels = new LinkedList<ExplainPlanRelationship>();

		if (getModel() instanceof TableContainer){
			TableContainer tableContainer = (TableContainer) getModel();
			for (ExplainPlanNode node : tableContainer.getExplainPlanNodes()){
				rels.addAll(node.getSourceRels());				
			}
			return rels;
		}
		
		if (getModel() instanceof CTE){
			CTE cte = (CTE) getModel();
			for (ExplainPlanNode node : cte.getExplainPlanNodes()){
				rels.addAll(node.getSourceRels());				
			}
			return rels;
		}
			
		return rels;
	}
		
	private List<?> getTargetExplainPlanRelationships() {
		List<ExplainPlanRelationship> rels = new LinkedList<ExplainPlanRelationship>();

		
		if (getModel() instanceof TableContainer){
			TableContainer tableContainer = (TableContainer) getModel();
			for (ExplainPlanNode node : tableContainer.getExplainPlanNodes()){
				rels.addAll(node.getTargetRels());				
			}
			return rels;
		}
				
		if (getModel() instanceof CTE){
			CTE cte = (CTE) getModel();
			for (ExplainPlanNode node : cte.getExplainPlanNodes()){
				rels.addAll(node.getTargetRels());				
			}
			return rels;
		}
		
		return rels;
	}

	/**
	 * Copies the model lists so that filtering never changes them, removes invisible entries, and
	 * appends the indirect relationships after the direct ones.
	 */
	private List<Relationship> getOverlappedSourceRels() {

		LinkedList<Relationship> rels = new LinkedList<Relationship>(getContainerNodeObject().getSourceRelationships());
		LinkedList<Relationship> irels = new LinkedList<Relationship>(getContainerNodeObject().getSourceIndirectRels());
		removeInvisibleRels(rels);
		removeInvisibleRels(irels);
		rels.addAll(irels);
	
		return rels;
	}
	
	private List<Relationship> getOverlappedTargetRels() {
			LinkedList<Relationship> rels = new LinkedList<Relationship>(getContainerNodeObject().getTargetRelationships());
			LinkedList<Relationship> irels = new LinkedList<Relationship>(getContainerNodeObject().getTargetIndirectRels());
			removeInvisibleRels(rels);
			removeInvisibleRels(irels);
			rels.addAll(irels);			
			return rels;	
		
	
	}
	
	/**
	 * A relationship stays only when both end objects have edit parts. For each end whose first
	 * column has a child column, that end's part must be closed or the child column's object must
	 * lack an edit part. A secondary relationship also needs each query container end to be
	 * closed. So once an end is open and the nested column is drawn, the outer relationship goes.
	 */
	private void removeInvisibleRels(List<Relationship> rels) {
		for (Iterator<Relationship> it = rels.iterator(); it.hasNext();) {
			Relationship rel = it.next();
			
			Object source = getViewer().getEditPartRegistry().get(rel.getSourceObject());
			Object target = getViewer().getEditPartRegistry().get(rel.getTargetObject());
			
			if (source != null && target != null
					&& (((Column)rel.getSource().get(0)).getChildColumn() == null || !((AbstractQueryContainerPart)source).isOpen() || getViewer().getEditPartRegistry().get(((Column)rel.getSource().get(0)).getChildColumn().getDatabaseObject()) == null)
					&& (((Column)rel.getTarget().get(0)).getChildColumn() == null || !((AbstractQueryContainerPart)target).isOpen() || getViewer().getEditPartRegistry().get(((Column)rel.getTarget().get(0)).getChildColumn().getDatabaseObject()) == null)
					&& (!rel.isSecondary()
									|| ((!(rel.getSourceObject() instanceof QueryContainer) || !((AbstractQueryContainerPart)source).isOpen())
											&& (!(rel.getTargetObject() instanceof QueryContainer) || !((AbstractQueryContainerPart)target).isOpen()))))
			
				continue;
			
			it.remove();
		}
	}
	
	/**
	 * Appends rels0 to rels1 and scans the whole set, keeping the best relationship so far per
	 * neighbouring node in a map; losers are removed from rels0, and what remains of rels0 is
	 * returned. For example, if rels1 holds an EXISTS to node T and rels0 an OUTER to T, EXISTS is
	 * seen first and the OUTER is removed, so only the EXISTS connection is drawn.
	 */
	private List<Relationship> getUnoverlappedRels(List<Relationship> rels0, List<Relationship> rels1) {
		
		rels1.addAll(rels0);
		
		HashMap<ContainerNode, Relationship> filteredRels = new HashMap<ContainerNode, Relationship>();
		
		for (Relationship rel : rels1) {
			// For a self join both ends are the model, so the neighbour is the model itself.
			ContainerNode node = rel.getSourceObject() == getModel() ? rel.getTargetObject() : rel.getSourceObject();
			Relationship selectedRel = filteredRels.get(node);
			// a self join stands in both lists: its second occurrence is not a rival
			if (selectedRel == rel)
				continue;
			if (selectedRel != null && RelationshipComparator.INSTANCE.compare(selectedRel, rel) >= 0){
				rels0.remove(rel);
			} else {
				rels0.remove(selectedRel);
				filteredRels.put(node, rel);
			}
		}
		
		return rels0;
	
	}

	public void setShowOwner(boolean showOwner) {
		((AbstractContainerNodeFigure)getFigure()).setShowOwner(showOwner);
	}
	
	/**
	 * Applies the stored hide flag after activation so the figure matches it.
	 */
	@Override
	public void activate() {
		super.activate();
		setHideUnusedColumns(hideUnusedColumns);
	}
	
	
	
}
