/*
 * Keeps one shared pool, built as c3p0 by init, and passes data-source, connection and shutdown
 * calls to it. init must run first, because pool starts null.
 */
package com.welranix.datasource;

import com.welranix.datasource.c3p0.C3p0ConnectionDatasource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class ConnectionManager{
	static IConnectionDatasource pool;
	public static void init() {
		// c3p0
		pool = new C3p0ConnectionDatasource();
		pool.init();
	}

	public static DataSource getDatasource() {
		return pool.getDatasource();
	}

	public static Connection getConnection() throws SQLException {
		return pool.getConnection();
	}

	public static void shutdown() {
		pool.destory();
	}
}
