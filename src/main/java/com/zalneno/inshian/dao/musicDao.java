/*
 * Caches music entries in the music table, with single and bulk inserts, a full delete, and a
 * query that rebuilds every row as a vpVDCMusic. Values are bound by position, so the getter order
 * in both insert methods must match the table's column order.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.model.vpVDCMusic;

import java.util.ArrayList;

public class musicDao {
	public void insert(vpVDCMusic cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			String sql = "INSERT INTO music VALUES(?,?,?,?,?);";
			Object [] bindata = {cache.getnID(),cache.getSzName(),cache.getSzUrl(),cache.getSzDesc(),cache.getSzCreateTime()};
			try {
				// The finally block closes the database even when execSQL throws.
				db.execSQL(sql,bindata);
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
	}
	
	public void insertALL(ArrayList<vpVDCMusic> caches){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			try {
				// Each row is its own statement with no transaction, so rows written before a
				// failing one stay in the table; an empty list only opens and closes the database.
				for(vpVDCMusic cache : caches){
					String sql = "INSERT INTO music VALUES(?,?,?,?,?);";
					Object [] bindata = {cache.getnID(),cache.getSzName(),cache.getSzUrl(),cache.getSzDesc(),cache.getSzCreateTime()};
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
			String sql = "delete from music;";
			db.execSQL(sql);
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public ArrayList<vpVDCMusic> query(){
		ArrayList<vpVDCMusic> caches = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			caches = new ArrayList<vpVDCMusic>();
			String sql = "select * from music;";
			Cursor cursor = db.rawQuery(sql, null);
			vpVDCMusic cache = null;
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					// Columns 0 to 4 are read in the order they were inserted; the last
					// constructor argument is not stored in the table and is always passed as
					// false.
					cache = new vpVDCMusic(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), false);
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
