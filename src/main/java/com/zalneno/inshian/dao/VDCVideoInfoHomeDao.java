/*
 * Keeps a single shared list of VDCVideoInfo rows in the VDCVideoInfoHome table. That table has no
 * customer column, so queryAll and deleteALL always cover the whole table. Each method takes a
 * handle from the DatabaseManager singleton, works only if the handle reports isOpen, and calls
 * closeDatabase inside that branch. Inserts write the sixteen model fields in the same order that
 * queryAll selects them, which lets queryAll rebuild objects by fixed cursor index. delete and
 * update pick rows by an id column that none of these methods sets or returns.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.model.VDCVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields. All state lives in the table, so instances are interchangeable.
 */
public class VDCVideoInfoHomeDao {

    //插入方法
    public void insert(VDCVideoInfo cache){
        // Sixteen columns and sixteen placeholders pair up by position, so reordering one list
        // without the other would store values under the wrong columns.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            db.execSQL("insert into VDCVideoInfoHome(nVideoID,szVideoName,nOwnerID," +
                    "szOwnerName,szAcatar,szVideoLabel,szCreateTime," +
                    "szThumbnail,szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum," +
                    "nVideoStatus,nVideoShare,szSignature) " +
                    "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{
                            cache.getnVideoID(),
                            cache.getSzVideoName(),
                            cache.getnOwnerID(),
                            cache.getSzOwnerName(),
                            cache.getSzAcatar(),
                            cache.getSzVideoLabel(),
                            cache.getSzCreateTime(),
                            cache.getSzThumbnail(),
                            cache.getSzReference(),
                            cache.getnPraise(),
                            cache.getnShareNum(),
                            cache.getnFavoritesNum(),
                            cache.getnCommentsNum(),
                            cache.getnVideoStatus(),
                            cache.getnVideoShare(),
                            cache.getSzSignature()

                    });
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Issues one INSERT per element while the handle stays open, and no transaction groups them,
     * so a failure partway leaves the earlier rows in place. An empty list writes nothing, and a
     * null list throws at the for loop before any SQL runs.
     */
    public void insertAll(List<VDCVideoInfo> cachelist){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            for(VDCVideoInfo cache:cachelist){
                db.execSQL("insert into VDCVideoInfoHome(nVideoID,szVideoName,nOwnerID," +
                        "szOwnerName,szAcatar,szVideoLabel,szCreateTime," +
                        "szThumbnail,szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum," +
                        "nVideoStatus,nVideoShare,szSignature) " +
                        "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                        new Object[]{
                                cache.getnVideoID(),
                                cache.getSzVideoName(),
                                cache.getnOwnerID(),
                                cache.getSzOwnerName(),
                                cache.getSzAcatar(),
                                cache.getSzVideoLabel(),
                                cache.getSzCreateTime(),
                                cache.getSzThumbnail(),
                                cache.getSzReference(),
                                cache.getnPraise(),
                                cache.getnShareNum(),
                                cache.getnFavoritesNum(),
                                cache.getnCommentsNum(),
                                cache.getnVideoStatus(),
                                cache.getnVideoShare(),
                                cache.getSzSignature()

                        });
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void delete(int id){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // Deletes at most the rows with this id. An unknown id changes nothing.
            db.execSQL("delete from VDCVideoInfoHome where id = ?;",new Integer[]{id});
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Clears the entire table in one statement, with no filter. Calling it before insertAll leaves
     * the table holding exactly the new list.
     */
    public void deleteALL(){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from VDCVideoInfoHome;");
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void update(int id,int nshare,int nPraise){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // For example, update(12, 0, 7) sets nShareNum to 0 and nPraise to 7 on row id 12,
            // because the first argument binds to nShareNum.
            db.execSQL("update VDCVideoInfoHome set nShareNum = ?,nPraise = ? where id = ?;",
                    new Object[]{nshare,nPraise,id});
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //查询方法
    public List<VDCVideoInfo> queryAll(){
        // Returns every stored row, or null when the table is empty or the handle is not open. It
        // never returns an empty list.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // The select list matches the insert column order exactly, so cursor indices 0 to 15
            // line up with the getters used when writing.
            Cursor cursor = db.rawQuery("select nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime," +
                            "szThumbnail,szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,szSignature" +
                            " from VDCVideoInfoHome;",
                    null);
            // With zero rows, the else branch releases the cursor and database and returns null.
            if (cursor != null && cursor.getCount() > 0) {

                List<VDCVideoInfo> list = new ArrayList<VDCVideoInfo>();
                // moveToNext begins before the first row, so each row is read once, in the order
                // the cursor returns them.
                while (cursor.moveToNext()) {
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

                    // The arguments follow the select order, with nPraise (index 9) ahead of
                    // nShareNum (index 10).
                    VDCVideoInfo cache = new VDCVideoInfo(nVideoID,szVideoName,nOwnerID,szOwnerName,
                            szAcatar,szVideoLabel,szCreateTime,szThumbnail,szReference,nPraise,
                            nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,szSignature);

                    list.add(cache);
                }

                // The cursor is released before the database handle is given back.
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
                return list;
            } else {

                if(cursor!=null)
                    cursor.close();
                DatabaseManager.getInstance().closeDatabase();
                return null;
            }

        }
        // Only the path where the handle was not open ends here.
        return null;
    }
}
