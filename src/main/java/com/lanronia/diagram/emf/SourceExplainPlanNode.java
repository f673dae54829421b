package com.lanronia.diagram.emf;

/**
 * A plan node of type SOURCE: the access to a database object, directly or through an index.
 */
public class SourceExplainPlanNode extends ExplainPlanNode {

	private TableContainer databaseObject;
	private Index index;
	private String indexDetails;

	public TableContainer getDatabaseObject() {
		return databaseObject;
	}

	public void setDatabaseObject(TableContainer databaseObject) {
		this.databaseObject = databaseObject;
	}

	public Index getIndex() {
		return index;
	}

	public void setIndex(Index index) {
		this.index = index;
	}

	/**
	 * @return the text of the index access shown under the node, or null
	 */
	public String getIndexDetails() {
		return indexDetails;
	}

	public void setIndexDetails(String indexDetails) {
		this.indexDetails = indexDetails;
	}
}
