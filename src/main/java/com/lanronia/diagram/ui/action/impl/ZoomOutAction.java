/*
 * Zooms one step out on each run, and on each zoom change stays enabled only while the diagram has
 * content and a smaller level exists.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.gef.EditPartViewer;

public class ZoomOutAction extends ZoomAction {
	public ZoomOutAction(EditPartViewer viewer) {
		super(Messages.ZoomOut, ETIconManager.getPluginImageDescriptor(ETSharedImageEnum.ZOOM_OUT), viewer);
		setToolTipText(Messages.ZoomOut);
		setId(ActionConstants.ZOOM_OUT);
	}

	public void doRun(Boolean force) {
		zoomManager.zoomOut();
	}

	@Override
	public void zoomChanged(double zoom) {
		// At the smallest zoom level canZoomOut() returns false, so the action is disabled.
		setEnabled(getRootQueryPart() != null && !getRootQueryPart().getChildren().isEmpty() && zoomManager.canZoomOut());
	}
}
