/*
 * Top-level edit part for a root query. Its children are the query's tables, views, materialized
 * views, subqueries, CTEs and remote objects, plus plan nodes when a valid plan is shown. It owns
 * the delegating layout manager and the connection routers that RelationshipPart reads. It pushes
 * layout direction, owner display, name hiding and open state down to its children. A show-plan
 * change triggers a refresh and a relayout.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.emf.DiagramPackage;
import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.emf.TableContainer;
import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.figures.CustomManhattanConnectionRouter;
import com.lanronia.diagram.ui.figures.CustomShortestPathConnectionRouter;
import com.lanronia.diagram.ui.figures.RootQueryFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.layout.DelegatingLayoutManager;
import com.lanronia.diagram.ui.layout.LayoutDirection;
import com.lanronia.diagram.ui.preferences.DiagramPreferences;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class RootQueryPart extends PropertyAwarePart implements IManagedContainerPart {
	private LayoutDirection layoutDirection = LayoutDirection.UP;
	private DelegatingLayoutManager delegatingLayoutManager;
	private boolean showOwner;
	private boolean hideNames;
	private boolean defaultLayout = true;
	/**
	 * Created in createFigure, so they stay null until the root figure exists. The plan router is
	 * created lazily instead.
	 */
	private CustomManhattanConnectionRouter manhattanRouter;
	private CustomShortestPathConnectionRouter shortestPathRouter;
	private CustomShortestPathConnectionRouter planShortestPathRouter;

	public RootQueryPart(DiagramHoverInformationControlManager hoverManager) {
		super(hoverManager);
		// The initial name-hiding flag comes from the plugin preference store, not from the model.
		hideNames = DiagramUIPlugin.getDefault().getPreferenceStore().getBoolean(DiagramPreferences.HIDE_QUERY_NAMES);
	}

	@Override
	public void notifyChanged(Notification notification) {
		// Only a change to the show plan flag whose value really differs triggers a refresh and a
		// relayout; all other notifications are ignored.
		if (notification.getFeatureID(DiagramPackage.class) == DiagramPackage.ROOT_QUERY__SHOW_PLAN) {
			if (!notification.getNewValue().equals(notification.getOldValue())) {
				// The refresh runs first so that plan nodes added or dropped by getModelChildren
				// exist before the relayout.
				refresh();
				applyLayoutManager(true);
			}
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// Each refresh of the root also refreshes every graphical child and reapplies the owner
		// flag to container nodes.
		refreshChildrenParts();
	}

	private void refreshChildrenParts() {

		for (Object o : getChildren()) {
			if (o instanceof AbstractGraphicalEditPart) {
				((AbstractGraphicalEditPart) o).refresh();
				if (o instanceof AbstractContainerNodePart) {
					((AbstractContainerNodePart) o).setShowOwner(showOwner);
				}
			}
		}

	}

	@Override
	protected IFigure createFigure() {
		IFigure fig = new RootQueryFigure();
		delegatingLayoutManager = new DelegatingLayoutManager(this);
		fig.setLayoutManager(delegatingLayoutManager);
		manhattanRouter = new CustomManhattanConnectionRouter();
		shortestPathRouter = new CustomShortestPathConnectionRouter(fig);
		return fig;
	}

	/**
	 * Gathers container parts depth first, each parent before its nested containers, then collects
	 * only their source connections. A relationship between two listed containers is therefore
	 * added once, from its source end.
	 */
	public List<RelationshipPart> getAllRelationships() {
		List<RelationshipPart> rels = new ArrayList<>();

		List<AbstractContainerNodePart> children = new ArrayList<>();

		for (Object o : this.getChildren()) {
			if (o instanceof AbstractContainerNodePart) {
				children.add((AbstractContainerNodePart) o);
				children.addAll(getAllChildren((AbstractContainerNodePart) o));
			}
		}
		for (AbstractContainerNodePart p : children) {
			for (Object rel : p.getSourceConnections()) {
				if (rel instanceof RelationshipPart)
					rels.add((RelationshipPart) rel);
			}
		}
		return rels;
	}

	@SuppressWarnings("unchecked")
	private List<AbstractContainerNodePart> getAllChildren(AbstractContainerNodePart n) {
		List<AbstractContainerNodePart> children = new ArrayList<>();

		for (Object o : n.getChildren()) {
			if (o instanceof AbstractContainerNodePart) {
				children.add((AbstractContainerNodePart) o);
				children.addAll(getAllChildren((AbstractContainerNodePart) o));
			}
		}
		return children;
	}

	@Override
	protected List<?> getModelChildren() {
		List<Object> result = new ArrayList<>();
		RootQuery query = getQuery();
		result.addAll(query.getTables());
		result.addAll(query.getViews());
		result.addAll(query.getMaterializedViews());
		result.addAll(query.getSubqueries());
		result.addAll(query.getCtes());
		result.addAll(query.getRemoteObjects());
		// plan nodes only while the plan is shown and still valid
		if (query.isShowPlan() && !query.isPlanInvalid())
			result.addAll(query.getMainExplainPlanNodes());
		return result;
	}

	public RootQuery getQuery() {
		return (RootQuery) getModel();
	}

	@Override
	protected void createEditPolicies() {
	}

	@Override
	public LayoutDirection getLayoutDirection() {
		return layoutDirection;
	}

	@Override
	public void setLayoutDirection(LayoutDirection layoutDirection) {
		// Children that manage their own layout take the new direction before the relayout below
		// uses it.
		this.layoutDirection = layoutDirection;
		for (Object o : getChildren()) {
			if (o instanceof IManagedContainerPart) {
				((IManagedContainerPart) o).setLayoutDirection(layoutDirection);
			}
		}
		applyLayoutManager(true);
	}

	@Override
	public boolean isDefaultLayout() {
		return defaultLayout;
	}

	@Override
	public void applyLayoutManager(boolean value) {
		// Refreshing children first means the relayout works on up-to-date child figures and owner
		// flags.
		refreshChildrenParts();

		defaultLayout = value;
		// The same delegating manager is set again, so a manager swapped in elsewhere is replaced
		// by it.
		getFigure().setLayoutManager(delegatingLayoutManager);

		// Only true cascades to managed children. False changes the flag at the root alone.
		if (value) {
			for (Object o : getChildren()) {
				if (o instanceof IManagedContainerPart) {
					((IManagedContainerPart) o).applyLayoutManager(value);
				}
			}
		}
	}

	@Override
	public boolean isShowOwner() {
		return showOwner;
	}

	@Override
	public void setShowOwner(boolean value) {
		showOwner = value;
		for (Object o : getChildren()) {
			if (o instanceof AbstractContainerNodePart) {
				((AbstractContainerNodePart) o).setShowOwner(value);
			}
		}
		// This relayout also runs refreshChildrenParts, which sets the owner flag on the same
		// children again.
		applyLayoutManager(true);
	}

	public boolean isHideQueryNames() {
		return hideNames;
	}

	public void setHideQueryNames(boolean value) {
		hideNames = value;
		for (Object o : getChildren()) {
			// Only query container children get the new flag, and no relayout follows.
			if (o instanceof AbstractQueryContainerPart) {
				((AbstractQueryContainerPart) o).setHideName(value, QueryPart.class);
			}
		}
	}

	@Override
	public boolean isOpen() {
		// The root always reports itself open.
		return true;
	}

	@Override
	public void setOpen(boolean open, boolean all, boolean exceptTables) {
		for (Object o : getChildren()) {
			if (o instanceof AbstractQueryContainerPart) {
				AbstractQueryContainerPart part = (AbstractQueryContainerPart) o;
				// tables are not opened or closed here
				if(exceptTables && (part.getModel() instanceof TableContainer)) {
					continue;
				}
				part.setOpen(open, all, exceptTables);
			}
		}

	}

	@Override
	protected String getHoverToolTip() {
		return null;
	}

	@Override
	protected boolean isSafeToShowToolTip() {
		return false;
	}

	public CustomManhattanConnectionRouter getManhattanRouter() {
		return manhattanRouter;
	}

	public CustomShortestPathConnectionRouter getShortestPathRouter() {
		return shortestPathRouter;
	}

	/**
	 * Built on first call from this part's figure, creating the figure if needed. Later calls
	 * return the same router.
	 */
	public CustomShortestPathConnectionRouter getPlanShortestPathRouter() {

		if (planShortestPathRouter == null)
			planShortestPathRouter = new CustomShortestPathConnectionRouter(this.getFigure());
		return planShortestPathRouter;
	}

}
