/* Stand-in for the host application's connection pool provider: only the members this plug-in calls. */
package com.lanronia.dboptimizer.core.connection;

public interface IConnectionPoolProvider
{
   /**
    * Returns the pool for the current datasource, or null when there is none.
    */
   IConnectionPool getConnectionPool();

   IDatasource getDatasource();
}
