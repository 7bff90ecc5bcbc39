/*
 * Caches video records in a local SQLite table (VDCVideoInfo) and keeps three lists of video IDs
 * that point into that cache: a home list, plus favourite and personal lists tagged with the
 * customer ID from the current session. Every method gets the shared database from DatabaseManager
 * and calls closeDatabase only inside its isOpen branch, so open and close stay paired. The list
 * writers store a membership row and then update or insert the full record in VDCVideoInfo, keyed
 * by nVideoID. The list readers join membership rows to VDCVideoInfo, so a list entry comes back
 * only when its cached record exists. Every reader returns null, not an empty list, when nothing
 * matches or the database is not open.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so instances are interchangeable; all shared state is reached through
 * DatabaseManager.getInstance() and InShianManager.getInstance().
 */
public class VDCVideoInfoDao {

	/**
	 * Adds one full record. The sixteen values are bound by position, so the order of getters in
	 * the array must match the column list exactly. No check is made for an existing row with the
	 * same nVideoID.
	 */
	public void insert(VDCVideoInfo cache) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// When the handle is not open, no statement runs and closeDatabase is skipped, so the call
		// does nothing and reports nothing.
		if (db.isOpen()) {

			db.execSQL(
					"insert into VDCVideoInfo("
							+ "nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,"
							+ "szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,"
							+ "szSignature) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
							+ "?, ?, ?, ?, ?, ?);",
					new Object[] { cache.getnVideoID(),
							cache.getSzVideoName(), cache.getnOwnerID(),
							cache.getSzOwnerName(), cache.getSzAcatar(),
							cache.getSzVideoLabel(), cache.getSzCreateTime(),
							cache.getSzThumbnail(), cache.getSzReference(),
							cache.getnPraise(), cache.getnShareNum(),
							cache.getnFavoritesNum(), cache.getnCommentsNum(),
							cache.getnVideoStatus(), cache.getnVideoShare(),
							cache.getSzSignature() });

			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	/**
	 * Inserts each record with the same statement as insert, but opens and releases the database
	 * once for the whole list rather than once per record. An empty list still opens and releases
	 * the database without writing anything.
	 */
	public void insertAll(List<VDCVideoInfo> cachelist) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			for (VDCVideoInfo cache : cachelist) {
				db.execSQL(
						"insert into VDCVideoInfo("
								+ "nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,"
								+ "szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,"
								+ "szSignature) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
								+ "?, ?, ?, ?, ?, ?);",
						new Object[] { cache.getnVideoID(),
								cache.getSzVideoName(), cache.getnOwnerID(),
								cache.getSzOwnerName(), cache.getSzAcatar(),
								cache.getSzVideoLabel(), cache.getSzCreateTime(),
								cache.getSzThumbnail(), cache.getSzReference(),
								cache.getnPraise(), cache.getnShareNum(),
								cache.getnFavoritesNum(), cache.getnCommentsNum(),
								cache.getnVideoStatus(), cache.getnVideoShare(),
								cache.getSzSignature() });
			}
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Matches on the table's id column, not on nVideoID, so the argument must be that row key. A
	 * value that matches no row deletes nothing.
	 */
	public void delete(int id) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from VDCVideoInfo where id = ?;",
					new Integer[] { id });
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Empties the whole cache table. The home, favourite and personal membership tables are not
	 * touched, so their rows find no match in the list queries' joins until records are cached
	 * again.
	 */
	public void deleteALL() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from VDCVideoInfo;");
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Overwrites every cached field of the row whose nVideoID matches the record. nVideoID comes
	 * last in the bound array because it fills the where clause. If no row matches, nothing
	 * changes and no row is added.
	 */
	public void update(VDCVideoInfo cache) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {

			db.execSQL(
					"update VDCVideoInfo set "
							+ "szVideoName = ?,nOwnerID = ?,szOwnerName = ?,szAcatar = ?,szVideoLabel = ?"
							+ ",szCreateTime = ?,szThumbnail = ?,szReference = ?,nPraise = ?,nShareNum = ?"
							+ ",nFavoritesNum = ?,nCommentsNum = ?,nVideoStatus = ?,nVideoShare = ?"
							+ ",szSignature = ? where nVideoID = ?;",
					new Object[] { cache.getSzVideoName(),
							cache.getnOwnerID(), cache.getSzOwnerName(),
							cache.getSzAcatar(), cache.getSzVideoLabel(),
							cache.getSzCreateTime(), cache.getSzThumbnail(),
							cache.getSzReference(), cache.getnPraise(),
							cache.getnShareNum(), cache.getnFavoritesNum(),
							cache.getnCommentsNum(), cache.getnVideoStatus(),
							cache.getnVideoShare(), cache.getSzSignature(),cache.getnVideoID() });

			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Returns every cached record in the table's natural order, or null when the table is empty or
	 * the database is not open, so callers must test for null before iterating.
	 */
	public List<VDCVideoInfo> queryAll() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {

			Cursor cursor = db
					.rawQuery(
							"select nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,"
									+ "szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,"
									+ "szSignature from VDCVideoInfo;", null);
			// getCount runs the query to size the result. An empty result takes the else branch
			// and ends in the null return below rather than an empty list.
			if (cursor != null && cursor.getCount() > 0) {
				List<VDCVideoInfo> list = new ArrayList<VDCVideoInfo>();
				while (cursor.moveToNext()) {
					// Column indexes 0 to 15 follow the order of the select list above, so adding
					// or moving a column means changing both the query and these reads.
					int nVideoID = cursor.getInt(0);
					String szVideoName = cursor.getString(1);
					int nOwnerID = cursor.getInt(2);
					String szOwnerName = cursor.getString(3);
					String szAcatar = cursor.getString(4);
					String szVideoLabel = cursor.getString(5);
					String szCreateTime = cursor.getString(6);
					String szThumbnail = cursor.getString(7);
					String szReference = cursor.getString(8);
					int nPraise = cursor.getInt(9);
					int nShareNum = cursor.getInt(10);
					int nFavoritesNum = cursor.getInt(11);
					int nCommentsNum = cursor.getInt(12);
					int nVideoStatus = cursor.getInt(13);
					int nVideoShare = cursor.getInt(14);
					String szSignature = cursor.getString(15);
					
					// The argument order must match the VDCVideoInfo constructor, which takes the
					// same sixteen values in select-list order.
					VDCVideoInfo cache = new VDCVideoInfo( nVideoID, szVideoName, nOwnerID, szOwnerName,
							 szAcatar, szVideoLabel, szCreateTime, szThumbnail,
							 szReference,nPraise, nShareNum, nFavoritesNum,
							 nCommentsNum, nVideoStatus, nVideoShare, szSignature);

					list.add(cache);
				}
				// On both branches the cursor is closed before the database is released, so no
				// open cursor outlives the handle.
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return list;

			} else {
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return null;
	}

	// home
	public void insertAllHome(List<VDCVideoInfo> cachelist) {
		// Records each video as a home-list entry and refreshes its cached record in the same
		// pass. Membership rows are written in list order, and queryAllHome later sorts by b.id.
		// No check is made for an existing membership row for the same video.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			for (VDCVideoInfo cache : cachelist) {
				// null fills the first column, which queryAllHome orders by as b.id; the video ID
				// fills the second.
				db.execSQL("insert into VDCVideoInfoHome values(null,?)",
						new Object[] { cache.getnVideoID()});
				
				// update the cached video row if it exists, otherwise insert it
				Cursor cursor = db
						.rawQuery(
								"SELECT * FROM VDCVideoInfo WHERE nVideoID = ?;",
								new String[] { String.valueOf(cache
										.getnVideoID()) });
				// A count above zero means the record is already cached and gets updated; zero
				// means it is inserted. For example, take a list of video 7 (already cached) and
				// video 9 (not cached): 7 gets a membership row and an update, 9 gets a membership
				// row and a new VDCVideoInfo row. queryAllHome then returns both, ordered by b.id.
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToNext()) {
							db.execSQL(
									"update VDCVideoInfo set "
											+ "szVideoName = ?,nOwnerID = ?,szOwnerName = ?,szAcatar = ?,szVideoLabel = ?"
											+ ",szCreateTime = ?,szThumbnail = ?,szReference = ?,nPraise = ?,nShareNum = ?"
											+ ",nFavoritesNum = ?,nCommentsNum = ?,nVideoStatus = ?,nVideoShare = ?"
											+ ",szSignature = ? where nVideoID = ?;",
									new Object[] { cache.getSzVideoName(),
											cache.getnOwnerID(), cache.getSzOwnerName(),
											cache.getSzAcatar(), cache.getSzVideoLabel(),
											cache.getSzCreateTime(), cache.getSzThumbnail(),
											cache.getSzReference(), cache.getnPraise(),cache.getnShareNum(),
											cache.getnFavoritesNum(), cache.getnCommentsNum(),
											cache.getnVideoStatus(), cache.getnVideoShare(),
											cache.getSzSignature(),cache.getnVideoID() });
						}
						cursor.close();
					} else {
						db.execSQL(
								"insert into VDCVideoInfo("
										+ "nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,"
										+ "szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,"
										+ "szSignature) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
										+ "?, ?, ?, ?, ?, ?);",
								new Object[] { cache.getnVideoID(),
										cache.getSzVideoName(), cache.getnOwnerID(),
										cache.getSzOwnerName(), cache.getSzAcatar(),
										cache.getSzVideoLabel(), cache.getSzCreateTime(),
										cache.getSzThumbnail(), cache.getSzReference(),
										cache.getnPraise(), cache.getnShareNum(),
										cache.getnFavoritesNum(), cache.getnCommentsNum(),
										cache.getnVideoStatus(), cache.getnVideoShare(),
										cache.getSzSignature() });
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			// Released once after the loop, so the whole list is written through one open handle.
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Removes only home membership rows. The cached records in VDCVideoInfo remain and can still
	 * be read through queryAll.
	 */
	public void deleteALLHome() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from VDCVideoInfoHome;");
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Removes the home entry for one video by nVideoID. If that video has several home rows, the
	 * delete removes every one of them.
	 */
	public void deleteHomeById(int id) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from VDCVideoInfoHome where nVideoID = ?;",new Object[] { id });
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public List<VDCVideoInfo> queryAllHome() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			// Inner join between the cache and the home membership rows. An entry whose nVideoID
			// has no cached record is dropped, and a video with several membership rows appears
			// once per row. Only a.nVideoID is qualified, since that name exists in both tables.
			Cursor cursor = db
					.rawQuery(
							"select a.nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,"
									+ "szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,"
									+ "szSignature from VDCVideoInfo a,VDCVideoInfoHome b where a.nVideoID = b.nVideoID order by b.id;",
									null);
			// Same positional mapping as queryAll. An empty join returns null, as does a closed
			// database.
			if (cursor != null && cursor.getCount() > 0) {
				List<VDCVideoInfo> list = new ArrayList<VDCVideoInfo>();
				while (cursor.moveToNext()) {

					VDCVideoInfo cache = new VDCVideoInfo(cursor.getInt(0),
							cursor.getString(1), cursor.getInt(2),
							cursor.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6),
							cursor.getString(7), cursor.getString(8),
							cursor.getInt(9), cursor.getInt(10),
							cursor.getInt(11), cursor.getInt(12),
							cursor.getInt(13), cursor.getInt(14),
							cursor.getString(15));
					list.add(cache);
				}
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return list;

			} else {
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return null;
	}

	// favorite

	public void insertAllFavorite(List<VDCVideoInfo> cachelist) {
		// Same flow as insertAllHome: a membership row first, then an update or insert of the
		// record. Here each favourite row also stores the session's customer ID, read again for
		// every record, so favourites of different customers share one table.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			for (VDCVideoInfo cache : cachelist) {
				// Positional values: null for the first column, which queryAllFavorite orders by
				// as b.id, then the video ID, then the customer ID.
				db.execSQL("insert into VDCVideoInfoFavourite values(null,?,?)",
						new Object[] { cache.getnVideoID(),InShianManager.getInstance().getVDCSession().getnCustomerID()});
				
				// update the cached video row if it exists, otherwise insert it
				Cursor cursor = db
						.rawQuery(
								"SELECT * FROM VDCVideoInfo WHERE nVideoID = ?;",
								new String[] { String.valueOf(cache
										.getnVideoID()) });
				// Cached records are not kept per customer. An update here changes the record seen
				// through every list and by every customer that references this nVideoID.
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToNext()) {
							db.execSQL(
									"update VDCVideoInfo set "
											+ "szVideoName = ?,nOwnerID = ?,szOwnerName = ?,szAcatar = ?,szVideoLabel = ?"
											+ ",szCreateTime = ?,szThumbnail = ?,szReference = ?,nPraise = ?,nShareNum = ?"
											+ ",nFavoritesNum = ?,nCommentsNum = ?,nVideoStatus = ?,nVideoShare = ?"
											+ ",szSignature = ? where nVideoID = ?;",
									new Object[] { cache.getSzVideoName(),
											cache.getnOwnerID(), cache.getSzOwnerName(),
											cache.getSzAcatar(), cache.getSzVideoLabel(),
											cache.getSzCreateTime(), cache.getSzThumbnail(),
											cache.getSzReference(), cache.getnPraise(),cache.getnShareNum(),
											cache.getnFavoritesNum(), cache.getnCommentsNum(),
											cache.getnVideoStatus(), cache.getnVideoShare(),
											cache.getSzSignature(),cache.getnVideoID() });
						}
						cursor.close();
					} else {
						db.execSQL(
								"insert into VDCVideoInfo("
										+ "nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,"
										+ "szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,"
										+ "szSignature) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
										+ "?, ?, ?, ?, ?, ?);",
								new Object[] { cache.getnVideoID(),
										cache.getSzVideoName(), cache.getnOwnerID(),
										cache.getSzOwnerName(), cache.getSzAcatar(),
										cache.getSzVideoLabel(), cache.getSzCreateTime(),
										cache.getSzThumbnail(), cache.getSzReference(),
										cache.getnPraise(), cache.getnShareNum(),
										cache.getnFavoritesNum(), cache.getnCommentsNum(),
										cache.getnVideoStatus(), cache.getnVideoShare(),
										cache.getSzSignature() });
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	//当前用户
	public void deleteALLFavorite() {
		// Clears only the current customer's favourites. Other customers' rows and all cached
		// records stay.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from VDCVideoInfoFavourite where nCustomerID = ?;",new Object[]{InShianManager.getInstance().getVDCSession().getnCustomerID()});
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Removes one favourite, matched by both the session's customer ID and the given nVideoID, so
	 * another customer's favourite of the same video is kept.
	 */
	public void deleteFavoriteById(int id) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from VDCVideoInfoFavourite where nCustomerID = ? and nVideoID = ?;",new Object[] { InShianManager.getInstance().getVDCSession().getnCustomerID(),id });
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public List<VDCVideoInfo> queryAllFavorite() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			// Joins the cache to the favourite rows of the session's customer, ordered by b.id.
			// The ID is passed as a string because rawQuery takes its selection arguments as a
			// String array.
			Cursor cursor = db
					.rawQuery(
							"select a.nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,"
									+ "szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,"
									+ "szSignature from VDCVideoInfo a,VDCVideoInfoFavourite b where a.nVideoID = b.nVideoID AND b.nCustomerID = ? order by b.id;",
									new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
		
			// A customer with no favourites, or favourites whose records are not cached, gets null
			// rather than an empty list.
			if (cursor != null && cursor.getCount() > 0) {
				List<VDCVideoInfo> list = new ArrayList<VDCVideoInfo>();
				while (cursor.moveToNext()) {

					VDCVideoInfo cache = new VDCVideoInfo(cursor.getInt(0),
							cursor.getString(1), cursor.getInt(2),
							cursor.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6),
							cursor.getString(7), cursor.getString(8),
							cursor.getInt(9), cursor.getInt(10),
							cursor.getInt(11), cursor.getInt(12),
							cursor.getInt(13), cursor.getInt(14),
							cursor.getString(15));
					list.add(cache);
				}
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return list;

			} else {
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return null;
	}

	/**
	 * Works like insertAllFavorite but against VDCVideoInfoPerson: one membership row per record,
	 * tagged with the session's customer ID, then an update or insert of the shared cached record
	 * keyed by nVideoID.
	 */
	public void insertAllPersonal(List<VDCVideoInfo> cachelist) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			for (VDCVideoInfo cache : cachelist) {
				// Same positional layout as the favourite insert: null for the first column, then
				// the video ID, then the customer ID.
				db.execSQL("insert into VDCVideoInfoPerson values(null,?,?)",
						new Object[] { cache.getnVideoID(),InShianManager.getInstance().getVDCSession().getnCustomerID()});
				
				// update the cached video row if it exists, otherwise insert it
				Cursor cursor = db
						.rawQuery(
								"SELECT * FROM VDCVideoInfo WHERE nVideoID = ?;",
								new String[] { String.valueOf(cache
										.getnVideoID()) });
				// Same exists check as the other list writers: a count above zero updates the
				// cached record, zero inserts it.
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToNext()) {
							db.execSQL(
									"update VDCVideoInfo set "
											+ "szVideoName = ?,nOwnerID = ?,szOwnerName = ?,szAcatar = ?,szVideoLabel = ?"
											+ ",szCreateTime = ?,szThumbnail = ?,szReference = ?,nPraise = ?,nShareNum = ?"
											+ ",nFavoritesNum = ?,nCommentsNum = ?,nVideoStatus = ?,nVideoShare = ?"
											+ ",szSignature = ? where nVideoID = ?;",
									new Object[] { cache.getSzVideoName(),
											cache.getnOwnerID(), cache.getSzOwnerName(),
											cache.getSzAcatar(), cache.getSzVideoLabel(),
											cache.getSzCreateTime(), cache.getSzThumbnail(),
											cache.getSzReference(), cache.getnPraise(),cache.getnShareNum(),
											cache.getnFavoritesNum(), cache.getnCommentsNum(),
											cache.getnVideoStatus(), cache.getnVideoShare(),
											cache.getSzSignature(),cache.getnVideoID() });
						}
						cursor.close();
					} else {
						db.execSQL(
								"insert into VDCVideoInfo("
										+ "nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,"
										+ "szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,"
										+ "szSignature) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
										+ "?, ?, ?, ?, ?, ?);",
								new Object[] { cache.getnVideoID(),
										cache.getSzVideoName(), cache.getnOwnerID(),
										cache.getSzOwnerName(), cache.getSzAcatar(),
										cache.getSzVideoLabel(), cache.getSzCreateTime(),
										cache.getSzThumbnail(), cache.getSzReference(),
										cache.getnPraise(), cache.getnShareNum(),
										cache.getnFavoritesNum(), cache.getnCommentsNum(),
										cache.getnVideoStatus(), cache.getnVideoShare(),
										cache.getSzSignature() });
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				
			}
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	// 当前用户
	public void deleteALLPersonal() {
		// Clears only the current customer's personal list. Cached records and other customers'
		// personal rows are kept.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from VDCVideoInfoPerson where nCustomerID = ?;",new Object[]{InShianManager.getInstance().getVDCSession().getnCustomerID()});
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public List<VDCVideoInfo> queryAllPersonal() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			// Returns the current customer's personal list joined to the cached records and
			// ordered by b.id. An empty join or a closed database yields null.
			Cursor cursor = db
					.rawQuery(
							"select a.nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,"
									+ "szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,"
									+ "szSignature from VDCVideoInfo a,VDCVideoInfoPerson b where a.nVideoID = b.nVideoID AND b.nCustomerID = ? order by b.id;",
									new String[]{String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())});
			if (cursor != null && cursor.getCount() > 0) {
				List<VDCVideoInfo> list = new ArrayList<VDCVideoInfo>();
				while (cursor.moveToNext()) {

					VDCVideoInfo cache = new VDCVideoInfo(cursor.getInt(0),
							cursor.getString(1), cursor.getInt(2),
							cursor.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6),
							cursor.getString(7), cursor.getString(8),
							cursor.getInt(9), cursor.getInt(10),
							cursor.getInt(11), cursor.getInt(12),
							cursor.getInt(13), cursor.getInt(14),
							cursor.getString(15));
					list.add(cache);
				}
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return list;

			} else {
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return null;
	}

}
