/*
 * Stores a customer's local video orders in the localOrder table and maps each row to a localOrder
 * object by column position. Orders with orderStatus 0 are the ones reused. createOrder takes the
 * newest of them from queryOrder, or creates one through insertOrder. searchNoMaterialOrder walks
 * the same list and asks userSelectedDao about each order id. Every method wraps its SQL in
 * openDatabase and closeDatabase on the shared DatabaseManager, and createOrder makes its nested
 * calls while its own open is still held.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.model.localOrder;
import com.zalneno.inshian.model.userSelected;

import java.util.ArrayList;

/**
 * Reads and writes the localOrder table. Rows are mapped by column position 0 to 14, so the column
 * order created in ZalnenoSQLiteOpenHelper must stay as it is. Each method opens through
 * DatabaseManager and closes once on every path that opened.
 */
public class LocalOrderDao {

	public localOrder createOrder(int nCustomID) {
		//reuse the latest order with status 0 if there is one, otherwise insert a new one
		localOrder order = null;
		// This open stays held while queryOrder and insertOrder each open and close on their own;
		// the close below then ends this method's open. If the handle is not open, null is
		// returned.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			// queryOrder sorts by modifyTime descending, so index 0 is the most recently modified
			// status-0 order. It returns null, not an empty list, when there are none.
			ArrayList<localOrder> lo = queryOrder(nCustomID, 0);
			if(lo!=null && lo.size()>0){
				DatabaseManager.getInstance().closeDatabase();
				return lo.get(0);
			}else{
				order = insertOrder(nCustomID);
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return order;
	}
	
	/**
	 * Checks the customer's status-0 orders newest first and returns the first one for which
	 * userSelectedDao gives null or an empty list. For example, with orders 9 and 7 where 9 has
	 * two rows, order 7 is returned. The result is null when there are no status-0 orders or every
	 * one has rows.
	 */
	public localOrder searchNoMaterialOrder(int nCustomID){
		ArrayList<localOrder> lolist = queryOrder(nCustomID, 0);
		userSelectedDao uDao = new userSelectedDao();
		if (lolist != null && lolist.size() > 0) {
			for (localOrder lo : lolist) {
				ArrayList<userSelected> us = uDao.queryById(lo.get_id());
				if (us == null || us.size() == 0) {
					return lo;
				}
			}
		}
		return null;
	}
	
	public localOrder insertOrder(int nCustomID) {
		localOrder order = null;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			// The values follow the table's column order with no column list. _id null lets SQLite
			// assign the next id, videolength and musicend start at 30, sharetype at 1, videoname
			// and ncaption are empty, orderStatus is 0, and modifyTime is the current local time.
			String sql = "INSERT INTO localOrder VALUES" + "(null,0,0,0,0,0,30,0,30,1,'',0,?,datetime(CURRENT_TIMESTAMP,'localtime'),'');";
			db.execSQL(sql, new String[] { String.valueOf(nCustomID) });

			// AUTOINCREMENT gives the new row the largest _id, and its orderStatus is 0, so this
			// subquery picks the row just inserted whatever its customer.
			String sqlquery = "SELECT * FROM localOrder WHERE _id = (SELECT MAX(_id) FROM localOrder WHERE orderStatus = 0);";
			Cursor cursor = db.rawQuery(sqlquery, null);
			// If the read-back finds nothing, order stays null and null is returned.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				order = new localOrder(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9),cursor.getString(10),cursor.getInt(11),cursor.getInt(12),cursor.getString(13),cursor.getString(14));
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
			} else {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return order;
	}

	public void updateOrder(localOrder cache) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			// Placeholders bind in array order, so _id must stay last for the WHERE clause.
			// modifyTime comes from the clock, not from the object, and every other column is
			// overwritten with the object's values.
			String sql = "UPDATE localOrder SET orderid = ?,styleid = ?,filterid = ?,musicid = ?,captionid = ?,videolength = ?,musicstart = ?,musicend = ?,sharetype = ?,videoname = ?,orderStatus = ?,nCustomerID = ?,modifyTime =datetime(CURRENT_TIMESTAMP,'localtime'),ncaption=? WHERE _id = ?;";
			db.execSQL(
					sql,
					new Object[] { cache.getOrderid(), cache.getStyleid(), cache.getFilterid(), cache.getMusicid(),
							cache.getCaptionid(), cache.getVideolength(), cache.getMusicstart(), cache.getMusicend(),
							cache.getSharetype(), cache.getVideoname(), cache.getOrderStatus(),
							cache.getnCustomerID(),cache.getNcaption(), cache.get_id() });
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public void deleteOrder(int nCustomID, int status) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			String sql = "DELETE FROM localOrder WHERE nCustomerID = ? and orderStatus = ?;";
			db.execSQL(sql, new Object[] { nCustomID, status });
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public void deleteOrderByID(int id) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			String sql = "DELETE FROM localOrder WHERE _id = ?;";
			db.execSQL(sql, new Object[] { id });
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Returns the row with this _id, or null when there is none. The cursor is closed on both
	 * paths before the database is released.
	 */
	public localOrder queryOrderById(int id) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			String sql = "SELECT * FROM localOrder WHERE _id = ?;";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				localOrder order = new localOrder(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9),cursor.getString(10),cursor.getInt(11),cursor.getInt(12),cursor.getString(13),cursor.getString(14));
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return order;
			} else{
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return null;
	}

	public ArrayList<localOrder> queryOrder(int nCustomID, int status) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			// datetime() stores modifyTime as YYYY-MM-DD HH:MM:SS text, so string order matches
			// time order and the newest change comes first.
			String sql = "SELECT * FROM localOrder WHERE nCustomerID = ? and orderStatus = ? ORDER BY modifyTime DESC;";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(nCustomID), String.valueOf(status) });
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<localOrder> Orders = new ArrayList<localOrder>();
				while (cursor.moveToNext()) {
					localOrder order = new localOrder(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9),cursor.getString(10),cursor.getInt(11),cursor.getInt(12),cursor.getString(13),cursor.getString(14));
					Orders.add(order);
				}
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return Orders;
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
	 * Moves every order stored with nCustomerID 0 to the given customer. Rows already owned by
	 * another customer are left untouched.
	 */
	public void makeOrderMyself(int nCustomID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db.isOpen()) {
			String sql = "UPDATE localOrder SET nCustomerID = ? WHERE nCustomerID = 0;";
			db.execSQL(sql, new Object[] { String.valueOf(nCustomID) });
			DatabaseManager.getInstance().closeDatabase();
		}
	}
}
