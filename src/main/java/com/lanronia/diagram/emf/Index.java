/*
 * Holds an index of a table container for the diagram: its name, DDL, the suggested, candidate and
 * used flags, its columns and its key properties. Only setName sends an EMF notification, with
 * feature id INDEX__NAME; the other setters change their field without telling listeners.
 * hasColumn and isPrimaryKey only test membership in the two lists.
 */
package com.lanronia.diagram.emf;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An index of a table container, existing or suggested.
 */
public class Index extends EObjectImpl {

	private String name;
	private String ddl;
	private boolean suggested;
	private boolean candidate;
	private boolean used;
	private TableContainer databaseObject;
	private IdentifiedObject parentIdentifiedObject;
	/**
	 * Properties are tested with contains, so a repeated PRIMARYKEY entry changes nothing, and an
	 * empty list makes isPrimaryKey false.
	 */
	private final EList<EnumIndexProperty> indexProperties = new BasicEList<EnumIndexProperty>();
	private final EList<Column> columns = new BasicEList<Column>();

	public String getName() {
		return name;
	}

	/**
	 * Notifies {@link DiagramPackage#INDEX__NAME}.
	 */
	public void setName(String newName) {
		// The old name is kept before the assignment so the notification can carry both old and
		// new values; with no adapter listening, no notification object is built.
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DiagramPackage.INDEX__NAME, oldName, name));
	}

	public String getDdl() {
		return ddl;
	}

	public void setDdl(String ddl) {
		this.ddl = ddl;
	}

	public boolean isSuggested() {
		return suggested;
	}

	public void setSuggested(boolean suggested) {
		this.suggested = suggested;
	}

	public boolean isCandidate() {
		return candidate;
	}

	public void setCandidate(boolean candidate) {
		this.candidate = candidate;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public TableContainer getDatabaseObject() {
		return databaseObject;
	}

	public void setDatabaseObject(TableContainer databaseObject) {
		this.databaseObject = databaseObject;
	}

	/**
	 * @return the object whose schema a suggested index is shown in
	 */
	public IdentifiedObject getParentIdentifiedObject() {
		return parentIdentifiedObject;
	}

	public void setParentIdentifiedObject(IdentifiedObject parentIdentifiedObject) {
		this.parentIdentifiedObject = parentIdentifiedObject;
	}

	public EList<EnumIndexProperty> getIndexProperties() {
		return indexProperties;
	}

	public EList<Column> getColumns() {
		return columns;
	}

	/**
	 * Tested with contains on the column list, so the position of the column in the index does not
	 * matter.
	 */
	public boolean hasColumn(Column column) {
		return columns.contains(column);
	}

	public boolean isPrimaryKey() {
		return indexProperties.contains(EnumIndexProperty.PRIMARYKEY);
	}
}
