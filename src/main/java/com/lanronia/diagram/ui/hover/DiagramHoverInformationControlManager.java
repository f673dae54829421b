/*
 * Hover manager that shows caller-supplied text anchored to the left of the hover point. Callers
 * set the text and turn display on with showInformation before a hover is computed. When display
 * is off, null information is set, so no hover appears. It also stores a count-information flag
 * for callers to read back.
 */
package com.lanronia.diagram.ui.hover;

import org.eclipse.jface.text.AbstractHoverInformationControlManager;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class DiagramHoverInformationControlManager extends AbstractHoverInformationControlManager {
	
	private boolean showCountInformation;
	private boolean doShowInformation;
	
	private String text;

	public DiagramHoverInformationControlManager(IInformationControlCreator creator) {
		super(creator);
		setAnchor(ANCHOR_LEFT);
	}

	@Override
	protected void computeInformation() {
		if (doShowInformation) {
			// The subject area is a zero-size rectangle at the hover point.
			setInformation(text, new Rectangle(getHoverEventLocation().x, getHoverEventLocation().y, 0, 0));
		} else {
			setInformation(null, null);
		}
	}
	
	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected Point computeInformationControlLocation(Rectangle subjectArea, Point controlSize) {
		Point p = super.computeInformationControlLocation(subjectArea, controlSize);
		// The left anchor places the control to the left of the hover point; adding the control's
		// width hint plus 15 pixels shifts it toward the right side.
		p.x = p.x + 15 + getInformationControl().computeSizeHint().x;
		return p;
	}

	public void showInformation(boolean show) {
		this.doShowInformation = show;
	}

	public void setShowCountInformation(boolean showCountInformation) {
		this.showCountInformation = showCountInformation;
	}

	public boolean isShowCountInformation() {
		return showCountInformation;
	}

}
