/*
 * Shows the details of a Product passed as a serializable extra, then posts a price request for
 * it. requestBuyBook posts a spend-point request for the listed price, and callback classes handle
 * both replies. The cover is loaded through Universal Image Loader, with a placeholder for the
 * loading, empty and failed cases. CoverSaveListener writes each newly displayed cover as a PNG
 * under the storage root, in a folder named after the book id.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalrarex.childstory.bookshop.AppConstants;
import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.download.DownloadManager;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.net.HttpHelper;
import com.jalrarex.childstory.bookshop.request.PriceRequest;
import com.jalrarex.childstory.bookshop.request.SpendPointRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BookshopBookInfoActivity extends ParentActivity {
	Product book;
	/**
	 * Taken from the application singleton when the activity object is constructed, before
	 * onCreate runs.
	 */
	DownloadManager downloadManager = ChildStoryApplication.getInstance()
			.getDownloadManager();
	private DisplayImageOptions displayOptions = null;
	private CoverSaveListener coverListener = new CoverSaveListener();

	public static void start(Context context, Product product) {
		Intent intent = new Intent(context, BookshopBookInfoActivity.class);
		intent.putExtra("Product", product);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupWindow(savedInstanceState, true);
		Object o = getIntent().getSerializableExtra("Product");
		// A missing or wrongly typed extra shows a toast and finishes before any layout is set, so
		// initViews never runs with a null book.
		if (o == null || !(o instanceof Product)) {
			showToast("产品异常");
			finish();
		} else {
			this.book = (Product) o;
			setContentView(R.layout.bookshop_book_info);
			initViews();
			requestBookDetail();
		}
	}

	private void initViews() {
		// A price of 0 shows the free label instead of the number.
		if (book.getInfo().price == 0) {
			((TextView) findViewById(R.id.tvBookPoint)).setText("免费");
		} else {
			((TextView) findViewById(R.id.tvBookPoint)).setText(""
					+ book.getInfo().price);
		}
		((TextView) findViewById(R.id.tvMyPoint)).setText(""
				+ ChildStoryApplication.getInstance().getPoints());
		((TextView) findViewById(R.id.tvBookDesc)).setText(""
				+ book.getInfo().summary);
		((TextView) findViewById(R.id.tvTitle)).setText("" + book.title);
		((TextView) findViewById(R.id.tvBookSize)).setText("文件大小:"
				+ book.getInfo().fileSize);

		((Button) findViewById(R.id.btDownload))
				.setOnClickListener(new DownloadClickListener(this));
		findViewById(R.id.btClose).setOnClickListener(
				new CloseClickListener(this));
		findViewById(R.id.btFreeRead).setOnClickListener(
				new FreeReadClickListener(this));
		findViewById(R.id.btFav).setOnClickListener(new FavClickListener(this));
		// 图片载入
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_bookimg_default)
				.showImageForEmptyUri(R.drawable.ic_bookimg_default)
				.showImageOnFail(R.drawable.ic_bookimg_default).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The options cache in memory and on disk and fade in over 300 ms; coverListener is passed
		// so that each completed load can be saved locally.
		ImageLoader.getInstance().displayImage(book.coverUrl,
				(ImageView) findViewById(R.id.ivImgCover), displayOptions,
				coverListener);
	}

	private void requestBookDetail() {
		// Sends the book id; PriceCallback handles the reply together with the request it came
		// from.
		PriceRequest request = new PriceRequest(this, book.id);
		request.buildPayload();
		HttpHelper.postJson(AppConstants.POST_URL, request.getPayload(),
				new PriceCallback(this, request));
	}

	/**
	 * Charges book.getInfo().price points through a package-visible entry point, and
	 * SpendPointCallback handles the reply.
	 */
	final void requestBuyBook() {
		SpendPointRequest request = new SpendPointRequest(this, book.id,
				book.getInfo().price);
		request.buildPayload();
		HttpHelper.postJson(AppConstants.POST_URL, request.getPayload(),
				new SpendPointCallback(this, request));
	}

	private static void saveBitmap(Bitmap bitmap, String savePath,
			String fileName) {
		File parent = new File(savePath);
		// mkdir creates only the last directory level, so if the storage root is missing, opening
		// the file fails and the exception is printed.
		if (!parent.exists()) {
			parent.mkdir();
		}
		String filePath = savePath + File.separator + fileName;
		File file = new File(filePath);
		try {
			FileOutputStream fout = new FileOutputStream(file);
			// The quality value does not affect PNG, which is lossless; the stream is flushed only
			// when compression succeeded, then closed.
			boolean saved = bitmap.compress(
					Bitmap.CompressFormat.PNG, 100, fout);
			if (saved) {
				fout.flush();
			}
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CoverSaveListener extends SimpleImageLoadingListener {

		/**
		 * Records URIs already shown by this listener, so the fade and the file save happen once
		 * per URI while this activity lives.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is ignored, so failed loads neither animate nor save.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
					// The file is named after book.iconUrl, although the image loaded came from
					// book.coverUrl.
					saveBitmap(loadedImage, AppConstants.STORAGE_ROOT_DIR + File.separator
							+ book.id, book.iconUrl);
				}
			}
		}
	}

}
