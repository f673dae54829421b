/*
 * Container node figure for a remote object, drawn with a light blue dash-dot border and a cyan
 * insulated color. The model-backed constructor passes the object's filtered flag to the
 * superclass, picks the icon from that flag and stores the object as the node's model. The
 * name-only constructor uses the plain icon. The border is built lazily on the first getBorder
 * call.
 */
package com.lanronia.diagram.ui.figures;

import com.lanronia.diagram.emf.RemoteObject;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class RemoteObjectFigure extends AbstractContainerNodeFigure {

	private static final int REMOTE_BORDER_LINE_WIDTH = 1;

	/**
	 * Shared by all instances; it is created on the default display when the class loads and is
	 * not disposed by this class.
	 */
	private static final Color REMOTE_BORDER_COLOR = new Color(Display.getDefault(), new RGB(158, 234, 255));
	
	protected RemoteObjectFigure(String name, int r, int g, int b) {
		super(name, false);
		borderColor = ColorConstants.lightBlue;
		insulatedColor = ColorConstants.cyan;
		setIcon(getCachedImage(ETSharedImageEnum.REMOTE_OBJECT));
	}
	
	public RemoteObjectFigure(RemoteObject remote, int r, int g, int b) {
		// The node's name is the remote object's toString text.
		super(remote.toString(), remote.isFiltered());
		borderColor = REMOTE_BORDER_COLOR;
		insulatedColor = ColorConstants.cyan;
		
		normalImage = getCachedImage(ETSharedImageEnum.REMOTE_OBJECT);
		if(remote.isFiltered()){
			filteredImage = getCachedImage(ETSharedImageEnum.FILTERED_REMOTE_OBJECT);
			setIcon(filteredImage);
		}else{
			setIcon(normalImage);
		}
		containerNodeObject = remote;
	}
	
	@Override
	public LineBorder getBorder(){
		if(border == null){
			// Built once from whatever borderColor holds at the first call; later changes to
			// borderColor do not reach an existing border.
			border = new StyledLineBorder(borderColor, 2, Graphics.LINE_DASHDOT);
		}
		
		return (LineBorder)border;
	}
	
	protected int getBorderLineWidth(){
		return REMOTE_BORDER_LINE_WIDTH;
	}
}
