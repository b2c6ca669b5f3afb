/*
 * Exercises DBPersistent against a live database: one scratch table is rebuilt before all tests,
 * then rows are inserted, updated, deleted and read back with and without transactions, and a DBCP
 * pool is opened and destroyed. DBPersistent is driven through static begin and finish calls, so
 * each test opens its own mode and the @After hook closes it.
 */
package com.welranix.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.welranix.datasource.dbcp.DBCPConnectionDatasource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class DBPersistentTest {

	@BeforeClass
	public static void createScratchTable() throws SQLException {
		// ConnectionManager.init has to run before any DBPersistent call; dropping the table first
		// removes rows left by earlier runs.
		ConnectionManager.init();
		DBPersistent.beginNoTransaction();
		DBPersistent.update("DROP TABLE IF EXISTS scratch_items");
		DBPersistent.update("CREATE TABLE scratch_items (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(32))");
		DBPersistent.finishNoTransaction();
	}

	@After
	public void finish() {
		DBPersistent.finishNoTransaction();
	}

	private static String nameOf(int id) {
		// ScalarHandler returns the first column of the first row, or null when no row matches,
		// which the deleted and rolled-back checks rely on.
		return DBPersistent.select(new ScalarHandler<String>(), "SELECT name FROM scratch_items WHERE id = ?", id);
	}

	@Test
	public void insertUpdateDeleteAreReadBack() throws SQLException {
		DBPersistent.beginNoTransaction();
		int first = DBPersistent.insertAndGetId("INSERT INTO scratch_items (name) VALUES (?)", "first");
		int second = DBPersistent.insertAndGetId("INSERT INTO scratch_items (name) VALUES (?)", "second");
		assertNotEquals(first, second);
		assertEquals("second", nameOf(second));

		DBPersistent.update("UPDATE scratch_items SET name = ? WHERE id = ?", "renamed", first);
		assertEquals("renamed", nameOf(first));
		DBPersistent.delete("DELETE FROM scratch_items WHERE id = ?", first);
		assertNull(nameOf(first));
	}

	@Test
	public void rolledBackInsertIsGoneCommittedStays() throws SQLException {
		DBPersistent.beginTransaction();
		int rolledBack = DBPersistent.insertAndGetId("INSERT INTO scratch_items (name) VALUES (?)", "rolled back");
		DBPersistent.rollbackTransaction();
		DBPersistent.beginTransaction();
		int committed = DBPersistent.insertAndGetId("INSERT INTO scratch_items (name) VALUES (?)", "committed");
		DBPersistent.commitTransaction();

		DBPersistent.beginNoTransaction();
		// The rolled-back insert still returned an id, but no row with that id may exist.
		assertNull(nameOf(rolledBack));
		assertEquals("committed", nameOf(committed));
	}

	@Test
	public void dbcpPoolRunsQueriesUntilDestroyed() throws SQLException {
		DBCPConnectionDatasource dbcp = new DBCPConnectionDatasource();
		dbcp.init();
		try (Connection conn = dbcp.getConnection(); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM oauth2_clients")) {
			rs.next();
			// Assumes the database already holds exactly one oauth2_clients row.
			assertEquals(1, rs.getInt(1));
		}
		dbcp.destory();
		try {
			// Once destroyed, the pool must throw SQLException; if it returns a connection, the
			// test fails.
			dbcp.getConnection();
			fail("a destroyed pool handed out a connection");
		} catch (SQLException expected) {
		}
	}
}
