/* Stand-in for the host application's configuration helper: only the members this plug-in calls. */
package com.lanronia.common.datasource.commons.support;

import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ETConfigManager
{
   private static final Log LOG = LogFactory.getLog(ETConfigManager.class);

   private ETConfigManager() {}

   /**
    * Digests xmlFile with the digester rules in digesterRules, both read through the given class
    * loader, which also resolves the classes the rules create. Returns null when parsing fails.
    */
   public static Object digestInternalXMLFile(ClassLoader classLoader, String digesterRules, String xmlFile)
   {
      URL url = classLoader.getResource(digesterRules);
      if (url == null) {
         throw new RuntimeException("Digest XML Failed"); //$NON-NLS-1$
      }
      Digester digester = DigesterLoader.createDigester(url);
      digester.setNamespaceAware(false);
      digester.setValidating(false);
      digester.setClassLoader(classLoader);
      try (InputStream stream = classLoader.getResourceAsStream(xmlFile)) {
         return digester.parse(stream);
      }
      catch (Exception e) {
         LOG.error(e, e);
         return null;
      }
   }
}
