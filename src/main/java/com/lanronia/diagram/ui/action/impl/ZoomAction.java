/*
 * Base for the zoom actions. For a DiagramGraphicalViewer it takes the zoom manager from the root
 * edit part and listens to it, so subclasses recompute enablement in zoomChanged. dispose()
 * removes that listener.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.ui.action.AbstractRefreshableAction;
import com.lanronia.diagram.ui.editor.DiagramGraphicalViewer;

import org.eclipse.gef.Disposable;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class ZoomAction extends AbstractRefreshableAction implements ZoomListener, Disposable{
	/**
	 * Stays null for any other viewer.
	 */
	protected ZoomManager zoomManager;
	
	public ZoomAction(String text, ImageDescriptor image, EditPartViewer viewer){
		super(text, AS_UNSPECIFIED, image, viewer);
		if (viewer != null && viewer instanceof DiagramGraphicalViewer){
			// The root edit part is cast to ScalableFreeformRootEditPart, so any other root type
			// throws ClassCastException.
			zoomManager = ((ScalableFreeformRootEditPart)viewer.getRootEditPart()).getZoomManager();
			zoomManager.addZoomListener(this);
		}
	}

	@Override
	public void dispose() {
		// Without a manager no listener was ever added.
		if (zoomManager != null){
			zoomManager.removeZoomListener(this);
		}
		
	}
	
}
