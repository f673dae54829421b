/*
 * Tracks a disposed flag and records each plugin image fetched through getCachedImage, so that
 * dispose can return the whole list to the icon manager in one call.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.graphics.Image;

/**
 * A class to capture common base functionality for all relevant base-figures.
 * 
 */
public abstract class AbstractFigure extends Figure {
	protected List<Image> images = new ArrayList<Image>();
	private boolean disposed;

	/**
	 * @return the disposed
	 */
	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		disposed = true;
		ETIconManager.unregisterImages(images);
	}

	/**
	 * Every call appends, so one image fetched twice is recorded twice.
	 */
	protected final Image getCachedImage(ETSharedImageEnum image) {
		Image img = ETIconManager.getPluginImage(DiagramUIPlugin
				.getSharedImageInfo(image).getImageFile());
		images.add(img);
		return img;
	}
}
