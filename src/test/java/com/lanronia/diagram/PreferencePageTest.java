/*
 * Finds the preference page this bundle contributes through the extension registry, builds it on a
 * shell, and drives its buttons. It checks what OK, Cancel and Restore Defaults write to the
 * plugin's preference store. Buttons are looked up by label each time they are used. After the
 * test, the shell is disposed and both keys are set back to their defaults so that later tests
 * start from the default values.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.diagram.ui.DiagramUIPlugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.junit.After;
import org.junit.Test;

/** The registered preference page writes and restores both preferences; the defaults are registered. */
public class PreferencePageTest {
	private final IPreferenceStore store = DiagramUIPlugin.getDefault().getPreferenceStore();
	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void tearDown() {
		shell.dispose();
		store.setToDefault("SHOULD_CONFIRM_COUNT");
		store.setToDefault("HIDE_QUERY_NAMES");
	}

	/**
	 * Searches the widget tree depth-first for a button whose text equals the label once mnemonic
	 * ampersands are removed. It returns the first match, or null if none exists, in which case
	 * the caller's next call throws and the test fails.
	 */
	private static Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && ((Button) child).getText().replace("&", "").equals(text)) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button button = button((Composite) child, text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	@Test
	public void pageWritesAndRestoresPreferences() throws Exception {
		// The defaults are checked before the page exists, so they are in place without the page.
		assertEquals("prompt", store.getDefaultString("SHOULD_CONFIRM_COUNT"));
		assertTrue(store.getDefaultBoolean("HIDE_QUERY_NAMES"));

		IWorkbenchPreferencePage page = null;
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.preferencePages")) {
			// Keeps a page whose contributor is this plugin's bundle; if several match, the last
			// one found is used.
			if (element.getContributor().getName().equals(DiagramUIPlugin.getDefault().getBundle().getSymbolicName())) {
				page = (IWorkbenchPreferencePage) element.createExecutableExtension("class");
			}
		}
		assertNotNull(page);
		// The page is initialised with no workbench, and createControl must run before any button
		// lookup because it creates the buttons.
		page.init(null);
		page.createControl(shell);
		assertTrue(button(shell, "Prompt").getSelection());
		assertTrue(button(shell, "Hide query names").getSelection());

		// Setting a radio button in code does not deselect the others in its group, so the old
		// choice is cleared by hand before the new one is set.
		button(shell, "Prompt").setSelection(false);
		button(shell, "Always").setSelection(true);
		button(shell, "Hide query names").setSelection(false);
		// performOk writes the widget state: the Always radio is stored as "always" and the
		// unchecked box as false.
		assertTrue(page.performOk());
		assertEquals("always", store.getString("SHOULD_CONFIRM_COUNT"));
		assertFalse(store.getBoolean("HIDE_QUERY_NAMES"));

		button(shell, "Always").setSelection(false);
		button(shell, "Never").setSelection(true);
		assertTrue(page.performOk());
		assertEquals("never", store.getString("SHOULD_CONFIRM_COUNT"));

		// Restore Defaults shows the defaults; Cancel keeps the stored values, OK stores the defaults
		button(shell, "Restore Defaults").notifyListeners(SWT.Selection, null);
		assertTrue(button(shell, "Prompt").getSelection() && !button(shell, "Never").getSelection());
		assertTrue(button(shell, "Hide query names").getSelection());
		assertTrue(page.performCancel());
		assertEquals("never", store.getString("SHOULD_CONFIRM_COUNT"));
		// Cancel also left the earlier false for the checkbox, not only the count choice.
		assertFalse(store.getBoolean("HIDE_QUERY_NAMES"));
		// The button is fired through notifyListeners because setSelection sends no Selection
		// event, so the page's handler would not run.
		button(shell, "Restore Defaults").notifyListeners(SWT.Selection, null);
		assertTrue(page.performOk());
		assertEquals("prompt", store.getString("SHOULD_CONFIRM_COUNT"));
		assertTrue(store.getBoolean("HIDE_QUERY_NAMES"));
	}
}
