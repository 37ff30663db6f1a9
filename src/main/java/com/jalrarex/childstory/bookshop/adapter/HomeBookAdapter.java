/*
 * Feeds products into a list, loading each cover and an optional corner image from URLs through
 * the universal image loader. The product list passed in is edited in place, and backupBooks and
 * restoreBooks move its contents through a second list.
 */
package com.jalrarex.childstory.bookshop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Product;

import java.util.ArrayList;
import java.util.List;

public class HomeBookAdapter extends BaseAdapter {
	private Activity activity;
	private List<Product> books;
	private List<Product> backupBooks;

	/**
	 * Covers show the default book drawable while loading, for an empty URL and on failure; both
	 * option sets cache in memory and on disk and fade in over 300 ms, but corner images get no
	 * placeholder.
	 */
	private DisplayImageOptions thumbOptions = null;
	private DisplayImageOptions angleOptions = null;

	public HomeBookAdapter(Activity activity, List<Product> books) {
		this.activity = activity;
		this.books = books;
		this.backupBooks = new ArrayList<Product>();
		this.thumbOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_bookimg_default)
				.showImageForEmptyUri(R.drawable.ic_bookimg_default)
				.showImageOnFail(R.drawable.ic_bookimg_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		this.angleOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public int getCount() {
		return books != null ? books.size() : 0;
	}
	
	public void clearBooks() {
		this.books.clear();		
	}

	/**
	 * Moves the current books into the backup and empties the shown list; calling it again before
	 * restoreBooks replaces the backup with the current, possibly empty, list.
	 */
	public void backupBooks() {
		this.backupBooks.clear();
		for (Product b : this.books) {
			this.backupBooks.add(b);
		}
		this.books.clear();
	}

	/**
	 * Copies the backup back without clearing it, so the same backup can be restored more than
	 * once.
	 */
	public void restoreBooks() {
		this.books.clear();
		for (Product b : this.backupBooks) {
			this.books.add(b);
		}
	}

	public void addBook(Product b) {
		this.books.add(b);
	}

	public void addBooks(List<Product> books) {
		for (Product b : books) {
			this.books.add(b);
		}
	}

	public void prependBooks(List<Product> books) {
		for (Product b : books) {
			this.books.add(0, b);
		}
	}

	/**
	 * Returns the largest product id, not a position: ids 3, 7, 5 give 7, while an empty list or
	 * ids all at or below 0 give 0.
	 */
	public int getMaxOrder() {
		int max = 0;
		for (Product b : this.books) {
			if (b.id > max) {
				max = b.id;
			}
		}
		return max;
	}

	public Object getItem(int position) {
		return books == null ? null : books.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HomeBookHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.bookshop_home_list_item, null);
			holder = new HomeBookHolder();
			holder.introImage = (ImageView) convertView
					.findViewById(R.id.ivIntroImg);
			holder.angleImage = (ImageView) convertView
					.findViewById(R.id.ivAngleImg);
			convertView.setTag(holder);
		} else
			holder = (HomeBookHolder) convertView.getTag();
		// A selected product shows the default drawable instead of loading its cover.
		if (this.books.get(position).isSelected())
			holder.introImage.setImageResource(R.drawable.ic_bookimg_default);
		else
			ImageLoader.getInstance().displayImage(books.get(position).coverUrl,
					holder.introImage,this.thumbOptions);
		// The corner image appears only for a non-empty angleUrl; setting GONE otherwise stops a
		// recycled row from showing another book's image.
		if (this.books.get(position).getInfo().angleUrl.length() > 0) {
			holder.angleImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(books.get(position).getInfo().angleUrl,
					holder.angleImage, this.angleOptions);
		} else {
			holder.angleImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class HomeBookHolder {
		ImageView introImage;
		ImageView angleImage;
	}
}
