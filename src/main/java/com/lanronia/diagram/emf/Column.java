package com.lanronia.diagram.emf;

import com.idera.sql.model.ifaces.ISQLFragment;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * A column of a node.
 */
public class Column extends EObjectImpl {

	private String name;
	private String ddl;
	private ContainerNode databaseObject;
	private boolean used;
	private boolean secondary;
	private boolean filtered;
	private Column childColumn;
	private final EList<ISQLFragment> filteringConditions = new BasicEList<ISQLFragment>();
	private final EList<Index> indexes = new BasicEList<Index>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDdl() {
		return ddl;
	}

	public void setDdl(String ddl) {
		this.ddl = ddl;
	}

	/**
	 * @return the node this column belongs to
	 */
	public ContainerNode getDatabaseObject() {
		return databaseObject;
	}

	public void setDatabaseObject(ContainerNode databaseObject) {
		this.databaseObject = databaseObject;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public boolean isSecondary() {
		return secondary;
	}

	public void setSecondary(boolean secondary) {
		this.secondary = secondary;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	/**
	 * @return the column of an inner node that this query column is read from, or null
	 */
	public Column getChildColumn() {
		return childColumn;
	}

	public void setChildColumn(Column childColumn) {
		this.childColumn = childColumn;
	}

	public EList<ISQLFragment> getFilteringConditions() {
		return filteringConditions;
	}

	/**
	 * @return the texts of the filtering conditions
	 */
	public List<String> getStringFilteringConditions() {
		List<String> result = new ArrayList<String>();
		for (ISQLFragment condition : filteringConditions)
			result.add(condition.toString());
		return result;
	}

	/**
	 * @return the indexes this column is part of
	 */
	public EList<Index> getIndexes() {
		return indexes;
	}

	@Override
	public String toString() {
		return name;
	}
}
