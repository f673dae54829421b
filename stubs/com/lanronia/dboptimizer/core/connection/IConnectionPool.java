/* Stand-in for the host application's connection pool: only the members this plug-in calls. */
package com.lanronia.dboptimizer.core.connection;

import java.sql.Connection;

public interface IConnectionPool
{
   /**
    * Returns a connection, or null when none is available.
    */
   Connection checkoutConnection();

   /**
    * Gives a connection from checkoutConnection back to the pool.
    */
   void checkinConnection(Connection connection);
}
