/* Stand-in for the SQL model's fragment type: this plug-in only shows a fragment's toString(). */
package com.idera.sql.model.ifaces;

/**
 * A piece of SQL text; toString() returns the text.
 */
public interface ISQLFragment
{
}
