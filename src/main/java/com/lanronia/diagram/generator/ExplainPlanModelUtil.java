package com.lanronia.diagram.generator;

import com.lanronia.diagram.emf.ExplainPlanNodeType;

/**
 * Helpers for the explain plan part of the diagram model.
 */
public final class ExplainPlanModelUtil {

	private ExplainPlanModelUtil() {
		// do nothing
	}

	/**
	 * @param type Operation type of a plan node
	 * @return the short label of the operation
	 */
	public static String getShortName(ExplainPlanNodeType type) {
		switch (type) {
		case SOURCE:
			return "ACCESS"; //$NON-NLS-1$
		case VIEW:
			return "VIEW"; //$NON-NLS-1$
		case HASH_JOIN:
			return "HASH JOIN"; //$NON-NLS-1$
		case MERGE_JOIN:
			return "MERGE JOIN"; //$NON-NLS-1$
		case NESTED_LOOPS:
			return "NL"; //$NON-NLS-1$
		case FILTER:
			return "FILTER"; //$NON-NLS-1$
		case CONCATENATION:
			return "CONCAT"; //$NON-NLS-1$
		case UNION_ALL:
			return "UNION ALL"; //$NON-NLS-1$
		case MINUS:
			return "MINUS"; //$NON-NLS-1$
		case INTERSECTION:
			return "INTERSECT"; //$NON-NLS-1$
		default:
			return "OTHER"; //$NON-NLS-1$
		}
	}
}
