/* Stand-in for the host application's pair type: only the members this plug-in calls. */
package com.lanronia.dboptimizer.core.generic;

public class Pair<A, B>
{
   private final A first;
   private final B second;

   public Pair(A first, B second)
   {
      this.first = first;
      this.second = second;
   }

   public A first()
   {
      return first;
   }

   public B second()
   {
      return second;
   }
}
