package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Color;

/**
 * The node in Explain Plan Viewer
 */
public class ExplainPlanNodeFigure extends AbstractFigure
{

    /**
     * Light green plan node color
     */
    private static final Color LIGHT_GREEN = new Color(null, 196, 246, 98);

    /**
     * Medium green plan node color
     */
    private static final Color MEDIUM_GREEN = new Color(null, 147, 188, 60);
    
    /**
     * Dark green plan node color
     */
    private static final Color DARK_GREEN = new Color(null, 90, 102, 64);

    /**
     * Medium red plan node color
     */
    private static final Color MEDIUM_RED = new Color(null, 217, 150, 148);
    
    /**
     * Dark red plan node color
     */
    private static final Color DARK_RED = new Color(null, 149, 55, 53);

    /**
     * name label
     */
    private Label nameLabel;

    /**
     * creates a figure for particular explain plan diagram node
     * @param name node name
     * @param icon plan node icon
     * @param root if node is root
     * @param tablesLink if node is linked to tables
     */
    public ExplainPlanNodeFigure(String name, ETSharedImageEnum icon, boolean root, boolean tablesLink)
    {
        // A vertical ToolbarLayout stacks the children top to bottom.
        ToolbarLayout layout = new ToolbarLayout(false);
        setLayoutManager(layout);

        // LIGHT_GREEN and the other static colours are created once and shared by every node, so
        // none may be disposed by a single figure.
        nameLabel = new Label(name, getCachedImage(icon));
        nameLabel.setLabelAlignment(PositionConstants.LEFT);

        nameLabel.setForegroundColor(ColorConstants.black);
        nameLabel.setOpaque(false);
        add(nameLabel);

        LineBorder bord = new StyledLineBorder()
        {
            @Override
            public void paint(IFigure figure, Graphics graphics, Insets insets)
            {
                
                tempRect.setBounds(getPaintRectangle(figure, insets));
                // With an odd width the rectangle is cut by one pixel, and it is shrunk by half
                // the width, so the stroke stays inside the bounds. For width 1 the outline falls
                // on the last pixel row and column.
                if (getWidth() % 2 == 1)
                {
                    tempRect.width--;
                    tempRect.height--;
                }
                tempRect.shrink(getWidth() / 2, getWidth() / 2);
                graphics.setLineWidth(getWidth());
                graphics.setLineStyle(getStyle());
                graphics.setForegroundColor(getColor());
                // Corner arcs of 10 match paintFigure, so the border follows the filled shape.
                graphics.drawRoundRectangle(tempRect, 10, 10);
            }
        };
        bord.setWidth(1);
        // root takes precedence over tablesLink. Other nodes get the light fill with the dark
        // green border.
        if (root)
        {
            bord.setColor(DARK_RED);
            setBackgroundColor(MEDIUM_RED);
        }
        else if (tablesLink)
        {
            bord.setColor(DARK_GREEN);
            setBackgroundColor(MEDIUM_GREEN);
        }
        else
        {
            bord.setColor(DARK_GREEN);
            setBackgroundColor(LIGHT_GREEN);
        }
        setBorder(bord);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Figure#getInsets()
     */
    @Override
    public Insets getInsets()
    {
        // Top 4, left 7, bottom 4, right 9 pixels of padding around the label, returned as a new
        // object on each call.
        return new Insets(4, 7, 4, 9);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
     */
    @Override
    protected void paintFigure(Graphics graphics)
    {
        // Filled with the same rounded corners as the border, so the square corners of the bounds
        // stay unpainted.
        graphics.fillRoundRectangle(getBounds(), 10, 10);
    }

}
