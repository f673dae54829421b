package com.lanronia.diagram.ui.icons;

import com.lanronia.diagram.ui.DiagramUIPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/** This class manages external images. By external images it is meant any image that was defined outside the         
 *                  management logic set. Some examples would be non-shared images, graphics created at run-time or any object data
 *                  that is derived from a domain element.
 */
public final class ETIconManager
{
   
   /**
    * Separates the class name from the path in cache keys, e.g. "com.x.MyPlugin|icons/a.gif".
    */
   private static final String PIPE = "|"; //$NON-NLS-1$

   /**
    * Keyed by URI rather than URL, because URL.equals and hashCode may resolve host names while
    * URI compares text.
    */
   private static Map<URI, Image>  urlImageMap      = new HashMap<URI, Image>();
   private static Map<ImageDescriptor, Image>  descriptorImageMap      = new HashMap<ImageDescriptor, Image>();
   private static Map<String, Image>            classImageMap          = new HashMap<String, Image>();
   private static Map<String, Image>            pluginImageFileMap     = new HashMap<String, Image>();
   private static Map<Image, HashMap<Image, Image>> imageToDecoratorMap = new HashMap<Image, HashMap<Image, Image>>();
   
   /**
    * Reference counts per image. getPluginImage(Plugin, String), getImage(ImageDescriptor) and the
    * two decorate methods add one per call. The class-keyed caches never add one.
    */
   private static Map<Image, Integer> consumers = new HashMap<Image, Integer>();
   
   private ETIconManager() {}
   
   /**
    * Gets a shared image from the cache via ETSharedImageEnum
    */
   public static Image getSharedCachedImage(ETSharedImageEnum image)
   {
      // A null image info lands in the catch below. getPluginImage returns null on its own
      // failures rather than throwing.
      IETImageInfo imageInfo = DiagramUIPlugin.getSharedImageInfo(image);
      try { 
         return getPluginImage(DiagramUIPlugin.getDefault(), imageInfo.getImageFile());
      } catch (NullPointerException e) {
         // createFromURL(null) gives the JFace missing-image descriptor, so callers get a
         // placeholder instead of null.
         return getImage(ImageDescriptor.createFromURL(null));
      }
   }
	
   /**
    * Gets a shared image from the cache via String
    * 
    * @param imageName  String representing a ETSharedImageEnum value
    * 
    * if the parameter is not valid, the method returns the missing image. 
    */
   public static Image getSharedCachedImage(String imageName)
   {
      try {
         return getSharedCachedImage(ETSharedImageEnum.getEnum(imageName));
      } catch (IllegalArgumentException e) {	
         // An IllegalArgumentException from the name lookup gives the missing image here as well.
         return getImage(ImageDescriptor.createFromURL(null));
      }     
   }
   
   /**
    * Gets a shared image descriptor from the cache via ETSharedImageEnum
    */
   public static ImageDescriptor getSharedCachedImageDescriptor(ETSharedImageEnum image)
   {
      IETImageInfo imageInfo = DiagramUIPlugin.getSharedImageInfo(image);
         try { 
            return getPluginImageDescriptor(DiagramUIPlugin.getDefault(), imageInfo.getImageFile());
         } catch (NullPointerException e) {
            return ImageDescriptor.createFromURL(null);
         }      
   }
   
   /**
    * Gets a shared image descriptor from the cache via String
    * 
    * @param imageName  String representing a ETSharedImageEnum value
    * 
    * if the parameter is not valid, the method returns the missing image descriptor. 
    */
   public static ImageDescriptor getSharedCachedImageDescriptor(String imageName)
   {
      try {
         return getSharedCachedImageDescriptor(ETSharedImageEnum.getEnum(imageName));
      } catch (IllegalArgumentException e) {	
         return ImageDescriptor.createFromURL(null);
      }     
   }
	
   /**
    * Returns the image that is associated with the given name within the diagram UI plugin.
    * 
    * @param String name : The name associated with an image defined in the diagram UI plugin.
    *  
    * @return Image      : The managed image
    */	
   public static Image getPluginImage(String name)
   {
      return getPluginImage(DiagramUIPlugin.getDefault(), name);
   }
   
