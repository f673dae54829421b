package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Color;

/**
 * A LineBorder that also carries a line style (one of the Graphics.LINE_* constants), solid
 * unless set otherwise.
 */
public class StyledLineBorder extends LineBorder {

	private int style = Graphics.LINE_SOLID;

	public StyledLineBorder() {
		super();
	}

	public StyledLineBorder(Color color, int width) {
		super(color, width);
	}

	public StyledLineBorder(Color color, int width, int style) {
		super(color, width);
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * The style is set on the graphics first, because LineBorder.paint sets only width and colour.
	 */
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		graphics.setLineStyle(style);
		super.paint(figure, graphics, insets);
	}
}
