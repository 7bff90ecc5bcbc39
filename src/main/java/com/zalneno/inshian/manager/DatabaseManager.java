/*
 * Shares one writable SQLiteDatabase across the app and closes it only once every openDatabase
 * call has been matched by closeDatabase. initializeInstance must run before getInstance. The
 * static methods lock on the class and the instance methods on the instance.
 */
package com.zalneno.inshian.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 全局共用一个数据库连接。openDatabase和closeDatabase成对调用并计数：
 * DAO在数据库打开期间可以再次打开，最后一次close才真正关闭；各方法同步，服务线程也可使用
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private final SQLiteOpenHelper mDatabaseHelper;
	private int mOpenCounter;
	private SQLiteDatabase mDatabase;

	private DatabaseManager(SQLiteOpenHelper helper) {
		mDatabaseHelper = helper;
	}

	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		// A different helper replaces the manager, dropping the old counter and database
		// reference.
		if (instance == null || instance.mDatabaseHelper != helper) {
			instance = new DatabaseManager(helper);
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		mOpenCounter++;
		// Reopens the database if it was closed elsewhere since the last open.
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// An extra close is ignored, so the counter never goes below zero.
		if (mOpenCounter == 0)
			return;
		mOpenCounter--;
		// Only the close that balances the last outstanding open actually closes the database. For
		// example, two opens followed by one close keep it open.
		if (mOpenCounter == 0) {
			mDatabase.close();
		}
	}
}
