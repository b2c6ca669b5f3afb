/*
 * Builds a c3p0 ComboPooledDataSource from the db.driver, db.url, db.user and db.password
 * settings, with the password first passed through DBPassword.decrypt. It serves connections from
 * that pool until destory closes it.
 */
package com.welranix.datasource.c3p0;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.welranix.datasource.IConnectionDatasource;
import com.welranix.util.DBPassword;
import com.welranix.util.MxConfig;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class C3p0ConnectionDatasource implements IConnectionDatasource{
	
	ComboPooledDataSource cpds;
	@Override
	public void init() {

		cpds = new ComboPooledDataSource();
		try {
			cpds.setDriverClass(MxConfig.getValue("db.driver"));
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		cpds.setJdbcUrl(MxConfig.getValue("db.url"));
		cpds.setUser(MxConfig.getValue("db.user"));
		cpds.setPassword(DBPassword.decrypt(MxConfig.getValue("db.password")));

		// 设置打开的游标的最大数量
		cpds.setMaxStatements(20);
		// Idle connections are tested every 60 seconds, while checkout and checkin tests stay off.
		cpds.setIdleConnectionTestPeriod(60);
		cpds.setBreakAfterAcquireFailure(false);
		cpds.setTestConnectionOnCheckout(false);
		cpds.setTestConnectionOnCheckin(false);
		// A failed acquire is retried 10 times, 1000 ms apart. With break-after-failure off, the
		// pool stays usable after every retry fails.
		cpds.setAcquireRetryAttempts(10);
		cpds.setAcquireRetryDelay(1000);
		
	}

	@Override
	public DataSource getDatasource() {
		
		return cpds;
	}

	@Override
	public Connection getConnection() throws SQLException {
		
		return cpds.getConnection();
	}

	@Override
	public void destory() {
		
		cpds.close();
	}

}
