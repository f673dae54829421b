/*
 * Creates hover controls: an HTML browser control when the platform supports one, otherwise a
 * plain text control. The browser control reports a fixed width of 300 pixels as its size hint and
 * returns the presenter creator passed in, which builds the richer control when the hover is
 * enlarged. The superclass reuses a created control for the same shell.
 */
package com.lanronia.diagram.ui.hover;

import org.eclipse.jface.internal.text.html.BrowserInformationControl;
import org.eclipse.jface.text.AbstractReusableInformationControlCreator;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class HoverControlCreator extends AbstractReusableInformationControlCreator {
	
	private final IInformationControlCreator fInformationPresenterControlCreator;
	private static final int WIDTH_HINT = 300;
	
	public HoverControlCreator(IInformationControlCreator informationPresenterControlCreator) {
		
			fInformationPresenterControlCreator= informationPresenterControlCreator;
	}

	@Override
	public IInformationControl doCreateInformationControl(Shell parent) {
		IInformationControl infoControl = null;
		
		if (BrowserInformationControl.isAvailable(parent)) {
			infoControl = new BrowserInformationControl(parent, (String) null, (String) null) {
				@Override
				public IInformationControlCreator getInformationPresenterControlCreator() {
					return fInformationPresenterControlCreator;
				}
				@Override
				public Point computeSizeHint() {
					Point p = super.computeSizeHint();
					// Only the width is fixed; the superclass height is kept, and
					// DiagramHoverInformationControlManager uses this width when it places the
					// popup.
					p.x = WIDTH_HINT;
					return p;

				}
			};
		} else {
			// Fallback when no browser is available; true makes the control resizable.
			infoControl = new DefaultInformationControl(parent, true);
		}
		
		return infoControl;
	}

}
