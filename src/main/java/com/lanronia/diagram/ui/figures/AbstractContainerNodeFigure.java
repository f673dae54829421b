/*
 * Draws a diagram node as a vertical stack: a name label on top, then optional column and index
 * compartments that are attached or detached when the node is expanded, collapsed or told to hide
 * unused columns. Column and index figures taken out of a compartment are kept in removedFigures,
 * so dispose can still release them; re-adding a figure drops it from that set. Selection,
 * insulation and filtering change the border, background and icon. paint draws a row count above
 * the node and a filtered percentage below it when the RootQueryFigure ancestor found in setParent
 * has counts visible.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.emf.ContainerNode;
import com.lanronia.diagram.ui.editor.CustomGraphics;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A base class for Figures that represent Database Objects
 *
 */
public abstract class AbstractContainerNodeFigure extends AbstractFigure {

	/**
	 * Both selection colors are SWT resources created for each instance and released in dispose,
	 * so selection painting must not happen after dispose.
	 */
	private final Color selectedPrimaryColor = new Color(Display.getDefault(), 255, 255, 206);
	private final Color selectedColor = new Color(Display.getDefault(), 254, 251, 221);

	protected Color borderColor = ColorConstants.black;
	protected final Label nameLabel;
	protected Image filteredImage, normalImage;
	protected CompartmentFigure columnsFigure, indexesFigure;
	private boolean isFiltered;
	/** Holds value of the isExpanded property. */
	protected boolean isExpanded;
	private boolean isHideUnusedColumns, showOwner;
	protected boolean isInsulated;
	protected Color insulatedColor;
	protected ContainerNode containerNodeObject;
	/**
	 * Holds column and index figures removed from their compartment; they are no longer children,
	 * so dispose walks this set to release them as well.
	 */
	protected Set<AbstractObjectProperty> removedFigures = new HashSet<AbstractObjectProperty>();
	/**
	 * Clip area of the last count paint, which is the node bounds grown by 500 pixels on every
	 * side; erase repaints this area so count text drawn outside the node is cleared too.
	 */
	private Rectangle expandedBounds;
	private Font countInfoFont;
	private String name;
	/**
	 * Shared by all instances and formats a ratio as a percentage, so in an English locale 0.125
	 * prints as 12.5%.
	 */
	protected static NumberFormat nf = NumberFormat.getPercentInstance();
	/**
	 * Found in setParent by walking up the ancestors; paint relies on it to decide whether counts
	 * are drawn.
	 */
	private RootQueryFigure queryFigure;

	public AbstractContainerNodeFigure(String name, boolean isFiltered) {
		this.name = name;
		// The label shows the name after owner trimming by getName, with 4 pixels of padding on
		// the left, 3 on the right and 1 above and below.
		nameLabel = new Label(getName()) {
			public Insets getInsets() {
				return new Insets(1, 4, 1, 3);
			}
		};
		nameLabel.setLabelAlignment(PositionConstants.LEFT);
		nameLabel.setForegroundColor(ColorConstants.black);
		// The vertical layout stacks the label and the compartments from top to bottom and
		// stretches each one to the width of the node.
		ToolbarLayout layout = new ToolbarLayout();
		layout.setVertical(true);
		layout.setStretchMinorAxis(true);
		setLayoutManager(layout);
		setBackgroundColor(ColorConstants.white);
		setForegroundColor(ColorConstants.black);
		setOpaque(true);
		add(nameLabel);
		// Runs on every construction and changes the static formatter that all figures share.
		nf.setMaximumFractionDigits(2);
		this.isFiltered = isFiltered;
	}

	public Label getNameLabel() {
		return nameLabel;
	}

	/**
	 * Work happens only when the flag changes. Each given figure is then removed and remembered,
	 * or put back into the columns compartment. Unhiding casts every entry to ColumnFigure, so the
	 * list must hold only columns.
	 */
	public void setHideUnusedColumns(boolean isHideUnusedColumns, List<IFigure> columns) {
		if (this.isHideUnusedColumns != isHideUnusedColumns) {
			for (IFigure columnFigure : columns) {
				if (isHideUnusedColumns) {
					removeFigure(columnFigure);
				} else {
					addColumnFigure((ColumnFigure) columnFigure);
				}
			}
		}
		this.isHideUnusedColumns = isHideUnusedColumns;
	}

	public boolean isHideUnusedColumns() {
		return isHideUnusedColumns;
	}

	/**
	 * Setter for property isExpanded.
	 *
	 * @param isExpanded
	 *            New value of property isExpanded.
	 */
	public void setExpanded(boolean isExpanded) {

		// Returning early on an unchanged value keeps the compartments from being added twice.
		if (isExpanded == this.isExpanded) {
			return;
		}

		// Expanding appends the columns and then the indexes below the label and shows the normal
		// icon. Collapsing detaches both and shows the filtered icon; showFiltered changes the
		// icon only for filtered nodes.
		if (isExpanded) {
			if (columnsFigure != null) {
				add(columnsFigure);
			}
			if (indexesFigure != null) {
				add(indexesFigure);
			}
			showFiltered(false);
		} else {
			if (columnsFigure != null) {
				remove(columnsFigure);
			}
			if (indexesFigure != null) {
				remove(indexesFigure);
			}
			showFiltered(true);
		}

		this.isExpanded = isExpanded;
	}

