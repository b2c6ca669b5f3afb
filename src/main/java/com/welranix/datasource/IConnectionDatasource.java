package com.welranix.datasource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Pool contract used by ConnectionManager: init must precede getConnection and getDatasource, and
 * destory closes the pool.
 */
public interface IConnectionDatasource {
	public void init();
	public void destory();
	public DataSource getDatasource();
	public Connection getConnection() throws SQLException;
}
