package com.ez.ezsource.connection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EZSource repository connection, over a JDBC connection to the project's database.
 */
public class EZSourceConnection {
	private final Connection connection;

	public EZSourceConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Runs a statement with the given parameters.
	 * 
	 * @return the rows of a query as strings, null when there are none or the statement is no query
	 */
	public String[][] executeSQL(String query, Object[] params) {
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			if (!statement.execute()) {
				return null;
			}
			List<String[]> rows = new ArrayList<>();
			try (ResultSet result = statement.getResultSet()) {
				int columns = result.getMetaData().getColumnCount();
				while (result.next()) {
					String[] row = new String[columns];
					for (int i = 0; i < columns; i++) {
						row[i] = result.getString(i + 1);
					}
					rows.add(row);
				}
			}
			return rows.isEmpty() ? null : rows.toArray(new String[0][]);
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