	/**
	 * Getter for property isExpanded.
	 *
	 * @return Value of property isExpanded.
	 */
	public boolean isExpanded() {
		return isExpanded;
	}

	protected void setIcon(Image image) {
		nameLabel.setIcon(image);
	}

	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Takes the selection states of EditPart; the primary selection gets an orange border two pixels
	 * wide. Any other value changes nothing.
	 */
	public void setSelected(int selectionState) {
		switch (selectionState) {
		// Clearing the selection restores the insulated color when markAsInsulated was called,
		// white otherwise, and resets the border to 1 pixel.
		case EditPart.SELECTED_NONE: {
			getBorder().setColor(borderColor);
			setBackgroundColor(isInsulated ? insulatedColor : ColorConstants.white);
			getBorder().setWidth(1); // reset border width. Selected objects
										// can have width of two.
			break;
		}
		case EditPart.SELECTED: {
			getBorder().setColor(borderColor);
			setBackgroundColor(selectedColor);
			getBorder().setWidth(1); // reset border width. Selected objects
										// can have width of two.
			break;
		}
		case EditPart.SELECTED_PRIMARY: {
			getBorder().setColor(ColorConstants.orange);
			setBackgroundColor(selectedPrimaryColor);
			getBorder().setWidth(2);
			break;
		}
		default:
		}
	}

	/**
	 * A column is removed only while it is a child of the columns compartment. Removed figures are
	 * remembered for dispose, and any other figure type is ignored.
	 */
	public void removeFigure(IFigure figure) {
		if ((figure instanceof ColumnFigure) && (columnsFigure != null && !columnsFigure.isDisposed())
				&& (columnsFigure.getChildren().contains(figure))) {
			columnsFigure.remove(figure);
			// remember the figure in case it is shown again
			removedFigures.add((ColumnFigure) figure);
		} else if ((figure instanceof IndexFigure) && (indexesFigure != null && !indexesFigure.isDisposed())) {
			indexesFigure.remove(figure);
			// remember the figure in case it is shown again
			removedFigures.add((IndexFigure) figure);
		}
	}

	public void addColumnFigure(ColumnFigure column) {
		// The compartment is created on first use. If the node is already expanded, it goes in at
		// index 1, directly under the name label and ahead of any index compartment; otherwise
		// setExpanded attaches it later.
		if (columnsFigure == null) {
			columnsFigure = new CompartmentFigure(this);
			if (isExpanded()) {
				add(columnsFigure, 1);
			}
		}

		columnsFigure.add(column);
		// if there was a column that was hidden but is not anymore
		// remove it from the removedFigures stack
		removedFigures.remove(column);
	}

	public void addIndexFigure(IndexFigure index) {
		// The index compartment is created on first use and appended after everything else when
		// the node is expanded.
		if (indexesFigure == null) {
			indexesFigure = new CompartmentFigure(this);
			if (isExpanded()) {
				add(indexesFigure);
			}
		}

		indexesFigure.add(index);
		// if there was an index that was hidden but is not anymore
		// remove it from the removedFigures stack
		removedFigures.remove(index);
	}

	public abstract LineBorder getBorder();

	/**
	 * Marks the node as not being actively involved with the
	 * insulated query--referenced by still positively involved.
	 */
	public void markAsInsulated() {
		// The background changes immediately, and isInsulated makes a later
		// setSelected(SELECTED_NONE) return to insulatedColor instead of white.
		setBackgroundColor(insulatedColor);
		isInsulated = true;
	}

	/**
	 *
	 * @see com.lanronia.diagram.ui.figures.AbstractFigure#dispose()
	 */
	public void dispose() {
		// Children are cast to ColumnFigure and IndexFigure, so each compartment must hold only
		// its own kind. Release order is children, then remembered figures, then own colors and
		// font, then the base class images.
		if (columnsFigure != null) {
			for (Object figure : columnsFigure.getChildren()) {
				((ColumnFigure) figure).dispose();
			}
		}

		if (indexesFigure != null) {
			for (Object figure : indexesFigure.getChildren()) {
				((IndexFigure) figure).dispose();
			}
		}

		// dispose figures that were removed and therefore are no longer children
		for (AbstractObjectProperty abstractObjectProperty : removedFigures) {
			abstractObjectProperty.dispose();
		}

		selectedPrimaryColor.dispose();
		selectedColor.dispose();

		if (countInfoFont != null && !countInfoFont.isDisposed()) {
			countInfoFont.dispose();
		}

		super.dispose();
	}

	/**
	 * Unless showOwner is set, getName keeps the text after the last dot, so "SALES.ORDERS"
	 * becomes "ORDERS". A name without a dot is kept whole, and a null or empty name gives "".
	 */
	private String getName() {
		// print the last bit of schema after last dot
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		int dotLastIndex = name.lastIndexOf('.');
		return (!showOwner && dotLastIndex >= 0) ? name.substring(dotLastIndex + 1) : name;
	}

