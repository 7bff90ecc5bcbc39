/*
 * Keeps a local SQLite table named cloud in step with a remote file tree for the customer ID held
 * in InShianManager's session. Each row holds, in column order, id, objectkey, filepath, filename,
 * filesize, authority, type, status, superDir, createtime and nCustomID, and superDir links a row
 * to the id of its parent row. Every method gets a handle from DatabaseManager and works only when
 * that handle is open. When it is open, the method calls closeDatabase before returning; otherwise
 * nothing is written and null, 0 or -1-turned-0 comes back. returnRootDir keeps row 1 as the root,
 * the insert methods look up a parent's id by key before writing, and the selectAll variants turn
 * a folder key into its id before listing that folder's children.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.model.ossFile;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.OssUntils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class cloudDao {
	
	/**
	 * Always inserts a new row, even when a row with the same key already exists. The id found for
	 * that key is written into the new row's superDir column; if several rows match, the last one
	 * the cursor yields wins, and 0 is used when none match. filepath is stored empty and status
	 * as 0. createtime passes through strftime, so SQLite stores NULL if getCreatetime is not a
	 * time string it can parse.
	 */
	public void insertOssFile(ossFile cache,int authority) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			Cursor cursor = 
					db.rawQuery("select id from cloud where objectkey = ? and " +
							"nCustomID = ?;", 
							new String[]{cache.getPathkey(),String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
			int id = -1;
			if (cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()){
					id = cursor.getInt(0);
	            } 
			}
			if (cursor != null) {
				cursor.close();
			}
			// -1 only marks that no row matched; 0 is the value actually stored in superDir.
			if(id == -1){
				id = 0;
			}
			
			// VALUES binds by position: NULL id, objectkey, empty filepath, filename, filesize,
			// authority, type, status 0, superDir, createtime, nCustomID.
			db.execSQL("INSERT INTO cloud VALUES(NULL," +
					"?,''," +
					"?,?,?,?,0,?," +
					"strftime('%Y-%m-%d %H:%M:%S',?),?);", 
					new Object[] {
						cache.getPathkey(),
						cache.getFileName(),
						cache.getFileSize(),
						authority,
						cache.getType(),
						id,
						cache.getCreatetime(),
						InShianManager.getInstance().getVDCSession().getnCustomerID() });
			DatabaseManager.getInstance().closeDatabase();
		}
		
	}
	
	/**
	 * Runs the same lookup and insert as the single-file overload for each entry, using one open
	 * handle for the whole list; an empty list opens and closes the database without writing
	 * anything.
	 */
	public void insertOssFile(ArrayList<ossFile> caches,int authority) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			for(ossFile cache : caches){
				Cursor cursor = 
						db.rawQuery("select id from cloud where objectkey = ? and " +
								"nCustomID = ?;", 
								new String[]{cache.getPathkey(),String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
				int id = -1;
				if (cursor != null && cursor.getCount() > 0) {
					while(cursor.moveToNext()){
						id = cursor.getInt(0);
		            } 
				}
				if (cursor != null) {
					cursor.close();
				}
				if(id == -1){
					id = 0;
				}
				
				db.execSQL("INSERT INTO cloud VALUES(NULL," +
						"?,''," +
						"?,?,?,?,0,?," +
						"strftime('%Y-%m-%d %H:%M:%S',?),?);", 
						new Object[] {
							cache.getPathkey(),
							cache.getFileName(),
							cache.getFileSize(),
							authority,
							cache.getType(),
							id,
							cache.getCreatetime(),
							InShianManager.getInstance().getVDCSession().getnCustomerID() });
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		
	}
					
	/**
	 * Merges server listings into the table. Each entry's parent id is resolved from its key, and
	 * then the entry is either inserted, when its key is new for this customer, or written over
	 * its existing row by id. Since entries without a parent row are skipped, a parent must be
	 * stored before its children, whether by an earlier call or earlier in the same list.
	 */
	public 	void insertcloudFile(ArrayList<cloud> caches){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			for(cloud cache : caches){	
				Cursor cursor = 
						db.rawQuery("select id from cloud where objectkey = ? and " +
								"nCustomID = ?;", 
								new String[]{cache.getObjectkey(),String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
				// -2 means no row holds this key yet; any id found, the last one if several match,
				// sends the entry down the update path below.
				int id = -2;
				if (cursor != null && cursor.getCount() > 0) {
					while(cursor.moveToNext()){
						id = cursor.getInt(0);
		            } 
				}
				if (cursor != null) {
					cursor.close();
				}
				
				
				//设置上级目录
				if(cache.getObjectkey().length() > InShianManager.getInstance().getVDCSession().getSzRootDir().length()){
					String key = null;
					// The parent key comes from OssUntils.getBacknumSubStr, called with 2 for type
					// 0 entries and 1 for every other type.
					switch (cache.getType()) {
					case 0:
						key = OssUntils.getBacknumSubStr(cache.getObjectkey(), 2);
						break;
					default:
						key = OssUntils.getBacknumSubStr(cache.getObjectkey(), 1);
						break;
					}
					
					int superDir = -2;
					// Reuses the cursor variable; the first cursor was already closed above.
					cursor = 
							db.rawQuery("select id from cloud where objectkey = ? and " +
									"nCustomID = ?;", 
									new String[]{key,String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
					if (cursor != null && cursor.getCount() > 0) {
						while(cursor.moveToNext()){
							superDir = cursor.getInt(0);
			            } 
					}
					if (cursor != null) {
						cursor.close();
					}
					// If no parent row is found, this item is skipped and the rest of the list is
					// still written.
					switch (superDir) {
					case -2:
						MLog.e("没有上级目录", "没有上级目录");
						continue;
					default:
						cache.setSuperDir(superDir);
						break;
					}
				}else if(cache.getObjectkey().length() == InShianManager.getInstance().getVDCSession().getSzRootDir().length()){
					cache.setSuperDir(-1);
				}else{
					MLog.e("目录错误","目录"+cache.getObjectkey());
				}
				
				// New keys are inserted with authority 0, and with status 1 for any non-zero type
				// or 0 for type 0; on this path the object's own authority and status are not
				// used.
				switch (id) {
				case -2:
					if(cache.getType() != 0){
						db.execSQL("INSERT INTO cloud VALUES(NULL,?,?,?,?,?,?,?,?,strftime('%Y-%m-%d %H:%M:%S',?),?);",
								new Object[]{
							cache.getObjectkey(),
							cache.getFilepath(),
							cache.getFilename(),
							cache.getFilesize(),
							0,
							  cache.getType(),
							  1,
							   cache.getSuperDir(),
							  cache.getCreatetime(),
							  InShianManager.getInstance().getVDCSession().getnCustomerID()
						});
					}else{
						db.execSQL("INSERT INTO cloud VALUES(NULL,?,?,?,?,?,?,?,?,strftime('%Y-%m-%d %H:%M:%S',?),?);",
								new Object[]{
							cache.getObjectkey(),
							cache.getFilepath(),
							cache.getFilename(),
							cache.getFilesize(),
							0,
							  cache.getType(),
							  0,
							   cache.getSuperDir(),
							  cache.getCreatetime(),
							  InShianManager.getInstance().getVDCSession().getnCustomerID()
						});
					}
					break;
				default:
					// A known key keeps its row id, and every column, authority and status
					// included, is overwritten from the object; nCustomID comes from the session,
					// not from the object.
					cache.setId(id);
					//根据id更新操作
					db.execSQL("update cloud set objectkey = ?,filepath = ?,filename = ?,filesize = ?,authority = ?,type = ?,status = ?,superDir = ?,createtime = ?,nCustomID = ? where id = ?;",
							new Object[]{ 
						cache.getObjectkey(),
						cache.getFilepath(),
						cache.getFilename(),
						cache.getFilesize(),
						  cache.getAuthority(),
						  cache.getType(),
						  cache.getStatus(),
						   cache.getSuperDir(),
						  cache.getCreatetime(),
						  InShianManager.getInstance().getVDCSession().getnCustomerID(),
						  cache.getId()
					});
					break;
				}
			}
			DatabaseManager.getInstance().closeDatabase();
		}
   }
	 
	/**
	 * Returns one page of up to 20 children of the folder keyed upDir, ordered by type ascending.
	 * limit is the row offset, so limit 40 returns rows 41 to 60. An unknown upDir falls back to
	 * parent id 0. The result is null only when the database is not open; otherwise it is a list
	 * that may be empty.
	 */
	public ArrayList<cloud> selectAll(String upDir,int limit){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 ArrayList<cloud> list = null;
			if (db.isOpen()) {
				int id = -1;
				//得到父目录ID
				Cursor cursorid = 
						db.rawQuery("select id from cloud where objectkey = ? and " +
								"nCustomID = ?;", 
								new String[]{upDir,String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
				if (cursorid != null && cursorid.getCount() > 0) {
					while (cursorid.moveToNext()) {
						id = cursorid.getInt(0);
					}
				}
				if (cursorid != null) {
					cursorid.close();
				}
				if(id == -1){
					id = 0;
				}
				
				list = new ArrayList<cloud>();
				Cursor cursor = 
						db.rawQuery("select * from cloud where nCustomID = ? and " +
								"superDir = ? order by type ASC limit ?,20;",
										new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID()),
											String.valueOf(id),String.valueOf(limit)});
                if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						list.add(new cloud(cursor.getInt(0), cursor.getString(1),
								cursor.getString(2),cursor.getString(3),
								cursor.getLong(4), cursor.getInt(5),
								cursor.getInt(6),cursor.getInt(7),
								cursor.getInt(8), cursor.getString(9),
								cursor.getInt(10)));
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
			return list;
	}
	
	 /**
	  * Finds this customer's rows whose filename contains name anywhere, using LIKE '%name%', and
	  * leaves out row id 1, the root row that returnRootDir maintains. A percent sign or
	  * underscore inside name acts as a LIKE wildcard, and SQLite's LIKE ignores case for ASCII
	  * letters.
	  */
	 public ArrayList<cloud> searchAll(String name){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 ArrayList<cloud> list = null;
			if (db.isOpen()) {
				list = new ArrayList<cloud>();
				Cursor cursor = 
						db.rawQuery("select * from cloud where nCustomID = ? and " +
								"filename like ? and id != 1 order by type ASC;",
										new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID()),
											"%"+name+"%"});
                if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						list.add(new cloud(cursor.getInt(0), cursor.getString(1),
								cursor.getString(2), cursor.getString(3),
								cursor.getLong(4), cursor.getInt(5),
								cursor.getInt(6), cursor.getInt(7),
								cursor.getInt(8), cursor.getString(9),
								cursor.getInt(10)));
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
			return list;
	}
	
	 /**
	  * Unpaged form of selectAll: returns every child of upDir, ordered by type, with the same
	  * fallback to parent id 0 when the key is unknown.
	  */
	 public ArrayList<cloud> selectAll(String upDir){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 ArrayList<cloud> list = null;
			if (db.isOpen()) {
				int id = -1;
				//得到父目录ID
				Cursor cursorid = 
						db.rawQuery("select id from cloud where objectkey = ? and " +
								"nCustomID = ?;", 
								new String[]{upDir,String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
				if (cursorid != null && cursorid.getCount() > 0) {
					while (cursorid.moveToNext()) {
						id = cursorid.getInt(0);
					}
				}
				if (cursorid != null) {
					cursorid.close();
				}
				if(id == -1){
					id = 0;
				}
				
				list = new ArrayList<cloud>();
				Cursor cursor = 
						db.rawQuery("select * from cloud where nCustomID = ? and " +
								"superDir = ? order by type ASC;",
										new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID()),
											String.valueOf(id)});
                if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						list.add(new cloud(cursor.getInt(0), cursor.getString(1),
								cursor.getString(2), cursor.getString(3),
								cursor.getLong(4),cursor.getInt(5),
								cursor.getInt(6), cursor.getInt(7),
								cursor.getInt(8), cursor.getString(9),
								cursor.getInt(10)));
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
			return list;
	}
	
	/**
	 * upDir is not used in the query. The result is the customer's lowest-id row with type 0 and
	 * status 0, or null when there is no such row or the database is not open.
	 */
	public cloud selectFileFolder(String upDir){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 cloud folder = null;
			if (db.isOpen()) {
				//未下载文件夹
				Cursor cursorid = 
						db.rawQuery("select * from cloud where nCustomID = ? and " +
								"status = 0 and type = 0 order by id;",
										new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
				if (cursorid != null && cursorid.getCount() > 0) {
					while (cursorid.moveToNext()) {
						folder = new cloud(cursorid.getInt(0), cursorid.getString(1),
								cursorid.getString(2), cursorid.getString(3),
								cursorid.getLong(4), cursorid.getInt(5),
								cursorid.getInt(6), cursorid.getInt(7),
								cursorid.getInt(8), cursorid.getString(9),
								cursorid.getInt(10));
						// Only the first row is read, and order by id makes it the one with the
						// smallest id.
						break;
					}
				}
				if (cursorid != null) {
					cursorid.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
			return folder;
	}

	/**
	 * Deletes every row of the current customer, including row 1 when it belongs to that customer.
	 */
	public void delete(){
	 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
	 if (db.isOpen()) {
		  db.execSQL("delete from cloud where nCustomID = ?;",
				  new Object[] {InShianManager.getInstance().getVDCSession().getnCustomerID()});
		  DatabaseManager.getInstance().closeDatabase();
	 }
	 
	}
	
	/**
	 * Removes every row whose key starts with the folder's key: the folder and all it holds.
	 */
	public void deleteUnder(String folderkey){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			// Matching is by prefix only and has no nCustomID filter, so folderkey 'docs' also
			// removes 'docs2/a.txt', along with rows having that prefix under any customer ID.
			db.execSQL("delete from cloud where substr(objectkey, 1, length(?)) = ?;",
					new Object[] { folderkey, folderkey });
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Removes rows with exactly this key under every customer ID, since the WHERE clause has no
	 * nCustomID filter.
	 */
	public void delete(String objectkey){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 if (db.isOpen()) {
			  db.execSQL("delete from cloud where objectkey = ?;",
				  new Object[] {
				  objectkey});
			  DatabaseManager.getInstance().closeDatabase();
		 }
		 
		}
	
	
	/**
	 * Overwrites every column of the row whose id matches cache's id; unlike insertcloudFile, it
	 * takes nCustomID from the object rather than the session. If no row has that id, nothing
	 * changes.
	 */
	public void update(cloud cache){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 if (db.isOpen()) {
			 db.execSQL("update cloud set objectkey = ?,filepath = ?,filename = ?,filesize = ?,authority = ?,type = ?,status = ?,superDir = ?,createtime = ?,nCustomID = ? where id = ?;",
						new Object[]{ 
					cache.getObjectkey(),
					cache.getFilepath(),
					cache.getFilename(),
					cache.getFilesize(),
					  cache.getAuthority(),
					  cache.getType(),
					  cache.getStatus(),
					   cache.getSuperDir(),
					  cache.getCreatetime(),
					  cache.getnCustomerID(),
					  cache.getId()
				});
			 DatabaseManager.getInstance().closeDatabase();
		 }
	}
	
	/**
	 * Writes the authority column, not status, for the row with this id, whatever customer owns
	 * it.
	 */
	public void updateStatus(int authority,int id){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 if (db.isOpen()) {
			 db.execSQL("update cloud set authority = ? where id = ?;",
						new Object[]{ 
					  authority,
					  id
				});
			 DatabaseManager.getInstance().closeDatabase();
		 }
	}
	
	/**
	 * Sets status on the current customer's rows with this key, on all of them if the key appears
	 * more than once.
	 */
	public void updateStatus(int status,String objectkey){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 if (db.isOpen()) {
			 db.execSQL("update cloud set status = ? where objectkey = ? and nCustomID = ?;",
						new Object[]{ 
					  status,
					  objectkey,
					  InShianManager.getInstance().getVDCSession().getnCustomerID()
				});
			 DatabaseManager.getInstance().closeDatabase();
		 }
	}
	
	/**
	 * Applies the same full-row update as update(cloud) to each entry, using one handle for the
	 * whole list.
	 */
	public void update(ArrayList<cloud> caches){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 if (db.isOpen()) {
			 for(cloud cache : caches){
				 db.execSQL("update cloud set objectkey = ?,filepath = ?,filename = ?,filesize = ?,authority = ?,type = ?,status = ?,superDir = ?,createtime = ?,nCustomID = ? where id = ?;",
							new Object[]{ 
						cache.getObjectkey(),
						cache.getFilepath(),
						cache.getFilename(),
						cache.getFilesize(),
						  cache.getAuthority(),
						  cache.getType(),
						  cache.getStatus(),
						   cache.getSuperDir(),
						  cache.getCreatetime(),
						  cache.getnCustomerID(),
						  cache.getId()
					});
			 }
			 
			 DatabaseManager.getInstance().closeDatabase();
		 }
	}
	
	/**
	 * Returns the total filesize of the customer's rows. The aggregate always yields exactly one
	 * row, so the -1 sentinel survives only when the database is not open or no cursor came back,
	 * and it is then turned into 0. With no matching rows, sum returns SQL NULL.
	 */
	public Long checkSum(){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Long sum = (long) -1;
		if (db.isOpen()) {
			Cursor cursorid = 
					db.rawQuery("SELECT sum(filesize) FROM cloud WHERE " +
							"nCustomID = ?;", 
							new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
			if (cursorid != null && cursorid.getCount() > 0) {
				while (cursorid.moveToNext()) {
					sum = cursorid.getLong(0);
				}
			}
			if (cursorid != null) {
				cursorid.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		if(sum == -1){
			sum = (long) 0;
		}
		return sum;
	}
	
	/**
	 * Makes row id 1 the root folder for the current session and reports what it did. It returns 1
	 * when no row 1 existed and a root row was inserted, 2 when row 1 already belongs to this
	 * customer and nothing changed, 3 when row 1 belonged to another customer and was rewritten
	 * for this one, and 0 when the database is not open. Rows the previous customer owned, other
	 * than row 1, are left in place.
	 */
	public int  returnRootDir(){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 if (db.isOpen()) {
			 Cursor cursorid = 
						db.rawQuery("select id,nCustomID from cloud where id = 1",  
								null);
				int customID = 0;
				int id = -1;
				if (cursorid != null && cursorid.getCount() > 0) {
					while (cursorid.moveToNext()) {
						id = cursorid.getInt(0);
						customID = cursorid.getInt(1);
					}
				}
				if (cursorid != null) {
					cursorid.close();
				}
				if(id==-1){  //没有root目录
					// The inserted root gets a fixed createtime, empty filepath and filename, and
					// superDir -1.
					db.execSQL("INSERT INTO cloud VALUES(NULL,?,'','',0,0,0,0,-1,strftime('%Y-%m-%d %H:%M:%S','2015-01-02 10:15:11'),?);",   
							new Object[]{
								InShianManager.getInstance().getVDCSession().getSzRootDir(),
								InShianManager.getInstance().getVDCSession().getnCustomerID()
							});  
					 DatabaseManager.getInstance().closeDatabase();
					 return 1;
				}else if(InShianManager.getInstance().getVDCSession().getnCustomerID() == customID){  //账号未改变
					 DatabaseManager.getInstance().closeDatabase();
					return 2; 
				}else{  //账号改变
					// The rewritten root gets superDir 0, not the -1 used on insert, and
					// createtime datetime(), which is the current UTC time.
					db.execSQL("update cloud set objectkey = ?,filesize = 0,authority = 0,type = 0,status = 0,superDir = 0,createtime = datetime(),nCustomID = ? where id = 1;",
							new Object[]{
								InShianManager.getInstance().getVDCSession().getSzRootDir(),
								InShianManager.getInstance().getVDCSession().getnCustomerID()
							});
					 DatabaseManager.getInstance().closeDatabase();
					 return 3;
				}
		 }
		
		return 0;
	}

	 /**
	  * Inserts cache as given, taking every field from the object except nCustomID, which comes
	  * from the session; the id is left to SQLite.
	  */
	 public void insert(cloud cache) {
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 if (db.isOpen()) {
			  db.execSQL("INSERT INTO cloud VALUES(NULL,?,?,?,?,?,?,?,?,strftime('%Y-%m-%d %H:%M:%S',?),?);",
					  new Object[] {
								  cache.getObjectkey(), cache.getFilepath(), cache.getFilename(),
								  cache.getFilesize(), cache.getAuthority(), cache.getType(),
								  cache.getStatus(), cache.getSuperDir(), cache.getCreatetime(),
								  InShianManager.getInstance().getVDCSession().getnCustomerID()
					  });
			  DatabaseManager.getInstance().closeDatabase();
		 }
	  }
	 
	 /**
	  * Adds a child whose key is parentKey + "/" + timestamp under the row found for parentKey. If
	  * no row has that key, select returns null and getId throws. The creation time is taken from
	  * the local clock in the format strftime expects.
	  */
	 public void insert(String parentKey,String timestamp) {
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 if (db.isOpen()) {
			  // select opens and closes the database through the same manager while this method's
			  // own handle is still open.
			  cloud parent = select(parentKey);
			  db.execSQL("INSERT INTO cloud VALUES(NULL,?,?,?,?,?,?,?,?,strftime('%Y-%m-%d %H:%M:%S',?),?);",
					  new Object[] {
						  parentKey+"/"+timestamp,
								  "" ,  
								  "",
								  0,
								  0,
								  0,
								  0,
								  parent.getId(),
								  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
								  InShianManager.getInstance().getVDCSession().getnCustomerID()
					  });
			  DatabaseManager.getInstance().closeDatabase();
		 }
	  }
	
	/**
	 * Returns the row with this id only if it belongs to the current customer, otherwise null; it
	 * also returns null when the database is not open.
	 */
	public cloud select(int id){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 cloud result = null;
			if (db.isOpen()) {
				Cursor cursor = 
						db.rawQuery("select * from cloud where nCustomID = ? and " +
								"id = ? order by type ASC;",
										new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID()),
											String.valueOf(id)});
                if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						result = new cloud(cursor.getInt(0), cursor.getString(1),
								cursor.getString(2), cursor.getString(3),
								cursor.getLong(4), cursor.getInt(5),
								cursor.getInt(6), cursor.getInt(7),
								cursor.getInt(8), cursor.getString(9),
								cursor.getInt(10));
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
			return result;
	}
	
	/**
	 * Returns this customer's row with the given key. If several rows share the key, the last one
	 * the cursor yields is kept; null means no match or no open database.
	 */
	public cloud select(String objectkey){
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		 cloud result = null;
			if (db.isOpen()) {
				Cursor cursor = 
						db.rawQuery("select * from cloud where nCustomID = ? and " +
								"objectkey = ?;",
										new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID()),objectkey});
                if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						result = new cloud(cursor.getInt(0), cursor.getString(1),
								cursor.getString(2), cursor.getString(3),
								cursor.getLong(4), cursor.getInt(5),
								cursor.getInt(6), cursor.getInt(7),
								cursor.getInt(8), cursor.getString(9),
								cursor.getInt(10));
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
			return result;
	}
	
 }
