/*
 * Label base for rows inside a node compartment. The foreground color marks state: dark shadow by
 * default, black after markAsUsed, dark blue after markAsCandidate. Selection draws a lazily
 * created line border and one of two per-instance background colors. getBounds stretches the row
 * to the inner width of its parent, so highlights span the whole compartment. dispose releases the
 * cached images and both colors.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A class to capture common base functionality for all relevant base-figures.
 */
public abstract class AbstractObjectProperty extends Label {
	protected List<Image> images = new ArrayList<Image>();
	private Color borderColor = ColorConstants.white;
	private boolean disposed;
	private final Color selectedPrimaryColor = new Color(Display.getDefault(),
			255, 255, 206);
	private final Color selectedColor = new Color(Display.getDefault(), 254,
			251, 221);

	public AbstractObjectProperty(String name) {
		super(name);
		setLabelAlignment(PositionConstants.LEFT);
		setForegroundColor(Display.getCurrent().getSystemColor(
				SWT.COLOR_WIDGET_DARK_SHADOW));
	}

	public void markAsUsed() {
		setForegroundColor(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLACK));
	}

	public void markAsCandidate() {
		setForegroundColor(Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_BLUE));
	}

	/**
	 * @return the disposed
	 */
	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		disposed = true;
		ETIconManager.unregisterImages(images);
		selectedPrimaryColor.dispose();
		selectedColor.dispose();
	}

	/**
	 *
	 * @see org.eclipse.draw2d.IFigure#getToolTip()
	 * @return {@link TooltipFigure}
	 */
	public TooltipFigure getToolTip() {
		return (TooltipFigure) super.getToolTip();
	}

	protected final Image getCachedImage(ETSharedImageEnum image) {
		Image img = ETIconManager.getPluginImage(DiagramUIPlugin
				.getSharedImageInfo(image).getImageFile());
		images.add(img);
		return img;
	}

	/**
	 * The width becomes at least the parent width minus its left and right insets. A parent 120
	 * pixels wide with insets of 2 and 2 gives at least 116.
	 */
	public Rectangle getBounds() {
		Rectangle r = super.getBounds();
		if (getParent() != null) {
			r.width = Math.max(r.width,
					getParent().getSize().width
							- getParent().getInsets().left
							- getParent().getInsets().right);
		}
		return r;
	}

	public Border getBorder() {
		// The border is created on first access as a 1-pixel white line, which keeps the
		// LineBorder cast in setSelected valid unless another border type was set.
		if (border == null) {
			border = new LineBorder(borderColor, 1);
		}
		return super.getBorder();
	}

	/**
	 * Width 0 hides the border when unselected. Values other than the EditPart selection states
	 * change nothing.
	 */
	public void setSelected(int selectionState) {
		LineBorder lb = (LineBorder) getBorder();
		switch (selectionState) {
		case EditPart.SELECTED_NONE: {
			// A width of 0 hides the border entirely when the row is not selected.
			lb.setWidth(0);
			lb.setColor(ColorConstants.white);
			setBackgroundColor(ColorConstants.white);
			break;
		}
		case EditPart.SELECTED: {
			lb.setWidth(1);
			lb.setColor(ColorConstants.gray);
			setBackgroundColor(selectedColor);
			break;
		}
		case EditPart.SELECTED_PRIMARY: {
			lb.setWidth(1);
			lb.setColor(ColorConstants.orange);
			setBackgroundColor(selectedPrimaryColor);
			break;
		}
		}
	}
}
