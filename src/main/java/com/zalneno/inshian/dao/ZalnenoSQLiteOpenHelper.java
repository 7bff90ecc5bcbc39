/*
 * Defines the schema of the app's SQLite database through Android's SQLiteOpenHelper. On a
 * database with no stored version, onCreate builds all thirteen tables in one pass, including the
 * localOrder table that LocalOrderDao reads. onUpgrade brings older databases forward by running
 * version-keyed steps that fall through to the end of the switch. A table added or changed in
 * onCreate must also be handled in a new upgrade case, with DB_VERSION raised so that existing
 * installs run it.
 */
package com.zalneno.inshian.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZalnenoSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * When this value is higher than the stored version, SQLiteOpenHelper calls onUpgrade on the
	 * next open with the stored number as oldVersion. At 5, databases at version 2, 3 or 4 enter
	 * the cases below.
	 */
	private static final int DB_VERSION = 5;
	private static String DB_PATH = "/data/data/com.zalneno.inshian/databases/";
	private static String DB_NAME = "zalneno.db";
	private static String ASSETS_NAME = "zalneno.db";

	private SQLiteDatabase myDataBase = null;

	private final Context myContext;

	public ZalnenoSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
		this.myContext = context;
	}

	public ZalnenoSQLiteOpenHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public ZalnenoSQLiteOpenHelper(Context context, String name) {
		this(context, name, DB_VERSION);
	}

	public ZalnenoSQLiteOpenHelper(Context context) {
		// Uses DB_NAME in the app's own databases folder and DB_VERSION. The other constructors
		// pass through to the first one, which gives the superclass no cursor factory.
		this(context, DB_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only for a database with no stored version. Existing installs
		// get new tables only through onUpgrade, so each table created here needs a matching
		// upgrade step.
		String sql = "CREATE TABLE IF NOT EXISTS VDCVideoInfo("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "nVideoID INTEGER,"
				+ "szVideoName VARCHAR,"
				+ "nOwnerID INTEGER,"
				+ "szOwnerName VARCHAR,"
				+ "szAcatar VARCHAR,"
				+ "szVideoLabel VARCHAR,"
				+ "szCreateTime VARCHAR," 
				+ "szThumbnail VARCHAR,"
				+ "szReference VARCHAR," 
				+ "nPraise INTEGER," 
				+ "nShareNum INTEGER," 
				+ "nFavoritesNum INTEGER,"
				+ "nCommentsNum INTEGER,"
				+ "nVideoStatus INTEGER,"
				+ "nVideoShare INTEGER,"
				+ "szSignature VARCHAR" + ");";
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS VDCVideoInfoHome("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "nVideoID INTEGER);";
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS VDCVideoInfoFavourite("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "nVideoID INTEGER,"
				+ "nCustomerID INTEGER" + ");";
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS VDCVideoInfoPerson("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "nVideoID INTEGER,"
				+ "nCustomerID INTEGER" + ");";
		db.execSQL(sql);
		
		//localOrder表 _id,orderid,styleid,filterid,musicid,captionid,videolength,musicstart,musicend,sharetype,videoname,orderStatus,nCustomerID,modifyTime,ncaption
		sql = "CREATE TABLE IF NOT EXISTS localOrder ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "orderid INTEGER,"
				+ "styleid INTEGER,"
				+ "filterid INTEGER,"
				+ "musicid INTEGER,"
				+ "captionid INTEGER,"
				+ "videolength INTEGER,"
				+ "musicstart INTEGER,"
				+ "musicend INTEGER,"
				+ "sharetype INTEGER,"
				+ "videoname VARCHAR,"
				+ "orderStatus INTEGER,"
				+ "nCustomerID INTEGER,"
				+ "modifyTime VARCHAR,"
				+ "ncaption VARCHAR"+");";
		db.execSQL(sql);
		
		//userSelected _id,filepath,cloudpath,FileStatus,localOrderID
		sql = "CREATE TABLE IF NOT EXISTS userSelected("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "filepath VARCHAR,"
				+ "cloudpath VARCHAR,"
				+ "FileStatus INTEGER,"
				+ "localOrderID INTEGER"+");";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS materialMap ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "filepath VARCHAR,"
				+ "cloudpath VARCHAR,"
				+ "fileStatus INTEGER"+");";
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS filter("
				+ "nID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "nFilterStyle INTEGER,"
				+ "szName VARCHAR,"
				+ "szThumbnail VARCHAR,"
				+ "szReference VARCHAR," 
				+ "szCreateTime VARCHAR," 
				+ "szDesc VARCHAR," 
				+ "nHotIndex INTEGER," 
				+ "nWidth INTEGER," 
				+ "nHeight INTEGER," 
				+ "nRecommendLen INTEGER"+");";
		db.execSQL(sql);

		// 音乐模板名称、访问路径、描述及创建时间
		sql = "CREATE TABLE IF NOT EXISTS music("
				+ "nID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "szName VARCHAR,"
				+ "szUrl VARCHAR,"
				+ "szDesc VARCHAR,"
				+ "szCreateTime VARCHAR" + ");";
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS style("
				+ "nID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "nHeaderAndTailStyle INTEGER,"
				+ "szName VARCHAR,"
				+ "szThumbnail VARCHAR,"
				+ "szReference VARCHAR," 
				+ "szCreateTime VARCHAR,"
				+ "szDesc VARCHAR," 
				+ "nHotIndex INTEGER," 
				+ "Applicable_Scene VARCHAR" + ");";
		db.execSQL(sql);

		// 字幕信息
		sql = "CREATE TABLE IF NOT EXISTS caption("
				+ "nID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "szName VARCHAR,"
				+ "szUrl VARCHAR,"
				+ "szCreateTime VARCHAR,"
				+ "szThumbnail VARCHAR,"
				+ "nLength INTEGER,"
				+ "szRecommend VARCHAR,"
				+ "szModel VARCHAR,"
				+ "szReference VARCHAR" + ");";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS cloud("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "objectkey VARCHAR,"
				+ "filepath VARCHAR,"
				+ "filename VARCHAR,"
				+ "filesize BIGINT,"
				+ "authority INTEGER,"
				+ "type INTEGER,"
				+ "status INTEGER,"
				+ "superDir INTEGER,"
				+ "createtime DATETIME," 
				+ "nCustomID INTEGER" + ");";
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS task("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "tasktype INTEGER,"
				+ "tasktableID INTEGER,"
				+ "taskstatus INTEGER,"
				+ "nCustomerID INTEGER,"
				+ "gone INTEGER," 
				+ "total INTEGER" + ");";
		db.execSQL(sql);
	}

	/**
	 * The steps depend only on oldVersion; newVersion is not read. For example, an upgrade from 3
	 * runs case 3 and then case 4 whatever the target.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// each case falls through so that older databases get every later step
		switch (oldVersion) {
		// From version 2, the three VDCVideoInfo link tables are dropped and recreated empty.
		// VDCVideoInfo itself keeps its rows and is only created if absent, and style and caption
		// are created if absent.
		case 2:
			// sql is declared here but also serves the later cases, because a switch body is one
			// scope. Each case assigns it before first use, so entering at case 3 or 4 compiles
			// and runs.
			String sql = "DROP TABLE IF EXISTS VDCVideoInfoHome";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS VDCVideoInfoFavourite";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS VDCVideoInfoPerson";
			db.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS VDCVideoInfo("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "nVideoID INTEGER,"
					+ "szVideoName VARCHAR,"
					+ "nOwnerID INTEGER,"
					+ "szOwnerName VARCHAR,"
					+ "szAcatar VARCHAR,"
					+ "szVideoLabel VARCHAR,"
					+ "szCreateTime VARCHAR," 
					+ "szThumbnail VARCHAR,"
					+ "szReference VARCHAR," 
					+ "nPraise INTEGER," 
					+ "nShareNum INTEGER," 
					+ "nFavoritesNum INTEGER,"
					+ "nCommentsNum INTEGER,"
					+ "nVideoStatus INTEGER,"
					+ "nVideoShare INTEGER,"
					+ "szSignature VARCHAR" + ");";
			db.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS VDCVideoInfoHome("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "nVideoID INTEGER);";
			db.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS VDCVideoInfoFavourite("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "nVideoID INTEGER,"
					+ "nCustomerID INTEGER" + ");";
			db.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS VDCVideoInfoPerson("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "nVideoID INTEGER,"
					+ "nCustomerID INTEGER" + ");";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS style("
					+ "nID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "nHeaderAndTailStyle INTEGER,"
					+ "szName VARCHAR,"
					+ "szThumbnail VARCHAR,"
					+ "szReference VARCHAR," 
					+ "szCreateTime VARCHAR,"
					+ "szDesc VARCHAR," 
					+ "nHotIndex INTEGER," 
					+ "Applicable_Scene VARCHAR" + ");";
			db.execSQL(sql);
			
			// 字幕信息
			sql = "CREATE TABLE IF NOT EXISTS caption("
					+ "nID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "szName VARCHAR,"
					+ "szUrl VARCHAR,"
					+ "szCreateTime VARCHAR,"
					+ "szThumbnail VARCHAR,"
					+ "nLength INTEGER,"
					+ "szRecommend VARCHAR,"
					+ "szModel VARCHAR,"
					+ "szReference VARCHAR" + ");";
			db.execSQL(sql);
		// From version 3, style and caption are dropped and rebuilt, which discards their rows. A
		// database coming from version 2 creates them in case 2 and then rebuilds them here with
		// the same columns.
		case 3:
			sql = "DROP TABLE IF EXISTS style";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS caption";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS style("
					+ "nID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "nHeaderAndTailStyle INTEGER,"
					+ "szName VARCHAR,"
					+ "szThumbnail VARCHAR,"
					+ "szReference VARCHAR," 
					+ "szCreateTime VARCHAR,"
					+ "szDesc VARCHAR," 
					+ "nHotIndex INTEGER," 
					+ "Applicable_Scene VARCHAR" + ");";
			db.execSQL(sql);
			
			// 字幕信息
			sql = "CREATE TABLE IF NOT EXISTS caption("
					+ "nID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "szName VARCHAR,"
					+ "szUrl VARCHAR,"
					+ "szCreateTime VARCHAR,"
					+ "szThumbnail VARCHAR,"
					+ "nLength INTEGER,"
					+ "szRecommend VARCHAR,"
					+ "szModel VARCHAR,"
					+ "szReference VARCHAR" + ");";
			db.execSQL(sql);
		// From version 4 only cloud and task are added. Databases starting at 2 or 3 fall through
		// to this point too, so every listed starting version ends with the cloud and task tables
		// that onCreate makes.
		case 4:
			//cloud文件表
			sql = "CREATE TABLE IF NOT EXISTS cloud("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "objectkey VARCHAR,"
					+ "filepath VARCHAR,"
					+ "filename VARCHAR,"
					+ "filesize BIGINT,"
					+ "authority INTEGER,"
					+ "type INTEGER,"
					+ "status INTEGER,"
					+ "superDir INTEGER,"
					+ "createtime DATETIME," + "nCustomID INTEGER" + ");";
			db.execSQL(sql);

			//task表
			sql = "CREATE TABLE IF NOT EXISTS task("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "tasktype INTEGER,"
					+ "tasktableID INTEGER,"
					+ "taskstatus INTEGER,"
					+ "nCustomerID INTEGER,"
					+ "gone INTEGER," + "total INTEGER" + ");";
			db.execSQL(sql);
		// An oldVersion of 1, or any value not listed above, lands here and leaves the schema as
		// it was.
		default:
			;
		}
	}
}
