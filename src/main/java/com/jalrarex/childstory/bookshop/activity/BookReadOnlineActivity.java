/*
 * Shows a book page by page from the files in its directory, with the Product passed serialized in
 * the intent. onCreate parses bookinfo.xml into page Attachments, keeps only the first
 * getPageLimit() pages and copies their background, text-image and audio names into parallel
 * arrays. It then shows page 0 and calls StatisticsRequest.sendCount. Flings turn pages: the
 * neighbouring background is decoded into the hidden ViewFlipper child before currentPage moves,
 * and other cached backgrounds are recycled. Backgrounds and text images sit in two SoftReference
 * caches, so a cleared entry is decoded again on demand. Passing the last page hides the flipper,
 * shows an end background and makes onFling ignore all further flings.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Attachment;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.request.StatisticsRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookReadOnlineActivity extends ParentActivity implements GestureDetector.OnGestureListener{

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
	private ImageButton btHome;
	private GestureDetector gestureDetector;
	private ViewFlipper pageFlipper;
	private ImageView textImage;
	/**
	 * Gets the end-of-story background when turnToNext passes the last page.
	 */
	private FrameLayout controlLayout;
	private PowerManager.WakeLock wakeLock;

	
	
	/**
	 * 
	 * 
	 *  Logic variables
	 * 
	 * 
	 */
	private boolean initialSet = false;
	private boolean isPausing = false;
	/**
	 * Set only by turnToNext past the last page and never cleared; onFling checks it.
	 */
	private boolean isReachedStoryEnd = false;
	/**
	 * Deserialized from the intent; onCreate finishes when it is missing.
	 */
	private Product product;
	private Bitmap currentBitmap;
	private Bitmap nextBitmap;
	private String[] backgroundPaths;
	private String[] textPaths;
	private String[] audioPaths;
	MediaPlayer mediaPlayer = null;
	private int currentPage = 0;
	/**
	 * Backgrounds keyed by page index as a string. A miss is an absent key, a null left by
	 * recycleBitmapsExcept, or a reference the collector has cleared.
	 */
	private HashMap<String, SoftReference<Bitmap>> softBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Text bitmaps keyed by file name, so pages naming the same text file share one bitmap.
	 * Entries go only in onDestroy or when the collector clears them.
	 */
	private HashMap<String, SoftReference<Bitmap>> textBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	private List<Attachment> pages = new ArrayList<Attachment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setupWindow(savedInstanceState, true);
		this.setContentView(R.layout.bookread_normal);

		// Null when the extra is absent; the instanceof check also rejects a value of any other
		// type.
		Serializable serializable = getIntent().getSerializableExtra("Product");
		if ((serializable != null) && (serializable instanceof Product)) {
			product = (Product)serializable;			
		} else {
			showToast("产品异常!");
			finish();
			// finish() does not end onCreate, so the return keeps the code below from using a null
			// product.
			return;
		}

		bindViews();
		loadPages();

		// 截取前n页
		if (pages.size() > ChildStoryApplication.getInstance().getPageLimit()) {
			// Passing limit-1 keeps indices 0..limit-1, the first limit pages. With a limit of 5
			// and 8 pages, indices 5, 6 and 7 are dropped.
			trimPagesAfter(ChildStoryApplication.getInstance().getPageLimit()-1);
		}

		// Trimming must come before startReading, which sizes the path arrays from pages.
		startReading();

		// 发送统计信息
		StatisticsRequest.sendCount(this, product.id, 2);
	}

	

	private void trimPagesAfter(int num) {
		List<Attachment> trimPages = new ArrayList<Attachment>();
		for (int i = 0; i < pages.size(); i++) {
			if (i > num) {
				trimPages.add(pages.get(i));
			}
		}
		pages.removeAll(trimPages);
	}

	public static void start(Context context, Product product) {
		Intent intent = new Intent(context, BookReadOnlineActivity.class);
		intent.putExtra("Product", product);
		context.startActivity(intent);
	}
	
	

	
	/**
	 * Maps the child elements of each <page> the same way: page_sn to id, pic_bg to title,
	 * pic_text to url and audio to localPath. A failure ends parsing in the catch, keeping the
	 * pages completed before it.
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


	private void startReading() {
		if ((product != null) && (pages != null) && (pages.size() > 0)) {
			fillPageArrays();
			showCurrentPage();
		}
	}
	


	/**
	 * The next and previous buttons are hidden, so pages turn by flinging; their listeners are
	 * still attached.
	 */
	private void bindViews() {
		gestureDetector = new GestureDetector(this);
		btHome = (ImageButton)findViewById(R.id.btHome);
		ImageButton btNext = (ImageButton)findViewById(R.id.btNext);
		ImageButton btPre = (ImageButton)findViewById(R.id.btPre);
		pageFlipper = (ViewFlipper)findViewById(R.id.vfStory);
		textImage = (ImageView)findViewById(R.id.ivPageText);
		controlLayout = (FrameLayout)findViewById(R.id.flControl);
		
		btNext.setVisibility(View.GONE);
		btPre.setVisibility(View.GONE);
		
		btHome.setOnClickListener(new OnlineHomeClickListener(this));
		btNext.setOnClickListener(new OnlineNextClickListener(this));
		btPre.setOnClickListener(new OnlinePreviousClickListener(this));
		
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
		// The first call paints the current page into child 0 and preloads page 1 into child 1.
		// Later calls run before currentPage changes. Going back from page 4, page 3 is decoded
		// into the hidden child, and every cached background except keys "4" and "3" is recycled.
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
		// The neighbour is preloaded while currentPage still names the old page; showPrevious then
		// brings that child into view. On page 0 nothing moves.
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
		// Moves on only while a later page exists. Otherwise, including when audioPaths is null,
		// it switches to the end screen.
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
		//到最后一页，显示结束背景
		else{
			
			isReachedStoryEnd = true;
			stopAudio();
			hideTextImage();
			
			// With the flipper gone, the end image is drawn as controlLayout's background.
			pageFlipper.setVisibility(View.GONE);
			controlLayout.setBackgroundResource(R.drawable.bg_readonline_end);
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
		// Decodes on any miss and stores a new soft reference. The result is read back from the
		// map; for example, returning to page 1 after its entry was set to null decodes the file
		// again.
		try {
			SoftReference<Bitmap> sfRef = softBitmapCache.get(String.valueOf(position));
			if ((sfRef == null) || (sfRef.get() == null)) {
				Bitmap bitmap = BitmapFactory.decodeFile(product.directory + File.separator + name);
				sfRef = new SoftReference<Bitmap>(bitmap);
				softBitmapCache.put(String.valueOf(position), sfRef);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return softBitmapCache.get(String.valueOf(position)).get();
	}

	
	/**
	 * 
	 * 加载文字
	 */
	private Bitmap loadBitmap(String textPath) {
		// Same pattern keyed by the text path; these bitmaps are not recycled while turning pages.
		try {
			SoftReference<Bitmap> sfRef = textBitmapCache.get(textPath);
			if ((sfRef == null) || (sfRef.get() == null)) {
				Bitmap bitmap = BitmapFactory.decodeFile(product.directory + File.separator + textPath);
				sfRef = new SoftReference<Bitmap>(bitmap);
				textBitmapCache.put(textPath, sfRef);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return textBitmapCache.get(textPath).get();
	}

	
	/**
	 * 
	 * 回收图片 这里回收除了当前和即将要显示的前后两页
	 */
	private void recycleBitmapsExcept(String bg1, String bg2) {
		// Only the background cache is touched. Putting null for an existing key is not a
		// structural change, so the keySet loop continues; the key stays, and loadPageBitmap
		// treats it as a miss.
		for (String key : softBitmapCache.keySet()) {
			if ((!key.equals(bg1)) && (!key.equals(bg2))) {
				SoftReference<Bitmap> sfRef = softBitmapCache.get(key);
				if (sfRef != null) {
					Bitmap bitmap = sfRef.get();
					if ((bitmap != null) && !bitmap.isRecycled()) {
						bitmap.recycle();
						softBitmapCache.put(key, null);
					}
				}
			}
		}
		System.gc();
	}

	
	
	/**
	 * 
	 * 清空pagecache
	 */
	private void clearPageCache() {
		Bitmap bitmap;
		for (String key : softBitmapCache.keySet()) {
			SoftReference<Bitmap> sfRef = softBitmapCache.get(key);
			if (sfRef != null) {
				bitmap = sfRef.get();
				if ((bitmap != null) && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		softBitmapCache.clear();
		System.gc();
	}

	
	/**
	 * 
	 * 清空textcache
	 */
	private void clearTextCache() {
		Bitmap bitmap;
		for (String key : textBitmapCache.keySet()) {
			SoftReference<Bitmap> sfRef = textBitmapCache.get(key);
			if (sfRef != null) {
				bitmap = sfRef.get();
				if ((bitmap != null) && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		textBitmapCache.clear();
		System.gc();
	}

	
	
	/**
	 * 
	 * 准备声音
	 *
	 *
	 */
	private MediaPlayer prepareAudio(String audioPath) {
		// This local mediaPlayer shadows the field, which the method never touches; playAudio
		// stores the result. Returns a prepared, not started player, or null after releasing the
		// half-built one.
		MediaPlayer mediaPlayer = null;
		try {
			String audioFullPath = product.directory + File.separator + audioPath;
			mediaPlayer = new MediaPlayer();
			File audio = new File(audioFullPath);
			FileInputStream fis = new FileInputStream(audio);
			mediaPlayer.setDataSource(fis.getFD());
			// The platform allows closing the descriptor once setDataSource returns.
			fis.close();
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	
	/**
	 * Releasing the old player first keeps at most one clip playing.
	 */
	private void playAudio(String audioPath) {
		try {
			if (mediaPlayer != null) {
				stopAudio();
			}
			mediaPlayer = prepareAudio(audioPath);
			if (mediaPlayer != null) {
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new OnlineAudioCompletionListener(this));
				mediaPlayer.setOnErrorListener(new OnlineAudioErrorListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Package-private, so same-package classes holding this activity can call it; turnToNext also
	 * calls it at the story end.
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

		// onResume does not restart audio; playback starts again only through playAudio, which
		// page turns call.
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
		// A fresh lock per resume, released in onPause, keeps acquire and release paired.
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
		// Once isReachedStoryEnd is set, every fling returns false. Otherwise a swipe from x=400
		// to x=250 (150 > 100) turns forward, the reverse turns back, and distances within 100 do
		// nothing.
		if (!isReachedStoryEnd) {
			if (e1.getX() - e2.getX() > 100) {// left
				result = true;
				this.turnToNext();
			} else if (e1.getX() - e2.getX() < -100) {// right
				result = true;
				this.turnToPrevious();
			}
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
		// Text bitmaps are recycled only here, together with the backgrounds.
		clearPageCache();
		clearTextCache();

		System.gc();
	}
}
