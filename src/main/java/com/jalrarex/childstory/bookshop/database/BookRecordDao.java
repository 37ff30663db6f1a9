/*
 * Stores per-book records as a two-level tree in the BookRec table. Each book has one root row
 * with ParentID 0, and child rows whose ParentID is that root's BookRecID. addRecord inserts a
 * root only if getRootRecordId finds none for the book, while children are always inserted.
 * getChildRecords first resolves the root id and then lists that book's children in descending
 * AddDate order. Every method opens its own database through BookshopDbHelper and closes it before
 * returning.
 */
package com.jalrarex.childstory.bookshop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrarex.childstory.bookshop.model.BookRecord;
import com.jalrarex.childstory.bookshop.net.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class BookRecordDao {
	public static final String TABLE_NAME = "BookRec";

	public static final String BOOK_REC_ID = "BookRecID";
	public static final String BOOKS_ID = "BooksID";
	public static final String PARENT_ID = "ParentID";
	public static final String SAVE_PATH = "SavePath";

	public static final String SHARE_TITLE = "ShareTitle";
	public static final String SHARE_CONTEXT = "ShareContext";
	public static final String SHARE_URL = "ShareURL";
	public static final String IS_SHARE = "IsShare";

	public static final String IS_FINISH = "IsFinish";
	public static final String IS_MEMO = "IsMemo";

	public static final String ADD_DATE = "AddDate";

	private BookshopDbHelper dbHelper;

	public BookRecordDao(Context context) {
		dbHelper = new BookshopDbHelper(context);
	}

	/**
	 * The BookRecord constructor takes its arguments in a different order from the columns:
	 * shareUrl, isShare and addDate come before shareTitle, shareContext, isFinish and isMemo.
	 */
	private BookRecord readRecord(Cursor cursor) {
		int recId = cursor.getInt(cursor.getColumnIndex(BOOK_REC_ID));
		int booksId = cursor.getInt(cursor.getColumnIndex(BOOKS_ID));
		int parentId = cursor.getInt(cursor.getColumnIndex(PARENT_ID));
		String savePath = cursor.getString(cursor.getColumnIndex(SAVE_PATH));

		String shareTitle = cursor.getString(cursor.getColumnIndex(SHARE_TITLE));
		String shareContext = cursor.getString(cursor.getColumnIndex(SHARE_CONTEXT));
		String shareUrl = cursor.getString(cursor.getColumnIndex(SHARE_URL));
		int isShare = cursor.getInt(cursor.getColumnIndex(IS_SHARE));
		int isFinish = cursor.getInt(cursor.getColumnIndex(IS_FINISH));
		int isMemo = cursor.getInt(cursor.getColumnIndex(IS_MEMO));

		String addDate = cursor.getString(cursor.getColumnIndex(ADD_DATE));

		return new BookRecord(recId, booksId, parentId, savePath, shareUrl,
				isShare, addDate, shareTitle, shareContext, isFinish, isMemo);
	}

	/** 获取所有主目录记录 */
	public List<BookRecord> getRootRecords() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Only ParentID is filtered, so this returns the root rows of all books at once.
		Cursor cursor = db
				.rawQuery("select * from " + TABLE_NAME + " where " + PARENT_ID
						+ "=0", null);

		List<BookRecord> records = new ArrayList<BookRecord>();

		while (cursor != null && cursor.moveToNext()) {
			records.add(readRecord(cursor));
		}
		cursor.close();

		db.close();
		return records;
	}
	
	/** 获取某个项目主目录下的所有子记录，按添加时间倒序 */
	public List<BookRecord> getChildRecords(int booksId) {
		List<BookRecord> records = new ArrayList<BookRecord>();
		// BookRecID is an autoincrement key starting at 1, so a result of 0 from getRootRecordId
		// means the book has no root, and the list is returned empty without a second query.
		// Example: for book 7 with root row 3, this lists rows where BooksID=7 and ParentID=3.
		int rootId = getRootRecordId(booksId);
		if (rootId > 0) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor = db.rawQuery("Select * from " + TABLE_NAME
					+ " where " + BOOKS_ID + "=" + booksId + " and "
					+ PARENT_ID + "=" + rootId + " order by " + ADD_DATE
					+ " desc", null);

			while (cursor != null && cursor.moveToNext()) {
				records.add(readRecord(cursor));
			}
			cursor.close();

			db.close();
		}
		return records;
	}
	

	/**
	 * 取得在绘画记录表中的主目录ID
	 */
	public int getRootRecordId(int booksId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db
				.rawQuery("Select * from " + TABLE_NAME + " where " + BOOKS_ID
						+ "=" + booksId + " and " + PARENT_ID + "=0", null);

		// Stays 0 when the book has no root row; otherwise it takes the first matching row's id.
		int id = 0;
		if (cursor != null && cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex(BOOK_REC_ID));
		}
		cursor.close();
		db.close();
		return id;
	}
	
	/**
	 * 根据项目ID取得其主目录
	 */
	public BookRecord getRootRecord(int booksId) {
		// Runs the same query as getRootRecordId but maps the whole row; returns null when the
		// book has no root.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db
				.rawQuery("Select * from " + TABLE_NAME + " where " + BOOKS_ID
						+ "=" + booksId + " and " + PARENT_ID + "=0", null);

		BookRecord rootRecord = null;
		if (cursor != null && cursor.moveToNext()) {
			rootRecord = readRecord(cursor);
		}
		cursor.close();
		db.close();
		return rootRecord;
	}
	
	/**
	 * 根据记录ID取得绘画记录
	 */
	public BookRecord getRecord(int id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Looks up by BookRecID alone, so it finds roots and children alike; returns null when
		// absent.
		Cursor cursor = db.rawQuery("Select * from " + TABLE_NAME + " where "
				+ BOOK_REC_ID + "=" + id, null);

		BookRecord record = null;
		if (cursor != null && cursor.moveToNext()) {
			record = readRecord(cursor);
		}
		cursor.close();
		db.close();
		return record;
	}

	public boolean addRecord(BookRecord rec) {
		return addRecord(rec.parentId, rec.booksId, rec.savePath, rec.shareUrl,
				rec.isShare, rec.addDate, rec.shareTitle, rec.shareContext,
				rec.isFinish, rec.isMemo);
	}

	/**
	 * 添加一根绘画记录，如果是子记录，直接添加。 如果是主记录，则只允许插入一次，如果已经存在同一个项目的主记录，
	 * 则直接返回。添加时间始终取当前时间。
	 * */
	public boolean addRecord(int parentId, int booksId, String savePath,
			String shareUrl, int isShare, String addDate, String shareTitle,
			String shareContext, int isFinish, int isMemo) {

		ContentValues values = new ContentValues();
		values.put(BOOKS_ID, booksId);
		values.put(PARENT_ID, parentId);
		values.put(SAVE_PATH, savePath);

		values.put(SHARE_TITLE, shareTitle);
		values.put(SHARE_CONTEXT, shareContext);
		values.put(SHARE_URL, shareUrl);
		values.put(IS_SHARE, isShare);

		values.put(IS_FINISH, isFinish);
		values.put(IS_MEMO, isMemo);

		values.put(ADD_DATE, FileUtils.getDateTime());

		boolean result = false;

		// A parentId of 0 marks a root row. Example: adding a root for book 7 twice inserts once
		// and returns false the second time. Children are inserted without checking that their
		// parent row exists.
		if (parentId == 0) {
			// insert only if no root record for the products.
			if (getRootRecordId(booksId) == 0) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.insert(TABLE_NAME, null, values);
				db.close();
				result = true;
			}
		} else {
			// always insert the child record
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.insert(TABLE_NAME, null, values);
			db.close();

			result = true;
		}

		return result;
	}

	public void clearRecords() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes every record of every book.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	/**
	 * 删除对应项目的所有记录
	 */
	public void removeRecords(int booksId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Matches on BooksID alone, so one statement removes the book's root row and all its
		// children.
		db.delete(TABLE_NAME, BOOKS_ID + " = ?", new String[] { Integer
				.toString(booksId) });
		db.close();
	}
	
}
