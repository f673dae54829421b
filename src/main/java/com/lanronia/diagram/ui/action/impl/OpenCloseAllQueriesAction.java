/*
 * Opens or closes all queries of the diagram at once through the root query part, then lays it out
 * again. The open flag, false by default, holds the value the next unforced run resolves to, and
 * update picks the label from it. When that value is true, the plan display is turned off before
 * the queries change.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.ui.action.AbstractRefreshableAction;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.UpdateAction;

public class OpenCloseAllQueriesAction extends AbstractRefreshableAction implements UpdateAction
{
	private boolean open;
	
	public OpenCloseAllQueriesAction(EditPartViewer viewer) {
		super(Messages.OpenCloseAllQueries_0, AS_UNSPECIFIED,
				ETIconManager.getPluginImageDescriptor(ETSharedImageEnum.EXPAND_COLLAPSE), viewer);
		setId(ActionConstants.OPEN_CLOSE_ALL_QUERIES);
		setEnabled(getRootQueryPart() != null && getRootQueryPart().getChildren().isEmpty() == false);
	}

	public void doRun(Boolean forceShow) 
	{
		// The flag is flipped only when a root query part exists, so a run without one leaves the
		// toggle unchanged.
		if(getRootQueryPart() != null) 
		{
			if(forceShow == null) {
				// For example, with open false a click resolves to false and calls setOpen(true,
				// true, false); open becomes true and the label switches to OpenCloseAllQueries_1.
				forceShow = open;
				open = !open;
			}
			
			if(forceShow){
				RootQuery rootQuery = (RootQuery)getRootQueryPart().getModel();
				if(rootQuery.isShowPlan()){
					rootQuery.setShowPlan(false);
				}
			}
			
			// setOpen always receives the inverse of the resolved value.
			getRootQueryPart().setOpen(!forceShow, true, false);
			layoutDiagram();
		}
	}
	
	public void update() 
	{
		setEnabled(getRootQueryPart() != null && getRootQueryPart().getChildren().isEmpty() == false);
		if (getRootQueryPart() != null && getRootQueryPart().getModel() == RootQuery.EMPTY_ROOT_QUERY) {
			// Loading the empty root query resets the toggle, so the label returns to
			// OpenCloseAllQueries_0.
			open = false;
		}
		setText(open ? Messages.OpenCloseAllQueries_1 : Messages.OpenCloseAllQueries_0);
	}
}
