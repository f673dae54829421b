/*
 * Base class for the diagram actions. JFace calls the final run, which passes null to the
 * subclass's doRun. When the viewer is a DiagramGraphicalViewer, run then asks it to refresh its
 * actions, so labels and enabled states follow the new model state. Subclasses reach the diagram
 * through getRootQueryPart and can call layoutDiagram to lay the figures out again.
 */
package com.lanronia.diagram.ui.action;

import com.lanronia.diagram.part.RootQueryPart;
import com.lanronia.diagram.ui.editor.DiagramGraphicalViewer;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractRefreshableAction extends Action implements IVSTAction {

	private final EditPartViewer viewer;
	
	public AbstractRefreshableAction(String text, int style, ImageDescriptor imageDescriptor, EditPartViewer viewer) {
		super(text, style);
		setImageDescriptor(imageDescriptor);
		this.viewer = viewer;
	}
	
	/**
	 * Action callback.
	 */
	public final void run() {
		
		// Null means no forced state, so toggling subclasses flip their own stored flag.
		doRun(null);
        
        if (viewer != null && viewer instanceof DiagramGraphicalViewer) {
        	((DiagramGraphicalViewer)viewer).refreshActions();
        }
	}

	protected void layoutDiagram()
	{
		// Redraw is turned off on the control's grandparent until the queued layout ends, so the
		// intermediate layout passes are not painted.
		viewer.getControl().getParent().getParent().setRedraw(false);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The layout is queued with asyncExec, so it runs after the current event, once
				// doRun's model changes are done.
				getRootQueryPart().applyLayoutManager(true);
				getRootQueryPart().applyLayoutManager(true);
				getRootQueryPart().getFigure().invalidate();
				getRootQueryPart().getFigure().getLayoutManager().invalidate();
				viewer.getControl().getParent().getParent().setRedraw(true);
			}
		});
	}

	public abstract void doRun(Boolean forceShow);
	
	protected final RootQueryPart getRootQueryPart(){
		// The viewer's contents must be a RootQueryPart, or this cast throws.
		return (RootQueryPart) viewer.getContents();
	}
}
