/*
 * Persists one row per book download in the BooksInfo table created by BookshopDbHelper,
 * converting rows to Product objects and back. Each public method opens its own database through
 * the helper and closes it before returning, so no call order is needed beyond construction.
 * addBook consults getBook first and inserts only when no row has that BooksID. The update methods
 * then change sizes, progress and the download flag in place, and resetDownloadFlags moves every
 * row with flag 1 to Product.STATE_FAILED. Removal works per id or for the whole table.
 */
package com.jalrarex.childstory.bookshop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.net.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Book Data Access Object
 * 
 * 实现数据表的一些基本操作封装，为了使类外可以看到表的结构信息，一些必须的字段名也跟着暴露出来。
 * 
 */
public class BookDao {

	/**
	 * These names must match the CREATE TABLE statement in BookshopDbHelper, because readBook
	 * looks each column up by name.
	 */
	public static final String TABLE_NAME = "BooksInfo";
	public static final String BOOKS_ID = "BooksID";
	public static final String BOOK_NAME = "BookName";
	public static final String FILE_PATH = "FilePath";
	public static final String ZIP_FILE_NAME = "ZipFileName";
	public static final String BUTTON_FILE_NAME = "ButtonFileName";
	public static final String ZIP_FILE_URL = "ZipFileURL";
	public static final String BUTTON_FILE_URL = "ButtonFileURL";
	public static final String TOTAL_BYTES = "TotalBytes";
	public static final String FINISH_BYTES = "FinishBytes";
	public static final String PROGRESS = "Progress";
	public static final String DOWNLOAD_ZIP_FLAG = "DownloadZipFlag";
	public static final String ADD_DATE = "AddDate";

	// Database access
	private BookshopDbHelper dbHelper;

	/**
	 * Construction
	 * 
	 * @param context
	 *            context the application
	 */
	public BookDao(Context context) {
		// Each DAO constructs its own helper, and all of them open the same database file named by
		// BookshopDbHelper.
		dbHelper = new BookshopDbHelper(context);
	}

	/**
	 * Maps the cursor's current row to a Product, so the caller must already have moved the cursor
	 * onto a row. AddDate is written on insert but not read here.
	 */
	private Product readBook(Cursor cursor) {

		int id = cursor.getInt(cursor.getColumnIndex(BOOKS_ID));
		String name = cursor.getString(cursor.getColumnIndex(BOOK_NAME));
		String path = cursor.getString(cursor.getColumnIndex(FILE_PATH));
		String zipFile = cursor.getString(cursor.getColumnIndex(ZIP_FILE_NAME));
		String buttonFile = cursor.getString(cursor
				.getColumnIndex(BUTTON_FILE_NAME));

		String zipUrl = cursor.getString(cursor.getColumnIndex(ZIP_FILE_URL));
		String buttonUrl = cursor.getString(cursor
				.getColumnIndex(BUTTON_FILE_URL));

		// TotalBytes and FinishBytes are read with getInt, so values written as long by the update
		// methods come back unchanged only within int range.
		int totalBytes = cursor.getInt(cursor.getColumnIndex(TOTAL_BYTES));

		int finishBytes = cursor.getInt(cursor.getColumnIndex(FINISH_BYTES));

		int downloadZipFlag = cursor.getInt(cursor
				.getColumnIndex(DOWNLOAD_ZIP_FLAG));

		int progress = cursor.getInt(cursor.getColumnIndex(PROGRESS));

		return new Product(id, name, path, zipFile, buttonFile, zipUrl,
				buttonUrl, totalBytes, finishBytes, downloadZipFlag, progress);
	}
	
	/** 获取所有记录 */
	public List<Product> getAllBooks() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// No ORDER BY is given, so rows come back in whatever order SQLite returns them; an empty
		// table yields an empty list, not null.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);

		List<Product> books = new ArrayList<Product>();

		while (cursor != null && cursor.moveToNext()) {
			books.add(readBook(cursor));
		}
		cursor.close();

