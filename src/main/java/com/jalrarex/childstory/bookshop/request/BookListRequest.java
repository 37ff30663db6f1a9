/*
 * Requests a list of books with command 2. The list is selected by request type, book id, search
 * text, label and topic id. parseBody walks the "listbook" array and builds a Product for each
 * entry, the same way the detail request does, appending to books. That list is created in the
 * constructor, so it is never null and stays empty for an empty array. If an entry is missing a
 * key, parsing stops there. Entries added before it remain in the list, while parseResponse marks
 * the request STATUS_PARSE_ERROR.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import com.jalrarex.childstory.bookshop.AppConstants;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListRequest extends ApiRequest {

	public static final int COMMAND_TYPE_1 = 1;
	public static final int COMMAND_TYPE_2 = 2;
	public static final int COMMAND_TYPE_3 = 3;
	public static final int COMMAND_TYPE_4 = 4;
	public static final int COMMAND_TYPE_5 = 5;
	public static final int COMMAND_TYPE_6 = 6;
	public static final int COMMAND_TYPE_7 = 7;
	public static final int COMMAND_TYPE_8 = 8;
	
	private int requestType;
	private int booksId;
	private String searchContext;
	private String label;
	private int topicsId;
	
	private List<Product> books;

	public BookListRequest(Context context, int requestType, int booksId, String searchContext,
			String label, int topicsId) {
		super(ApiRequest.COMMAND_2, context);
		this.requestType = requestType;
		this.booksId = booksId;
		this.searchContext = searchContext;
		this.label = label;
		this.topicsId = topicsId;
		this.books = new ArrayList<Product>();
	}

	@Override
	public void parseBody(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		JSONArray books = json.getJSONArray("listbook");
		for (int i = 0; i < books.length(); i++) {
			JSONObject book = books.getJSONObject(i);

			// Each entry carries its own Rc, which is used as the decodeUrl offset for that
			// entry's two zip URLs.
			int Rc = book.getInt("Rc");
			int id = book.getInt("BooksID");
			String name = book.getString("BookName");
			// The local folder name is the book id under the storage root.
			String path = AppConstants.STORAGE_ROOT_DIR + File.separator + id;
			String fileName = book.getString("ButtonFileName");
			String url = AppConstants.SERVER_BASE_URL + book.getString("ButtonFileUrl");
			String zipFile = book.getString("ZipFileName");
			String zipurl = decodeUrl(book.getString("Zipfullurl"), Rc);

			int currentSize = 0;
			int sampleStatus = 2;
			int fileSize = 0;
			
			Product b = new Product(id, name, path, zipFile, fileName,
					zipurl, url, currentSize, fileSize, sampleStatus, 0);
			
			b.getInfo().price = book.getInt("Price");
			b.getInfo().summary = book.getString("Desc");
			b.getInfo().fileSize = book.getString("filesize");
			b.getInfo().category = book.getString("Category");
			b.getInfo().updateDate = book.getString("UpdateDate");
			b.getInfo().introImageUrl = AppConstants.SERVER_BASE_URL + book.getString("IntroImgURL");
			// An empty Iconurl leaves iconUrl as "" instead of the bare server base URL.
			String icon = "";
			if (book.getString("Iconurl") != null && book.getString("Iconurl").length() > 0)
				icon = AppConstants.SERVER_BASE_URL + book.getString("Iconurl");
			b.getInfo().iconUrl = icon;
			b.getInfo().sampleUrl = decodeUrl(book.getString("Zipsampleurl"),Rc);
			// isBook is true only when Isbook equals 2.
			b.getInfo().isBook = (book.getInt("Isbook") == 2);
			
			this.books.add(b);
		}
	}

	@Override
	public void buildPayload() {
		try {
			// A null searchContext or label is dropped from the payload, because putting a null
			// into a JSONObject removes the key.
			json.put("RequestType", requestType);	
			json.put("BooksID", booksId);	
			json.put("SearchContext", searchContext);
			json.put("Label", label);
			json.put("TopicsID", topicsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payload = json.toString();
	}
	
	public List<Product> getBooks() {
		return books;
	}
}
