/*
 * Shows a locally stored picture book one page at a time from the files in the product's
 * directory. onCreate looks the product up by the id in the intent and parses bookinfo.xml into
 * one Attachment per page. It then copies each page's background, text-image and audio names into
 * three parallel arrays and shows page 0. A page is a background bitmap in the displayed
 * ViewFlipper child, a text bitmap faded in over it and a clip played by the single mediaPlayer
 * field. Horizontal flings call turnToNext or turnToPrevious, which preload the neighbouring
 * background into the hidden child before moving currentPage. Passing the last page opens
 * BookCoverActivity and finishes this one.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Attachment;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookReadNormalActivity extends ParentActivity implements GestureDetector.OnGestureListener{

	
	/**
	 * 
	 * 
	 *  Constants
	 * 
	 * 
	 */
	private static final int DIRECTION_NEXT = 0;
	private static final int DIRECTION_PREVIOUS = 1;

	
	
	/**
	 * 
	 * 
	 * View variables
	 * 
	 * 
	 */
	private GestureDetector gestureDetector;
	/**
	 * Needs at least two ImageView children: the displayed one holds the current background, and
	 * the other gets the preloaded neighbour.
	 */
	private ViewFlipper pageFlipper;
	private ImageView textImage;
	private PowerManager.WakeLock wakeLock;

	
	
	/**
	 * 
	 * 
	 *  Logic variables
	 * 
	 * 
	 */
	private int bookId;
	private Product product;
	private Bitmap currentBitmap;
	private Bitmap nextBitmap;
	/**
	 * Parallel arrays indexed by page position, filled once by fillPageArrays; they stay null when
	 * no page was parsed.
	 */
	private String[] backgroundPaths;
	private String[] textPaths;
	private String[] audioPaths;
	MediaPlayer mediaPlayer = null;
	private int currentPage = 0;
	/**
	 * Background bitmaps keyed by page index as a string, e.g. "3". A key mapped to null was
	 * recycled and is decoded again on the next request.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private List<Attachment> pages = new ArrayList<Attachment>();

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setupWindow(savedInstanceState, true);
		this.setContentView(R.layout.bookread_normal);

		bookId = getIntent().getIntExtra("BooksID", 0);
		product = ChildStoryApplication.getInstance().getProductManager().findProduct(bookId);

		bindViews();
		loadPages();
		startReading();
	}

	
	
	public static void start(Context context, int bookId) {
		Intent intent = new Intent(context, BookReadNormalActivity.class);
		intent.putExtra("BooksID", bookId);
		context.startActivity(intent);
	}
	
	

	
	/**
	 * Each child element of a <page> sets one field: page_sn the id, pic_bg the background name
	 * (in title), pic_text the text-image name (in url) and audio the clip name (in localPath);
	 * other elements are skipped. An empty element or a non-numeric page_sn throws, and the catch
	 * ends parsing there, keeping only the pages completed before it.
	 */
	private void loadPages() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String path = product.directory + File.separator + "bookinfo.xml";
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			NodeList list = builder.parse(new File(path)).getDocumentElement().getElementsByTagName("page");
			for (int i = 0; i < list.getLength(); i++) {
				Attachment page = new Attachment();
				NodeList properties = ((Element)list.item(i)).getChildNodes();
				for (int j = 0; j < properties.getLength(); j++) {
					Node node = properties.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element elementProperty = (Element)node;
						String nodeValue = elementProperty.getFirstChild().getNodeValue();
						
			            if("page_sn".equals(elementProperty.getNodeName())){
			            	page.id = Integer.parseInt(nodeValue);
			            }
			            else if("pic_bg".equals(elementProperty.getNodeName())){
			            	page.title = nodeValue;
			            }
			            else if("pic_text".equals(elementProperty.getNodeName())){
			            	page.url = nodeValue;
			            }
			            else if("audio".equals(elementProperty.getNodeName())){
			            	page.localPath = nodeValue;
			            }
					}
				}
				pages.add(page);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * With no parsed page nothing is drawn or played, and the path arrays stay null.
	 */
	private void startReading() {
		if ((product != null) && (pages != null) && (pages.size() > 0)) {
			fillPageArrays();
			showCurrentPage();
		}
	}
	


	private void bindViews() {
		gestureDetector = new GestureDetector(this);
		ImageButton btHome = (ImageButton)findViewById(R.id.btHome);
		ImageButton btNext = (ImageButton)findViewById(R.id.btNext);
		ImageButton btPre = (ImageButton)findViewById(R.id.btPre);
		pageFlipper = (ViewFlipper)findViewById(R.id.vfStory);
		textImage = (ImageView)findViewById(R.id.ivPageText);
		
		btHome.setOnClickListener(new NormalHomeClickListener(this));
		btNext.setOnClickListener(new NormalNextClickListener(this));
		btPre.setOnClickListener(new NormalPreviousClickListener(this));
		
	}

	
	
	private void fillPageArrays() {
		if (pages.size() > 0) {
			backgroundPaths = new String[pages.size()];
			textPaths = new String[pages.size()];
			audioPaths = new String[pages.size()];
			for (int i = 0; i < pages.size(); i++) {
				backgroundPaths[i] = pages.get(i).title;
				textPaths[i] = pages.get(i).url;
				audioPaths[i] = pages.get(i).localPath;
			}
		}
	}

	/**
	 * 加载图片
	 */
	private void updatePageImages(int pageDirection, boolean isFirst) {
		// The first call, from showCurrentPage, paints the current page into child 0 and preloads
		// page 1 into child 1. Later calls run while currentPage still names the old page. Going
		// forward from page 2, page 3 is decoded into whichever child is hidden, then every cached
		// background except keys "2" and "3" is recycled.
		if (isFirst) {
			currentBitmap = loadPageBitmap(backgroundPaths[currentPage], currentPage);
			ImageView view = (ImageView)pageFlipper.getChildAt(0);
			view.setImageBitmap(currentBitmap);
		}
		int page = (pageDirection == DIRECTION_NEXT) ? (currentPage+1) : (currentPage-1);
		// A book of one page has no next page to preload.
		if (page >= backgroundPaths.length) {
			return;
		}
		nextBitmap = loadPageBitmap(backgroundPaths[page], page);
		if (pageFlipper.getDisplayedChild() == 0) {
			ImageView view = (ImageView)pageFlipper.getChildAt(1);
			view.setImageBitmap(nextBitmap);
		} else {
			ImageView view = (ImageView)pageFlipper.getChildAt(0);
			view.setImageBitmap(nextBitmap);
		}
		// The next turn, from 3 to 4, recycles page 2, so at most two cached backgrounds stay
		// alive.
		recycleBitmapsExcept(String.valueOf(currentPage), String.valueOf(page));
	}

	/**
	 * 更换当前页
	 * 
	 */
	private void showCurrentPage() {
		// 要加载背景图片
		updatePageImages(DIRECTION_NEXT, true);
		// 该页文字
		showTextImage(loadBitmap(textPaths[currentPage]));
		// 该页语音
		playAudio(audioPaths[currentPage]);
	}

	/**
	 * 
	 * 上一页
	 */
	final void turnToPrevious() {
		// The animations are set even on page 0, where the check then does nothing. The neighbour
		// must be preloaded before the index drops; showPrevious then brings that child into view.
		pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_left_in));
		pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_right_out));
		if (currentPage > 0) {
			updatePageImages(DIRECTION_PREVIOUS, false);
			currentPage--;
			playAudio(audioPaths[currentPage]);
			hideTextImage();

			pageFlipper.showPrevious();
			showTextImage(loadBitmap(textPaths[currentPage]));
		}
	}
	
	
	/**
	 * 
	 * 下一页
	 */
	final void turnToNext() {
		// Moves on only while a later page exists. On the last page, or when no page was parsed
		// and audioPaths is null, it opens the cover screen for the same bookId and finishes.
		pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_right_in));
		pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_left_out));
		if (audioPaths != null && currentPage < (audioPaths.length - 1)) {
			updatePageImages(DIRECTION_NEXT, false);
			currentPage++;
			playAudio(audioPaths[currentPage]);
			hideTextImage();
			pageFlipper.showNext();
			showTextImage(loadBitmap(textPaths[currentPage]));
		}
		//到最后一页，切换到封底
		else{

			BookCoverActivity.start(this, bookId);
			finish();
		}
	}

	
	
	/**
	 * 
	 * 显示文字
	 */
	private void showTextImage(Bitmap bitmap) {
		textImage.setImageBitmap(bitmap);
		textImage.setVisibility(View.VISIBLE);
		Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.read_fade_in);
		textImage.startAnimation(inAnim);
	}

	
	/**
	 * 
	 * 隐藏文字
	 */
	private void hideTextImage() {
		textImage.setVisibility(View.GONE);
	}

	
	/**
	 * 
	 * 加载背景图
	 */
	private Bitmap loadPageBitmap(String name, int position) {
		// Decodes only when the key is absent or maps to null. A failed decode returns null, which
		// is stored, so the next request tries the file again.
		Bitmap bitmap = null;
		try {
			bitmap = bitmapCache.get(String.valueOf(position));
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(product.directory + File.separator + name);
				bitmapCache.put(String.valueOf(position), bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	
	/**
	 * 
	 * 加载文字
	 */
	private Bitmap loadBitmap(String textPath) {
		// Text images bypass the cache: each turn decodes the file again, and nothing here
		// recycles them.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(product.directory + File.separator + textPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	
	/**
	 * 
	 * 回收图片 这里回收除了当前和即将要显示的前后两页
	 */
	private void recycleBitmapsExcept(String bg1, String bg2) {
		// Putting null for a key that already exists is not a structural change, so it does not
		// upset the keySet iteration. The key is kept, so loadPageBitmap later sees null and
		// decodes again.
		Bitmap bitmap;
		for (String key : bitmapCache.keySet()) {
			if ((!key.equals(bg1)) && (!key.equals(bg2))) {
				bitmap = bitmapCache.get(key);
				if ((bitmap != null) && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmapCache.put(key, null);
				}
			}
		}
		System.gc();
	}

	
	
	/**
	 * 
	 * 清空cache
	 */
	private void clearBitmapCache() {
		Bitmap bitmap;
		for (String key : bitmapCache.keySet()) {
			bitmap = bitmapCache.get(key);
			if ((bitmap != null) && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmapCache.clear();
		System.gc();
	}

	
	
	/**
	 * 
	 * 准备声音
	 *
	 *
	 */
	private MediaPlayer prepareAudio(String audioPath) {
		// Returns a prepared but not yet started player for product.directory/audioPath. When the
		// file can't be opened or prepared, it releases the half-built player and returns null.
		MediaPlayer player = null;
		try {
			String audioFullPath = product.directory + File.separator + audioPath;
			player = new MediaPlayer();
			File audio = new File(audioFullPath);
			FileInputStream fis = new FileInputStream(audio);
			player.setDataSource(fis.getFD());
			// The platform allows closing the descriptor as soon as setDataSource returns.
			fis.close();
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			player = null;
		}
		return player;
	}

	
	/**
	 * Releasing the old player first keeps at most one clip playing; the listeners are attached
	 * after start().
	 */
	private void playAudio(String audioPath) {
		try {
			if (mediaPlayer != null) {
				stopAudio();
			}
			mediaPlayer = prepareAudio(audioPath);
			if (mediaPlayer != null) {
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new NormalAudioCompletionListener(this));
				mediaPlayer.setOnErrorListener(new NormalAudioErrorListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Package-private, so same-package classes holding this activity can call it; release() also
	 * stops a clip that is playing.
	 */
	final void stopAudio() {
		try {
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

		stopAudio();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 保持亮度
		PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		// A fresh lock is made on every resume and released in onPause, which keeps acquire and
		// release paired.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "BookLock");
		wakeLock.acquire();
	}

	
	
	@Override
	public boolean onTouchEvent(MotionEvent touchEvent) {
		return gestureDetector.onTouchEvent(touchEvent);
	}

	
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;

		// Only horizontal distance counts, not velocity. A swipe from x=400 to x=250 gives 150 and
		// turns forward, 250 to 400 gives -150 and turns back, and any distance from -100 to 100
		// does nothing.
		if (e1.getX() - e2.getX() > 100) {// left
			result = true;
			this.turnToNext();
		} else if (e1.getX() - e2.getX() < -100) {// right
			result = true;
			this.turnToPrevious();		
		}

		return result;
	}

	
	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
		clearBitmapCache();
		
		System.gc();
	}
}
