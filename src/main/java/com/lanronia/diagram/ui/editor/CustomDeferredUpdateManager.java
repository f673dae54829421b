/*
 * Extends draw2d's deferred update manager to paint through CustomSWTGraphics and to guard against
 * reentrant updates and validations. addInvalidFigure records each figure once in its own list.
 * performValidation runs only while that list is non-empty, and it clears the list afterwards even
 * if validation throws. customPaint fires the painting listeners with the clip area unless an
 * update is in progress, validates, then paints the root. During a validation it instead queues
 * the clip area as a dirty region.
 */
package com.lanronia.diagram.ui.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.DeferredUpdateManager;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;

/**
 * Stores all figures which were invalidated since the last
 * validation. On next validation the stored figures are validated
 * and the list is cleared.
 */
public class CustomDeferredUpdateManager extends DeferredUpdateManager {
	
	private List<IFigure> invalidFigures = new ArrayList<IFigure>();
	
	private IFigure root;
	private boolean updating;
	private boolean validating;	
	
	@Override
	public synchronized void performUpdate() {
		if (!isDisposed() && !updating) {
			try {
				updating = true;
				super.performUpdate();
			} finally {
				updating = false;
			}
		}
	}
	
	@Override
	public void performValidation() {
		if (!invalidFigures.isEmpty() && !validating) {
			try {
				validating = true;
				super.performValidation();
			} finally {
				invalidFigures.clear();
				validating = false;
			}
		}
	}
	
	@Override
	public synchronized void addInvalidFigure(IFigure f) {
		if (!invalidFigures.contains(f)) {
			super.addInvalidFigure(f);
			invalidFigures.add(f); //do not add duplicates
		}
	}
	
	@Override
	public void setRoot(IFigure figure) {
		super.setRoot(figure);
		// customPaint paints and dirties this root, so setRoot must run before the first paint.
		root = figure;
	}
	
	public void customPaint(GC gc) {
		if (!validating) {
			SWTGraphics graphics = new CustomSWTGraphics(gc);
        
			if (!updating) {
				Rectangle rect = graphics.getClip(new Rectangle());
       
				HashMap<IFigure, Rectangle> map = new HashMap<IFigure, Rectangle>();
				map.put(root, rect);
				firePainting(rect, map);
			}
			performValidation();
			root.paint(graphics);
        
			graphics.dispose();
		} else {
			addDirtyRegion(root, new Rectangle(gc.getClipping()));
		}
	}
}
