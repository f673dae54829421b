/*
 * Expands or collapses every top-level container node of the diagram, then lays it out again. The
 * expand flag holds what the next unforced run will do. update, called through the viewer's action
 * refresh, turns that flag into the Detail or Summary label and icon. A non-null argument applies
 * the given state without changing the flag.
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

public class ExpandCollapseAction extends AbstractRefreshableAction implements UpdateAction
{
	private boolean expand;
	
	public ExpandCollapseAction(EditPartViewer viewer) {
		super(Messages.DetailAction, AS_UNSPECIFIED, 
				ETIconManager.getPluginImageDescriptor(ETSharedImageEnum.DETAIL), viewer);
		expand = true;
		setId(ActionConstants.EXPAND_COLLAPSE);
		// The action starts enabled only if the viewer already has contents with children.
		setEnabled(viewer.getContents() != null && !viewer.getContents().getChildren().isEmpty());
	}

	public void doRun(Boolean forceExpand) {
		
		// For example, with expand true a click expands all nodes and leaves expand false, so the
		// label becomes Summary and the next click collapses.
		if (forceExpand == null) {
			forceExpand = expand;
			expand = !expand;
		}
		
		if(getRootQueryPart() != null)
		{
			List<?> children = getRootQueryPart().getChildren();
			for (Object dbObject : children) {
				if (dbObject instanceof AbstractContainerNodePart) {
					((AbstractContainerNodePart)dbObject).setExpanded(forceExpand);
				}
			}
			layoutDiagram();
		}
	}

	public void update()
	{
		setEnabled(getRootQueryPart() != null && !getRootQueryPart().getChildren().isEmpty());
		// Loading the empty root query resets the toggle, so the next run expands again.
		if (getRootQueryPart() != null && getRootQueryPart().getModel() == RootQuery.EMPTY_ROOT_QUERY) {
			expand = true;
		}
		setText(expand ? Messages.DetailAction : Messages.SummaryAction);
		setImageDescriptor(ETIconManager.getPluginImageDescriptor(expand ? ETSharedImageEnum.DETAIL : ETSharedImageEnum.SUMMARY));
	}
}