   /**
    * Returns the image that is associated with the given name within the plugin.
    * 
    * @param Plugin plugin : The plugin in which to load the image from.
    * @param String name : The name associated with an image defined in the plugin.
    *  
    * @return Image      : The managed image
    */	
   public static Image getPluginImage(Plugin plugin, String name)
   {
   	// Backslashes become the platform separator. On Unix "icons\a.gif" becomes "icons/a.gif"; on
   	// Windows the name is unchanged.
   	String imagePath = formatImagePath(name);
   	try
		{
         URL url = getPluginImageURL(plugin, imagePath);
			// A cached image is reused only while undisposed. A disposed one falls through, is
			// reloaded and replaces the entry. A null URL throws here and ends in the catch.
			if (urlImageMap.containsKey(url.toURI()) && !urlImageMap.get(url.toURI()).isDisposed())
				{
               Image image = urlImageMap.get(url.toURI());
               // Every hit counts one more consumer, so each call needs a matching
               // unregisterImage.
               registerConsumer(image);
					return image;
				}	
			
			InputStream is = url.openStream();
				try
				{
					Image image = getImage(is);
					urlImageMap.put(url.toURI(), image);
               registerConsumer(image);
					return image;
				}
				finally
				{
					// The stream is closed even when decoding fails.
					is.close();
				}
 		}
		catch (Throwable e)
		{
			// Any failure, including an unready bundle or an unknown name, returns null, not the
			// missing image.
			return null;
		}
   }
   
   private static String formatImagePath(String name)
   {
   	return StringUtils.replace(name, "\\", File.separatorChar+""); //$NON-NLS-1$ //$NON-NLS-2$
   }
   
   /**
    * Returns the image that is associated with the given name within the plugin.
    * 
    * @param Plugin  plugin : The plugin in which to load the image from.
    * @param String  name   : The name associated with an image defined in the plugin.
    *  
    * @return ImageDescriptor      : The managed image descriptor
    */	
   public static ImageDescriptor getPluginImageDescriptor(Plugin plugin, String name)
   {
   	try{
	      // The name is passed on without the backslash conversion done in getPluginImage.
	      URL url = getPluginImageURL(plugin, name);
   	
	      // A null URL here still yields the missing-image descriptor.
	      return ImageDescriptor.createFromURL(url);
   	}
   	catch (Throwable e) {
         return ImageDescriptor.createFromURL(null);  
   	}
   }
   
   /**
    * Returns the image that is associated with the given name within the plugin.
    * 
    * @param String  name   : The name associated with an image defined in the plugin.
    *  
    * @return ImageDescriptor      : The managed image descriptor
    */	
   public static ImageDescriptor getPluginImageDescriptor(String name)
   {
      return getPluginImageDescriptor(DiagramUIPlugin.getDefault(), name);
   }
   
   /**
    * Returns the image that is associated with the given ETSharedImageEnum type within the plugin.
    * 
    * @param ETSharedImageEnum  image   : The ETSharedImageEnum which maps to an image defined in the plugin.
    *  
    * @return ImageDescriptor      : The managed image descriptor
    */	
   public static ImageDescriptor getPluginImageDescriptor(ETSharedImageEnum image)
   {
      IETImageInfo imageInfo = 
         DiagramUIPlugin.getSharedImageInfo(image);
      if(imageInfo!=null) {
         String name = imageInfo.getImageFile();
         return getPluginImageDescriptor(DiagramUIPlugin.getDefault(), name);
      }
      else {
         // Unlike getSharedCachedImageDescriptor, an unknown image gives null, not the missing
         // descriptor.
         return null;
      }
   }
         
   /**
    * Looks in the bundle first, then reads the name as an absolute URL such as "file:/tmp/a.gif".
    * Returns null when the bundle is not ready or both lookups fail.
    */
   private static URL getPluginImageURL(Plugin plugin, String name) throws Exception{
      Bundle bundle = plugin.getBundle();
         if (!isBundleReady(bundle))
         {
            return null;
         }
      
      URL url = findURL(bundle, name);	
      
      if (url == null)
         try {
            url = new URL(name);	
         }
         catch (MalformedURLException e) {
            return null;
         }

      return url;
   }

   /**
    * Gets a simple image associated with the plugin from a String
    */
   public static Image getPluginImage(Class<? extends Plugin> pluginClass, String imageFile)
   {
      String key = pluginClass.getName() + PIPE + imageFile;
		Image image = pluginImageFileMap.get(key);

		// A missing resource is not cached, so it is looked up again on every call. These images
		// are never counted as consumers.
		if(image==null) {
			InputStream stream = pluginClass.getClassLoader().getResourceAsStream(
				imageFile);
			if (stream != null)
			{
				try {
					image = new Image(null, stream);
				} finally {
					close(stream);
				}
				pluginImageFileMap.put(key, image);
			}
		}
		return image;
   }
   
