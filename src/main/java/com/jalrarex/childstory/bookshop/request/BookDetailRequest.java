/*
 * Fetches one book's details with command 10 by sending its BooksID. parseBody turns the reply's
 * "book" object into a Product. Its local path is built from the id, relative file URLs are
 * prefixed with the server base, and both zip URLs are decoded with decodeUrl, using the entry's
 * Rc as the offset. getBook returns null until a parse succeeds.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import com.jalrarex.childstory.bookshop.AppConstants;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailRequest extends ApiRequest {

	private int booksId;
	private Product book;

	public BookDetailRequest(Context context, int booksId) {
		super(ApiRequest.COMMAND_10, context);
		this.booksId = booksId;
		book = null;
	}

	@Override
	public void parseBody(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		JSONObject bookDetail = json.getJSONObject("book");

		// Rc is the per-book offset handed to decodeUrl for both Zipfullurl and Zipsampleurl.
		int Rc = bookDetail.getInt("Rc");
		int id = bookDetail.getInt("BooksID");
		String name = bookDetail.getString("BookName");
		// For example, id 42 gives the storage root plus separator plus "42".
		String path = AppConstants.STORAGE_ROOT_DIR + File.separator + id;
		String fileName = bookDetail.getString("ButtonFileName");
		String url = AppConstants.SERVER_BASE_URL + bookDetail.getString("ButtonFileUrl");
		String zipFile = bookDetail.getString("ZipFileName");
		String zipurl = decodeUrl(bookDetail.getString("Zipfullurl"), Rc);

		// These starting values are fixed here and are not read from the reply.
		int currentSize = 0;
		int sampleStatus = 2	;
		int fileSize = 0;
		
		book = new Product(id, name, path, zipFile, fileName,
				zipurl, url, currentSize, fileSize, sampleStatus, 0);

		book.getInfo().price = bookDetail.getInt("Price");
		book.getInfo().summary = bookDetail.getString("Desc");
		book.getInfo().fileSize = bookDetail.getString("filesize");
		book.getInfo().category = bookDetail.getString("Category");
		book.getInfo().updateDate = bookDetail.getString("UpdateDate");
		book.getInfo().introImageUrl = AppConstants.SERVER_BASE_URL
				+ bookDetail.getString("IntroImgURL");
		String icon = bookDetail.getString("Iconurl");
		// An empty Iconurl leaves iconUrl as "" rather than the bare server base URL.
		if (icon != null && icon.length() > 0) {
			icon = AppConstants.SERVER_BASE_URL + bookDetail.getString("Iconurl");
		} else {
			icon = "";
		}
		book.getInfo().iconUrl = icon;
		book.getInfo().sampleUrl = decodeUrl(bookDetail.getString("Zipsampleurl"), Rc);
		// isBook is true only when Isbook equals 2.
		book.getInfo().isBook = (bookDetail.getInt("Isbook") == 2);
	}

	@Override
	public void buildPayload() {
		try {
			json.put("BooksID", booksId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The payload holds the common fields, any display fields added earlier, and BooksID.
		payload = json.toString();
	}
	
	public Product getBook() {
		return book;
	}
}
