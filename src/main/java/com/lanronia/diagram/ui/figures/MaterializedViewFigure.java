package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.emf.MaterializedView;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.draw2d.ColorConstants;

/**
 * Represents the materialized view in diagram's map
 */
public class MaterializedViewFigure extends AbstractQueryContainerFigure
{

    /**
     * parameterized constructor
     * @param name
     * @param r
     * @param g
     * @param b
     */
    protected MaterializedViewFigure(String name, int r, int g, int b)
    {
        super(name, r, g, b);
        // Assigned after the superclass constructor, so these colours replace any values it set.
        borderColor = ColorConstants.lightBlue;
        insulatedColor = ColorConstants.cyan;
        setIcon(getCachedImage(ETSharedImageEnum.MATERIALIZED_VIEW));
    }

    /**
     * Initialize materialized view, using the filtered icon if the view is filtered
     * @param view
     * @param r
     * @param g
     * @param b
     */
    public MaterializedViewFigure(MaterializedView view, int r, int g, int b)
    {
        super(view, r, g, b);
        borderColor = ColorConstants.lightBlue;
        insulatedColor = ColorConstants.cyan;
        // normalImage is always set. filteredImage is set only for a filtered view; otherwise it
        // keeps its prior value.
        normalImage = getCachedImage(ETSharedImageEnum.MATERIALIZED_VIEW);
        if(view.isFiltered()){
            filteredImage = getCachedImage(ETSharedImageEnum.FILTERED_MATERIALIZED_VIEW);
            setIcon(filteredImage);
        }
        else{
            setIcon(normalImage);
        }
    }

}
