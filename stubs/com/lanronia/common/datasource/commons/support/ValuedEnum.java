/* Stand-in for the host application's valued enum base: commons-lang's ValuedEnum does the work
 * (getEnum, getEnumMap, getEnumList, iterator, getName, getValue). */
package com.lanronia.common.datasource.commons.support;

public abstract class ValuedEnum extends org.apache.commons.lang.enums.ValuedEnum
{
   protected ValuedEnum(String name, int value)
   {
      super(name, value);
   }
}
