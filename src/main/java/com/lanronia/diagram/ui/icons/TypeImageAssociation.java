package com.lanronia.diagram.ui.icons;

/**
 * A bean that associates an object type with an image ID.
 * 
 */
public class TypeImageAssociation {
	
	/**
	 * Both fields start null and the setters accept any value. Nothing ties imageID to a known
	 * image.
	 */
	private String imageID;
	private String objectType;
	
	/**
	 * @return Returns the imageID.
	 */
	public String getImageID() {
		return imageID;
	}

	/**
	 * @param newVal
	 *            The imageID to set.
	 */
	public void setImageID(String newVal) {
		imageID = newVal;
	}
	
	/**
	 * @return Returns the objectType.
	 */
	public String getObjectType() {
		return objectType;
	}
	
	/**
	 * @param newVal
	 *            The objectType to set.
	 */
	public void setObjectType(String newVal) {
		objectType = newVal;
	}
}
