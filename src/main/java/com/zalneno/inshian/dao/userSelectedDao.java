/*
 * Keeps the files picked for an order in the userSelected table, each row linking a file path and
 * a cloud path to a status and a local order id. Rows are added singly or in bulk, found by path
 * within the current order, updated or deleted by _id, and listed per order with an optional
 * status filter. Each method opens the shared database through DatabaseManager and closes it
 * before returning when it was open. List queries return null when the database was not open and
 * an empty list when no row matches.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.utils.CommonUtil;

import java.util.ArrayList;

public class userSelectedDao {
	public void insert(userSelected cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			// _id is passed as null and the four bound values follow the column order filepath,
			// cloudpath, status, localOrderID.
			String sql = "INSERT INTO userSelected VALUES(null,?,?,?,?)";
			Object[] binddata = {cache.getFilepath(),cache.getCloudpath(),cache.getFileStatus(),cache.getLocalOrderID()};
			db.execSQL(sql,binddata);
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public void insertALL(ArrayList<userSelected> caches){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			// Each insert runs as its own statement without a transaction, so an exception partway
			// leaves the earlier rows written; an empty list only opens and closes the database.
			for(userSelected cache : caches){
				String sql = "INSERT INTO userSelected VALUES(null,?,?,?,?)";
				Object[] binddata = {cache.getFilepath(),cache.getCloudpath(),cache.getFileStatus(),cache.getLocalOrderID()};
				db.execSQL(sql,binddata);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public int querypath(String path) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			// The path is compared with both filepath and cloudpath as a quoted literal passed
			// through CommonUtil.sqliteEscape, and the order id is taken from InShianManager's
			// current order, so only rows of that order are seen.
			String sqlString = "select _id from userSelected where (filepath = '"
					+ CommonUtil.sqliteEscape(path) + "' or cloudpath = '"
					+ CommonUtil.sqliteEscape(path) + "')"
					+ " AND localOrderID = "
					+ InShianManager.getInstance().getCurrentOrder().get_id()+";";
			Cursor cursor = db.rawQuery(sqlString, null);
			
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// Only the first matching row's _id is returned; with no match, or when the
					// database is not open, the result is -1.
					cursor.moveToNext();
					int id = cursor.getInt(0);
					cursor.close();
					DatabaseManager.getInstance().closeDatabase();
					return id;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}

		return -1;
	}

	public void delete(int id){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			String sql = "delete from userSelected where _id = ?;";
			// The id is wrapped in an Integer array, which execSQL takes as its Object[] bind
			// arguments.
			Integer []idin = {id};
			db.execSQL(sql,idin);
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public void updateStatus(userSelected cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			// Rewrites filepath, cloudpath and FileStatus of the row with this _id; localOrderID
			// is left as stored.
			String updatesql ="update userSelected set filepath = ?,cloudpath = ?,FileStatus = ? where _id = ?;";
			Object[] bindata = {cache.getFilepath(),cache.getCloudpath(),cache.getFileStatus(),cache.get_id()};
			db.execSQL(updatesql,bindata);
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public ArrayList<userSelected> query(int orderid){
		ArrayList<userSelected> caches = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			caches = new ArrayList<userSelected>();
			// The columns are named explicitly, so the constructor's index reads do not depend on
			// the table's physical column layout.
			String sql = "select _id,filepath,cloudpath,FileStatus,localOrderID from userSelected where localOrderID = ?;";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderid)});
			userSelected cache = null;
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					//get_id,filepath,cloudpath,status,localOrderID
					cache = new userSelected(cursor.getInt(0),cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
					caches.add(cache);
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return caches;
	}
	
	public ArrayList<userSelected> query(int orderid,int status){
		ArrayList<userSelected> caches = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			caches = new ArrayList<userSelected>();
			// Returns the rows of query(int) further limited to those with exactly this
			// FileStatus.
			String sql = "select _id,filepath,cloudpath,FileStatus,localOrderID from userSelected where FileStatus = ? and localOrderID = ?;";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(status),String.valueOf(orderid)});
			userSelected cache = null;
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					//get_id,filepath,cloudpath,status,localOrderID
					cache = new userSelected(cursor.getInt(0),cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
					caches.add(cache);
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return caches;
	}
	
	public ArrayList<userSelected> queryById(int orderid){
		ArrayList<userSelected> caches = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			caches = new ArrayList<userSelected>();
			// Runs the same statement as query(int), so both return the same rows for the same
			// order id.
			String sql = "select _id,filepath,cloudpath,FileStatus,localOrderID from userSelected where localOrderID = ?;";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderid)});
			userSelected cache = null;
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					//get_id,filepath,cloudpath,status,localOrderID
					cache = new userSelected(cursor.getInt(0),cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
					caches.add(cache);
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return caches;
	}
}
