package com.lanronia.diagram.emf;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * A model object whose row count can be read from the database with its count statement.
 */
public abstract class RowCountObject extends EObjectImpl {

	/**
	 * Null while the count is unknown.
	 */
	private BigInteger rowCount;
	private String sqlCountStm;

	public BigInteger getRowCount() {
		return rowCount;
	}

	public void setRowCount(BigInteger rowCount) {
		this.rowCount = rowCount;
	}

	public String getSqlCountStm() {
		return sqlCountStm;
	}

	public void setSqlCountStm(String sqlCountStm) {
		this.sqlCountStm = sqlCountStm;
	}

	/**
	 * Runs the count statement on the connection and stores the result. The count is unknown when
	 * there is no statement or it fails.
	 * @param connection Connection to the datasource of the query
	 * @param uniqueIdentifier Identifier of that datasource
	 */
	public void generateRowCount(Connection connection, String uniqueIdentifier) {
		setRowCount(count(connection, getSqlCountStm()));
	}

	/**
	 * @return the first column of the first row of the statement, or null when there is no
	 *         statement, no row or the statement fails
	 */
	protected static BigInteger count(Connection connection, String sql) {
		if (StringUtils.isEmpty(sql))
			return null;
		try (Statement stmt = connection.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
			BigDecimal value = rs.next() ? rs.getBigDecimal(1) : null;
			return value == null ? null : value.toBigInteger();
		} catch (SQLException e) {
			return null;
		}
	}
}
