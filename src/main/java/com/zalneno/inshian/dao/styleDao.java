/*
 * Caches header-and-tail style entries in the style table, with single and bulk inserts, a full
 * delete, and a query that rebuilds every row as a vpVDCHeaderAndTail. Nine values are bound by
 * position on the way in and read back by index on the way out, so the getter order in the inserts
 * and the constructor order in query must both match the table's column order.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.model.vpVDCHeaderAndTail;

import java.util.ArrayList;

public class styleDao {
	public void insert(vpVDCHeaderAndTail cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			String sql = "INSERT INTO style VALUES(?,?,?,?,?,?,?,?,?);";
			// The nine values are bound positionally, so moving a getter here shifts every later
			// column.
			Object [] bindata = {cache.get_nID(),cache.get_nHeaderAndTailStyle(),cache.get_szName(),cache.get_szThumbnail(),cache.get_szReference(),
					cache.get_szCreateTime(),cache.get_szDesc(),cache.get_nHotIndex(),cache.getApplicable_Scene()};
			try {
				// The finally block closes the database even when execSQL throws.
				db.execSQL(sql,bindata);
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
	}
	
	public void insertALL(ArrayList<vpVDCHeaderAndTail> caches){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			try {
				// Each row is its own statement with no transaction, so rows written before a
				// failing one stay in the table; an empty list only opens and closes the database.
				for(vpVDCHeaderAndTail cache : caches){
					String sql = "INSERT INTO style VALUES(?,?,?,?,?,?,?,?,?);";
					Object [] bindata = {cache.get_nID(),cache.get_nHeaderAndTailStyle(),cache.get_szName(),cache.get_szThumbnail(),cache.get_szReference(),
							cache.get_szCreateTime(),cache.get_szDesc(),cache.get_nHotIndex(),cache.getApplicable_Scene()};		
					db.execSQL(sql,bindata);
				}
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
	}
	
	public void deleteAll(){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			String sql = "delete from style;";
			db.execSQL(sql);
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public ArrayList<vpVDCHeaderAndTail> query(){
		ArrayList<vpVDCHeaderAndTail> caches = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			caches = new ArrayList<vpVDCHeaderAndTail>();
			String sql = "select * from style;";
			Cursor cursor = db.rawQuery(sql, null);
			vpVDCHeaderAndTail cache = null;
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					// Columns 0, 1 and 7 are read as ints and the rest as strings, in insert
					// order; the trailing false is not stored and is always passed here.
					cache = new vpVDCHeaderAndTail(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7),cursor.getString(8),false);
					caches.add(cache);
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		// Null when the database was not open; an empty list when the table has no rows.
		return caches;
	}
}
