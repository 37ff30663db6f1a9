package com.jalrarex.childstory.bookshop.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DatabaseHelper for the application. All data is stored in an SQLite database.
 * 
 */
public class BookshopDbHelper extends SQLiteOpenHelper {

	// Database name
	public static final String DATABASE_NAME = "bookshop_db";

	// Database version must be increased from before if the schema changes
	public static final int DATABASE_VERSION = 3;

	/**
	 * @param context
	 */
	public BookshopDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Called when the database is created for the first time. This is where the
	 * creation of tables and their indices should occur.
	 * 
	 * @param db
	 *            - the database being opened/created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE BooksInfo (BooksID INTEGER primary key,  BookName varchar(50),  ZipFileName varchar(50),  ButtonFileName varchar(50),  FilePath varchar(100),  ZipFileURL varchar(200),  ButtonFileURL varchar(200),  TotalBytes INTEGER,  FinishBytes INTEGER,  Progress INTEGER,  DownloadZipFlag INTEGER,  AddDate smalldatetime)");
		db.execSQL("CREATE TABLE FavInfo (BooksID INTEGER primary key,  BookName varchar(50),  ButtonFileURL varchar(200),  AddDate smalldatetime)");
		db.execSQL("CREATE TABLE BookRec (BookRecID INTEGER primary key autoincrement,  BooksID INTEGER,  ParentID INTEGER,  SavePath varchar(50),  ShareTitle varchar(100),  ShareContext varchar(500),  ShareURL varchar(50),  IsShare INTEGER,  IsFinish INTEGER,  IsMemo INTEGER,  AddDate smalldatetime)");
		db.execSQL("CREATE TABLE CategoryInfo (CategoryID INTEGER,  ParentID INTEGER,  Name varchar(50))");
	}

	/**
	 * Called when the database needs to be upgraded.
	 * 
	 * @param db
	 *            - the database being upgraded.
	 * @param oldVersion
	 *            - the current version of the database.
	 * @param newVersion
	 *            - the version to upgrade the database to.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (oldVersion == 2) {

			// version 3 adds the BookRec and CategoryInfo tables

			db.execSQL("CREATE TABLE BookRec (BookRecID INTEGER primary key autoincrement,  BooksID INTEGER,  ParentID INTEGER,  SavePath varchar(50),  ShareTitle varchar(100),  ShareContext varchar(500),  ShareURL varchar(50),  IsShare INTEGER,  IsFinish INTEGER,  IsMemo INTEGER,  AddDate smalldatetime)");
			db.execSQL("CREATE TABLE CategoryInfo (CategoryID INTEGER,  ParentID INTEGER,  Name varchar(50))");

			oldVersion = 3;
		}

		// For simplicity, on any other version change a user's database will
		// be discarded and re-created fresh.
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + BookDao.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS FavInfo");
			db.execSQL("DROP TABLE IF EXISTS " + BookRecordDao.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + CategoryDao.TABLE_NAME);
			onCreate(db);
		}
	}
}
