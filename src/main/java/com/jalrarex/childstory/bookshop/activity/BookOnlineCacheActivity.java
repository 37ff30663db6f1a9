/*
 * Shows a book's cover screen and fetches the book into the app cache when its files are not
 * already there. onCreate points the product at a per-id cache directory and checks bookinfo.xml
 * and every file it lists. If all of them exist it starts loadRunnable on a new thread; otherwise
 * it starts CacheTask. CacheTask opens a writer at product.downloadedSize and fetches the
 * remaining bytes with an HTTP range request, writing them in chunks and updating
 * product.progress. On a complete download it unzips the archive into the directory and deletes
 * it. The product object is shared state: the task changes its sizes, progress and status, and the
 * UI reads them back through progressText and progressHandler.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Attachment;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.net.RandomAccessWriter;
import com.jalrarex.childstory.bookshop.net.ZipUtils;
import com.jalrarex.childstory.bookshop.request.StatisticsRequest;
import com.jalrarex.childstory.bookshop.widget.MyFailureBar;
import com.jalrarex.childstory.bookshop.widget.MyFixedViewFlipper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookOnlineCacheActivity extends ParentActivity {

	Product product;

	MyFixedViewFlipper viewFlipper;
	ImageButton playButton;
	TextView progressText;
	ImageView coverView;
	private ImageButton homeButton;
	private MyFailureBar failureBar;
	private CheckBox modelCheckBox;

	/**
	 * The task most recently started by startCacheTask; each call creates a new CacheTask and
	 * replaces this reference.
	 */
	private CacheTask cacheTask;
	/**
	 * Held softly so the decoded cover can be reclaimed under memory pressure; recycleCover checks
	 * for both a cleared reference and an already recycled bitmap.
	 */
	SoftReference<Bitmap> coverBitmap;

	Handler progressHandler;

	private static final int DIALOG_ERROR = 0;
	private static final int DIALOG_SECOND = 1;
	private static final int DIALOG_THIRD = 2;

	private boolean cachePaused = false;

	private boolean cacheCancelled = false;

	private boolean cacheStarted = false;

	private boolean cacheFinished = false;
	
	/**
	 * Read by the background write loop after each chunk it writes; onDestroy sets it through
	 * setStopCaching, and the task itself is not cancelled.
	 */
	boolean stopCaching = false;

	private Runnable loadRunnable = new LoadCoverRunnable(this);

	/**
	 * Passes the product as a Serializable extra under "Product", the key onCreate reads back.
	 */
	public static void launch(Context context, Product product) {
		Intent intent = new Intent(context, BookOnlineCacheActivity.class);
		intent.putExtra("Product", product);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setupWindow(savedInstanceState, true);

		Serializable serializable = getIntent().getSerializableExtra("Product");
		// The instanceof test alone already rejects null; in either case a toast is shown and the
		// activity closes before any field is used.
		if (serializable == null || !(serializable instanceof Product)) {
			showToast("产品异常");
			finish();
			return;
		}
		product = (Product) serializable;

		// Every path in this class is built from this directory, so it must be set before
		// isBookCached or the task runs.
		product.directory = getCacheDir().getPath() + File.separator
				+ "childstory" + File.separator + product.id;
		setContentView(R.layout.bookshop_online_cache);
		initViews();
		// A complete cache skips the network entirely; otherwise the download starts at once,
		// without any user action.
		if (isBookCached()) {
			Thread thread = new Thread(loadRunnable);
			thread.start();
		} else {
			startCacheTask();
		}
		StatisticsRequest.sendCount(this, product.id, 1);
	}

	private void initViews() {
		viewFlipper = (MyFixedViewFlipper) findViewById(R.id.myViewFlipper);
		failureBar = (MyFailureBar) findViewById(R.id.myFailureBar);
		progressText = (TextView) findViewById(R.id.tvProgress);
		playButton = (ImageButton) findViewById(R.id.btPlay);
		homeButton = (ImageButton) findViewById(R.id.btHome);
		coverView = (ImageView) findViewById(R.id.ivCover);
		modelCheckBox = (CheckBox) findViewById(R.id.cbModel);

		playButton.setBackgroundResource(R.drawable.ic_cover_play_enable);
		playButton.setEnabled(false);
		failureBar.setRetryClickListener(new RetryClickListener(this));
		progressHandler = new ProgressUpdateHandler(this);

		// The check box mirrors the application's play model and is checked only for model 1. Its
		// state is set before the listener is attached, so this initial setting does not trigger
		// the listener.
		if (ChildStoryApplication.getInstance().getPlayModel() == 1) {
			modelCheckBox.setChecked(true);
		} else {
			modelCheckBox.setChecked(false);
		}
		modelCheckBox.setOnCheckedChangeListener(new ModelCheckedListener(this));
		playButton.setOnClickListener(new PlayButtonClickListener(this));
		homeButton.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Returns true only if the cover, the title audio and, for every page element, its pic_bg,
	 * pic_text and audio files all exist in product.directory. A missing or unreadable
	 * bookinfo.xml throws before any name is read, so the null check below returns false. When a
	 * top-level name element repeats, the last one wins.
	 */
	private boolean isBookCached() {
		boolean cached = false;
		String bookInfoPath = product.directory + File.separator
				+ "bookinfo.xml";
		String coverFileName = null;

		// 书名音频文件名
		String nameAudioFileName = null;
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		Document doc = null;
		NodeList nodes = null;
		List<Attachment> attachments = new ArrayList<Attachment>();
		Attachment attachment = null;

		factory = DocumentBuilderFactory.newInstance();
		try {
			builder = factory.newDocumentBuilder();
			doc = builder.parse(new File(bookInfoPath));
			Element root = doc.getDocumentElement();
			NodeList fileNames = root.getChildNodes();
			for (int i = 0; i < fileNames.getLength(); i++) {
				Node fileName = fileNames.item(i);
				if (fileName.getNodeType() == Node.ELEMENT_NODE) {
					if ("coverFileName".equals(fileName.getNodeName())) {
						coverFileName = fileName.getFirstChild().getNodeValue();
					}
					if ("bookNameAudioFileName".equals(fileName.getNodeName())) {
						nameAudioFileName = fileName.getFirstChild().getNodeValue();
					}
				}
			}
			nodes = root.getElementsByTagName("page");
			for (int i = 0; i < nodes.getLength(); i++) {
				attachment = new Attachment();
				// Page fields are reused to hold file names: page_sn goes to id, pic_bg to title,
				// pic_text to url and audio to localPath; only the last three are checked on disk.
				NodeList attNodes = ((Element) nodes.item(i)).getChildNodes();
				for (int j = 0; j < attNodes.getLength(); j++) {
					Node node = attNodes.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element elem = (Element) node;
						String nodeValue = elem.getFirstChild().getNodeValue();
						if ("page_sn".equals(elem.getNodeName())) {
							attachment.id = Integer.parseInt(nodeValue);
						} else if ("pic_bg".equals(elem.getNodeName())) {
							attachment.title = nodeValue;
						} else if ("pic_text".equals(elem.getNodeName())) {
							attachment.url = nodeValue;
						} else if ("audio".equals(elem.getNodeName())) {
							attachment.localPath = nodeValue;
						}
					}
				}
				attachments.add(attachment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// At least one page is required, so a book with a cover and title audio but no page
		// elements counts as not cached.
		if (coverFileName == null || nameAudioFileName == null
				|| attachments.size() == 0) {
			cached = false;
			return cached;
		}

		if (!fileExists(coverFileName) || !fileExists(nameAudioFileName)) {
			cached = false;
			return cached;
		}

		for (Attachment att : attachments) {
			if (!fileExists(att.title) || !fileExists(att.url)
					|| !fileExists(att.localPath)) {
				cached = false;
				return cached;
			}
		}

		cached = true;
		return cached;
	}

	/**
	 * Resolves the name against product.directory, so it depends on onCreate having set that path
	 * first.
	 */
	private boolean fileExists(String fileName) {
		return new File(product.directory + File.separator + fileName).exists();
	}

	final void startCacheTask() {
		cacheTask = new CacheTask();
		// From API 11 on, execute() runs tasks one at a time on a shared serial executor; the
		// thread pool keeps this download from waiting behind other tasks.
		if (Build.VERSION.SDK_INT > 10) {
			cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			cacheTask.execute();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only DIALOG_ERROR builds a dialog, and its OK button uses the same close listener as the
		// home button; any other id returns null.
		switch (id) {
		case DIALOG_ERROR:
			dialog = new AlertDialog.Builder(BookOnlineCacheActivity.this)
					.setTitle("问题？")
					.setMessage("产品异常，无法进行下一步操作!")
					.setPositiveButton("确定",
							new CloseClickListener(this)).create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	private class CacheTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * Opened by openWriter at offset downloadedSize and closed in the finally block of
		 * downloadFile.
		 */
		private RandomAccessWriter writer = null;

		/**
		 * The constructor replaces this default with the application's cache delay, which then sets
		 * the pause between chunks.
		 */
		private int sleepMillis = 50;

		public CacheTask() {
			sleepMillis = ChildStoryApplication.getInstance().getCacheDelay();
		}

		@Override
		protected void onPreExecute() {
			progressText.setText("缓冲开始...");
			product.status = Product.STATE_DOWNLOADING;
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Success needs a positive total that is fully stored and unpacked (doInBackground
			// tells), so a total of 0 always counts as failure. Status 1 is set while caching, 2 on
			// failure and 3 on success. The handler gets message 0 on success and 1 on failure.
			if (result) {
				progressText.setText("缓冲结束...");
				product.progress = 100;
				product.status = Product.STATE_FINISHED;
				progressHandler.sendEmptyMessage(0);
			} else {
				progressText.setText("缓冲失败...");
				product.status = Product.STATE_FAILED;
				progressHandler.sendEmptyMessage(1);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Shows product.progress, which addProgress has already updated, rather than the
			// published value.
			progressText.setText("缓冲进度(" + product.progress + "%)");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// If the writer cannot be opened, nothing is fetched and the task reports failure.
			boolean allowed = openWriter();
			if (allowed) {
				// The result of downloadFile is not used: success is a fully stored archive
				// that unpacks, and it is unpacked here, off the UI thread.
				downloadFile();
				return product.downloadedSize >= product.totalSize
						&& product.totalSize > 0 && finishCache();
			} else {
				return false;
			}
		}

		/**
		 * If unzipping throws, the delete is skipped and the archive stays on disk; the error is
		 * printed and false returned.
		 */
		private boolean finishCache() {
			try {
				// Unpacks into product.directory, the same directory that isBookCached and the
				// file-name lookups read from.
				ZipUtils.unzipFile(new File(product.directory + File.separator
						+ product.fileName), product.directory);
				File zipFile = new File(product.directory + File.separator
						+ product.fileName);
				zipFile.delete();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		private boolean downloadFile() {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Spaces in the sample URL become %20 by plain replacement; no other characters are
			// escaped.
			HttpGet httpGet = new HttpGet(product.getInfo().sampleUrl
					.replaceAll(" ", "%20"));
			try {
				// Requests only the bytes from downloadedSize onward, so a partly stored file
				// resumes. For example, 4096 stored bytes give "bytes=4096-" and a fresh download
				// asks for "bytes=0-".
				String bytes = new StringBuilder().append("bytes=")
						.append(new StringBuilder().append(
								product.downloadedSize).append("-").toString())
						.toString();
				httpGet.setHeader("User-Agent", "NetFox");
				httpGet.setHeader("RANGE", bytes);
				httpGet.setHeader("Accept",
						"text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
				httpGet.removeHeaders("Content-Length");

				// Both the connect timeout and the read timeout are 25 seconds; a timeout throws,
				// is printed, and makes this method return false.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 25000);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int responseCode = httpResponse.getStatusLine().getStatusCode();
				// Any other status writes nothing, yet the method still returns true.
				// doInBackground decides success from downloadedSize and totalSize, not from this
				// result.
				if (responseCode == 200 || responseCode == 206) {
					writeResponse(httpResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// Runs on every path, including after an exception, so the connection and the
				// file are released.
				httpGet.abort();
				// writer is not null here, because doInBackground calls this method only after
				// openWriter has succeeded.
				writer.close();
			}
			return true;
		}

		/**
		 * A failure is printed and reported as false rather than thrown, and doInBackground then
		 * skips the download.
		 */
		private boolean openWriter() {
			boolean result = false;
			try {
				writer = new RandomAccessWriter(product.directory,
						product.fileName, product.downloadedSize);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		public Boolean writeResponse(HttpResponse httpResponse)
				throws IOException {
			InputStream iStream = httpResponse.getEntity().getContent();
			// getContentLength gives -1 when the length is unknown, which fails the > 0 test. On a
			// 206 reply it is the length of the remaining range, so totalSize is taken from it
			// only while totalSize is still 0. For example, a fresh download of 1,048,576 bytes
			// sets totalSize to 1,048,576, and a resumed download keeps the earlier total.
			int contentLength = (int) httpResponse.getEntity()
					.getContentLength();
			if (contentLength > 0 && product.totalSize == 0) {
				product.totalSize = contentLength;
			}
			if (iStream != null) {
				// Reads up to 200 KB per chunk and sleeps sleepMillis before writing each chunk,
				// which throttles the download.
				byte buffer[] = new byte[200 * 1024];
				int readSize = 0;
				// Stops at end of stream, once downloadedSize reaches totalSize, or after the
				// current chunk when stopCaching is set. With totalSize 0 the first check breaks
				// at once, so nothing is written.
				while ((readSize = iStream.read(buffer)) > 0) {
					if (product.downloadedSize >= product.totalSize) {
						break;
					}
					try {
						Thread.sleep(sleepMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					writer.write(buffer, 0, readSize);
					addProgress(readSize);
					// set when the activity is destroyed
					if (stopCaching) {
						break;
					}
				}
			} else {
				return false;
			}
			return true;
		}

		/**
		 * Adds the chunk to downloadedSize and recomputes the percentage. The long cast keeps
		 * downloadedSize * 100 from overflowing int for files above about 21 MB. For example,
		 * 512,000 of 1,024,000 bytes gives 50.
		 */
		private void addProgress(int size) {
			product.downloadedSize += size;
			int before = product.progress;
			product.progress = (int) ((long) product.downloadedSize * 100 / product.totalSize);
			// Publishes only when the whole-number percent changes, and never at 100;
			// onPostExecute sets 100 on success.
			if (product.progress != before && product.progress != 100) {
				publishProgress(product.progress);
			}
		}

	}

	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
	 * coverBitmap may wrap null. A null cover name makes the path end in "null".
	 */
	final void loadCoverBitmap() {
		try {
			String coverName = getCoverFileName();
			Bitmap bitmap = BitmapFactory.decodeFile(product.directory
					+ File.separator + coverName);
			coverBitmap = new SoftReference<Bitmap>(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses bookinfo.xml again and returns the text of the last top-level coverFileName element,
	 * or null when the file cannot be parsed or has no such element.
	 */
	public String getCoverFileName() {
		String bookInfoPath = product.directory + File.separator
				+ "bookinfo.xml";
		String coverFileName = null;
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		Document doc = null;

		factory = DocumentBuilderFactory.newInstance();
		try {
			builder = factory.newDocumentBuilder();
			doc = builder.parse(new File(bookInfoPath));
			Element root = doc.getDocumentElement();
			NodeList fileNames = root.getChildNodes();
			for (int i = 0; i < fileNames.getLength(); i++) {
				Node fileName = fileNames.item(i);
				if (fileName.getNodeType() == Node.ELEMENT_NODE
						&& "coverFileName".equals(fileName.getNodeName())) {
					coverFileName = fileName.getFirstChild().getNodeValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return coverFileName;
	}

	/**
	 * Same lookup as getCoverFileName, for the last top-level bookNameAudioFileName element.
	 */
	public String getAudioFileName() {
		String bookInfoPath = product.directory + File.separator + "bookinfo.xml";
		String audioName = null;
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		Document doc = null;
		
		factory = DocumentBuilderFactory.newInstance();
		try {
			builder = factory.newDocumentBuilder();
			doc = builder.parse(new File(bookInfoPath));
			Element root = doc.getDocumentElement();
			NodeList fileNames = root.getChildNodes();
			for (int i = 0; i < fileNames.getLength(); i++) {
				Node fileName = fileNames.item(i);
				if (fileName.getNodeType() == Node.ELEMENT_NODE
						&& "bookNameAudioFileName".equals(fileName.getNodeName())) {
					audioName = fileName.getFirstChild().getNodeValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return audioName;
	}

	private void recycleCover() {
		if (coverBitmap != null) {
			Bitmap bitmap = coverBitmap.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Ends a running download after its current chunk instead of cancelling the task, then
		// frees the cover bitmap.
		super.onDestroy();
		setStopCaching(true);
		recycleCover();
		System.gc();
	}

	public void setStopCaching(boolean stop) {
		stopCaching = stop;
	}
}
