/*
 * Draws a rounded node that can be opened. Opening adds a QueryCompartmentFigure of nested
 * container figures, detaches the columns and indexes, remembers the current expansion and takes
 * the compartment's background color. Closing removes the compartment and restores that expansion.
 * setExpanded places the compartments according to the open state and cascades to each nested
 * figure. The name label can be hidden only while the node is open, and layouts other than
 * ToolbarLayout are routed to the compartment.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.emf.ContainerNode;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Color;

/**
 * A class for representing the base concepts of aliasable information within the diagram.
 * 
 * 
 */
public abstract class AbstractQueryContainerFigure extends AbstractContainerNodeFigure {
	private QueryCompartmentFigure compartment;
	/**
	 * mostRecentExpanded holds the expansion state from before opening. nameHidden records whether
	 * the label is actually removed, while hideName records what was requested.
	 */
	private boolean open, mostRecentExpanded, hideName, nameHidden;
	private static final int DEFAULT_BORDER_LINE_WIDTH = 1;
	
	/**
	 * Alias containers are never filtered and start expanded.
	 */
	protected AbstractQueryContainerFigure(String alias, int r, int g, int b) {
		super(alias, false);
		getCompartment().setBackgroundColor(r, g, b);
		setExpanded(true);
	}

	/**
	 * This constructor leaves the node collapsed and takes its filtered state from the model
	 * object.
	 */
	public AbstractQueryContainerFigure(ContainerNode containerObject, int r, int g, int b) {
		super(containerObject.toString(), containerObject.isFiltered());
		this.containerNodeObject = containerObject;
		getCompartment().setBackgroundColor(r, g, b);
	}

	/**
	 *
	 * @see com.lanronia.diagram.ui.figures.AbstractContainerNodeFigure#getBorder()
	 * @return {@link StyledLineBorder}
	 */
	public StyledLineBorder getBorder() {
		if (border == null) {
			border = new QueryContainerLineBorder(borderColor, DEFAULT_BORDER_LINE_WIDTH);
		}
		return (StyledLineBorder) border;
	}

	/** Code to draw rounded rectangles for objects */
	protected void paintFigure(Graphics graphics) {
		if (isOpaque()) {
			// The 10-pixel corner arcs match the border painted by QueryContainerLineBorder.
			graphics.fillRoundRectangle(getBounds(), 10, 10);
		}
	}

	public void setOpen(boolean open) {
		if (this.open != open) {
			this.open = open;

			nameLabel.setLabelAlignment(open ? PositionConstants.CENTER : PositionConstants.LEFT);			
			
			// The compartment is reset on every change of state, before it is attached or
			// detached.
			getCompartment().reset();
			if (open) {
				hideName(this.hideName);
				add(getCompartment());
				// The expansion must be saved before collapsing, because setExpanded(false)
				// overwrites isExpanded and also collapses every nested figure.
				mostRecentExpanded = isExpanded;
				setExpanded(false);
				setBackgroundColor(getCompartment().getBackgroundColor());
			} else {
				hideName(false);
				// remove the compartment rather than just hiding it
				remove(getCompartment());
				// Closing restores the expansion that was saved when the node was opened.
				setExpanded(mostRecentExpanded);
				setBackgroundColor(ColorConstants.white);
			}
		}
	}

	public boolean isOpen() {
		return open;
	}

	public void setSelected(int selectionState) {
		switch (selectionState) {
			case EditPart.SELECTED_NONE: {
				getBorder().setColor(borderColor);
				// Unlike the base class, an open node returns to the compartment color, and the
				// width comes from getBorderLineWidth so subclasses can change it.
				setBackgroundColor(isInsulated ? insulatedColor : (open ? getCompartment().getBackgroundColor() : ColorConstants.white));
				getBorder().setWidth(getBorderLineWidth());
				break;
			}
			case EditPart.SELECTED: {
				super.setSelected(selectionState);
				break;
			}
			case EditPart.SELECTED_PRIMARY: {
				super.setSelected(selectionState);
				break;
			}
		}
	}

	public void addDatabaseObjectFigure(AbstractContainerNodeFigure dbFigure) {
		// Nested figures take the expansion saved at the last opening, which is false until the
		// node has been opened once.
		dbFigure.setExpanded(mostRecentExpanded);
		getCompartment().add(dbFigure);
	}

	/**
	 *
	 * @see com.lanronia.diagram.ui.figures.AbstractContainerNodeFigure#removeFigure(org.eclipse.draw2d.IFigure)
	 */
	public void removeFigure(IFigure figure) {
		// Nested container figures leave the compartment; columns and indexes are handled by the
		// base class.
		if (figure instanceof AbstractContainerNodeFigure && ! getCompartment().isDisposed()) {
			getCompartment().remove(figure);
		} else {
			super.removeFigure(figure);
		}
	}

