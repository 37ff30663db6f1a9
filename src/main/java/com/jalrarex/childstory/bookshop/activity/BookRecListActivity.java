/*
 * Lists the saved recordings of one book. onCreate finds the product from the "BooksID" extra and
 * finishes if it is missing. initViews reads that book's records from BookRecordDao, sets the
 * title and cover, and adds one BookRecVoiceListLayout row per record, bound to play and share
 * listeners. shareVoice loads a record's share fields into shareService, and onActivityResult
 * forwards results to the SSO handler that service returns.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.database.BookRecordDao;
import com.jalrarex.childstory.bookshop.model.BookRecord;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.widget.BookRecVoiceListLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.List;

public class BookRecListActivity extends ParentActivity {

	private Product book;
	int bookId;
	private List<BookRecord> recVoices;
	/**
	 * Cover used when the book icon cannot be decoded; a value of 0 would leave the cover unset.
	 */
	private int defaultCoverRes = R.drawable.ic_bookimg_default;

	public static void launch(Context context, int bookId) {
		Intent intent = new Intent(context, BookRecListActivity.class);
		intent.putExtra("BooksID", bookId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.setupWindow(savedInstanceState, true);
		setContentView(R.layout.recvoice_list);
		
		Intent intent = getIntent();
		bookId = intent.getIntExtra("BooksID", 0);
		book = ChildStoryApplication.getInstance().getProductManager()
				.findProduct(bookId);
		if (book == null) {
			showMessage("产品异常，图书不存在！", Toast.LENGTH_LONG);
			finish();
			// finish() does not end onCreate, so the return stops initViews from using a null
			// book.
			return;
		}else{
			initViews();
		}
		

	}

	private void initViews() {
		BookRecordDao dao = new BookRecordDao(this);
		// Rows are built from this list once, in this order.
		recVoices = dao.getChildRecords(bookId);
		LinearLayout recLayout = (LinearLayout) findViewById(R.id.llBookRec);

		ImageView imgCover = (ImageView) findViewById(R.id.ivBookImg); // 封面图片
		TextView tvName = (TextView) findViewById(R.id.tvBookName); // 书籍名称
		ImageButton btClose = (ImageButton) findViewById(R.id.btClose); // 关闭按钮
		tvName.setText(book.title);
		// The icon path is relative to the book directory.
		String iconUrl = book.directory + File.separator + book.iconUrl;
		Bitmap bitmap = loadBitmap(iconUrl);
		if (bitmap == null && defaultCoverRes != 0) {// 使用默认的封面
			bitmap = BitmapFactory.decodeResource(getResources(),
					defaultCoverRes);
		}
		if (bitmap != null)
			imgCover.setImageBitmap(bitmap);

		for (BookRecord r : recVoices) {
			BookRecVoiceListLayout li = new BookRecVoiceListLayout(this);
			// Each row's listeners hold this activity and that row's record.
			li.bind(r, new PlayVoiceListener(this, r), new ShareVoiceListener(this, r));
			recLayout.addView(li);
		}
		btClose.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Takes a full path. A decode that throws or fails returns null, which selects the default
	 * cover.
	 */
	private Bitmap loadBitmap(String path) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
		}
		return b;
	}

	final UMSocialService shareService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	/**
	 * Fills shareService from the record's shareContext, shareUrl and shareTitle. The Tencent and
	 * Sina contents take the text with the URL appended directly, with no separator.
	 */
	void shareVoice(final BookRecord r) {

		// 设置分享内容
		shareService.a(r.shareContext);
		// 设置分享图片, 参数2为图片的url地址
		shareService
				.a(new UMImage(this,
				"http://www.storybook.example/images/share.png"));
		// 设置人人网的字段
		shareService.a(SHARE_MEDIA.RENREN, r.shareUrl);
		
		//设置腾讯微博的分享内容
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.e(r.shareContext+r.shareUrl);
		shareService.a(tencent);			
		
		//设置新浪微博的分享内容
		SinaShareContent sina = new SinaShareContent();
		sina.e(r.shareContext+r.shareUrl);
		shareService.a(sina);			

		// 添加微信平台
		shareService.a().a(this, "YOUR_WEIXIN_APP_ID", r.shareUrl).c(r.shareTitle);
		// 添加微信朋友圈
		shareService.a().b(this, "YOUR_WEIXIN_APP_ID", r.shareUrl).d(r.shareTitle);
		shareService.a().c(new SHARE_MEDIA[] { SHARE_MEDIA.QZONE });
		shareService.a().c(new SHARE_MEDIA[] { SHARE_MEDIA.QQ });
		shareService.a().c(new SHARE_MEDIA[] { SHARE_MEDIA.EMAIL });
		shareService.a().c(new SHARE_MEDIA[] { SHARE_MEDIA.SMS });
		// 设置要分享的平台
		shareService.a().a(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		final UMSsoHandler ssoHandler = shareService.a()
				.a(requestCode);
		// When no handler comes back for this request code, the result is ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
