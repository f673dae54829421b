/*
 * Contract for getting and setting just the invalid-state image file.
 */
package com.lanronia.diagram.ui.icons;

public interface IETInvalidImageInfo {

	public String getInvalidImageFile();
	
	public void setInvalidImageFile(String invalidImageFile);
	
}
