/*
 * Builds a hidden, scrollable legend that pairs each diagram icon with its localized description.
 * imageMap keys each legend container to the plugin images its rows use. getCachedImage fills that
 * list as rows are added. The container's dispose override unregisters each image with
 * ETIconManager before the SWT children are disposed. The map is static and keyed by container, so
 * several legends can coexist, and the entry is removed even if unregistering throws.
 */
package com.lanronia.diagram.ui.editor;

import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Provides a way of getting a legend Composite
 */
public final class DiagramLegend {
    /**
     * Per-container list of images obtained from ETIconManager; an entry exists from creation
     * until that container is disposed.
     */
    private static Map<Composite, List<Image> > imageMap = new HashMap<Composite, List<Image>>();
    
	private DiagramLegend() {
	}

	/**
	 * Creates the legend Composite inside the given SWT parent Composite.
	 * The legend is initially hidden.
	 * 
	 * @param parent the parent Composite
	 * 
	 * @return the legend container
	 */
	public static Composite getDiagramLegend(Composite parent) {
	    
	    //the container itself is a ScrolledComposite to which is applied a GridData and GridLayout.
	    
        ScrolledComposite container = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL ) {
        	// Exceptions from unregistering are swallowed, so the map entry is still removed and
        	// the widgets are still disposed.
        	@Override
        	public void dispose() {
        		try {
	        		if(imageMap.get(this) != null) {
        				for(Image image: imageMap.get(this)) {
        					ETIconManager.unregisterImage(image);
        				}
        			}
        		} catch (Exception e) {
        		} finally {
        			imageMap.remove(this);
        		}
        		super.dispose(); //disposes of all SWT objects directly inside of 'this' recursively
        	}
        };

        //contains/displays the legend for the images displayed in the diagram
        Composite legend = new Composite(container, SWT.NONE);
        
        // exclude keeps the hidden container from taking space in the parent's GridLayout.
        GridData data = new GridData(SWT.CENTER, SWT.FILL, false, true); //xalign, yalign, expand horiz, expand vert
        data.exclude = true;
        container.setLayoutData(data);
        container.setLayout(new GridLayout());
        container.setBackground(parent.getBackground());
        legend.setBackground(legend.getParent().getBackground());
        // Two columns per row, icon then description; the title and filler span both.
        legend.setLayout(new GridLayout(2, false));
        
        //set the title of the legend
        StyledText title = new StyledText(legend, SWT.SINGLE | SWT.READ_ONLY);
        title.setBackground(legend.getParent().getBackground());
        title.setText(Messages.DiagramLegend_0);
        title.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 2, 1));
        // Disabled so the title cannot take focus.
        title.setEnabled(false);
        // Bolds the whole title, from index 0 to the length of the text just set.
        title.setStyleRange(new StyleRange(0, title.getText().length() , title.getForeground(), title.getBackground(), SWT.BOLD));

        // Must be registered before any addLegendRow, since getCachedImage appends to this list
        // and would throw NullPointerException otherwise. legend.getParent() is the container, the
        // same key dispose uses.
        imageMap.put(legend.getParent(), new ArrayList<Image>());

        //add the legend rows for each symbol
        addLegendRow(legend, ETSharedImageEnum.TABLE, Messages.DiagramLegend_1);
        addLegendRow(legend, ETSharedImageEnum.VIEW, Messages.DiagramLegend_2);
        addLegendRow(legend, ETSharedImageEnum.MATERIALIZED_VIEW, Messages.DiagramLegend_3);
        addLegendRow(legend, ETSharedImageEnum.SUBQUERY, Messages.DiagramLegend_4);
        addLegendRow(legend, ETSharedImageEnum.CTE, Messages.DiagramLegend_16);
        addLegendRow(legend, ETSharedImageEnum.COLUMN, Messages.DiagramLegend_11);
        addLegendRow(legend, ETSharedImageEnum.INDEX, Messages.DiagramLegend_12);
        addLegendRow(legend, ETSharedImageEnum.PRIMARY_KEY_INDEX, Messages.DiagramLegend_13);
        addLegendRow(legend, ETSharedImageEnum.UNIQUE_KEY_INDEX, Messages.DiagramLegend_14);
        addLegendRow(legend, ETSharedImageEnum.FILTERED_OBJECT, Messages.DiagramLegend_5);
        addLegendRow(legend, ETSharedImageEnum.REMOTE_OBJECT, Messages.DiagramLegend_17);
        addLegendRow(legend, ETSharedImageEnum.LEGEND_MANY_TO_MANY, Messages.DiagramLegend_6);
        addLegendRow(legend, ETSharedImageEnum.LEGEND_MANY_TO_ONE, Messages.DiagramLegend_7);
        addLegendRow(legend, ETSharedImageEnum.LEGEND_ONE_TO_ONE, Messages.DiagramLegend_8);
        addLegendRow(legend, ETSharedImageEnum.LEGEND_OUTER_JOIN, Messages.DiagramLegend_15);
        addLegendRow(legend, ETSharedImageEnum.LEGEND_EXISTS, Messages.DiagramLegend_9);
        addLegendRow(legend, ETSharedImageEnum.LEGEND_NOT_EXISTS, Messages.DiagramLegend_10);

        //this label is a filler so that none of the above labels are stretched to be too large
        Label filler = new Label(legend, SWT.NONE);
        // Takes up the spare vertical space.
        filler.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 2, 1));
        
        // With expand on both axes the legend fills the scrolled area, and scrollbars appear only
        // once the area is smaller than the legend's preferred size.
        container.setExpandHorizontal(true);
        container.setExpandVertical(true);
        container.setContent(legend);
        container.setMinSize(legend.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
        container.setVisible(false);
        return container;
	}
    
    /**
     * Adds one icon label and one wrapping read-only text, filling both grid columns of a new row.
     */
    private static void addLegendRow(Composite legend, ETSharedImageEnum image, String label) {
        Label iconLabel = new Label(legend, SWT.NONE);
        iconLabel.setImage(getCachedImage(legend, image));
        GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        iconLabel.setLayoutData(gd);
        iconLabel.setBackground(legend.getBackground());

        StyledText text = new StyledText(legend, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        text.setText(label);
        gd = new GridData(SWT.LEFT, SWT.BEGINNING, false, false);
        text.setLayoutData(gd);
        text.setEnabled(false);
    }
    
    /**
     * Fetches the image from ETIconManager and records it under the container for unregistering on
     * dispose; each call adds one entry, so an image used by several rows is recorded once per
     * row.
     */
    private static Image getCachedImage(Composite legend, ETSharedImageEnum image) {
    	Image img = ETIconManager.getPluginImage(DiagramUIPlugin.getSharedImageInfo(image).getImageFile());
        imageMap.get(legend.getParent()).add(img);
        return img;
    }

}