   private static Image getImage(InputStream is)
   {
      Display display =  Display.getCurrent();
      ImageData data;
      try {
         data = new ImageData(is);
      } finally {
         close(is);
      }
      
      // transparentPixel is -1 when the data has no transparent colour. Otherwise a mask built
      // from that colour makes it see-through.
      if (data.transparentPixel > 0)
         return new Image(display, data, data.getTransparencyMask());
      else   
         return new Image(display, data);
   }

   /**
    * Closes a resource stream once it is read; a null stream has nothing to close.
    */
   private static void close(InputStream stream)
   {
      try {
         if (stream != null)
            stream.close();
      } catch (IOException e) {
         // the image is already read
      }
   }
	
   /**
    * Gets the image given an ImageDescriptor
    */
   public static Image getImage(ImageDescriptor descriptor)
   {
   	if (descriptor == null)
   		return null;
      
   	// Lookup depends on the descriptor's equals and hashCode, so equal descriptors share one
   	// image.
   	Image image = descriptorImageMap.get(descriptor);
      if (image == null || image.isDisposed())
      {
         image = descriptor.createImage();
         descriptorImageMap.put(descriptor, image);
      }
      registerConsumer(image);
		return image;
   }
   
   /**
    * Gets an image associated with the package for which the passed in class is defined.
    */
   public static Image getImage(Class<? extends Object> clazz, String path)
   {
      String key = clazz.getName() + PIPE + path;
      Image image = classImageMap.get(key);
      if(image == null) {
         // ClassLoader resources take no leading slash. "/icons/a.gif" is read as "icons/a.gif"
         // from the loader root, while "a.gif" is read next to clazz's package.
         if(path.length()>0 && path.charAt(0)=='/') {
            String newPath = path.substring(1, path.length());
						
            image = getImage(clazz.getClassLoader().getResourceAsStream(newPath));
         }
         else {
            image = getImage(clazz.getResourceAsStream(path));
         }
         // Cached without consumer counting or a disposal check, so a disposed image stays cached
         // until disposeImages.
         classImageMap.put(key,image);
      }
      return image;

   }

   /**
    * Gets the image descriptor for an image associated with the package for which the passed in class is defined.
    */
   public static ImageDescriptor getImageDescriptor(Class<? extends Object> clazz, String path)
   {
      return ImageDescriptor.createFromFile(clazz, path);            
   }
   
   /**
    * Gets the image descriptor for an absolute file path.
    */
   public static ImageDescriptor getImageDescriptor(String path)
   {
      try {
         // Going through File.toURI makes relative paths absolute against the working directory
         // and escapes characters such as spaces.
         return ImageDescriptor.createFromURL(new File(path).toURI().toURL());
      } catch (MalformedURLException e) {
         return null;
      }
   }

	/**
	 * Overlays the decorator at the bottom-right, one pixel in from both edges. Results are cached
	 * per base and decorator in the map shared with decorateImageLeftDownCorner.
	 */
	public static Image decorateImage(Image baseImage, Image decorator)
	{
      HashMap<Image, Image> decoratedMap = imageToDecoratorMap.get(baseImage);
		if (decoratedMap == null)
		{
			decoratedMap = new HashMap<Image, Image>();
			imageToDecoratorMap.put(baseImage, decoratedMap);
		}

		Image result = decoratedMap.get(decorator);
		if (result == null || result.isDisposed())
		{
			ImageData bid = baseImage.getImageData();
         ImageData did = decorator.getImageData();
				
			result = new Image(Display.getCurrent(), bid.width, bid.height);
			GC gc = new GC(result);
			gc.drawImage(baseImage, 0, 0);
			// dimesion of the decorator image is probably not the same size as the base image so we need to position it within.
			gc.drawImage(decorator, bid.width - did.width - 1, bid.height - did.height - 1);
			// Frees the native GC handle as soon as drawing is done.
			gc.dispose();
					
			decoratedMap.put(decorator, result);
		}
      registerConsumer(result);
		return result;
	}

   /**
    * Draws the decorator scaled into the lower-left part of the base. For a 16x16 base the target
    * is (0, 8), sized 8x8.
    */
   public static Image decorateImageLeftDownCorner(Image baseImage, Image decorator)
   {
      HashMap<Image, Image> decoratedMap = imageToDecoratorMap.get(baseImage);
      if (decoratedMap == null)
      {
         decoratedMap = new HashMap<Image, Image>();
         imageToDecoratorMap.put(baseImage, decoratedMap);
      }

      Image result = decoratedMap.get(decorator);
      if (result == null || result.isDisposed())
      {
         ImageData bid = baseImage.getImageData();
         ImageData did = decorator.getImageData();
            
         result = new Image(Display.getCurrent(), bid.width, bid.height);
         GC gc = new GC(result);
         gc.drawImage(baseImage, 0, 0);
         // dimesion of the decorator image is probably not the same size as the base image so we need to position it within.
         gc.drawImage(decorator, 
            0, 0, did.width, did.height,
            0, bid.height/2, bid.width/2, bid.height/2);
         gc.dispose();
            
         decoratedMap.put(decorator, result);
      }
      registerConsumer(result);
      return result;
   }
   
