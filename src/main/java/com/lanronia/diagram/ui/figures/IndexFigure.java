/*
 * Shows an index as a property row with an icon, plus a DDL tooltip when the first constructor is
 * used. It can recolour itself as suggested or as used, and it frees the one colour it allocates
 * itself.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Figure representing an index.
 */
public class IndexFigure extends AbstractObjectProperty {

    /**
     * Allocated lazily by markAsSuggested, null until then, and disposed in dispose.
     */
    private Color newIndexColor;
    /**
     * Creates a new IndexFigure
     */
    public IndexFigure(final String name, final String ddl, final ETSharedImageEnum imageEnum) {
        super(name);
        setOpaque(true);
        setIcon(getCachedImage(imageEnum));
        setToolTip(new TooltipFigure(ddl));
    }

    public IndexFigure(final String name, final ETSharedImageEnum imageEnum) {
        super(name);
        setOpaque(true);
        setIcon(getCachedImage(imageEnum));
    }

    public void markAsSuggested() {
        // A new colour is made if the old one was disposed, so marking again after dispose never
        // sets a disposed colour.
        if (newIndexColor == null || newIndexColor.isDisposed()) {
            newIndexColor = new Color(Display.getDefault(), new RGB(230, 115, 0));
        }
        setForegroundColor(newIndexColor);
    }
    
    /* (non-Javadoc)
     * @see AbstractObjectProperty#markAsUsed()
     */
    @Override
    public void markAsUsed() {
        // The system colour is owned by the display, so unlike newIndexColor it is not disposed
        // here.
        setForegroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN));
    }

    /* (non-Javadoc)
     * @see AbstractObjectProperty#dispose()
     */
    @Override
    public void dispose() {
        if (newIndexColor != null) {
            newIndexColor.dispose();
        }
        super.dispose();
    }
}
