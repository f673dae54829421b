/*
 * Toggles whether query names are hidden and stores the choice in the plugin preference store,
 * from which the initial state is also read. Unlike the other toggles, hide is flipped before use,
 * so it holds the current state and the label offers the opposite.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.action.AbstractRefreshableAction;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;
import com.lanronia.diagram.ui.preferences.DiagramPreferences;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.preference.IPreferenceStore;

public class HideQueryNamesAction extends AbstractRefreshableAction implements UpdateAction
{
	private boolean hide;
	private IPreferenceStore preferenceStore;
	
	public HideQueryNamesAction(EditPartViewer viewer){
		super(Messages.HideQueryNames, AS_UNSPECIFIED, 
				ETIconManager.getPluginImageDescriptor(ETSharedImageEnum.SUBQUERY_NAMES), viewer);
		setId(ActionConstants.HIDE_QUERY_NAMES);
		// DiagramUIPlugin.getDefault is non-null only between the plugin's construction and stop,
		// so this action must be created within that span.
		preferenceStore = DiagramUIPlugin.getDefault().getPreferenceStore();
		hide = preferenceStore.getBoolean(DiagramPreferences.HIDE_QUERY_NAMES);
		update();
	}

	public void doRun(Boolean forceShow) {	
		// For example, stored false gives hide false; a click sets hide true, stores true and
		// hides the names, and the label becomes ShowQueryNames.
		if(forceShow == null){
			hide =  !hide;
			forceShow = hide;
		}
		
		// The preference is written even when there is no root query part to update.
		preferenceStore.setValue(DiagramPreferences.HIDE_QUERY_NAMES, forceShow);
		
		if(getRootQueryPart() != null)
		{
			getRootQueryPart().setHideQueryNames(forceShow);
			layoutDiagram();
		}
	}
	
	public void update(){
		setEnabled(getRootQueryPart() != null);
		setText(hide ? Messages.ShowQueryNames : Messages.HideQueryNames);
	}
}
