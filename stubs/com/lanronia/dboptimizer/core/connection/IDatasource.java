/* Stand-in for the host application's datasource: only the members this plug-in calls. */
package com.lanronia.dboptimizer.core.connection;

public interface IDatasource
{
   String getUniqueIdentifier();
}
