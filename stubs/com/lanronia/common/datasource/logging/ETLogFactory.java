/* Stand-in for the host application's log factory: only the members this plug-in calls. */
package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Plugin;

public final class ETLogFactory
{
   private ETLogFactory() {}

   /**
    * The plugin is not used here; callers may pass null before the plugin has started.
    */
   public static Log getLog(Plugin plugin, Class<?> clazz)
   {
      return LogFactory.getLog(clazz);
   }
}
