/*
 * Stores and looks up rows of the materialMap table, each tying a local file path to a cloud path
 * and an integer status. Each method opens the shared database through DatabaseManager and calls
 * closeDatabase before returning, but only inside the isOpen branch. insert writes a row and reads
 * back the row with the highest _id, queryCloud finds a row by local path, update rewrites a row
 * by _id and deleteALL empties the table.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.model.materialMap;

public class materialMapDao {
	public materialMap insert(materialMap cache){
		materialMap row = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			// _id is passed as null and the three bound values follow the column order filepath,
			// cloudpath, fileStatus.
			String sql = "INSERT INTO materialMap VALUES(null,?,?,?)";
			Object[] bindArgs = {cache.getFilepath(),cache.getCloudpath(),cache.getFileStatus()};
			db.execSQL(sql,bindArgs);
			// Reads back the row whose _id is the current maximum, taken as the row just written;
			// the loop keeps the last row read, and null is returned when nothing comes back.
			String selectSql = "SELECT * FROM materialMap WHERE _id = (SELECT MAX(_id) FROM materialMap);";
			Cursor cursor = db.rawQuery(selectSql, null);
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					row = new materialMap(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getInt(3));					
				}
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
			}else{
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return row;
	}
	
	public void deleteALL(){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			String sql = "delete from materialMap;";
			db.execSQL(sql);
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public void update(materialMap cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			// All three data columns are overwritten from the object, and an _id that matches no
			// row changes nothing.
			String updatesql ="update materialMap set filepath = ?,cloudpath = ?,fileStatus =? where _id = ?;";
			Object[] bindata = {cache.getFilepath(),cache.getCloudpath(),cache.getFileStatus(),cache.getId()};
			db.execSQL(updatesql,bindata);
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public materialMap queryCloud(String local){
		materialMap row = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			String sql = "select * from materialMap where filepath = ?;";
			// The result stays null when no row has exactly this filepath or the database is not
			// open.
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(local)});
			if(cursor!=null && cursor.getCount()>0){
				int _id;String filepath;String cloudpath;int fileStatus;
				// only the first matching row is used
				cursor.moveToNext();
				_id = cursor.getInt(0);
				filepath = cursor.getString(1);
				cloudpath = cursor.getString(2);
				fileStatus = cursor.getInt(3);
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				row = new materialMap(_id,filepath,cloudpath,fileStatus);
			}else{
				if(cursor!=null){
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return row;
	}
}