	public QueryCompartmentFigure getCompartment() {
		if (compartment == null) {
			compartment = new QueryCompartmentFigure(this);
		}
		return compartment;
	}

	public LayoutManager getCompartmentLayoutManager() {
		return getCompartment().getLayoutManager();
	}

	/**
	 * A ToolbarLayout, like the one the base constructor sets, lays out this figure; any other
	 * layout goes to the compartment. Clearing the preferred size lets the compartment compute it
	 * again.
	 */
	public void setLayoutManager(LayoutManager layout) {
		if (layout instanceof ToolbarLayout) {
			super.setLayoutManager(layout);
		} else {
			getCompartment().setLayoutManager(layout);
		}
		getCompartment().setPreferredSize(null);
	}

	/**
	 *
	 * @see com.lanronia.diagram.ui.figures.AbstractContainerNodeFigure#dispose()
	 */
	public void dispose() {
		// Nested figures are disposed first, then the compartment, then this figure's own
		// resources.
		for (Object object : getCompartment().getChildren()) {
			if (object instanceof AbstractFigure) {
				((AbstractFigure) object).dispose();			
			}
		}
		getCompartment().dispose();
		super.dispose();
	}

	/**
	 *
	 * @see com.lanronia.diagram.ui.figures.AbstractContainerNodeFigure#setExpanded(boolean)
	 */
	public void setExpanded(boolean isExpanded) {
		// Expanding an open node detaches the columns and indexes, while expanding a closed node
		// re-attaches them if they are detached. Collapsing detaches them. The cascade casts every
		// compartment child to AbstractContainerNodeFigure.
		if (isExpanded) {
			if (open && (columnsFigure != null && columnsFigure.getParent() == this)) {
				remove(columnsFigure);
			} else if (! open && (columnsFigure != null && columnsFigure.getParent() == null)) {
				add(columnsFigure);
			}
			if (open && (indexesFigure != null && indexesFigure.getParent() == this)) {
				remove(indexesFigure);
			} else if (! open && (indexesFigure != null && indexesFigure.getParent() == null)) {
				add(indexesFigure);
			}
		} else {
			if (columnsFigure != null && columnsFigure.getParent() == this) {
				remove(columnsFigure);
			}
			if (indexesFigure != null && indexesFigure.getParent() == this) {
				remove(indexesFigure);
			}
		}
		this.isExpanded = isExpanded;
		for (Object object : getCompartment().getChildren()) {
			((AbstractContainerNodeFigure) object).setExpanded(isExpanded);
		}
	}

	public void setHideName(boolean hideName) {
		if (this.hideName == hideName) {
			return;
		}
		this.hideName = hideName;
		if (open) {
			hideName(hideName);
		}
	}

	public boolean isHideName() {
		return hideName;
	}

	private void hideName(boolean hide) {
		// The nameHidden checks keep the label from being removed twice or inserted twice.
		if (hide && ! nameHidden) {
			remove(nameLabel);
			nameHidden = true;
		} else if (! hide && nameHidden) {
			// Index 0 puts the label back above the compartments.
			add(nameLabel, 0);
			nameHidden = false;
		}
	}

	/**
	 * A class for LineBorder with <b>ROUNDED</b> corner for query container
	 * 
	 */
	protected static class QueryContainerLineBorder extends StyledLineBorder {

		public QueryContainerLineBorder(Color color, int width) {
			super(color, width);
		}

		public void paint(IFigure figure, Graphics graphics, Insets insets) {
			// An odd line width first trims one pixel, then the rectangle shrinks by half the
			// width so the stroke stays inside the figure. A width of 3 trims 1 and then shrinks
			// by 1 on each side.
			tempRect.setBounds(getPaintRectangle(figure, insets));
			if (getWidth() % 2 != 0) {
				tempRect.width--;
				tempRect.height--;
			}
			tempRect.shrink(getWidth() / 2, getWidth() / 2);
			graphics.setLineWidth(getWidth());
			graphics.setLineStyle(getStyle());
			if (getColor() != null) {
				graphics.setForegroundColor(getColor());
			}
			graphics.drawRoundRectangle(tempRect, 10, 10);
		}

	}

	/**
	 * Subclasses override this to change the unselected border width used by setSelected.
	 */
	protected int getBorderLineWidth() {
		return DEFAULT_BORDER_LINE_WIDTH;
	}

}
