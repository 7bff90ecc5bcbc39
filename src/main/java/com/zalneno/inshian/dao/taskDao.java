/*
 * Manages rows of the task table, whose columns are id, tasktype, tasktableID, taskstatus,
 * nCustomerID, gone and total in that order. Most lookups and writes are scoped to the customer id
 * of the current session from InShianManager, while selectById and selectByTypeAndStatus match
 * across all customers. The select methods share one pattern: keep the last row the cursor yields,
 * close cursor and database, and return null only when the database is not open. insert and
 * insertConfirm call select and selectByALL while their own open is still held, to avoid writing a
 * task that is already stored.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.model.task;
import com.zalneno.inshian.utils.MLog;

import java.util.ArrayList;

public class taskDao {
	public task select(task cache){
//		任务id和事务类型做唯一识别；
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();;
		if(db.isOpen()){
			// without a matching row the given task itself is returned
			task t = cache;
			String sql = "select * from task where tasktype = ? and tasktableID = ? and nCustomerID = ?;";
			// The customer id is read from the session at call time, so the same task can match a
			// different row after the session changes.
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(cache.getTasktype()),String.valueOf(cache.getTasktableID()),String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
			if(cursor!=null && cursor.getCount()>0){
				// When several rows match, each one replaces t, so the last row the cursor yields
				// is returned.
				while(cursor.moveToNext()){
					t = new task(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
			return t;
		}else{
			return null;
		}
	}
	
	public task selectMaxPrioty(){
		// last unfinished task (status below 4) of the current customer, ordered by task type
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();;
		if(db.isOpen()){
			task t = null;
			String sql = "select * from task where taskstatus < 4 and nCustomerID = ? order by tasktype;";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
			if(cursor!=null && cursor.getCount()>0){
				// Rows come sorted by tasktype ascending and the loop keeps the last, so the
				// highest type wins: unfinished rows of types 1, 3 and 2 arrive as 1, 2, 3 and the
				// type 3 row is returned; null when none is unfinished.
				while(cursor.moveToNext()){
					t = new task(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));	
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
			return t;
		}else{
			return null;
		}
	}
	
	public task selectByALL(task cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();;
		if(db.isOpen()){
			// without a matching row the given task itself is returned
			task ta = cache;
			String sql = "select * from task where tasktype = ? and tasktableID = ? and nCustomerID = ? and gone = ? and total = ?;";
			// Gone and total must match as well, so a task whose progress changed counts as a
			// different row here.
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(cache.getTasktype()),String.valueOf(cache.getTasktableID()),String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID()),String.valueOf(cache.getGone()),String.valueOf(cache.getTotal())});
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					ta = new task(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
			return ta;
		}else{
			return null;
		}
	}
	
	public task selectById(int id){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();;
		if(db.isOpen()){
			task ta = null;
			String sql = "select * from task where id = ?;";
			// Matches on id alone, without the customer filter; null when no row has that id.
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					ta = new task(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
			return ta;
		}else{
			return null;
		}
	}
	
	public task selectByTypeAndStatus(int type,int status){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();;
		if(db.isOpen()){
			task ta = null;
			String sql = "select * from task where tasktype = ? and taskstatus = ?;";
			// No customer filter is applied; with several matches the last one read is returned.
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type),String.valueOf(status)});
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					ta = new task(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
			return ta;
		}else{
			return null;
		}
	}
	
	/**
	 * The tasktableID of each matching
	 * task is passed to cloudDao.select, giving one list entry per row.
	 */
	public ArrayList<cloud> selectCloudTask(int type){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();;
		if(db.isOpen()){
			// cloudDao.select is called once per row while this cursor and database are still
			// open.
			cloudDao c = new cloudDao();
			ArrayList<cloud> cls = new ArrayList<cloud>();
			String sql = "select * from task where tasktype = ? and nCustomerID = ?;";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type),String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					cls.add(c.select(cursor.getInt(2)));
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
			// Empty list when the customer has no task of this type; null only when the database
			// was not open.
			return cls;
		}else{
			return null;
		}
	}
	
	public void insertOne(task cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			String sql = "INSERT INTO task VALUES(null,?,?,?,?,?,?);";
			// The first column is left null, taskstatus is taken from the task, and nCustomerID
			// comes from the session rather than from the task.
			Object[] binddata = {cache.getTasktype(),cache.getTasktableID(),cache.getTaskstatus(),InShianManager.getInstance().getVDCSession().getnCustomerID(),cache.getGone(),cache.getTotal()};
			db.execSQL(sql,binddata);
			MLog.e("insert", cache.toString());
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public boolean insertConfirm(task cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		boolean flag = true;
		if(db.isOpen()){
			// selectByALL opens and closes the database itself inside this method's open/close
			// pair, and returns null only when the database was not open.
			task tmp = selectByALL(cache);
			// selectByALL hands back the argument itself when no row matches
			if(tmp==null || tmp==cache){
				// taskstatus is written as the literal 0 whatever the task holds; true is returned
				// only on this path.
				String sql = "INSERT INTO task VALUES(null,?,?,0,?,?,?);";
				Object[] binddata = {cache.getTasktype(),cache.getTasktableID(),InShianManager.getInstance().getVDCSession().getnCustomerID(),cache.getGone(),cache.getTotal()};
				db.execSQL(sql,binddata);
				DatabaseManager.getInstance().closeDatabase();
			}else{
				DatabaseManager.getInstance().closeDatabase();
				flag = false;
			}
		}else{
			flag = false;
		}
		return flag;
	}
	
	public task insert(task cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();;
		if(db.isOpen()){
			// Because select hands back the argument itself when nothing matches, an id of 0 marks
			// a task that is not yet stored.
			task tmp = select(cache);
			if(tmp!=null){
				// A stored match is returned without writing, and a task with a nonzero id but no
				// matching row is returned as is without an insert.
				if(tmp.getId()==0){
					String sql = "INSERT INTO task VALUES(null,?,?,?,?,?,?);";
					Object[] binddata = {tmp.getTasktype(),tmp.getTasktableID(),tmp.getTaskstatus(),InShianManager.getInstance().getVDCSession().getnCustomerID(),tmp.getGone(),tmp.getTotal()};
					db.execSQL(sql,binddata);
					// The new row is read back by comparing id with last_insert_rowid(), so a task
					// passed in with id 0 comes back carrying the id the database gave it.
					String sql2 = "SELECT * FROM task WHERE id = (SELECT last_insert_rowid() FROM task);";
					Cursor cursor = db.rawQuery(sql2, null);
					if(cursor!=null && cursor.getCount()>0){
						while(cursor.moveToNext()){
							tmp = new task(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));
						}
					}
					if(cursor!=null){
						cursor.close();
					}
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return tmp;
		}else{
			return null;
		}
	}
	
	public void updateStatus(task cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			// the task is found as select finds it: by type, table id and customer
			String sql = "update task set taskstatus = ? where tasktype = ? and tasktableID = ? and nCustomerID = ?;";
			// Every row matching type, table id and customer gets the new status; gone and total
			// stay unchanged.
			Object[] binddata = {cache.getTaskstatus(),cache.getTasktype(),cache.getTasktableID(),InShianManager.getInstance().getVDCSession().getnCustomerID()};
			db.execSQL(sql,binddata);
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	public void updateAll(task cache){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db.isOpen()){
			// Only taskstatus and gone are written, found by id; total, type and owner stay as
			// stored, and an id with no row changes nothing.
			String sql = "update task set taskstatus = ?,gone = ? where id = ?;";
			Object[] binddata = {cache.getTaskstatus(),cache.getGone(),cache.getId()};
			db.execSQL(sql,binddata);
			DatabaseManager.getInstance().closeDatabase();
		}
	}
}
