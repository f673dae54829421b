/*
 * Shows or hides unused columns in every top-level container node, then lays the diagram out
 * again. The hide flag holds the value the next unforced run applies and is flipped after it is
 * read. update turns the flag into the Show or Hide columns label.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.part.AbstractContainerNodePart;
import com.lanronia.diagram.ui.action.AbstractRefreshableAction;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.UpdateAction;

public class HideUnusedColumnsAction extends AbstractRefreshableAction implements UpdateAction
{
	private boolean hide;
	
	public HideUnusedColumnsAction(EditPartViewer viewer){
		super(Messages.ShowColumnsAction, AS_UNSPECIFIED, 
				ETIconManager.getPluginImageDescriptor(ETSharedImageEnum.COLUMN), viewer);
		hide = false;
		setId(ActionConstants.SHOW_HIDE);
		setEnabled(getRootQueryPart() != null);
	}

	public void doRun(Boolean forceShow) {	
		if(forceShow == null){
			// For example, with hide false the first click applies false, so columns are shown;
			// hide becomes true and the label turns into HideColumnsAction.
			forceShow = hide;
			hide =  !hide;
		}
		
		if(getRootQueryPart() != null)
		{
			List<?> children = getRootQueryPart().getChildren();
			for (Object dbObject : children) {
				if (dbObject instanceof AbstractContainerNodePart) {
					((AbstractContainerNodePart)dbObject).setHideUnusedColumns(forceShow);
				}
			}
			layoutDiagram();
		}
	}
	
	public void update()
	{
		setEnabled(getRootQueryPart() != null);
		if (getRootQueryPart() != null && getRootQueryPart().getModel() == RootQuery.EMPTY_ROOT_QUERY) {
			// Loading the empty root query resets the toggle to its starting value.
			hide = false;
		}
		setText(!hide ? Messages.ShowColumnsAction : Messages.HideColumnsAction);
	}
}