		db.close();
		return books;
	}

	/**
	 * 取得在主数据表中的某个项目
	 */
	public Product getBook(int booksId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db
				.rawQuery("Select * from " + TABLE_NAME + " where " + BOOKS_ID
						+ "=" + booksId, null);

		Product product = null;
		// BooksID is the primary key, so at most one row matches; null is returned when none does.
		if (cursor != null && cursor.moveToNext()) {
			product = readBook(cursor);
		}
		cursor.close();
		db.close();
		return product;
	}
	
	public boolean addBook(Product product){
		// Field mapping: fileName goes to ZipFileName, iconUrl to ButtonFileName, url to
		// ZipFileURL, coverUrl to ButtonFileURL and status to DownloadZipFlag.
		return addBook(product.id, product.title, product.directory, product.fileName, 
				product.iconUrl, product.url, product.coverUrl, 
				product.totalSize, product.downloadedSize, product.status, product.progress);
	}

	/**
	 * add a new record if record does not exist.
	 * */
	public boolean addBook(int booksId, String bookName, String path,
			String zipFileName, String buttonFileName, String zipFileURL,
			String buttonFileURL, int totalBytes, int finishBytes,
			int downloadZipFlag, int progress) {

		ContentValues values = new ContentValues();
		values.put(BOOKS_ID, booksId);
		values.put(BOOK_NAME, bookName);
		values.put(BUTTON_FILE_NAME, buttonFileName);
		values.put(ZIP_FILE_NAME, zipFileName);
		values.put(FILE_PATH, path);

		values.put(ZIP_FILE_URL, zipFileURL);
		values.put(TOTAL_BYTES, totalBytes);
		values.put(FINISH_BYTES, finishBytes);
		values.put(PROGRESS, progress);
		values.put(DOWNLOAD_ZIP_FLAG, downloadZipFlag);

		values.put(BUTTON_FILE_URL, buttonFileURL);
		// The add time comes from FileUtils.getDateTime at the moment of insertion, not from the
		// caller.
		values.put(ADD_DATE, FileUtils.getDateTime());

		boolean result = false;

		// 不存在时才插入

		if (getBook(booksId) == null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.insert(TABLE_NAME, null, values);
			db.close();

			result = true;
		}

		return result;
	}

	/** 更新下载总文件大小 */
	public void updateTotalBytes(int booksId, long totalBytes) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String[] params = { Integer.toString(booksId) };
		ContentValues values = new ContentValues();
		values.put(TOTAL_BYTES, totalBytes);

		// Only the row whose BooksID equals booksId is touched; an unknown id updates nothing and
		// raises no error.
		db.update(TABLE_NAME, values, BOOKS_ID + " = ?", params);
		db.close();
	}

	/** 更新下载总文件大小和当前已经下载的文件大小 */
	public void updateDownloadProgress(int booksId, long finishBytes,
			long totalBytes, int downloadZipFlag, int progress) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String[] params = { Integer.toString(booksId) };
		ContentValues values = new ContentValues();
		values.put(TOTAL_BYTES, totalBytes);
		values.put(FINISH_BYTES, finishBytes);
		values.put(DOWNLOAD_ZIP_FLAG, downloadZipFlag);
		values.put(PROGRESS, progress);

		db.update(TABLE_NAME, values, BOOKS_ID + " = ?", params);
		db.close();
	}

	/**
	 * 把所有下载标志为 1 的记录复位为 2
	 */
	public void resetDownloadFlags() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String[] params = {};
		ContentValues values = new ContentValues();

		values.put(DOWNLOAD_ZIP_FLAG, Product.STATE_FAILED);

		// Applies to every row whose flag is 1, whatever the book; the params array is empty
		// because the where clause has no placeholders.
		db.update(TABLE_NAME, values, DOWNLOAD_ZIP_FLAG + " = 1", params);
		db.close();
	}
	/**
	 * 更新下载状态
	 */
	public void updateDownloadFlag(int booksId, int status) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String[] params = { Integer.toString(booksId) };
		ContentValues values = new ContentValues();

		values.put(DOWNLOAD_ZIP_FLAG, status);

		db.update(TABLE_NAME, values, BOOKS_ID + " = ?", params);
		db.close();
	}


	public void clearBooks() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause deletes every row.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	/**
	 * 删除某个项目信息
	 */
	public void removeBook(int booksId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, BOOKS_ID + " = ?", new String[] { Integer
				.toString(booksId) });
		db.close();
	}

}
