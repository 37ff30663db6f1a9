/*
 * Runs a page-by-page voice recording over a picture book. onCreate finds the product from the
 * "BooksID" extra, parses its bookinfo.xml into page records, and splits them into parallel image,
 * text and audio-name arrays before showing page 0. The record button starts the recorder on the
 * current page's audio name, inside a session folder named by the start time in milliseconds.
 * nextPage, reached from the next button or a leftward fling, stops that recording, flips the
 * ViewFlipper and records the next page; on the last page it opens the save dialog instead. Page
 * bitmaps are cached by page index and pruned on each flip.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.net.AudioRecorder;
import com.jalrarex.childstory.bookshop.model.Attachment;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ~ 读书主要逻辑
 * 1. 点击录音按钮，开始录音，再次点击停止录音。
 * 2. 点击下页按钮或快速滑动图片，系统会切换到下一页，自动录制声音。
 * 3. 在最后一页点击下页时，会弹出选择对录制的声音进行保存或放弃。
 * 4. 按手机“返回键”或视图中的“返回”按钮，会询问继续录制或退出。
 * 5. 录音按页进行，每页对应一个录音文件。
 */
public class BookReadRecActivity extends ParentActivity implements
		OnGestureListener, OnClickListener {

	/**
	 * Dialog ids passed to showDialog and turned into dialogs by onCreateDialog.
	 */
	private static final int DIALOG_SAVE_RECORDING = 0;
	private static final int DIALOG_STORY_UNFINISHED = 1;
	private String[] pageImages;

	private String[] pageTexts;

	private ImageView pageTextView;

	GestureDetector gestureDetector;
	private ViewFlipper storyFlipper;
	private ImageButton recButton;

	private AudioRecorder recorder;
	private WakeLock wakeLock;
	int screenWidth;
	int screenHeight;
	public String bookName;
	public String bookPath;
	/**
	 * Parallel to pageImages and pageTexts and indexed by page number. It stays null when no page
	 * was parsed, which startRecording checks before recording.
	 */
	private String[] audioFiles;
	/** 每页录音长度 */
	static int recordSeconds = 60;
	/**
	 * Visible only between startRecording and stopRecording.
	 */
	Chronometer timer;
	/**
	 * Run by uiHandler for every message it receives, whatever the message holds.
	 */
	Runnable timerTask = new TimerRunnable(this);
	/**
	 * isStopped starts true, so the first tap on the record button starts recording. hasStarted is
	 * set by the first startRecording and never cleared, which unlocks nextPage.
	 */
	private boolean isStopped = true;
	private boolean hasStarted = false;
	long remainingSeconds = 0;
	/**
	 * The creation time in milliseconds, used as the last folder of recordDir, so each launch
	 * writes to its own folder.
	 */
	private String recordId;

	/**
	 * Maps each page's audio name to its full path under recordDir. It is filled in loadPages, so
	 * recordDir must already be set by then.
	 */
	HashMap<String, String> audioPathMap = new HashMap<String, String>();

	Product book;
	String recordDir;
	String sessionDir;
	int bookId;

	/**
	 * Zero-based index into the page arrays; only nextPage advances it.
	 */
	private int currentPage = 0;
	/**
	 * Keys are page indices as strings. A value may be null after a failed decode or after
	 * recycleBitmapsExcept.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private List<Attachment> pages = new ArrayList<Attachment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setupWindow(savedInstanceState, true);
		setContentView(R.layout.bookread_rec);
		
		// Must be set before recordDir is built a few lines below.
		recordId = String.valueOf(System.currentTimeMillis());
		Intent intent = getIntent();
		//绘本数据
		bookId = intent.getIntExtra("BooksID", 0);
		book = ChildStoryApplication.getInstance().getProductManager()
				.findProduct(bookId);
		// finish() does not end onCreate, so the else branch is what keeps the rest from running.
		if (book==null) {
			showMessage("产品异常，图书不存在！", Toast.LENGTH_LONG);
			finish();
		}else {
			// For example, book directory D gives D/RecVoice/<recordId>.
			recordDir=book.directory+File.separator+"RecVoice"+File.separator+recordId;
			// Order matters: loadPages needs recordDir, and initStory needs both the views and the
			// parsed pages.
			initViews();
			loadPages();
			initStory();
		}
		
	}

	/**
	 * The extra key must match the one onCreate reads.
	 */
	public static void launch(Context context, int bookId) {
		Intent intent = new Intent(context, BookReadRecActivity.class);
		intent.putExtra("BooksID", bookId);
		context.startActivity(intent);
	}

	private void loadPages() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		DocumentBuilder builder;
		Attachment attachment;
		Element root;
		NodeList pageList, fields;
		Node field;
		Element e;
		String filePath = book.directory + File.separator + "bookinfo.xml";
		File f = new File(filePath);
		try {
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
			root = doc.getDocumentElement();
			// Finds page elements at any depth in document order, so the list follows file order
			// rather than page_sn.
			pageList = root.getElementsByTagName("page");
			String name, value;
			for (int i = 0; i < pageList.getLength(); i++) {
				attachment = new Attachment();
				e = (Element) pageList.item(i);
				fields = e.getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					field = fields.item(j);
					// Only element children are read; whitespace text between tags is skipped.
					if (field.getNodeType() == Node.ELEMENT_NODE) {
						e = (Element) field;
						// An element with no child throws here. The outer catch then stops the
						// parse and keeps the pages added so far.
						value = e.getFirstChild().getNodeValue();
						name = e.getNodeName();
						// For example, <pic_bg>p1.jpg</pic_bg> ends up in title, and later in
						// pageImages[0] for the first page.
						if ("page_sn".equals(name)) {
							attachment.id = Integer.parseInt(value);
						} else if ("pic_bg".equals(name)) {
							attachment.title = value;
						} else if ("pic_text".equals(name)) {
							attachment.url = value;
						} else if ("audio".equals(name)) {
							attachment.localPath = value;
							audioPathMap.put(value, recordDir
									+ File.separator + value);
						}
					}
				}
				pages.add(attachment);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initStory() {
		if (book != null && pages != null && pages.size() > 0) {
			splitPageFields();
			showFirstPage();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		screenHeight = screenHeight - 50;

		View overview = findViewById(R.id.rlRecVoice);
		// touchListener is a field initializer, so it already exists when onCreate reaches this
		// line.
		overview.setOnTouchListener(touchListener);

		// Receives events forwarded by onTouchEvent and reports flings to onFling.
		gestureDetector = new GestureDetector(this);

		timer = (Chronometer) findViewById(R.id.chTimer);
		timer.setFormat("(%s)");
		timer.setVisibility(View.GONE);
		recorder = new AudioRecorder();

		storyFlipper = (ViewFlipper) findViewById(R.id.vfStory);
		pageTextView = (ImageView) findViewById(R.id.ivPageText);
		recButton = (ImageButton) findViewById(R.id.btRec);
		recButton.setOnClickListener(this);

		findViewById(R.id.btHome).setOnClickListener(this);
		findViewById(R.id.btNext).setOnClickListener(this);

		// Created on the UI thread, so timerTask runs there.
		uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				timerTask.run();
			}

		};
	}
	Handler uiHandler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btHome:
			showDialog(DIALOG_STORY_UNFINISHED);
			break;
		case R.id.btRec:
			// The same button toggles: isStopped decides whether this tap starts or stops
			// recording.
			if (isStopped) {
				startRecording();
			} else {
				stopRecording();
			}
			break;
		case R.id.btNext:
			nextPage();
			break;
		}
	}

	private void startRecording() {
		// No page was loaded, so there is no file to record into.
		if (audioFiles == null) {
			return;
		}
		recButton.setBackgroundResource(R.drawable.ic_button_bookrec_recvoice_stop);
		// Resetting the base makes the chronometer count from zero for each page.
		timer.setBase(SystemClock.elapsedRealtime());
		timer.setVisibility(View.VISIBLE);
		startTimer(recordSeconds);
		timer.start();
		isStopped = false;
		recorder.start(recordDir, audioFiles[currentPage]);
		hasStarted = true;
	}

	/**
	 * Runs on nextPage and onPause even when nothing is recording, and calls recorder.release()
	 * every time.
	 */
	final void stopRecording() {
		recButton.setBackgroundResource(R.drawable.ic_button_bookrec_recvoice);
		isStopped = true;
		recorder.release();
		timer.stop();
		timer.setVisibility(View.GONE);
	}

	/**
	 * 开始简单倒计时器。
	 */
	private void startTimer(long seconds) {
		remainingSeconds = seconds;
		timer.setOnChronometerTickListener(new TimerTickListener(this));
	}

	/**
	 * For example, remainingSeconds 60 shows 录音时间：60 in place of the chronometer's own text.
	 */
	void updateTimerText() {
		timer.setText("录音时间：" + remainingSeconds);
	}

	private void splitPageFields() {
		int size = pages.size();
		if (size > 0) {
			pageImages = new String[size];
			pageTexts = new String[size];
			audioFiles = new String[size];

			for (int i = 0; i < size; i++) {
				pageImages[i] = pages.get(i).title;
				pageTexts[i] = pages.get(i).url;
				audioFiles[i] = pages.get(i).localPath;
			}
		}
	}

	/**
	 * 加载当前页和目标页的图片 <br/>
	 */
	private void flipToPage(int toDirection, boolean isFirstPage) {
		if (isFirstPage) {
			currentBitmap = loadCachedBitmap(pageImages[currentPage],
					currentPage);
			((ImageView) storyFlipper.getChildAt(0)).setImageBitmap(currentBitmap);
		}
		// 0 (FLIP_TO_NEXT_PAGE) targets the following page; any other value targets the previous
		// one: from page 2, the target is page 3.
		int index = (toDirection == FLIP_TO_NEXT_PAGE) ? (currentPage + 1) : (currentPage - 1);
		// A book of one page has no next page to preload.
		if (index >= pageImages.length) {
			return;
		}
		nextBitmap = loadCachedBitmap(pageImages[index], index);
		// The preloaded image goes into whichever child is hidden, so showNext brings it into
		// view.
		if(storyFlipper.getDisplayedChild()==0)((ImageView) storyFlipper.getChildAt(1)).setImageBitmap(nextBitmap);
		else ((ImageView) storyFlipper.getChildAt(0)).setImageBitmap(nextBitmap);
		// Keeps only these two cache entries; on page 2 going forward, keys "2" and "3" survive.
		recycleBitmapsExcept(String.valueOf(currentPage), String.valueOf(index));
	}

	private Bitmap currentBitmap, nextBitmap;

	private void showFirstPage() {
		flipToPage(FLIP_TO_NEXT_PAGE, true);

		// The text image is decoded fresh each time and never cached.
		showPageText(loadBitmap(pageTexts[currentPage]));

	}

	private static final int FLIP_TO_NEXT_PAGE = 0;

	private void nextPage() {
		if (!hasStarted) {
			showMessage("还未开始录音，请点击录音按钮开始录音！", Toast.LENGTH_LONG);
			return;
		}
		// Stopping first closes this page's file before startRecording opens the next page's file.
		stopRecording();
		storyFlipper.setInAnimation(AnimationUtils.loadAnimation(
				BookReadRecActivity.this, R.anim.animation_right_in));
		storyFlipper.setOutAnimation(AnimationUtils.loadAnimation(
				BookReadRecActivity.this, R.anim.animation_left_out));
		// With 5 pages, currentPage 3 flips to 4, and currentPage 4 opens the save dialog.
		if (currentPage < (audioFiles.length - 1)) {
			// Called before currentPage++, so it preloads currentPage + 1.
			flipToPage(FLIP_TO_NEXT_PAGE, false);
			currentPage++;
			hidePageText();
			storyFlipper.showNext();
			showPageText(loadBitmap(pageTexts[currentPage]));
			startRecording();
		} else {
			showDialog(DIALOG_SAVE_RECORDING);
		}
	}

	private void showPageText(Bitmap bitmap) {
		pageTextView.setImageBitmap(bitmap);
		pageTextView.setVisibility(View.VISIBLE);
	}

	private void hidePageText() {
		pageTextView.setVisibility(View.GONE);
	}

	/**
	 * A cached bitmap is found by page index alone, and path is
	 * only used on a miss. A null result is stored but is decoded again on the next call.
	 */
	private Bitmap loadCachedBitmap(String path, int pageIndex) {
		Bitmap b = null;
		try {
			b = bitmapCache.get(String.valueOf(pageIndex));
			if (b == null) {
				// Paths from bookinfo.xml are relative to the book directory.
				b = BitmapFactory.decodeFile(book.directory + File.separator
						+ path);
				bitmapCache.put(String.valueOf(pageIndex), b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	private Bitmap loadBitmap(String path) {
		Bitmap b = null;
		try {
			b = BitmapFactory
					.decodeFile(book.directory + File.separator + path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	private void recycleBitmapsExcept(String exceptPage1, String exceptPage2) {
		Bitmap b;
		String page;
		for (Iterator<String> it = bitmapCache.keySet().iterator(); it
				.hasNext();) {
			page = it.next();
			if (!page.equals(exceptPage1) && !page.equals(exceptPage2))
			{
				b = bitmapCache.get(page);
				if (b != null && !b.isRecycled()) {
					b.recycle();
					b = null;
					// Replacing the value of an existing key is not a structural change, so the
					// keySet iteration continues without ConcurrentModificationException.
					bitmapCache.put(page, b);
				}
			}
		}
		System.gc();
	}

	private void recycleAllBitmaps() {
		Bitmap b;
		for (Iterator<String> it = bitmapCache.keySet().iterator(); it
				.hasNext();) {
			b = bitmapCache.get(it.next());
			if (b != null && !b.isRecycled()) {
				b.recycle();
				b = null;
			}
		}
		// Bitmaps are recycled first, then every entry is dropped.
		bitmapCache.clear();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Recording stops whenever the screen leaves the foreground; resuming does not restart it.
		stopRecording();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new lock is acquired on every resume and released in onPause, keeping the screen
		// bright while this screen is shown.
		wakeLock = pm.newWakeLock(
				PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"BookLock");
		wakeLock.acquire();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private OnTouchListener touchListener = new PageTouchListener(this);

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A drag from x=400 to x=250 (150 px leftward) turns the page; a drag of more than 100 px
		// to the right is consumed with no page change.
		if (e1.getX() - e2.getX() > 100) {
			nextPage();
			return true;
		} else if (e1.getX() - e2.getX() < -100) {

			return true;
		}

		return false;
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
	protected void onDestroy() {
		super.onDestroy();
		recycleAllBitmaps();
		System.gc();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Android calls this once per id and reuses the dialog afterwards. In both dialogs the
		// positive button carries DiscardSaveListener.
		switch (id) {
		case DIALOG_SAVE_RECORDING:
			dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否保存您当前的录音作品？")
					.setPositiveButton("放弃", new DiscardSaveListener(this))
					.setNegativeButton("保存", new SaveRecordingListener(this))
					.create();
			break;

		case DIALOG_STORY_UNFINISHED:
			dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("故事未讲完，是否继续录制或退出？")
					.setPositiveButton("退出", new DiscardSaveListener(this))
					.setNegativeButton("继续", new ContinueRecordingListener(this))
					.create();
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks whether to continue or quit, instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(DIALOG_STORY_UNFINISHED);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
