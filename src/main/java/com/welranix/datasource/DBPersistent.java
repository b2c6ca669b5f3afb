/*
 * Runs SQL through Commons DbUtils QueryRunner on a connection bound to the current thread, when
 * one is bound. A caller opens that binding with beginTransaction (auto-commit off) or
 * beginNoTransaction. It then runs insert, update, delete or select. It ends the binding with
 * commitTransaction, rollbackTransaction or finishNoTransaction, each of which unbinds and closes
 * the connection. Every statement and its parameters are logged at debug level.
 */
package com.welranix.datasource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.log4j.Logger;

public class DBPersistent {
	private static Logger log = Logger.getLogger(DBPersistent.class);
	/**
	 * Connection bound to the calling thread from a begin call until the matching finish, commit
	 * or rollback; it is null outside that span.
	 */
	private static ThreadLocal<Connection> local = new ThreadLocal<Connection>();
	public static boolean insert(String sql, Object... params)
			throws SQLException {
		Connection conn = getConn();
		 QueryRunner run = new QueryRunner();
		 log.debug("insert sql --> " + " " + sql);
		 log.debug("params --> " + toStr(params));
		 int c = run.update(conn, sql, params);
		 if (c > 0) {
		 return true;
		 }
		return false;
	}

	/**
	 * Returns the thread's bound connection if there is one. Otherwise it takes a new connection
	 * from ConnectionManager without binding it, so each later call on the thread gets a different
	 * connection.
	 */
	private static Connection getConn() throws SQLException {
		Connection conn = null;
		conn =local.get();
		log.debug("获取链接 conn --> " + conn);
		if(conn == null) {
			conn = ConnectionManager.getConnection();
		}
		return conn;
	}

	public static int insertAndGetId(String sql, Object... params)
			throws SQLException {
		Connection conn = getConn();
		 QueryRunner run = new QueryRunner();
		 log.debug("insert sql --> " + " " + sql);
		 log.debug("params --> " + toStr(params));
		 int c = run.update(conn, sql, params);
		 if (c > 0) {
			 // LAST_INSERT_ID() is read on the same connection as the insert, because MySQL keeps
			 // that value per connection.
			 return run.query(conn,"SELECT LAST_INSERT_ID()",new ResultSetHandler<Integer>(){
				 
				@Override
				public Integer handle(ResultSet rs) throws SQLException {
					if (!rs.next()) {
						return null;
					}
					return rs.getInt(1);
				}});
		 }
		// -1 means the insert affected no row.
		return -1;
	}
	public static void beginTransaction(){
		Connection conn=null;
		// A connection that is already bound, with or without a transaction, is left as is, so a
		// nested begin joins the outer one.
		if(local.get()!=null){
			return;
		}
		try {
			conn = ConnectionManager.getConnection();
			conn.setAutoCommit(false);
			local.set(conn);
			log.debug("创建一个带事务的数据库链接 conn -->" + conn);
		}catch (SQLException e) {
			log.error(e.getLocalizedMessage(),e);
			e.printStackTrace();
		} 
	}
	
	public static void beginNoTransaction(){
		Connection conn=null;
		if(local.get()!=null){
			return;
		}
		try {
			conn = ConnectionManager.getConnection();
			local.set(conn);
			log.debug("创建一个没有事务的数据库链接 conn -->" + conn);
			
		}catch (SQLException e) {
			log.error(e.getLocalizedMessage(),e);
			e.printStackTrace();
		} 
	}
	
	public static void finishNoTransaction(){
		Connection conn=local.get();
		// The connection is unbound before close, so the thread holds no closed connection even if
		// close throws.
		local.remove();
		if(conn!=null){
			try{
				log.debug("关闭一个没事务的数据库链接 conn-->" + conn);
				conn.close();
			}catch(SQLException e){
				log.error(e.getLocalizedMessage(),e);
				e.printStackTrace();
			}
		}
	}
	
	public static void commitTransaction(){
		Connection conn=null;
		try{
			conn=local.get();
			log.debug("提交并关闭一个有事务的数据库链接 conn-->" + conn);
			// If no connection is bound, conn is null here, and the broad catch logs the resulting
			// NullPointerException.
			conn.commit();
		}catch(Exception e){
			log.error(e.getLocalizedMessage(),e);
			e.printStackTrace();
		}finally{
			// This runs whether or not commit succeeded, so the thread is always unbound and the
			// connection is closed back to the pool.
			local.remove();
			if(conn!=null){
				try {
					conn.close();
				} catch (SQLException e) {
					log.error(e.getLocalizedMessage(),e);
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public static void rollbackTransaction(){
		Connection conn = null;
		try{
			conn=local.get();
			// Only SQLException is caught, so a call with no bound connection throws
			// NullPointerException once the finally block has run.
			conn.rollback();
			log.debug("rollback一个有事务的数据库链接 conn-->" + conn);
		}catch(SQLException e){
			log.error(e.getLocalizedMessage(),e);
			e.printStackTrace();
		}finally{
			local.remove();
			if(conn!=null){
				try {
					conn.close();
				} catch (SQLException e) {
					log.error(e.getLocalizedMessage(),e);
					e.printStackTrace();
				}
			}
		}
		
	}
	
	 
	 public static boolean update(String sql, Object... params)
	 throws SQLException {
		 Connection conn = getConn();
	 QueryRunner run = new QueryRunner();
	 log.debug("update sql --> " + " " + sql);
	 log.debug("params --> " + toStr(params));
	 // Returns true when at least one row changed; zero matched rows gives false, not an error.
	 if (run.update(conn, sql, params) > 0) {
	 return true;
	 }
	 return false;
	 }
	 public static boolean delete(String sql, Object... params)
	 throws SQLException {
		 Connection conn = getConn();
	 QueryRunner run = new QueryRunner();
	 log.debug("delete sql --> " + " " + sql);
	 log.debug("params --> " + toStr(params));
	 if (run.update(conn, sql, params) > 0) {
	 return true;
	 }
	 return false;
	 }
	 /**
	  * Unlike the write methods, SQL errors here are logged and swallowed, and null is returned.
	  * Null also comes back if the handler itself returns null.
	  */
	 public static <T> T select(ResultSetHandler<T> h, String sql,
	 Object... params) {
		Connection conn;
		try {
			conn = getConn();
			QueryRunner run = new QueryRunner();
			log.debug("select sql --> " + " " + sql);
			log.debug("params --> " + toStr(params));
			return run.query(conn, sql, h, params);
		} catch (SQLException e) {
			log.error(e.getLocalizedMessage(), e);
			e.printStackTrace();
		}
		return null;
	 }


	/**
	 * Joins the parameters with commas for logging. A null or empty array gives the text null, and
	 * a null element prints as null.
	 */
	private static String toStr(Object[] params) {
		if (params == null || (params.length == 0)) {
			return "null";
		}
		StringBuilder sb=new StringBuilder(String.valueOf(params[0]));
		for (int i = 1; i < params.length; i++) {
			sb.append(",").append(params[i]);
		}
		return sb.toString();
	}
}
