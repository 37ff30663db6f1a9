/*
 * Keeps one favorite per book in the FavInfo table, reading rows into Favorite objects and writing
 * them back. addFavorite checks getFavorite first and inserts only when the book is not yet saved.
 * Each method opens and closes its own database through BookshopDbHelper.
 */
package com.jalrarex.childstory.bookshop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrarex.childstory.bookshop.model.Favorite;
import com.jalrarex.childstory.bookshop.net.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏：FavoriteDao
 * 
 */
public class FavoriteDao {
	public static final String TABLE_NAME = "FavInfo";

	public static final String ID_COLUMN = "";
	public static final String NAME_COLUMN = "";
	public static final String BUTTON_FILE_URL = "ButtonFileURL";
	public static final String ADD_DATE = "AddDate";

	private BookshopDbHelper dbHelper;

	public FavoriteDao(Context context) {
		dbHelper = new BookshopDbHelper(context);
	}

	/**
	 * Reads BooksID and BookName by literal column name and ButtonFileURL through its constant;
	 * the cursor must already be on a row.
	 */
	private Favorite readFavorite(Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex("BooksID"));
		String title = cursor.getString(cursor.getColumnIndex("BookName"));
		String path = cursor.getString(cursor.getColumnIndex(BUTTON_FILE_URL));
		return new Favorite(id, title, path);
	}
	
	/** 获取所有收藏 */
	public List<Favorite> getAllFavorites() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// An empty table gives an empty list, and the order is whatever SQLite returns.
		Cursor cursor = db.rawQuery("select * from FavInfo", null);

		List<Favorite> favorites = new ArrayList<Favorite>();

		while (cursor != null && cursor.moveToNext()) {
			favorites.add(readFavorite(cursor));
		}
		cursor.close();

		db.close();
		return favorites;
	}

	/**
	 * 取得某个项目的收藏
	 */
	public Favorite getFavorite(int booksId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// BooksID is the primary key of FavInfo, so at most one row matches; null means the book
		// is not a favorite.
		Cursor cursor = db.rawQuery("Select * from FavInfo where BooksID="
				+ booksId, null);

		Favorite favorite = null;
		if (cursor != null && cursor.moveToNext()) {
			favorite = readFavorite(cursor);
		}
		cursor.close();
		db.close();
		return favorite;
	}
	
	public boolean addFavorite(Favorite favorite){
		// Favorite.path is stored in the ButtonFileURL column.
		return addFavorite(favorite.id, favorite.title, favorite.path);
	}
	/**
	 * 添加收藏
	 */
	public boolean addFavorite(int booksId, String bookName, String buttonFileURL) {

		ContentValues values = new ContentValues();
		values.put("BooksID", booksId);
		values.put("BookName", bookName);
		values.put(BUTTON_FILE_URL, buttonFileURL);
		values.put(ADD_DATE, FileUtils.getDateTime());

		// insert only if the record does not exist yet
		boolean result = false;

		// True means an insert was issued. A book that is already saved returns false and keeps
		// its original name and AddDate.
		if (getFavorite(booksId) == null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.insert(TABLE_NAME, null, values);
			db.close();

			result = true;
		}

		return result;
	}

	public void clearFavorites() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	/**
	 * 删除某个收藏信息
	 */
	public void removeFavorite(int booksId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removing an id that is not saved deletes nothing and raises no error.
		db.delete(TABLE_NAME, "BooksID = ?", new String[] { Integer
				.toString(booksId) });
		db.close();
	}
	
}
