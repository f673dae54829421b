/*
 * Zooms one step in on each run, and on each zoom change stays enabled only while the diagram has
 * content and a larger level exists.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.gef.EditPartViewer;

public class ZoomInAction extends ZoomAction {

	public ZoomInAction(EditPartViewer viewer) {
		super(Messages.ZoomIn, ETIconManager.getPluginImageDescriptor(ETSharedImageEnum.ZOOM_IN), viewer);
		setToolTipText(Messages.ZoomIn);
		setId(ActionConstants.ZOOM_IN);
	}

	public void doRun(Boolean force) {
		zoomManager.zoomIn();
	}

	@Override
	public void zoomChanged(double zoom) {
		// At the largest zoom level canZoomIn() returns false, so the action is disabled.
		setEnabled(getRootQueryPart() != null && !getRootQueryPart().getChildren().isEmpty() && zoomManager.canZoomIn());
	}

}
