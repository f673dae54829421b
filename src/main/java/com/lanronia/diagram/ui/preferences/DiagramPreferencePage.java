/*
 * Builds a preference page with three radio buttons for how count information is shown and a
 * checkbox for hiding query names, all backed by the plug-in's preference store. The store field
 * stays null until init runs, and createContents reads it through updateInformation. The radio
 * choice is stored as one of the strings always, never or prompt, and the checkbox as a boolean.
 */
package com.lanronia.diagram.ui.preferences;

import com.lanronia.diagram.ui.DiagramUIPlugin;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page for diagram options.
 */
public class DiagramPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	private IPreferenceStore store;
	
	private Button alwaysShowCountInformation;
	private Button neverShowCountInformation;
	private Button promptShowCountInformation;
	private Button hideNamesButton;
	
	protected Control createContents(Composite parent) {
		parent.setLayout(new GridLayout());
		Composite comp = new Composite(parent,SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns, so the group and the checkbox each span the full width through
		// horizontalSpan 2.
		GridLayout layout = new GridLayout(2,false);
		layout.verticalSpacing = 10;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		comp.setLayout(layout);
		
		createShowCountInformationGroup(comp);
		createQueryNamesCheckbox(comp);

		applyDialogFont(parent);
		// Must run after the buttons exist, since it sets their selection from the stored values.
		updateInformation(false);
		return comp;
	}

	private void createShowCountInformationGroup(Composite comp) {
		Group connectGroup = new Group(comp,SWT.LEFT);
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.horizontalSpan = 2;
		connectGroup.setLayoutData(gd);
		// Three columns put the radio buttons on one row; only the last one grabs extra width.
		connectGroup.setLayout(new GridLayout(3, false));
		connectGroup.setText(Messages.DiagramPreferencePage_0);
		
		alwaysShowCountInformation = new Button(connectGroup,SWT.RADIO);
		alwaysShowCountInformation.setText(Messages.DiagramPreferencePage_1);
		alwaysShowCountInformation.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		neverShowCountInformation = new Button(connectGroup,SWT.RADIO);
		neverShowCountInformation.setText(Messages.DiagramPreferencePage_2);
		neverShowCountInformation.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		promptShowCountInformation = new Button(connectGroup,SWT.RADIO);
		promptShowCountInformation.setText(Messages.DiagramPreferencePage_3);
		promptShowCountInformation.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
	}
	
	private void createQueryNamesCheckbox(Composite comp) {
		hideNamesButton = new Button(comp, SWT.CHECK);
		hideNamesButton.setText(Messages.DiagramPreferencePage_4);
		GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gd.horizontalSpan = 2;
		hideNamesButton.setLayoutData(gd);
	}

	/**
	 * Shows the stored values, or with defaults the default values, in the controls.
	 */
	private void updateInformation(boolean defaults) {
		String shouldConfirm = defaults ? DiagramPreferences.SHOULD_CONFIRM_COUNT_DEFAULT
				: store.getString(DiagramPreferences.SHOULD_CONFIRM_COUNT);
		// An empty or unset value selects prompt, matching the default; any other string besides
		// always, never or prompt leaves all three radios unselected.
		if (StringUtils.isEmpty(shouldConfirm)) {
			alwaysShowCountInformation.setSelection(false);
			neverShowCountInformation.setSelection(false);
			promptShowCountInformation.setSelection(true);
		} else {
			alwaysShowCountInformation.setSelection("always".equals(shouldConfirm));
			neverShowCountInformation.setSelection("never".equals(shouldConfirm));
			promptShowCountInformation.setSelection("prompt".equals(shouldConfirm));
		}
		
		Boolean hideQueryNames = defaults ? DiagramPreferences.HIDE_QUERY_NAMES_DEFAULT
				: store.getBoolean(DiagramPreferences.HIDE_QUERY_NAMES);
		hideNamesButton.setSelection(hideQueryNames);
	}

	@Override
	public boolean performOk() {
		// Stores the controls' values first, so OK saves just as Apply does.
		performApply();			
		return super.performOk();
	}
	
	protected void performApply() {
		// If no radio is selected, the final branch stores prompt.
		if (alwaysShowCountInformation.getSelection()) {
			store.setValue(DiagramPreferences.SHOULD_CONFIRM_COUNT, "always");
		} else if (neverShowCountInformation.getSelection()) {
			store.setValue(DiagramPreferences.SHOULD_CONFIRM_COUNT, "never");
		} else {
			store.setValue(DiagramPreferences.SHOULD_CONFIRM_COUNT, "prompt");
		}
		
		store.setValue(DiagramPreferences.HIDE_QUERY_NAMES, hideNamesButton.getSelection());
	}
	
	@Override
	protected void performDefaults() {
		// Only the controls show the defaults; OK or Apply stores them, Cancel keeps the stored values.
		updateInformation(true);
		super.performDefaults();
	}

	public void init(IWorkbench workbench) {
		// Binds the page to the plug-in's store; createContents depends on store being set here.
		setPreferenceStore(DiagramUIPlugin.getDefault().getPreferenceStore());
		store = getPreferenceStore();
	}
}
