/*
 * Saves and loads VDCVideoInfo rows in the VDCVideoInfoPerson table. Each row is stamped with the
 * caller's nCustomerID, so lists for different customers share one table. All methods obtain a
 * handle from the DatabaseManager singleton, run their statement only when isOpen holds, and
 * release it through closeDatabase in that branch. The insert methods write sixteen model fields
 * with the customer id placed fifteenth. queryAll filters on that id, selects the sixteen fields
 * in a different order, and turns each cursor row into a new model. delete and update target one
 * row through the id column, which these methods neither set nor read.
 */
package com.zalneno.inshian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.model.VDCVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VDCVideoInfoPersonDao {

    //插入方法
    public void insert(VDCVideoInfo cache,int nCustomerID){
        // Adds one row for the given customer. If the handle is not open, the call does nothing.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // Seventeen columns and seventeen placeholders. The caller's nCustomerID fills the
            // fifteenth slot, so the model's own fields never supply it.
            db.execSQL("insert into VDCVideoInfoPerson(nVideoID,szVideoName,nOwnerID," +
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
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Every element gets its own INSERT and shares the same nCustomerID. No transaction wraps the
     * loop, so rows inserted before a failing one remain. An empty list writes nothing, and a null
     * list makes the for loop throw.
     */
    public void insertAll(List<VDCVideoInfo> cachelist,int nCustomerID){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            for(VDCVideoInfo cache:cachelist){
                db.execSQL("insert into VDCVideoInfoPerson(nVideoID,szVideoName,nOwnerID," +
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

    public void delete(int id){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // Targets a single id. If no row has that id, nothing changes and no error is raised.
            db.execSQL("delete from VDCVideoInfoPerson where id = ?;",new Integer[]{id});
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void deleteALL(int nCustomerID){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // The customer id is concatenated into the statement. For example, 7 gives "delete
            // from VDCVideoInfoPerson where nCustomerID = 7;", which empties that customer's list
            // only.
            String sql = "delete from VDCVideoInfoPerson where nCustomerID = "+nCustomerID+";";
            db.execSQL(sql);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void update(int id,int nshare,int nPraise){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // For example, update(3, 20, 4) binds nShareNum to 20 and nPraise to 4 for the row
            // with id 3. All other columns keep their values.
            db.execSQL("update VDCVideoInfoPerson set nShareNum = ?,nPraise = ? where id = ?;",
                    new Object[]{nshare,nPraise,id});
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //查询方法
    public List<VDCVideoInfo> queryAll(int nCustomerID){
        // Gives back a list with at least one element, or null when the customer has no rows or
        // the handle is not open. Callers must handle null rather than an empty list.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db.isOpen()) {
            // Because nCustomerID is selected out, cursor indices differ from the insert order: 13
            // is nVideoStatus, 14 is nVideoShare and 15 is szSignature.
            String sql = "select nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime," +
                    "szThumbnail,szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,szSignature" +
                    " from VDCVideoInfoPerson where nCustomerID = "+nCustomerID+";";
            Cursor cursor = db.rawQuery(sql, null);
            // When getCount is zero, the else branch frees the cursor and database and returns
            // null.
            if (cursor != null && cursor.getCount() > 0) {

                List<VDCVideoInfo> list = new ArrayList<VDCVideoInfo>();
                // Starting before the first row, moveToNext steps through each result row exactly
                // once.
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

                    // The rebuilt objects do not carry the customer id they were filtered by.
                    VDCVideoInfo cache = new VDCVideoInfo(nVideoID,szVideoName,nOwnerID,szOwnerName,
                            szAcatar,szVideoLabel,szCreateTime,szThumbnail,szReference,nPraise,
                            nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus,nVideoShare,szSignature);

                    list.add(cache);
                }

                // The cursor is closed first, then the shared handle is returned through
                // closeDatabase.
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
        // Reached only when openDatabase handed back a handle that is not open.
        return null;
    }

}
