/*
 * Fetches the category tree with command 9. The request sends only the common fields. parseBody
 * reads each "Category" object into a Catalog, adds its "CategoryContent" entries, appends it to
 * categories, and then saves the parsed list through CategoryDao.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import com.jalrarex.childstory.bookshop.database.CategoryDao;
import com.jalrarex.childstory.bookshop.model.Catalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryRequest extends ApiRequest {

	private List<Catalog> categories;

	public CategoryRequest(Context context) {
		super(ApiRequest.COMMAND_9, context);
		this.categories = new ArrayList<Catalog>();
	}

	@Override
	public void parseBody(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		JSONArray categories = json.getJSONArray("Category");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			int categoryId = category.getInt("Categoryid");
			String name = category.getString("Categoryname");
			Catalog catalog = new Catalog(categoryId, name);
			JSONArray entries = category.getJSONArray("CategoryContent");
			for (int j = 0; j < entries.length(); j++) {
				JSONObject entry = entries.getJSONObject(j);
				int entryId = entry.getInt("Categorycontetnid");
				String entryName = entry.getString("Categorycontent");
				catalog.addEntry(entryId, entryName);
			}
			this.categories.add(catalog);
		}
		// The save runs only after the whole array has parsed, so a missing key in any entry
		// throws before anything is written.
		saveCategories();
	}
	
	private void saveCategories() {
		// An empty reply array skips the save, so stored categories are not replaced by nothing.
		if (categories.size() > 0) {
			CategoryDao categoryDao = new CategoryDao(context);
			categoryDao.saveCategories(categories);
		}
	}

	@Override
	public void buildPayload() {
		payload = json.toString();
	}
	
	public List<Catalog> getCategories() {
		return categories;
	}
}
