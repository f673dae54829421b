package com.lanronia.diagram.part;

import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;

/**
 * A root edit part whose zoom manager is a {@link CustomZoomManager}. The superclass has no
 * factory method for its zoom manager, so getZoomManager() is overridden; register() reads it
 * through that method, so the viewer property holds this manager too.
 */
public class CustomScalableFreeformRootEditPart extends ScalableFreeformRootEditPart {

	private CustomZoomManager zoomManager;

	public CustomScalableFreeformRootEditPart() {
		super();
		zoomManager = new CustomZoomManager((ScalableFigure) getScaledLayers(), (Viewport) getFigure());
	}

	@Override
	public ZoomManager getZoomManager() {
		return zoomManager;
	}
}
