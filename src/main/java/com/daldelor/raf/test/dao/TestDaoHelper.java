/*
 * Test database helper for the contact table: it picks the file name, creates the table on first
 * open and again on every upgrade, and clears, saves and loads Contact rows through ORMLite's DAO.
 */
package com.daldelor.raf.test.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daldelor.raf.dao.DaoHelper;
import com.daldelor.raf.dao.IDbNameGetter;
import com.daldelor.raf.test.model.Contact;
import com.daldelor.raf.util.LogUtil;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 测试用数据库: 联系人表; 没有名称提供者时用 cache.db
 */
public class TestDaoHelper extends DaoHelper {

	/**
	 * Used directly when no name getter is given, and passed to the getter as its default.
	 */
	private static final String DEFAULT_NAME = "cache.db";

	protected TestDaoHelper(Context context, IDbNameGetter dbNameGetter) {
		super(context, dbNameGetter == null ? DEFAULT_NAME : dbNameGetter.getDbName(context, DEFAULT_NAME), 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// A creation failure is logged, not thrown, so onCreate returns normally even without the
		// table.
		try {
			TableUtils.createTableIfNotExists(connectionSource, Contact.class);
		} catch (SQLException e) {
			LogUtil.e("DATABASE", "数据库错误", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// An upgrade only creates a missing table; existing rows and columns stay as they are.
		onCreate(database, connectionSource);
	}

	public void clearContact() throws SQLException {
		// Creating first means clearing cannot fail on a fresh database where the table is
		// missing.
		TableUtils.createTableIfNotExists(connectionSource, Contact.class);
		TableUtils.clearTable(connectionSource, Contact.class);
	}

	public void saveAllContact(List<Contact> contacts) throws SQLException {
		// createOrUpdate keys on id, so a contact whose id already exists replaces that row; an
		// empty list writes nothing.
		for (Contact contact : contacts) {
			getDao(Contact.class).createOrUpdate(contact);
		}
	}

	public List<Contact> getAllContact() throws SQLException {
		return getDao(Contact.class).queryForAll();
	}
}
