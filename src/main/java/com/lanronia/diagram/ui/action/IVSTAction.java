package com.lanronia.diagram.ui.action;

/**
 * An action that can be run with an optional forced state.
 */
public interface IVSTAction 
{
	/**
	 * Null asks the action to toggle its own state. A non-null value sets that state directly.
	 */
	public void doRun(Boolean forceShow);
	
}
