/*
 * Plays a downloaded picture book page by page. onCreate looks up the book record and the product,
 * loadPages parses bookinfo.xml in the product directory into Attachment entries, and
 * fillPathArrays copies those entries into parallel background, text and audio arrays indexed by
 * page. Paging runs through goNext and goPrevious, reached from the buttons or a horizontal fling:
 * they preload the neighbouring background into the hidden child of a two-view ViewFlipper, flip,
 * redraw the text overlay and start that page's audio. Background bitmaps are cached by page index
 * and pruned to the current and neighbouring page, and a screen wake lock is held from onResume to
 * onPause.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.database.BookRecordDao;
import com.jalrarex.childstory.bookshop.model.Attachment;
import com.jalrarex.childstory.bookshop.model.BookRecord;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookRecPlayActivity extends ParentActivity implements
		OnGestureListener {
	private ImageView pageTextImage;
	private ViewFlipper storyFlipper;
	private Bitmap currentBitmap;
	private Bitmap nextBitmap;
	private GestureDetector gestureDetector;
	private String[] bgPaths;
	private String[] textPaths;
	private String[] audioPaths;
	/**
	 * Zero-based index into the path arrays of the page now on screen.
	 */
	private int currentPage;
	MediaPlayer mediaPlayer;
	private static final int DIRECTION_FORWARD = 0;
	private static final int DIRECTION_BACK = 1;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Background bitmaps keyed by page index as a string; after pruning an entry may hold null,
	 * which makes loadPageBitmap decode the file again.
	 */
	private HashMap<String, Bitmap> bitmapCache;
	private BookRecord bookRec;
	private int booksId;

	private Product book;
	private List<Attachment> pages;

	/**
	 * Both ids travel as int extras, and onCreate reads them back with a default of 0 when they
	 * are absent.
	 */
	public static void start(Context context, int booksID, int bookRecID) {
		Intent intent = new Intent(context, BookRecPlayActivity.class);
		intent.putExtra("BooksID", booksID);
		intent.putExtra("BookRecID", bookRecID);
		context.startActivity(intent);
	}

	public BookRecPlayActivity() {
		mediaPlayer = null;
		currentPage = 0;
		bitmapCache = new HashMap<String, Bitmap>();
		pages = new ArrayList<Attachment>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setupWindow(savedInstanceState, true);
		setContentView(R.layout.bookread_normal);
		booksId = getIntent().getIntExtra("BooksID", 0);
		int bookRecID = getIntent().getIntExtra("BookRecID", 0);
		BookRecordDao dao = new BookRecordDao(this);
		Log.i("ChildBookShop", "booksID=" + booksId + ",bookRecID="
				+ bookRecID);
		// bookRec supplies savePath, which is used for audio; book supplies directory, which is
		// used for images and bookinfo.xml.
		this.bookRec = dao.getRecord(bookRecID);
		this.book = ChildStoryApplication.getInstance().getProductManager()
				.findProduct(booksId);
		// If either lookup fails, a toast is shown and the activity finishes without binding
		// views, so no reader state is ever set up.
		if (this.bookRec == null || this.book == null) {
			showMessage("产品异常，图书不存在！", Toast.LENGTH_LONG);
			finish();
		} else {
			// Order matters: views must exist before initReader draws the first page, and
			// loadPages must fill pages before initReader checks them.
			bindViews();
			loadPages();
			initReader();
		}
	}

	private void loadPages() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String xmlPath = this.book.directory + File.separator + "bookinfo.xml";
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new File(xmlPath));
			Element root = doc.getDocumentElement();
			// Each page element becomes one Attachment whose fields are reused: page_sn goes to
			// id, pic_bg to title, pic_text to url and audio to localPath, each holding a file
			// name relative to a book folder.
			NodeList pageElements = root.getElementsByTagName("page");
			for (int i = 0; i < pageElements.getLength(); i++) {
				Attachment att = new Attachment();
				Element e = (Element) pageElements.item(i);
				NodeList subElements = e.getChildNodes();
				for (int j = 0; j < subElements.getLength(); j++) {
					Node node = subElements.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element ele = (Element) node;
						// getFirstChild assumes a text child; an empty element throws, the outer
						// catch swallows it, and parsing ends with only the pages already added.
						String val = ele.getFirstChild().getNodeValue();
						if ("page_sn".equals(ele.getNodeName())) {
							att.id = Integer.parseInt(val);
						} else if ("pic_bg".equals(ele.getNodeName())) {
							att.title = val;
						} else if ("pic_text".equals(ele.getNodeName())) {
							att.url = val;
						} else if ("audio".equals(ele.getNodeName())) {
							att.localPath = val;
						}
					}
				}
				// Pages are appended in document order, and that order fixes the page index, not
				// page_sn.
				this.pages.add(att);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initReader() {
		// With no parsed pages the path arrays stay null; goNext then treats the book as finished,
		// and goPrevious does nothing because currentPage is 0.
		if (book == null || pages == null || pages.size() <= 0) {
			return;
		}
		fillPathArrays();
		showFirstPage();
	}

	private void bindViews() {
		this.gestureDetector = new GestureDetector(this);
		ImageButton buttonHome = (ImageButton) findViewById(R.id.btHome);
		ImageButton buttonNext = (ImageButton) findViewById(R.id.btNext);
		ImageButton buttonPrevious = (ImageButton) findViewById(R.id.btPre);
		this.storyFlipper = (ViewFlipper) findViewById(R.id.vfStory);
		this.pageTextImage = (ImageView) findViewById(R.id.ivPageText);
		buttonHome.setOnClickListener(new BookRecHomeClickListener(this));
		buttonNext.setOnClickListener(new BookRecNextClickListener(this));
		buttonPrevious.setOnClickListener(new BookRecPreClickListener(this));
	}

	private void fillPathArrays() {
		if (pages.size() > 0) {
			bgPaths = new String[pages.size()];
			textPaths = new String[pages.size()];
			audioPaths = new String[pages.size()];
			for (int i = 0; i < pages.size(); i++) {
				bgPaths[i] = pages.get(i).title;
				textPaths[i] = pages.get(i).url;
				audioPaths[i] = pages.get(i).localPath;
			}
		}
	}

	/**
	 * When isFirst is true, the current page is also loaded into child 0. The neighbour always
	 * goes into whichever child is not displayed, so the next showNext or showPrevious reveals it.
	 * This must be called before currentPage changes.
	 */
	private void prepareNeighbor(int direction, boolean isFirst) {
		if (isFirst) {
			currentBitmap = loadPageBitmap(bgPaths[currentPage], currentPage);
			((ImageView) (storyFlipper.getChildAt(0)))
					.setImageBitmap(currentBitmap);
		}
		int nextPage = 0;
		if (direction == DIRECTION_FORWARD) {
			nextPage = currentPage + 1;
		} else {
			nextPage = currentPage - 1;
		}
		// A book of one page has no next page to preload.
		if (nextPage >= bgPaths.length) {
			return;
		}
		// Example: on page 2 going forward, page 3 is decoded into the hidden child, then every
		// cached page other than 2 and 3 is recycled.
		nextBitmap = loadPageBitmap(bgPaths[nextPage], nextPage);
		if (storyFlipper.getDisplayedChild() == 0) {
			((ImageView) (storyFlipper.getChildAt(1)))
					.setImageBitmap(nextBitmap);
		} else {
			((ImageView) (storyFlipper.getChildAt(0)))
					.setImageBitmap(nextBitmap);
		}
		recycleOldBitmaps(String.valueOf(currentPage), String.valueOf(nextPage));
	}

	private void showFirstPage() {
		prepareNeighbor(DIRECTION_FORWARD, true);
		// Text overlays are decoded fresh on each page through loadBitmap and are never cached.
		Bitmap bitmap = loadBitmap(textPaths[currentPage]);
		showPageText(bitmap);
		playAudio(audioPaths[currentPage]);
	}

	final void goPrevious() {
		storyFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.animation_left_in));
		storyFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.animation_right_out));
		// On the first page a back swipe only sets the animations.
		if (currentPage > 0) {
			// The preload runs before the decrement, so the neighbour is currentPage - 1 counted
			// from the page still showing.
			prepareNeighbor(DIRECTION_BACK, false);
			currentPage--;
			playAudio(audioPaths[currentPage]);
			// The overlay is hidden during the flip and faded back in once the new page's text
			// bitmap is set.
			hidePageText();
			storyFlipper.showPrevious();
			Bitmap bitmap = loadBitmap(textPaths[currentPage]);
			showPageText(bitmap);
		}
	}

	final void goNext() {
		storyFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.animation_right_in));
		storyFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.animation_left_out));
		// With 3 pages, indices 0 and 1 advance; on index 2, or when no arrays exist, the reader
		// opens the local book list and closes itself.
		if (audioPaths != null && currentPage < audioPaths.length - 1) {
			prepareNeighbor(DIRECTION_FORWARD, false);
			currentPage++;
			playAudio(audioPaths[currentPage]);
			hidePageText();
			storyFlipper.showNext();
			Bitmap bitmap = loadBitmap(textPaths[currentPage]);
			showPageText(bitmap);
		} else {
			LocalBooksListActivity.start(this);
			finish();
		}
	}

	private void showPageText(Bitmap bitmap){
		pageTextImage.setImageBitmap(bitmap);
		this.pageTextImage.setVisibility(View.VISIBLE);
		pageTextImage.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.read_fade_in));
	}
	
	private void hidePageText() {
		pageTextImage.setVisibility(View.GONE);
	}

	private Bitmap loadPageBitmap(String bitmapPath, int pageIndex) {
		Bitmap bitmap = null;
		try {
			// A cached null counts as a miss, so pruned pages are decoded again on demand.
			bitmap = bitmapCache.get(String.valueOf(pageIndex));
			if (bitmap == null) {
				String path = this.book.directory + File.separator
						+ bitmapPath;
				// decodeFile returns null for an unreadable file; that null is cached and later
				// treated as a miss.
				bitmap = BitmapFactory.decodeFile(path);
				bitmapCache.put(String.valueOf(pageIndex), bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private Bitmap loadBitmap(String bitmapPath) {
		Bitmap bitmap = null;
		try {
			String path = this.book.directory + File.separator
					+ bitmapPath;
			bitmap = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	

	/**
	 * 资源及时回收
	 * @param currentIndex
	 * @param nextIndex
	 */
	private void recycleOldBitmaps(String currentIndex, String nextIndex) {
		// Entries are set to null instead of removed, so the key set is not structurally changed
		// while it is being iterated.
		Set<String> keys = bitmapCache.keySet();
		for (String key : keys) {
			if (!key.equals(currentIndex) && !key.equals(nextIndex)) {
				Bitmap bmp = bitmapCache.get(key);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					bitmapCache.put(key, null);
				}
			}
		}
		System.gc();
	}

	/**
	 * Recycles every cached page and empties the map; it is called only from onDestroy.
	 */
	private void recycleAllBitmaps() {
		Set<String> keys = bitmapCache.keySet();
		for (String key : keys) {
			Bitmap bmp = bitmapCache.get(key);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		bitmapCache.clear();
		System.gc();
	}

	private MediaPlayer prepareAudio(String audioPath) {
		MediaPlayer mediaPlayer = null;
		try {
			// Audio comes from bookRec.savePath, not from the product directory used for images;
			// any failure returns null, so playAudio skips playback.
			String path = bookRec.savePath + File.separator
					+ audioPath;
			mediaPlayer = new MediaPlayer();
			File tempFile = new File(path);
			FileInputStream fis = new FileInputStream(tempFile);
			mediaPlayer.setDataSource(fis.getFD());
			fis.close();
			// prepare is synchronous, so the caller can start playback at once.
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	private void playAudio(String audioPath) {
		try {
			// The previous player is released first, so only one page's audio plays at a time.
			if (mediaPlayer != null) {
				stopAudio();
			}
			mediaPlayer = prepareAudio(audioPath);
			if (mediaPlayer != null) {
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new BookRecCompletionListener(
						this));
				mediaPlayer.setOnErrorListener(new BookRecErrorListener(
						this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void stopAudio() {
		try {
			// Setting the field to null makes repeated calls harmless and lets playAudio create a
			// fresh player.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause stops audio and releases the lock, and onResume acquires a new one, so
		// acquire and release stay paired.
		stopAudio();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen on briefly after release instead of dimming at once.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "BookLock");
		wakeLock.acquire();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret = false;
		// Horizontal travel of more than 100 pixels turns a page: moving from x=400 to x=250 gives
		// 150 and goes forward, while 250 to 400 gives -150 and goes back. Vertical movement is
		// ignored.
		if (e1.getX() - e2.getX() > 100) {
			goNext();
			ret = true;
		} else if (e1.getX() - e2.getX() < (-100)) {
			goPrevious();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes through the detector; only flings act, because the
		// other callbacks decline the event.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleAllBitmaps();
		System.gc();
	}

}
