/*
 * Runs every statement in TABLES when a database is first created, and runs the same statements
 * again on any version upgrade.
 */
package com.garrivex.app.banlv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 每个用户一个数据库, 建库时建好BaseDataBase所用的全部表(与BaseDataBase中建表语句相同)
 */
public class BaseSqlHelper extends SQLiteOpenHelper {
	/**
	 * Each statement checks for an existing table, so running them on a database that already has
	 * the tables changes nothing.
	 */
	private static final String[] TABLES = {
			"CREATE TABLE IF NOT exists Friend_list (_id integer primary key autoincrement,id text,memberid text,friendid text,friendname text,friendlogo text,friendphonenum text,remark text,createdate text,createtime text)",
			"CREATE TABLE IF NOT exists Chat_list (_id integer primary key autoincrement,userid text,username text,logo text,lastcontent text,sendtime text,senddate text,messagetype text,talktype text,timestamp text,newmessagenum int)",
			"CREATE TABLE IF NOT exists Chat_log (_id integer primary key autoincrement,userid text,logo text,content text,sendername text,sendtime text,senddate text,sendtype text,isShowTime text,isShowDate text,messageType text,messageDesc text,talktype text, messageid text,sendstatue text)",
			"CREATE TABLE IF NOT exists Group_list (_id integer primary key autoincrement,id text,memberid text,membername text,name text,logo text,membernum text,createdate text,createtime text)",
			"create table if not exists DownLoad (_id integer primary key autoincrement,groupname text ,dir text ,filename text ,filepath text ,url text ,finishsize integer ,totalsize integer,downloadstatue integer)"};

	/**
	 * name selects the database file, so different names give separate databases.
	 */
	public BaseSqlHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade only adds missing tables. Adding a column to a statement in TABLES does not
		// reach databases that already have that table.
		onCreate(db);
	}
}
