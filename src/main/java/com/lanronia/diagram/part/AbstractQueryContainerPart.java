/*
 * Extends the container node part for nodes that can be opened to show nested tables, views,
 * materialized views, subqueries, CTEs and remote objects as child parts. The open flag chooses
 * the model children: open gives the nested nodes, while closed falls back to columns and indexes.
 * Hide-unused-columns, owner display, layout direction, name hiding and opening all recurse
 * through child parts. A double-click toggles open, switches off plan display when closing, and
 * applies the root layout twice. Redraw of the control's grandparent stays off until the second,
 * queued pass.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.ContainerNode;
import com.lanronia.diagram.emf.QueryContainer;
import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.emf.TableContainer;
import com.lanronia.diagram.ui.figures.AbstractContainerNodeFigure;
import com.lanronia.diagram.ui.figures.AbstractQueryContainerFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.hover.DiagramHoverTextCreator;
import com.lanronia.diagram.ui.layout.DelegatingLayoutManager;
import com.lanronia.diagram.ui.layout.LayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractQueryContainerPart extends AbstractContainerNodePart implements IManagedContainerPart{
	
	/**
	 * Created in setupFigure and installed again by each applyLayoutManager call while open.
	 */
	protected DelegatingLayoutManager delegatingLayoutManager;
	protected boolean open;
	private boolean showOwner;
	/**
	 * Last flag given to applyLayoutManager while open.
	 */
	private boolean defaultLayout = true;
	
	private LayoutDirection layoutDirection = LayoutDirection.UP;
	
	public AbstractQueryContainerPart(DiagramHoverInformationControlManager fHoveringControlManager){
		super(fHoveringControlManager);
	}
	
	/**
	 * The layout manager bound to this part is installed before the common setup.
	 */
	protected void setupFigure(AbstractContainerNodeFigure figure){

		delegatingLayoutManager = new DelegatingLayoutManager(this);
		figure.setLayoutManager(delegatingLayoutManager);
		super.setupFigure(figure);
	}
	
	@Override
	public void addChildVisual(EditPart childEditPart, int index) {
		super.addChildVisual(childEditPart, index);
		
		IFigure child = ((GraphicalEditPart) childEditPart).getFigure();
		if (child instanceof AbstractContainerNodeFigure){
			((AbstractContainerNodePart)childEditPart).setHideUnusedColumns(isHideUnusedColumns());
			((AbstractQueryContainerFigure)getFigure()).addDatabaseObjectFigure((AbstractContainerNodeFigure) child);
		}
	}
	
	/**
	 * Children are updated first, then this part's own unused columns.
	 */
	@Override
	public void setHideUnusedColumns(boolean hideUnusedColumns) {
		for (Object object : getChildren()){
			if (object instanceof AbstractContainerNodePart)
				((AbstractContainerNodePart)object).setHideUnusedColumns(hideUnusedColumns);
		}
		super.setHideUnusedColumns(hideUnusedColumns);
	}
	
	@SuppressWarnings("unchecked") 
	@Override
	protected List<?> getModelChildren() {
		// When open, the groups come in this order: tables, views, materialized views, subqueries,
		// CTEs, remote objects.
		final ContainerNode node = getContainerNodeObject();
		if(open && node instanceof QueryContainer) {
			final List<ContainerNode> result = new ArrayList<ContainerNode>();
			final QueryContainer container = (QueryContainer) getContainerNodeObject();
			result.addAll(container.getTables());
			result.addAll(container.getViews());
			result.addAll(container.getMaterializedViews());
			result.addAll(container.getSubqueries());
			result.addAll(container.getCtes());
			result.addAll(container.getRemoteObjects());
			return result;
		} else
			return super.getModelChildren();
	}

	@Override
	public LayoutDirection getLayoutDirection() {
		return layoutDirection;
	}
	
	@Override
	public void setLayoutDirection(LayoutDirection layoutDirection) {
		this.layoutDirection = layoutDirection;
		for (Object part : getChildren())
			if (part instanceof IManagedContainerPart)
				((IManagedContainerPart)part).setLayoutDirection(layoutDirection);
	}
	
	@Override
	public boolean isDefaultLayout() {
		return defaultLayout;
	}
	
	/**
	 * Does nothing while closed. Child parts are refreshed before the manager is set again, and
	 * managed children are recursed into only when defaultLayout is true.
	 */
	@Override
	public void applyLayoutManager(boolean defaultLayout) {
		if (open) {
			refreshChildrenParts();
			this.defaultLayout = defaultLayout;
			getFigure().setLayoutManager(delegatingLayoutManager);
			if (defaultLayout)
				for (Object part : getChildren())
					if (part instanceof IManagedContainerPart)
						((IManagedContainerPart)part).applyLayoutManager(defaultLayout);
		}
	}
	
	@Override
	public boolean isShowOwner() {
		return showOwner;
	}
	
	@Override
	public void setShowOwner(boolean showOwner) {
		super.setShowOwner(showOwner);
		this.showOwner = showOwner;
		
		for (Object part : getChildren()){
			if (part instanceof AbstractContainerNodePart)
				((AbstractContainerNodePart)part).setShowOwner(showOwner);
		}
	}
	
	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public void setOpen(boolean open, boolean all, boolean exceptTables) {
		this.open = open;
		
		if (all){
			if (open){
				((AbstractQueryContainerFigure) getFigure()).setOpen(open);
				setHideUnusedColumns(isHideUnusedColumns());
				refresh();
				openChildren(exceptTables);
			} else {
				openChildren(exceptTables);
				((AbstractQueryContainerFigure) getFigure()).setOpen(open);
				setHideUnusedColumns(isHideUnusedColumns());
				refresh();
			}
		} else {
			((AbstractQueryContainerFigure) getFigure()).setOpen(open);
			setHideUnusedColumns(isHideUnusedColumns());
		}
		
	}
	
	/**
	 * Passes this part's open value down; with exceptTables, nested parts whose model is a
	 * TableContainer are skipped.
	 */
	private void openChildren(boolean exceptTables) {
		for (Object part : getChildren()) {
			if (part instanceof AbstractQueryContainerPart){
				AbstractQueryContainerPart queryPart = (AbstractQueryContainerPart) part;
				if (exceptTables && queryPart.getModel() instanceof TableContainer)
					continue;
				queryPart.setOpen(open, true, exceptTables);
			}
		}
	}
	
	/**
	 * A null cls affects every part, otherwise only parts of exactly that class, and the recursion
	 * continues either way.
	 */
	public void setHideName(boolean hideName, Class<? extends AbstractQueryContainerPart> cls){
		if (cls == getClass() || cls == null)
			((AbstractQueryContainerFigure)getFigure()).setHideName(hideName);
		for (Object part : getChildren()){
			if (part instanceof AbstractQueryContainerPart)
				((AbstractQueryContainerPart)part).setHideName(hideName, cls);
		}
	}

	/**
	 * The owner flag is applied again because refresh may have created new child parts.
	 */
	private void refreshChildrenParts(){
		for (Object part : getChildren()){
			
			if (part instanceof AbstractGraphicalEditPart){
				((AbstractGraphicalEditPart) part).refresh();
				if (part instanceof AbstractContainerNodePart){
					((AbstractContainerNodePart)part).setShowOwner(showOwner);
				}
			}
		}
	}

	/**
	 * Counts the containers above the query: a CTE in a subquery in the root has depth 2.
	 */
	protected int getQueryDepth(QueryContainer query){
		int result = 0;
		QueryContainer container = query.getContainer();
		while (container != null) {
			result++;
			container = container.getContainer();
		}
		return result;
	}

	
	@Override
	protected String getHoverToolTip() {
		return DiagramHoverTextCreator.getDisplayText(getContainerNodeObject(), fHoveringControlManager.isShowCountInformation());
	}
	
	public void performRequest(Request req) {
	
		if (RequestConstants.REQ_OPEN.equals(req.getType())){
			
			// Closing an open node switches off the explain plan display.
			if (isOpen()){
				RootQuery rootQuery = (RootQuery) getViewer().getContents().getModel();
				if (rootQuery.isShowPlan())
					rootQuery.setShowPlan(false);
			}

			setOpen(!isOpen(), false, false);
			getViewer().getControl().getParent().getParent().setRedraw(false);
			((IManagedContainerPart) getViewer().getContents()).applyLayoutManager(true);
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					((IManagedContainerPart) getViewer().getContents()).applyLayoutManager(true);
					((IManagedContainerPart) getViewer().getContents()).getFigure().invalidate();
					((IManagedContainerPart) getViewer().getContents()).getFigure().getLayoutManager().invalidate();
					getViewer().getControl().getParent().getParent().setRedraw(true);
				}
			});
		} 
		
	}
}
