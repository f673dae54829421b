package com.lanronia.diagram.ui.icons;

/**
 *  The implementation of the IETImageInfo interface. It basically contains
 *  the data for each shared image.
 */
public class ETImageInfo implements IETImageInfo, IETInvalidImageInfo
{
   /**
    * All fields start null, and setters store values as given, without checks.
    */
   private String imageID;
   private String imageFile;
   private String invalidImageFile;
	
   /**
    * @see IETImageInfo#getImageID()
    */
   @Override
   public String getImageID()
   {
      return imageID;
   }

   /**
    * @see IETImageInfo#setImageID(java.lang.String)
    */
   @Override
   public void setImageID(String newVal)
   {
      imageID = newVal;
   }

   /**
    * @see IETImageInfo#getImageFile()
    */
   @Override
   public String getImageFile()
   {
      // ETIconManager resolves this file first inside the plugin bundle, then as an absolute URL.
      return imageFile;
   }
	
   /**
    * @see IETImageInfo#setImageFile(String)
    */
   @Override
   public void setImageFile(String newVal)
   {
      imageFile = newVal;
   }
	
   /**
    * @see IETInvalidImageInfo#getInvalidImageFile()
    */
   @Override
   public String getInvalidImageFile()
   {
      return invalidImageFile;
   }
	
   /**
    * @see IETInvalidImageInfo#setInvalidImageFile(String)
    */
   @Override
   public void setInvalidImageFile(String newVal)
   {
      invalidImageFile = newVal;
   }
	
}
