/*
 * Shows or hides the root query's execution plan. A null argument flips the model's show-plan
 * flag; any other value is applied as it is. Showing first opens the root query part and lays out
 * the diagram, before the flag is set. update keeps enablement, label and icon in step with the
 * flag.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.part.RootQueryPart;
import com.lanronia.diagram.ui.action.AbstractRefreshableAction;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.UpdateAction;

public class ShowExplainPlanAction extends AbstractRefreshableAction implements UpdateAction {
	public ShowExplainPlanAction(EditPartViewer viewer) {
		super(Messages.ShowPlan, AS_UNSPECIFIED, ETIconManager.getPluginImageDescriptor(ETSharedImageEnum.EP_NODE_ON), viewer);
		setId(ActionConstants.SHOW_HIDE_PLAN);
		// Enabled only when a root query part with children exists. update() checks this again.
		setEnabled(getRootQueryPart() != null && !getRootQueryPart().getChildren().isEmpty());
	}

	public void doRun(Boolean forceShow) {
		if(getRootQueryPart() != null) {
			if (forceShow == null){
				// Example: with the plan shown, forceShow becomes false and the plan is hidden.
				forceShow = !getRootQueryPart().getQuery().isShowPlan();
			}
			// Hiding skips the opening and the layout.
			if(forceShow) {
				getRootQueryPart().setOpen(true, true, true);
				layoutDiagram();
			}

			getRootQueryPart().getQuery().setShowPlan(forceShow);
		}
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.UpdateAction#update()
	 */
	public void update() {
		setEnabled(getRootQueryPart() != null && !getRootQueryPart().getChildren().isEmpty());
		RootQueryPart rootQueryPart = getRootQueryPart();
		if (rootQueryPart != null) {
			RootQuery rootQuery = rootQueryPart.getQuery();
			boolean isShown = rootQuery.isShowPlan();
			// The label and icon name the opposite action: Hide while the plan is shown.
			setText(isShown ? Messages.HidePlan : Messages.ShowPlan);
			setImageDescriptor(ETIconManager.getPluginImageDescriptor(isShown
					? ETSharedImageEnum.EP_NODE_OFF
					: ETSharedImageEnum.EP_NODE_ON));
		}
	}
}
