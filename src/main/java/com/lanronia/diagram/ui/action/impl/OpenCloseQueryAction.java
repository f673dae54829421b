/*
 * Toggles a query container in the diagram between open and closed. setPart stores the target part
 * and sets the label and icon from its state and kind. doRun then flips that state, applies the
 * root layout manager and lays out the diagram.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.part.AbstractQueryContainerPart;
import com.lanronia.diagram.part.QueryPart;
import com.lanronia.diagram.ui.action.AbstractRefreshableAction;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.gef.EditPartViewer;

public class OpenCloseQueryAction extends AbstractRefreshableAction {
	/**
	 * Set by setPart and read by doRun, so setPart must be called before any run.
	 */
	private AbstractQueryContainerPart part;

	public OpenCloseQueryAction(EditPartViewer viewer) {
		super(Messages.OpenCloseQueryAction_0, AS_UNSPECIFIED, ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.VIEW), viewer);
		setId(ActionConstants.OPEN_CLOSE_QUERY);
	}

	public void setPart(AbstractQueryContainerPart part) {
		this.part = part;
		// An open part gets the close text and a closed part the open text. The placeholder is
		// filled with one word for a QueryPart and another for any other container.
		String text = part.isOpen() ? Messages.OpenCloseQueryAction_1 : Messages.OpenCloseQueryAction_0;
		setText(Messages.bind(text, part instanceof QueryPart ? Messages.OpenCloseQueryAction_3 : Messages.OpenCloseQueryAction_2));
		setImageDescriptor(ETIconManager.getPluginImageDescriptor(part instanceof QueryPart ? ETSharedImageEnum.SUBQUERY : ETSharedImageEnum.VIEW));
	}

	public void doRun(Boolean forceShow) {
		// Closing an open part first clears the root query's show-plan flag. Opening leaves that
		// flag alone.
		if(part.isOpen()) {
			RootQuery rootQuery = (RootQuery)getRootQueryPart().getModel();
			if(rootQuery.isShowPlan()) {
				rootQuery.setShowPlan(false);
			}
		}
		
		part.setOpen(!part.isOpen(), false, false);
		// as a double-click does: the parts of the opened query's objects exist before the next layout
		getRootQueryPart().applyLayoutManager(true);
		// The diagram is laid out only after the layout manager has been applied.
		layoutDiagram();
	}
}
