/*
 * Maps element types to shared image identifiers using associations read once, at class load, from
 * an XML config. A Digester whose rules come from a second XML file on the plugin class loader
 * parses that config. toETSharedImageEnum then scans the loaded associations in order, and the
 * caller casts the object the rule set builds.
 */
package com.lanronia.diagram.ui.icons;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.diagram.ui.DiagramUIPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;

/** 
     *  
     * Useful methods for converting from an ETElementTypeEnum to an ETSharedImageEnum
     *
     */
public final class ETModelTypeUtils
{
   /**
    * Declared before the associations field so that static initialisation sets the logger first,
    * because digestInternalXMLFile logs through it while that field is being built.
    */
   private static final Log LOG = ETLogFactory.getLog(DiagramUIPlugin.getDefault(), ETModelTypeUtils.class);
   
   private static final String CONFIG_FILE   = "com/lanronia/diagram/ui/icons/config/ImageAssociationConfig.xml"; //$NON-NLS-1$
	private static final String DIGESTER_FILE = "com/lanronia/diagram/ui/icons/config/ImageAssociationConfigDigester.xml"; //$NON-NLS-1$
	
	/**
	 * Built during class loading, so a missing rules file throws here and the class fails to
	 * initialise.
	 */
	private static final Vector<TypeImageAssociation> AVAILABLE_ASSOCIATIONS = 
      (Vector) digestInternalXMLFile(DIGESTER_FILE, CONFIG_FILE);
	
	//Cannot be instantiated
	private ETModelTypeUtils()
   {
		super();
	}
	
   /**
    * Given an ETElementTypeEnum, returns the corresponding ETSharedImageEnum.
    * 
    * @param elementType : The type of element for which an image will be looked up.
    * @return the ETSharedImageEnum that will be used to represent elementType (
    * NOTFOUND if not found)
    */
   public static ETSharedImageEnum toETSharedImageEnum(ETElementTypeEnum elementType)
   {
      // Linear scan where the first match wins: if two entries share an object type, the earlier
      // one in the config decides.
      Iterator<TypeImageAssociation> iter = AVAILABLE_ASSOCIATIONS.iterator();
      while (iter.hasNext())
      {
         TypeImageAssociation association = iter.next();
         // Case-insensitive, so a configured type "class" matches an element named "Class".
         if(association.getObjectType().equalsIgnoreCase(elementType.getName())) {
            return ETSharedImageEnum.getEnum(association.getImageID());
         }
      }
      
      return ETSharedImageEnum.NOTFOUND;
   }
		
   public static Object digestInternalXMLFile(String digesterFile, String xmlFile)
   {
      URL url = DiagramUIPlugin.class.getClassLoader().getResource(digesterFile);
      // A missing rules file is fatal, whereas a parse failure below is only logged and yields
      // null.
      if (url == null) {
         throw new RuntimeException("Digest XML Failed"); //$NON-NLS-1$
      }
      else {
         Digester digester = DigesterLoader.createDigester(url);
         digester.setNamespaceAware(false);
         digester.setValidating(false);
         digester.setClassLoader(DiagramUIPlugin.class.getClassLoader());
         Object o = null;
         InputStream stream = null;
         try {
            stream = DiagramUIPlugin.class.getClassLoader().getResourceAsStream(xmlFile);
            
            if(stream == null) {
               stream = DiagramUIPlugin.class.getClassLoader().getResourceAsStream(xmlFile);
            }
            o = digester.parse(stream);
         }
         catch (Exception e) {
            LOG.error(e, e);
         }
         finally {
            // Runs whether parsing succeeded or not; a close error is logged and the parsed result
            // is still returned.
            try {
               if (stream != null) {
                  stream.close();
               }
            }
            catch (IOException e) {
               LOG.error(e, e);
            }
         }
         return o;
      }
   }
}