	/**
	 * filteredImage and normalImage are set by subclasses; unfiltered nodes keep their icon.
	 */
	private void showFiltered(boolean showFiltered) {
		if (isFiltered) {
			if (showFiltered) {
				setIcon(filteredImage);
			} else {
				setIcon(normalImage);
			}
		}
	}

	/**
	 *
	 * @see org.eclipse.draw2d.IFigure#setParent(org.eclipse.draw2d.IFigure)
	 */
	public void setParent(IFigure newParent) {
		super.setParent(newParent);
		// The search runs only while no query figure is known, and the walk goes all the way to
		// the root. With nested RootQueryFigure ancestors, the outermost one is kept.
		if (queryFigure == null) {
			IFigure current = getParent();
			while (current != null) {
				if (current instanceof RootQueryFigure) {
					queryFigure = (RootQueryFigure) current;
				}
				current = current.getParent();
			}
		}
	}

	/**
	 * The label text is recomputed immediately, so the owner prefix appears or disappears without
	 * another call.
	 */
	public void setShowOwner(boolean showOwner) {
		this.showOwner = showOwner;
		nameLabel.setText(getName());
	}

	/**
	 * Paints the row count hint if available.
	 *
	 * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
	 */
	public void paint(Graphics graphics) {
		super.paint(graphics);
		// Pushing state here and popping it in finally keeps font, clip and color changes from
		// leaking into later painting, even if drawing throws.
		graphics.pushState();
		try {
			if (queryFigure.isCountVisible()) {
				// Count text lies outside the node, so the clip is widened and stored for erase.
				expandedBounds = new Rectangle(getBounds()).expand(500, 500);
				FontData fd = graphics.getFont().getFontData()[0];
				// The count font is one point smaller than the current font. It is created only
				// when missing or disposed, so later paints reuse the first size.
				fd.setHeight(fd.getHeight() - 1);
				if (countInfoFont == null || countInfoFont.isDisposed()) {
					countInfoFont = new Font(Display.getDefault(), fd);
				}
				graphics.setFont(countInfoFont);
				graphics.setClip(expandedBounds);
				BigInteger rowCount = getContainerNode().getRowCount();
				// A negative count is treated as unknown and nothing is drawn. The total is drawn
				// just above the top-left corner, at the node top minus the font height plus 1.
				if (rowCount != null 
						&& (rowCount.signum() != -1)) {
					graphics.setForegroundColor(ColorConstants.darkGreen);
					graphics.drawText(
							rowCount.toString(),
							new Point(getBounds().x, getBounds().y
									- graphics.getFontMetrics().getHeight() + 1));
					if (getContainerNode().isFiltered()) {
						BigInteger filteredRowCount = getContainerNode()
						.getFilteredRowCount();
						// A zero total skips the ratio. For example, 25 filtered rows of 200 give
						// 0.125, which prints as 12.5%.
						if (filteredRowCount != null 
								&& (filteredRowCount.signum() != -1)
								&& ! rowCount.equals(BigInteger.ZERO)) {
							graphics.setForegroundColor(ColorConstants.blue);
							// Exactly one filtered row binds the percentage and the number 1 into
							// a message; any other count shows the bare percentage.
							String filteredCount = (filteredRowCount.intValue() == 1 ? Messages
									.bind(Messages.AbstractDatabaseObjectFigure_0,
											nf.format(filteredRowCount
													.floatValue()
													/ rowCount.floatValue()),
											Integer.valueOf(1)) : nf
													.format(filteredRowCount.floatValue()
															/ rowCount.floatValue()));
							// The text starts at the right edge minus the average character width
							// times (length + offset). With a width of 6, "12.5%" starts 6 × 5.8 =
							// 34.8 pixels left of the edge; the one-row message uses -1.5, which
							// places it further right.
							double charsOffset = (filteredRowCount.intValue() == 1 ? -1.5
									: 0.8);
							// The filtered percentage is drawn only when painting goes through
							// CustomGraphics.
							if (graphics instanceof CustomGraphics) {
								graphics.drawText(
										filteredCount,
										new Point(getBounds().x
												+ getBounds().width
												- (int) graphics
												.getFontMetrics()
												.getAverageCharWidth()
												* (filteredCount.length() + charsOffset),
												getBounds().y + getBounds().height - 2));
							}
						}
					}
				}
			}
		} finally {
			graphics.popState();
		}
	}

	public void erase() {
		// Detached or hidden figures have nothing on screen to clear.
		if (getParent() == null || !isVisible()) {
			return;
		}
		// Without a stored count clip, the node bounds grown 50 pixels up and down are used. The
		// rectangle is moved into the parent's coordinates before the parent repaints it.
		Rectangle r = (expandedBounds != null ? expandedBounds
				: new Rectangle(new Rectangle(getBounds()).expand(0, 50)));
		getParent().translateToParent(r);
		getParent().repaint(r.x, r.y, r.width, r.height);
	}

	public ContainerNode getContainerNode() {
		return containerNodeObject;
	}

}
