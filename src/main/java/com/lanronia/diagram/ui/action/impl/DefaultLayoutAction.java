/*
 * Push action registered under ActionConstants.LAYOUT with the shared default-layout icon. Running
 * it reapplies the layout manager to the whole diagram through the inherited layoutDiagram, then
 * the base run refreshes the actions.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.ui.action.AbstractRefreshableAction;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.gef.EditPartViewer;

public class DefaultLayoutAction extends AbstractRefreshableAction
{	
	public DefaultLayoutAction(EditPartViewer viewer) {
		super(Messages.DefaultLayoutAction, AS_UNSPECIFIED, 
				ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.DEFAULT_LAYOUT), viewer);
		setId(ActionConstants.LAYOUT);
	}
	
	public void doRun(Boolean forceShow) {
		layoutDiagram();
	}
}
