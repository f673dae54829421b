/*
 * Paints a compartment inside a query container node and holds its own background color. A nested
 * border draws a single line across the top of the inset area, colored from the parent container's
 * state. The first preferred-size request, made while the figure has empty bounds and no cached
 * size, moves every descendant by an offset taken from the parent's name label and position, then
 * caches the result. reset clears both the bounds and the cached size so the next request repeats
 * that step. The background color is created here and released in dispose.
 */
package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class QueryCompartmentFigure extends AbstractFigure{

	/**
	 * Border that reserves 11 pixels on every side but paints only its top edge.
	 */
	private static class CompartmentFigureBorder extends LineBorder{

		private AbstractQueryContainerFigure parent;
		
		public CompartmentFigureBorder(AbstractQueryContainerFigure parent){
			this.parent = parent;
		} 
		
		@Override
		public Insets getInsets(IFigure figure) {
			return new Insets(11);
		}
		
		@Override
		public Color getColor() {
			// When the parent hides its name, the line takes the compartment's background color so
			// it blends in; otherwise it matches the parent's border color.
			return this.parent.isHideName() 
					? this.parent.getCompartment().getBackgroundColor() 
					: this.parent.getBorder().getColor();
		}
		
		@Override
		public void paint(IFigure figure, Graphics graphics, Insets insets) {
			graphics.setForegroundColor(getColor());
			// getPaintRectangle fills the inherited tempRect before tempRect is read for the right
			// end, because Java evaluates arguments left to right.
			graphics.drawLine(
					getPaintRectangle(figure, insets).getTopLeft(),
					tempRect.getTopRight());
		}

	}
	
	private Color bgColor;
	
	public QueryCompartmentFigure(AbstractQueryContainerFigure parent){
		super();
		setBorder(new CompartmentFigureBorder(parent));
		setForegroundColor(ColorConstants.black);
		setOpaque(true);
	}
	
	/**
	 * Each call disposes the color made by the previous call, so the disposed color fails the next
	 * check and a new color is always created and applied.
	 */
	public void setBackgroundColor(int r, int g, int b) {
		if(this.bgColor != null && !this.bgColor.isDisposed()) {
			this.bgColor.dispose();
		}
		
		if(this.bgColor == null || this.bgColor.isDisposed()) {
			this.bgColor = new Color(Display.getDefault(), new RGB(r, g, b));
			setBackgroundColor(this.bgColor);
		}
	}
	
	public Color getLocalBackgroundColor() {
		return getBackgroundColor();
	}
	
	@Override
	public void dispose() {
		if(this.bgColor != null && !this.bgColor.isDisposed()) {
			this.bgColor.dispose();
		}
		
		super.dispose();
	}
	
	/**
	 * Clearing both fields sends the next getPreferredSize call back through the translation
	 * branch.
	 */
	public void reset() {
		prefSize = null;
		bounds = new Rectangle();
	}
	
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension d = super.getPreferredSize(wHint, hHint);
		// The translation runs only while the bounds are empty and nothing is cached; after that,
		// the plain computed size is returned.
		if(!getBounds().equals(new Rectangle()) || prefSize != null){
			return d;
		}else{
			Label label = ((AbstractContainerNodeFigure)getParent()).getNameLabel();
			Rectangle r = label.getBounds().getCopy().expand(label.getInsets());
			// Example: a name label 20 high with insets of 2 above and below gives r.height 24;
			// with the parent at (50, 100) and left inset 5, dy is -124 and dx is -55, so children
			// move up 124 and left 55, and the cached size shrinks by the same amounts.
			int dy = -r.height - getParent().getBounds().y;
			int dx = - getParent().getBounds().x - getParent().getInsets().left;
			for (Object figure : getChildren())
				recursivelyTranslate((IFigure)figure, dx, dy);
			prefSize = new Dimension(d.width + dx, d.height + dy); 
			return prefSize;
		}
	}
	
	/**
	 * Shifts descendants before the figure itself, changing each bounds rectangle in place with
	 * performTranslate.
	 */
	private void recursivelyTranslate(IFigure figure, int dx, int dy){
		for (Object child : figure.getChildren()){
			recursivelyTranslate((IFigure)child, dx, dy);
		}
		figure.getBounds().performTranslate(dx, dy);
	}
}
