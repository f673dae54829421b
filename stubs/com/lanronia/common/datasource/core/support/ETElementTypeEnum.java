/* Stand-in for the host application's element types: only the types this plug-in maps to images. */
package com.lanronia.common.datasource.core.support;

public enum ETElementTypeEnum
{
   TABLE,
   VIEW,
   MATERIALIZED_VIEW,
   SUBQUERY,
   CTE,
   REMOTE_OBJECT,
   COLUMN,
   INDEX,
   PRIMARY_KEY,
   UNIQUE_KEY,
   FOREIGN_KEY;

   /**
    * The name the image association configuration uses for this type.
    */
   public String getName()
   {
      return name();
   }
}
