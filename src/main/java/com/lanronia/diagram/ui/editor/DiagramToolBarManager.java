/*
 * Flat JFace toolbar holding the count, expand/collapse and zoom actions, with a plan toggle
 * inserted first. The toggle is present only while the viewer's root query has main explain-plan
 * nodes and its plan is valid. update adds or removes that item only when its presence must
 * change, then refreshes the toolbar and notifies the listener so the host can resize and
 * reposition the control.
 */
package com.lanronia.diagram.ui.editor;

import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.ui.action.ActionConstants;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;

public class DiagramToolBarManager extends ToolBarManager {
	
	private EditPartViewer viewer;
	private ActionRegistry registry;
	private IDiagramToolBarUpdateListener updateListener;
	
	public DiagramToolBarManager(EditPartViewer viewer, ActionRegistry registry) {
		super(SWT.FLAT);
		this.viewer = viewer;
		this.registry = registry;

		add(registry.getAction(ActionConstants.SHOW_HIDE_COUNT));
		add(registry.getAction(ActionConstants.EXPAND_COLLAPSE));
		add(registry.getAction(ActionConstants.ZOOM_IN));
		add(registry.getAction(ActionConstants.ZOOM_OUT));
	}
	
	public void update() {
		// Empty contents also remove the plan item; otherwise the model is cast to RootQuery.
		if(viewer.getContents() == null || ((RootQuery) viewer.getContents().getModel()).getMainExplainPlanNodes().isEmpty() || ((RootQuery) viewer.getContents().getModel()).isPlanInvalid()) {
			if(find(ActionConstants.SHOW_HIDE_PLAN) != null) {				
				remove(ActionConstants.SHOW_HIDE_PLAN);
				doUpdate();				
			}
		} else if (find(ActionConstants.SHOW_HIDE_PLAN) ==  null) {
			insertBefore(ActionConstants.SHOW_HIDE_COUNT, registry.getAction(ActionConstants.SHOW_HIDE_PLAN));		
			doUpdate();				
		}
	}
	
	public void setUpdateListener(IDiagramToolBarUpdateListener listener) {
		updateListener = listener;
	}
	
	private void doUpdate() {
		update(false); 
		if(updateListener != null) {
			updateListener.toolBarManagerUpdated();
		}
	}
}
