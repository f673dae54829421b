/*
 * Creates the control used when a hover is enlarged or takes focus: a browser control if the
 * platform supports one, otherwise a resizable plain text control.
 */
package com.lanronia.diagram.ui.hover;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.text.html.BrowserInformationControl;
import org.eclipse.jface.text.AbstractReusableInformationControlCreator;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.swt.widgets.Shell;

public class PresenterControlCreator extends AbstractReusableInformationControlCreator {
	
	@Override
	protected IInformationControl doCreateInformationControl(Shell parent) {
		IInformationControl infoControl;
		if (BrowserInformationControl.isAvailable(parent)) {
			// A null toolbar manager gives a browser control with no toolbar.
			infoControl = new BrowserInformationControl(parent, (String)null, (ToolBarManager)null);
		} else {
			infoControl = new DefaultInformationControl(parent, true);
		}
		
		return infoControl;

	}

}
