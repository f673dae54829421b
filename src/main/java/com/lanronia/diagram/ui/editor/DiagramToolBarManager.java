package com.lanronia.diagram.ui.editor;

import com.lanronia.diagram.emf.RootQuery;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;

public class DiagramToolBarManager extends ToolBarManager {
	
	private EditPartViewer viewer;
	private ActionRegistry registry;
	private IDiagramToolBarUpdateListener updateListener;
	
	/**
	 * Initial order is count, expand/collapse, zoom in, zoom out; the plan action is inserted
	 * later by update.
	 */
	public DiagramToolBarManager(EditPartViewer viewer, ActionRegistry registry) {
		super(SWT.FLAT);
		this.viewer = viewer;
		this.registry = registry;

		add(registry.getAction("com.lanronia.diagram.show_hide_count"));
		add(registry.getAction("com.lanronia.diagram.expand_collapse"));
		add(registry.getAction("com.lanronia.diagram.zoom_in"));
		add(registry.getAction("com.lanronia.diagram.zoom_out"));
	}
	
	/**
	 * The plan action is shown only when contents exist with a valid, non-empty explain plan,
	 * placed before the count action. Items are rebuilt and the listener notified only when the
	 * plan item is actually added or removed.
	 */
	public void update() {
		if(viewer.getContents() == null || ((RootQuery) viewer.getContents().getModel()).getMainExplainPlanNodes().isEmpty() || ((RootQuery) viewer.getContents().getModel()).isPlanInvalid()) {
			if(find("com.lanronia.diagram.show_hide_plan") != null) {				
				remove("com.lanronia.diagram.show_hide_plan");
				doUpdate();				
			}
		} else if (find("com.lanronia.diagram.show_hide_plan") ==  null) {
			insertBefore("com.lanronia.diagram.show_hide_count", registry.getAction("com.lanronia.diagram.show_hide_plan"));		
			doUpdate();				
		}
	}
	
	public void setUpdateListener(IDiagramToolBarUpdateListener listener) {
		updateListener = listener;
	}
	
	/**
	 * The listener recomputes the toolbar size and position after the items change.
	 */
	private void doUpdate() {
		update(false); 
		if(updateListener != null) {
			updateListener.toolBarManagerUpdated();
		}
	}
}
