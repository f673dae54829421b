package com.lanronia.diagram.emf;

import org.eclipse.emf.common.util.EList;

/**
 * A database object that holds rows: a table, a view or a materialized view.
 */
public interface TableContainer extends IdentifiedObject {

	EList<Index> getIndexes();

	/**
	 * @return the SOURCE plan nodes that access this object
	 */
	EList<ExplainPlanNode> getExplainPlanNodes();
}
