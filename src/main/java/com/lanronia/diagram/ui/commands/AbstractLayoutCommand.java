/*
 * Abstract GEF command that receives an edit part object and its new bounds before it runs.
 */
package com.lanronia.diagram.ui.commands;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public abstract class AbstractLayoutCommand extends Command {
	public abstract void setPart(Object part);
	public abstract void setConstraint(Rectangle bounds);
}
