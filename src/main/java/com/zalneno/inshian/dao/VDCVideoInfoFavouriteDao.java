/*
 * Stores and reads back VDCVideoInfo rows in the VDCVideoInfoFavourite table, and tags each row
 * with the nCustomerID the caller passes in. Each method gets a handle from the DatabaseManager
 * singleton. It runs its SQL only when that handle reports isOpen, and calls closeDatabase inside
 * the same branch. Inserts write sixteen model fields plus the customer id, and queryAll reads
 * those sixteen fields back for one customer to rebuild model objects. delete and update address
 * single rows by the id column, which no method here writes or selects.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.model.VDCVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VDCVideoInfoFavouriteDao {

    //插入方法
    public void insert(VDCVideoInfo cache,int nCustomerID){
        // Writes one row for the given customer. When isOpen is false, nothing is written and the
        // method just returns.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // The column list and the value array pair up by position. nCustomerID is the
            // fifteenth value, between nVideoStatus and nVideoShare, and comes from the parameter
            // rather than from the model.
            db.execSQL("insert into VDCVideoInfoFavourite(nVideoID,szVideoName,nOwnerID," +
                    "szOwnerName,szAcatar,szVideoLabel,szCreateTime," +
                    "szThumbnail,szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum," +
                    "nVideoStatus,nCustomerID,nVideoShare,szSignature) " +
                    "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,? ,?);",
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
                            nCustomerID,
                            cache.getnVideoShare(),
                            cache.getSzSignature()

                    });
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Runs one INSERT per element while the handle stays open, with no transaction around the
     * loop, so rows already written stay if a later statement throws. Every row gets the same
     * nCustomerID. An empty list writes nothing, and a null list throws from the for loop.
     */
    public void insertAll(List<VDCVideoInfo> cachelist,int nCustomerID){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            for(VDCVideoInfo cache:cachelist){
                db.execSQL("insert into VDCVideoInfoFavourite(nVideoID,szVideoName,nOwnerID," +
                        "szOwnerName,szAcatar,szVideoLabel,szCreateTime," +
                        "szThumbnail,szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum," +
                        "nVideoStatus,nCustomerID,nVideoShare,szSignature) " +
                        "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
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
                                nCustomerID,
                                cache.getnVideoShare(),
                                cache.getSzSignature()

                        });
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Removes the row whose id matches. An id with no matching row deletes nothing and raises no
     * error.
     */
    public void delete(int id){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from VDCVideoInfoFavourite where id = ?;",new Integer[]{id});
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void deleteALL(int nCustomerID){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // The int is joined straight into the SQL. For example, 42 gives "delete from
            // VDCVideoInfoFavourite where nCustomerID = 42;", which removes every favourite of
            // that customer and leaves other customers' rows alone.
            String sql = "delete from VDCVideoInfoFavourite where nCustomerID = "+nCustomerID+";";
            db.execSQL(sql);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Values bind in placeholder order. For example, update(5, 3, 10) sets nShareNum to 3 and
     * nPraise to 10 on the row with id 5, and leaves the other columns untouched.
     */
    public void update(int id,int nshare,int nPraise){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            db.execSQL("update VDCVideoInfoFavourite set nShareNum = ?,nPraise = ? where id = ?;",
                    new Object[]{nshare,nPraise,id});
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //查询方法
    public List<VDCVideoInfo> queryAll(int nCustomerID){
        // Returns a non-empty list, or null when the customer has no rows or the handle is not
        // open. It never returns an empty list, so callers must test for null.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // The select order fixes the cursor indices read below. nCustomerID is filtered on but
            // not selected, so index 14 is nVideoShare and 15 is szSignature, unlike the insert
            // column order.
            String sql = "select nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime," +
                    "szThumbnail,szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,szSignature" +
                    " from VDCVideoInfoFavourite where nCustomerID = "+nCustomerID+";";
            Cursor cursor = db.rawQuery(sql, null);
            // Zero rows take the else branch, which closes the cursor and database and yields
            // null.
            if (cursor != null && cursor.getCount() > 0) {

                List<VDCVideoInfo> list = new ArrayList<VDCVideoInfo>();
                // The cursor starts before the first row, so moveToNext visits each row once.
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

                    // The customer id is not passed to the model, so the returned objects do not
                    // record which customer they were read for.
                    VDCVideoInfo cache = new VDCVideoInfo(nVideoID,szVideoName,nOwnerID,szOwnerName,
                            szAcatar,szVideoLabel,szCreateTime,szThumbnail,szReference,nPraise,
                            nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,szSignature);

                    list.add(cache);
                }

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
        // Reached only when the handle from openDatabase is not open.
        return null;
    }
}
