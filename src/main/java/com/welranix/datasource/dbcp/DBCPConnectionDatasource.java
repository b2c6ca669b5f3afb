/*
 * Alternative pool built on Commons DBCP2 BasicDataSource from the same db settings and decrypted
 * password. It starts with 10 connections and is capped at 100 in total.
 */
package com.welranix.datasource.dbcp;

import com.welranix.datasource.IConnectionDatasource;
import com.welranix.util.DBPassword;
import com.welranix.util.MxConfig;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

public class DBCPConnectionDatasource implements IConnectionDatasource {

	BasicDataSource dataSource;
	@Override
	public void init() {
		dataSource = new BasicDataSource();
		// 数据库的连接地址
		dataSource.setUrl(MxConfig.getValue("db.url"));
		// 数据库的连接用户名
		dataSource.setUsername(MxConfig.getValue("db.user"));
		// 数据库的连接密码
		dataSource.setPassword(DBPassword.decrypt(MxConfig.getValue("db.password")));
		// 数据库的驱动类名
		dataSource.setDriverClassName(MxConfig.getValue("db.driver"));
		// 设置连接池的初始化连接数
		dataSource.setInitialSize(10);
		// 设置连接池的最大可用连接数
		dataSource.setMaxTotal(100);
		// 设置连接池中的最大空闲的连接数
		dataSource.setMaxIdle(100);
		// 设置连接池中的最小空闲的连接数
		dataSource.setMinIdle(10);
	}

	@Override
	public DataSource getDatasource() {
		
		// Null until init runs, as are the connection and close calls that depend on it.
		return dataSource;
	}

	@Override
	public Connection getConnection() throws SQLException {
		
		return dataSource.getConnection();
	}

	@Override
	public void destory() {
		try {
			// A close failure is only printed, so shutdown goes on without an exception.
			dataSource.close();
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		
	}

}
