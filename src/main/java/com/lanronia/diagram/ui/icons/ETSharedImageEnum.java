/*
 * Defines a closed set of named integer keys on top of ValuedEnum, each instance pairing a name
 * string with one of the int constants declared first. The static getEnum overloads resolve a name
 * or a number to an instance and return NOTFOUND instead of null when nothing matches. The map,
 * list and iterator accessors pass this class object to the matching superclass helpers, so those
 * results cover this type's instances.
 */
package com.lanronia.diagram.ui.icons;

import com.lanronia.common.datasource.commons.support.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Suppression covers the raw Map, List and Iterator return types and the casts of the general
 * superclass lookup results below.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class ETSharedImageEnum extends ValuedEnum {

	// A fixed serialVersionUID keeps earlier serialized instances readable; changing it makes Java
	// reject those streams on deserialization.
	private static final long serialVersionUID = -7129650521543709117L;
	
    // These are compile-time constants, so callers can use them in switch labels and get them
    // inlined; together they run from 1 to 45 with no gaps or repeats, so a new key needs the next
    // unused number plus a matching instance below.
    public static final int FOREIGN_KEY_VALUE = 1;
    public static final int INDEX_VALUE = 2;
    public static final int PRIMARY_KEY_INDEX_VALUE = 3;
    public static final int TABLE_VALUE = 4;
    public static final int UNIQUE_KEY_INDEX_VALUE = 5;
    public static final int VIEW_VALUE = 6;
    public static final int COLUMN_VALUE = 7;
    public static final int DETAIL_VALUE = 8;
    public static final int SUMMARY_VALUE = 9;
    public static final int ZOOM_IN_VALUE = 10;
    public static final int ZOOM_OUT_VALUE = 11;
    public static final int DEFAULT_LAYOUT_VALUE = 12;
    public static final int LAYOUT_DIRECTION_VALUE = 13;
    public static final int SHOW_OWNER_VALUE=14;
    public static final int FILTERED_COLUMN_VALUE = 15;
    public static final int FILTERED_TABLE_VALUE = 16;
    public static final int FILTERED_VIEW_VALUE = 17;
    public static final int SHOW_COUNT_VALUE = 18;
    public static final int HIDE_COUNT_VALUE = 19;
    public static final int MATERIALIZED_VIEW_VALUE=20;
    public static final int FILTERED_MATERIALIZED_VIEW_VALUE=21;

    // Blank-line grouping has no effect on values; numbering simply continues at 22.
    public static final int EXPAND_COLLAPSE_VALUE=22;
    public static final int SUBQUERY_NAMES_VALUE=23;
    public static final int SUBQUERY_VALUE=24;
    public static final int FILTERED_SUBQUERY_VALUE =25;
    
    // The legend keys take 26 through 31.
    public static final int LEGEND_ONE_TO_ONE_VALUE=26;
    public static final int LEGEND_MANY_TO_ONE_VALUE=27;
    public static final int LEGEND_MANY_TO_MANY_VALUE=28;
    public static final int LEGEND_OUTER_JOIN_VALUE=29;
    public static final int LEGEND_NOT_EXISTS_VALUE=30;
    public static final int LEGEND_EXISTS_VALUE=31;
    
    // The last group takes 32 through 45, with the filtered variant of each pair sometimes
    // numbered before its plain one.
    public static final int FILTERED_OBJECT_VALUE=32;
    public static final int MERGE_JOIN_VALUE=33;
    public static final int NESTED_LOOP_VALUE=34;
    public static final int FILTER_VALUE=35;
    public static final int CONCATENATE_VALUE=36;
    public static final int UNION_VALUE=37;
    public static final int MINUS_VALUE=38;
    public static final int INTERSECTION_VALUE=39;
    public static final int EP_NODE_ON_VALUE=40;
    public static final int EP_NODE_OFF_VALUE=41;
    public static final int FILTERED_CTE_VALUE = 42;
    public static final int CTE_VALUE = 43;
    public static final int REMOTE_OBJECT_VALUE = 44;
    public static final int FILTERED_REMOTE_OBJECT_VALUE = 45;

	
    // Integer.MAX_VALUE cannot equal any of the 1 to 45 values, so this sentinel never collides
    // with a real key; note its name string is NOT_FOUND, with an underscore, unlike the field
    // name.
    public final static ETSharedImageEnum NOTFOUND = new ETSharedImageEnum("NOT_FOUND",Integer.MAX_VALUE);
    // Each instance uses its own field name as its name string and the matching *_VALUE constant
    // as its value, so a string lookup and a number lookup reach the same instance.
    public final static ETSharedImageEnum FOREIGN_KEY = new ETSharedImageEnum("FOREIGN_KEY",FOREIGN_KEY_VALUE);
    public final static ETSharedImageEnum INDEX = new ETSharedImageEnum("INDEX",INDEX_VALUE);
    public final static ETSharedImageEnum PRIMARY_KEY_INDEX = new ETSharedImageEnum("PRIMARY_KEY_INDEX",PRIMARY_KEY_INDEX_VALUE);
    public final static ETSharedImageEnum TABLE = new ETSharedImageEnum("TABLE",TABLE_VALUE);
    public final static ETSharedImageEnum UNIQUE_KEY_INDEX = new ETSharedImageEnum("UNIQUE_KEY_INDEX",UNIQUE_KEY_INDEX_VALUE);
    public final static ETSharedImageEnum VIEW = new ETSharedImageEnum("VIEW",VIEW_VALUE);
    public final static ETSharedImageEnum COLUMN = new ETSharedImageEnum("COLUMN",COLUMN_VALUE);
    public final static ETSharedImageEnum DETAIL = new ETSharedImageEnum("DETAIL",DETAIL_VALUE);
    public final static ETSharedImageEnum SUMMARY = new ETSharedImageEnum("SUMMARY",SUMMARY_VALUE);
    public final static ETSharedImageEnum ZOOM_IN = new ETSharedImageEnum("ZOOM_IN",ZOOM_IN_VALUE);
    public final static ETSharedImageEnum ZOOM_OUT = new ETSharedImageEnum("ZOOM_OUT",ZOOM_OUT_VALUE);
    public final static ETSharedImageEnum DEFAULT_LAYOUT = new ETSharedImageEnum("DEFAULT_LAYOUT",DEFAULT_LAYOUT_VALUE);
    public final static ETSharedImageEnum LAYOUT_DIRECTION = new ETSharedImageEnum("LAYOUT_DIRECTION",LAYOUT_DIRECTION_VALUE);
    public final static ETSharedImageEnum SHOW_OWNER = new ETSharedImageEnum("SHOW_OWNER",SHOW_OWNER_VALUE);
    
    public final static ETSharedImageEnum FILTERED_COLUMN = new ETSharedImageEnum("FILTERED_COLUMN",FILTERED_COLUMN_VALUE);
    public final static ETSharedImageEnum FILTERED_TABLE = new ETSharedImageEnum("FILTERED_TABLE",FILTERED_TABLE_VALUE);
    public final static ETSharedImageEnum FILTERED_VIEW = new ETSharedImageEnum("FILTERED_VIEW",FILTERED_VIEW_VALUE);
    public final static ETSharedImageEnum SHOW_COUNT = new ETSharedImageEnum("SHOW_COUNT",SHOW_COUNT_VALUE); 
    public final static ETSharedImageEnum HIDE_COUNT = new ETSharedImageEnum("HIDE_COUNT",HIDE_COUNT_VALUE);
    public final static ETSharedImageEnum MATERIALIZED_VIEW = new ETSharedImageEnum("MATERIALIZED_VIEW",MATERIALIZED_VIEW_VALUE);
    public final static ETSharedImageEnum FILTERED_MATERIALIZED_VIEW = new ETSharedImageEnum("FILTERED_MATERIALIZED_VIEW",FILTERED_MATERIALIZED_VIEW_VALUE);

    public final static ETSharedImageEnum EXPAND_COLLAPSE = new ETSharedImageEnum("EXPAND_COLLAPSE",EXPAND_COLLAPSE_VALUE); 
    public final static ETSharedImageEnum SUBQUERY_NAMES = new ETSharedImageEnum("SUBQUERY_NAMES",SUBQUERY_NAMES_VALUE); 
    public final static ETSharedImageEnum FILTERED_SUBQUERY = new ETSharedImageEnum("FILTERED_SUBQUERY",FILTERED_SUBQUERY_VALUE);
    // SUBQUERY is built after FILTERED_SUBQUERY although its value, 24, is lower; values come from
    // the constants, not from declaration order.
    public final static ETSharedImageEnum SUBQUERY = new ETSharedImageEnum("SUBQUERY",SUBQUERY_VALUE); 

    public final static ETSharedImageEnum LEGEND_ONE_TO_ONE = new ETSharedImageEnum("LEGEND_ONE_TO_ONE",LEGEND_ONE_TO_ONE_VALUE);
    public final static ETSharedImageEnum LEGEND_MANY_TO_ONE = new ETSharedImageEnum("LEGEND_MANY_TO_ONE",LEGEND_MANY_TO_ONE_VALUE);
    public final static ETSharedImageEnum LEGEND_MANY_TO_MANY = new ETSharedImageEnum("LEGEND_MANY_TO_MANY",LEGEND_MANY_TO_MANY_VALUE);
    public final static ETSharedImageEnum LEGEND_OUTER_JOIN = new ETSharedImageEnum("LEGEND_OUTER_JOIN",LEGEND_OUTER_JOIN_VALUE);
    public final static ETSharedImageEnum LEGEND_NOT_EXISTS = new ETSharedImageEnum("LEGEND_NOT_EXISTS",LEGEND_NOT_EXISTS_VALUE);
    public final static ETSharedImageEnum LEGEND_EXISTS = new ETSharedImageEnum("LEGEND_EXISTS",LEGEND_EXISTS_VALUE);
    
    
    
    // Plan-operation and remaining keys, each wired to its 32 to 45 constant.
    public final static ETSharedImageEnum FILTERED_OBJECT = new ETSharedImageEnum("FILTERED_OBJECT", FILTERED_OBJECT_VALUE);
    public final static ETSharedImageEnum MERGE_JOIN = new ETSharedImageEnum("MERGE_JOIN", MERGE_JOIN_VALUE);
    public final static ETSharedImageEnum NESTED_LOOP = new ETSharedImageEnum("NESTED_LOOP", NESTED_LOOP_VALUE);
    public final static ETSharedImageEnum FILTER = new ETSharedImageEnum("FILTER", FILTER_VALUE);
    public final static ETSharedImageEnum CONCATENATE = new ETSharedImageEnum("CONCATENATE", CONCATENATE_VALUE);
    public final static ETSharedImageEnum UNION = new ETSharedImageEnum("UNION", UNION_VALUE);
    public final static ETSharedImageEnum MINUS = new ETSharedImageEnum("MINUS", MINUS_VALUE);
    public final static ETSharedImageEnum INTERSECTION = new ETSharedImageEnum("INTERSECTION", INTERSECTION_VALUE);
    public final static ETSharedImageEnum EP_NODE_ON = new ETSharedImageEnum("EP_NODE_ON", EP_NODE_ON_VALUE);
    public final static ETSharedImageEnum EP_NODE_OFF = new ETSharedImageEnum("EP_NODE_OFF", EP_NODE_OFF_VALUE);
    public final static ETSharedImageEnum FILTERED_CTE = new ETSharedImageEnum("FILTERED_CTE",FILTERED_CTE_VALUE); 
    public final static ETSharedImageEnum CTE = new ETSharedImageEnum("CTE",CTE_VALUE);
    public final static ETSharedImageEnum REMOTE_OBJECT = new ETSharedImageEnum("REMOTE_OBJECT",REMOTE_OBJECT_VALUE); 
    public final static ETSharedImageEnum FILTERED_REMOTE_OBJECT = new ETSharedImageEnum("FILTERED_REMOTE_OBJECT",FILTERED_REMOTE_OBJECT_VALUE); 


	
	
	/**
	 * @param name The name of the enum
	 * @param value The value of the enum
	 */
	public ETSharedImageEnum(String name, int value) {
		// Name and value are handed unchanged to ValuedEnum, which holds them.
		super(name, value);
	}
	
    /**
     * Returns the ETSharedImageEnum with the given name, or NOTFOUND if no such enum exists.
     *
     * @param imageName
     * @return ETSharedImageEnum
     */
    public static ETSharedImageEnum getEnum(java.lang.String imageName) {
        // The superclass lookup runs once to test for null and again to fetch the result, then the
        // cast narrows it; an unknown name such as NO_SUCH_KEY gets NOTFOUND, so this method never
        // returns null.
        return (ETSharedImageEnum) (getEnum(ETSharedImageEnum.class, imageName) != null ? getEnum(ETSharedImageEnum.class, imageName) : NOTFOUND);
    }

    // Same fallback by number: a value no instance here carries, such as 0 or 46, gets NOTFOUND
    // whenever the superclass lookup yields null.
    public static ETSharedImageEnum getEnum(int imageValue) {
        return (ETSharedImageEnum) (getEnum(ETSharedImageEnum.class, imageValue) != null ? getEnum(ETSharedImageEnum.class, imageValue) : NOTFOUND);
    }
	
/**
 * Returns a Map of all ETSharedImageEnum enums.
 * @return A Map of all ETSharedImageEnum enums.
 */
public static Map getEnumMap(){
	// Delegates with this class object so the superclass returns this type's instances as a raw
	// Map.
	return getEnumMap(ETSharedImageEnum.class);
}

/**
 * Returns a List of all ETSharedImageEnum enums.
 * @return A List of all ETSharedImageEnum enums
 */
public static List getEnumList(){
	// Same delegation as getEnumMap, returning a raw List.
	return getEnumList(ETSharedImageEnum.class);
}

/**
 * Returns an Iterator of all ETSharedImageEnum enums.
 * @return An Iterator of all ETSharedImageEnum enums
 */
public static Iterator iterator(){
	// Same delegation again, returning a raw Iterator.
	return iterator(ETSharedImageEnum.class);
}

	
}
