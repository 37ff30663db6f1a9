package com.jalrarex.childstory.bookshop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrarex.childstory.bookshop.model.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * Database implementation of the Category Data Access Object. Root categories
 * and their sub categories are stored in one table.
 * 
 * 存储目录的表结构：
 * <p>
 * 目录ID | ParentID (父目录ID，根目录为0) | Name (名字)
 * <p>
 * 
 */
public class CategoryDao {

	// CATEGORY table columns
	public static final String TABLE_NAME = "CategoryInfo";
	public static final String ID_COLUMN = "CategoryID";

	public static final String PARENT_ID = "ParentID";
	public static final String NAME = "Name";

	// Database access
	private BookshopDbHelper dbHelper;

	public CategoryDao(Context context) {
		dbHelper = new BookshopDbHelper(context);
	}

	/**
	 * return all top level categories
	 */
	public List<Catalog> getRootCategories() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db
				.rawQuery("Select * from " + TABLE_NAME + " where ParentID=0",
						null);

		List<Catalog> categories = new ArrayList<Catalog>();

		while (cursor != null && cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
			String name = cursor.getString(cursor.getColumnIndex(NAME));
			Catalog cat = new Catalog(id, name);

			// find all sub categories to this category
			loadSubCategories(cat, id);
			categories.add(cat);
		}
		cursor.close();

		db.close();
		return categories;
	}

	/**
	 * Load the sub categories of a category
	 * 
	 * @param parentCategory
	 * @param parentId
	 */
	private void loadSubCategories(Catalog parentCategory, int parentId) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		Cursor cursor = database.rawQuery("Select * from " + TABLE_NAME
				+ " where ParentID=" + parentId, null);

		while (cursor != null && cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
			String name = cursor.getString(cursor.getColumnIndex(NAME));
			parentCategory.addEntry(id, name);
		}
		cursor.close();
	}

	/**
	 * Replaces all stored categories with the given ones in one transaction.
	 * 
	 * @param categories
	 *            the categories being saved.
	 * @return true if the transaction succeeded. false otherwise.
	 */
	public boolean saveCategories(List<Catalog> categories) {
		// Keep track of transaction state
		boolean transSuccess = false;
		SQLiteDatabase database = null;

		try {
			database = dbHelper.getWritableDatabase();

			// Begin transaction
			database.beginTransaction();

			// 先把原来的记录删除，有可能是全部

			String sql = "DELETE FROM " + TABLE_NAME;
			database.execSQL(sql, new Object[0]);

			// Insert all categories into the table
			for (Catalog c : categories) {
				insertCategory(database, c.id, 0, c.name);

				// insert all child categories
				for (Catalog.Entry e : c.getEntries()) {
					insertCategory(database, e.id, c.id, e.name);
				}
			}

			// End transaction
			database.setTransactionSuccessful();
			transSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}

		}

		return transSuccess;
	}

	/**
	 * Inserts information about a category into the database. Must be called
	 * from within a transaction.
	 * 
	 * @param db
	 *            - The database being edited
	 * @param catId
	 *            - The category's unique identifier
	 * @param parentId
	 *            - The parent category's identifier, 0 for a root category
	 * @param name
	 *            - The category's name
	 */
	private void insertCategory(SQLiteDatabase db, int catId, int parentId,
			String name) {

		// Create values for the categories insert record
		ContentValues values = new ContentValues();
		values.put(ID_COLUMN, catId);
		values.put(PARENT_ID, parentId);
		values.put(NAME, name);

		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * 删除所有目录
	 */
	public void clearCategories() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Clear the category table
		db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);

		db.close();
	}

}
