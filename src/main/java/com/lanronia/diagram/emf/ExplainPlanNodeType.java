package com.lanronia.diagram.emf;

/**
 * Operation type of an {@link ExplainPlanNode}. SOURCE marks the access to a database object.
 */
public enum ExplainPlanNodeType {
	SOURCE, VIEW, HASH_JOIN, MERGE_JOIN, NESTED_LOOPS, FILTER, CONCATENATION, UNION_ALL, MINUS, INTERSECTION, OTHER
}