	/**
	 * Registers one more consumer of the given image.
	 */
	public static synchronized void registerConsumer(Image img) {
	   // Null is ignored, so failed lookups can be passed in directly.
	   if (img == null) {
	      return;
	   }
	   
	   Integer clients = consumers.get(img);
	   consumers.put(img, clients == null ? 1 : (clients + 1));	   
	}
	
	/**
	 * Releases one consumer of the image; the image is disposed when no consumers remain.
	 */
	public static synchronized void unregisterImage(Image img) {
	   
	   // An image with no count is treated as having one consumer and is disposed at once.
	   int i = consumers.get(img) == null ? 0 : consumers.get(img).intValue();
	   if (i <= 1) {
	      disposeImage(img);
	      consumers.remove(img);
	   } else {
	      consumers.put(img, i - 1);
	   }
	}
	
	 /**
	  * True while the image has at least one counted consumer; disposeImages clears all counts.
	  */
	 public static synchronized boolean isRegistered(Image img) {
	    return consumers.containsKey(img);
	 }
	
	/**
	 * Releases the given images that were referenced by this class.
	 * 
	 * @param images List of images to release and remove from the list
	 */
	public static void unregisterImages(List<Image> images) {
	   // Every listed image is released once; the list is then emptied, so it must be mutable.
	   for (Image img : images) {
	      unregisterImage(img);
	   }
	   images.clear();
	}
	
	/**
	 * Dispose of the image that was referenced by this class.
	 * 
	 * Only call this if there are no further references to the image.
	 * 
	 * @param image Image to dispose
	 */
	private static void disposeImage(Image image)
	{
		// Searches only the decorator, URL and descriptor caches. The entries stay in place and
		// are rebuilt later, because those lookups check isDisposed.
		for (HashMap<Image, Image> decoratedMap : imageToDecoratorMap.values())
		{
			for (Image img : decoratedMap.values())
			{
				if (img.equals(image))
				{
					img.dispose();
				}
			}
		}
		
		for (Image img : urlImageMap.values())
		{
			if (image.equals(img))
			{
				img.dispose();
			}
		}
			
		for (Image img : descriptorImageMap.values())
		{
			if (image.equals(img))
			{
				img.dispose();
			}
		}
	}
	
	/**
	 * Dispose of all the images that were referenced by this class.
	 * 
	 * Only call this if there are no further references to all the images stored/created from this class.
	 */
	public static void disposeImages()
	{
		// Disposes every cached image and resets all counts. Any image still held by a caller
		// becomes unusable.
		for (HashMap<Image, Image> decoratedMap : imageToDecoratorMap.values())
		{
			for (Image img : decoratedMap.values())
			{
				if (img != null && !img.isDisposed())
				{
					img.dispose();
				}
			}
		}
		imageToDecoratorMap.clear();
		
		for (Image img : urlImageMap.values())
		{
			if (img != null && !img.isDisposed())
			{
				img.dispose();
			}
		}
		urlImageMap.clear();
		
		for (Image img : classImageMap.values())
		{
			if (img != null && !img.isDisposed())
			{
				img.dispose();
			}
		}
		classImageMap.clear();
		
		for (Image img : descriptorImageMap.values())
		{
			if (img != null && !img.isDisposed())
			{
				img.dispose();
			}
		}
		descriptorImageMap.clear();
		
		for (Image img : pluginImageFileMap.values())
		{
			if (img != null && !img.isDisposed())
			{
				img.dispose();
			}
		}
		pluginImageFileMap.clear();
		
		consumers.clear();
		
	}
	
   private static boolean isBundleReady(Bundle bundle) {
      if (bundle != null && isBundleReady(bundle.getState()))
         return true;

      return false;
   }

   private static boolean isBundleReady(int type) {
      // Bundle states are distinct bits, so this mask accepts ACTIVE, RESOLVED, STARTING and
      // STOPPING and rejects INSTALLED and UNINSTALLED.
      if ((type & (Bundle.ACTIVE | Bundle.RESOLVED | Bundle.STARTING | Bundle.STOPPING)) != 0)
         return true;

      return false;
   }
   
   public static URL findURL(Bundle bundle, String path) {
      // Returns null when the path is not in the bundle; no variable substitution map is given.
      return FileLocator.find(bundle, new Path(path), null);
   }
}
