/*
 * Contract for a bean holding an image ID, its image file and an invalid-state image file.
 */
package com.lanronia.diagram.ui.icons;

public interface IETImageInfo {

	public String getImageID();
	public void setImageID(String imageID);

	public String getImageFile();
	public void setImageFile(String imageFile);

	public String getInvalidImageFile();
	public void setInvalidImageFile(String invalidImageFile);
	
}
