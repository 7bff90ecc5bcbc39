/*
 * Maps vpVDCCaption objects to and from the caption table by column position rather than by name.
 * Writes and reads use nine fields in one order: nID, szName, szUrl, szCreateTime, szThumbnail,
 * nLength, szRecommend, szModel, szReference. Both INSERT without a column list and SELECT * rely
 * on the table having those columns in that order. Each method gets a handle from the
 * DatabaseManager singleton, acts only if it reports isOpen, and then calls closeDatabase. Rows
 * are looked up by nLength in query, and by nID in querybyid and update.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.model.vpVDCCaption;

import java.util.ArrayList;

public class captionDao {

    /**
     * 将一个vpVDCCaption对象存入caption表中
     */
    public void insert(vpVDCCaption cache){
        //使用DatabaseManager打开数据库
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            try {
                // With no column list, the nine values fill the table's columns in declaration
                // order, so this getter order must match the schema and the indices the readers
                // below use.
                db.execSQL("INSERT INTO caption VALUES(?,?,?,?,?,?,?,?,?);",
                        new Object[]{
                                cache.getnID(),
                                cache.getSzName(),
                                cache.getSzUrl(),
                                cache.getSzCreateTime(),
                                cache.getSzThumbnail(),
                                cache.getnLength(),
                                cache.getSzRecommend(),
                                cache.getSzModel(),
                                cache.getSzReference()
                        });
            } finally {
                //使用DatabaseManager关闭数据库，插入失败时也关闭
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * 将多个vpVDCCaption存入caption表中
     */
    public void insertALL(ArrayList<vpVDCCaption> list){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // Each element gets its own execSQL and no transaction is used, so a failure midway
            // keeps the rows already inserted. An empty list writes nothing, and a null list
            // throws. The database is closed either way.
            try {
                for(vpVDCCaption cache:list){
                    // Uses the same statement and value order as insert, so rows written here read
                    // back identically.
                    db.execSQL("INSERT INTO caption VALUES(?,?,?,?,?,?,?,?,?);",
                            new Object[]{
                                    cache.getnID(),
                                    cache.getSzName(),
                                    cache.getSzUrl(),
                                    cache.getSzCreateTime(),
                                    cache.getSzThumbnail(),
                                    cache.getnLength(),
                                    cache.getSzRecommend(),
                                    cache.getSzModel(),
                                    cache.getSzReference()
                            });
                }
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * 删除caption表中的所有记录
     */
    public void deleteAll(){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // Removes every caption row, whatever its length or nID.
            db.execSQL("delete from caption;");
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 根据视频长度查询所有满足条件的字幕
     */
    public ArrayList<vpVDCCaption> query(int videolength){
        // Returns null only when the handle is not open. An open database with no matching rows
        // gives an empty list, whereas the video DAOs' queryAll returns null in that case.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ArrayList<vpVDCCaption> list = null;
        if (db.isOpen()){
            list = new ArrayList<vpVDCCaption>();

            // rawQuery accepts only String arguments, so the length is bound as text. For example,
            // 15 binds as the string 15, and the comparison with nLength then follows SQLite's
            // type affinity for that column.
            Cursor cursor = db.rawQuery("select * from caption WHERE nLength = ?;",
                    new String[]{String.valueOf(videolength)});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Indices 0 to 8 follow the column order that select * returns. The trailing
                    // false is not read from the table, so every loaded caption gets false for
                    // that argument.
                    vpVDCCaption cache = new vpVDCCaption(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getInt(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            false);
                    list.add(cache);
                }
            }
            // This check sits outside the row test, so a cursor with zero rows is still closed.
            if (cursor!=null){
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return list;
    }

    /**
     * 根据vpVDCCaption的id找到这条对象
     */
    public vpVDCCaption querybyid(int id){
        // Returns null when no row has this nID or when the handle is not open.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        vpVDCCaption cache = null;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from caption WHERE nID = ?;",
                    new String[]{String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the nID, each pass overwrites cache, so the last row in
                // cursor order is returned.
                while (cursor.moveToNext()) {
                    cache = new vpVDCCaption(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getInt(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            false);
                }
            }
            if (cursor!=null){
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return cache;
    }

    /**
     * Rewrites the other eight fields of the row whose nID matches. nID is only the key, and it is
     * bound last to fill the WHERE placeholder. A caption with no stored row changes nothing and
     * raises no error.
     */
    public void update(vpVDCCaption cache){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            db.execSQL("UPDATE caption SET szName = ?,szUrl = ?,szCreateTime = ?,szThumbnail = ?," +
                            "nLength = ?,szRecommend = ?,szModel = ?,szReference = ? WHERE nID = ?;",
                    new Object[]{
                            cache.getSzName(),
                            cache.getSzUrl(),
                            cache.getSzCreateTime(),
                            cache.getSzThumbnail(),
                            cache.getnLength(),
                            cache.getSzRecommend(),
                            cache.getSzModel(),
                            cache.getSzReference(),
                            cache.getnID()
                    });
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
