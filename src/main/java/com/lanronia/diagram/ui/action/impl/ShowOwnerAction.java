/*
 * Sets the root query part's show-owner state to a given value or flips it, then updates its own
 * label.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.ui.action.AbstractRefreshableAction;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.gef.EditPartViewer;

public class ShowOwnerAction extends AbstractRefreshableAction {

	public ShowOwnerAction(EditPartViewer viewer) {
		super(Messages.ShowOwnerAction_0, AS_UNSPECIFIED, ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.SHOW_OWNER), viewer);
		setId(ActionConstants.SHOW_OWNER);
	}

	@Override
	public void doRun(Boolean forceShow) {
		// A non-null value is applied as it is, and null flips the current state.
		if(forceShow != null) {
			getRootQueryPart().setShowOwner(forceShow);
		} else {
			getRootQueryPart().setShowOwner(!getRootQueryPart().isShowOwner());
		}

		// The label is read back from the part after the change, so it reflects the part's actual
		// state.
		setText(getRootQueryPart().isShowOwner() ? Messages.ShowOwnerAction_1 : Messages.ShowOwnerAction_0);
	}

}
