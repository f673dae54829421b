/*
 * Registers defaults for both diagram preferences in the plug-in's preference store, which answers
 * reads of keys never set.
 */
package com.lanronia.diagram.ui.preferences;

import com.lanronia.diagram.ui.DiagramUIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes the default preference values for the diagram plug-in.
 */
public class DiagramPreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		// get our preference store	
		IPreferenceStore preferenceStore = DiagramUIPlugin.getDefault().getPreferenceStore();
		
		preferenceStore.setDefault(DiagramPreferences.SHOULD_CONFIRM_COUNT, DiagramPreferences.SHOULD_CONFIRM_COUNT_DEFAULT);
		// The Boolean default is unboxed so the store's boolean setDefault is used.
		preferenceStore.setDefault(DiagramPreferences.HIDE_QUERY_NAMES, DiagramPreferences.HIDE_QUERY_NAMES_DEFAULT.booleanValue());
	}
}
