/*
 * Opens a stored book by the id in the BooksID extra, shows its cover with an animation and plays
 * the audio named for its title. The book comes from the application's product manager, and
 * bookinfo.xml in the book's directory is parsed twice, once for the cover file name and once for
 * the audio file name. If the book or its cover cannot be loaded, the cover view is hidden and
 * dialog 0 is shown instead. The decoded bitmap is kept until onDestroy recycles it.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookCoverActivity extends ParentActivity {

	/**
	 * Null when no product matches bookId; both XML readers dereference it, so they are only
	 * called once loadBook has found a book.
	 */
	private Product book;
	private ImageView coverView;
	private ImageButton playButton;
	private ImageButton recordButton;
	private ImageButton homeButton;
	private CheckBox modelCheckBox;
	private Bitmap cover;

	/**
	 * Defaults to 0 when the starting intent has no BooksID extra.
	 */
	int bookId;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.setupWindow(savedInstanceState, true);
		this.setContentView(R.layout.bookcover);
		bookId = getIntent().getIntExtra("BooksID", 0);
		initViews();
		loadBook();

		// A null cover stands for both failures: no product for the id, or a cover file that could
		// not be decoded.
		if (cover == null) {
			this.coverView.setVisibility(View.GONE);
			this.showDialog(0);
		} else {
			// Reached only with a loaded book; a null or empty audio name skips playback,
			// otherwise the book directory plus that name goes to playFile.
			String audioFileName = this.getAudioFileName();
			if (audioFileName != null && !audioFileName.equals(""))
				playFile(this.book.directory + File.separator + audioFileName);
			this.coverView.setVisibility(View.VISIBLE);
			this.coverView.setImageBitmap(cover);
			this.coverView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.cover_tra_action));
		}
	}

	public static void start(Context context, int id) {
		final Intent starter = new Intent(context, BookCoverActivity.class);
		starter.putExtra("BooksID", id);
		context.startActivity(starter);
	}

	private void initViews() {
		this.playButton = (ImageButton) this.findViewById(R.id.btPlay);
		this.recordButton = (ImageButton) this.findViewById(R.id.btRec);
		this.homeButton = (ImageButton) this.findViewById(R.id.btHome);
		this.coverView = (ImageView) this.findViewById(R.id.ivCover);
		this.modelCheckBox = (CheckBox) this.findViewById(R.id.cbModel);
		// The box starts checked only when the application's play model equals 1; later changes go
		// to ModelCheckedListener.
		int playModel = ChildStoryApplication.getInstance().getPlayModel();
		if (playModel == 1) {
			modelCheckBox.setChecked(true);
		} else {
			modelCheckBox.setChecked(false);
		}

		modelCheckBox.setOnCheckedChangeListener(new ModelCheckedListener(this));
		this.playButton.setOnClickListener(new PlayClickListener(this));
		this.homeButton.setOnClickListener(new HomeClickListener(this));
		this.recordButton.setOnClickListener(new RecordClickListener(this));
	}

	/**
	 * Returns early when there is no bitmap or it is already recycled, so a second call does
	 * nothing.
	 */
	private void recycleCover() {
		if (null == cover || cover.isRecycled())
			return;
		cover.recycle();
		cover = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleCover();
		// Only a hint to the VM, made after the cover bitmap has been released.
		System.gc();
	}

	private void loadBook() {
		this.book = ChildStoryApplication.getInstance().getProductManager()
				.findProduct(bookId);
		if (this.book != null)
			try {
				// If no cover name is found the path ends in "null", decodeFile returns null and
				// onCreate shows the error dialog.
				this.cover = BitmapFactory.decodeFile(this.book.directory
						+ File.separator + getCoverFileName());
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 0 is the one onCreate requests; its single positive button reuses CloseClickListener.
		// Any other id returns null, so no dialog is created.
		case 0: {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("问题？").setMessage("产品异常，无法进行下一步操作!")
					.setPositiveButton("确定", new CloseClickListener(this));
			dialog = builder.create();
			break;
		}
		}
		return dialog;
	}

	public String getCoverFileName() {
		final String xmlPath = this.book.directory + File.separator
				+ "bookinfo.xml";
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed book info
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (final Exception e) {
			// the parser does not support these features
		}
		DocumentBuilder db = null;
		Document dt = null;

		String coverFileName = null;

		try {
			db = dbf.newDocumentBuilder();
			dt = db.parse(new File(xmlPath));
			final Element root = dt.getDocumentElement();
			final NodeList childNodes = root.getChildNodes();
			// Scans only the root's direct children, so with several coverFileName elements the
			// last one wins; an empty element has no first child, and the exception that follows
			// is caught below.
			for (int j = 0; j < childNodes.getLength(); j++) {
				final Node node = childNodes.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE
						&& "coverFileName".equals(node.getNodeName())) {
					final Node cdChild = node.getFirstChild();
					coverFileName = cdChild.getNodeValue();
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
		return coverFileName;
	}

	public String getAudioFileName() {
		final String xmlPath = this.book.directory + File.separator
				+ "bookinfo.xml";
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed book info
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (final Exception e) {
			// the parser does not support these features
		}
		DocumentBuilder db = null;
		Document dt = null;

		String audioFileName = null;

		try {
			db = dbf.newDocumentBuilder();
			dt = db.parse(new File(xmlPath));
			final Element root = dt.getDocumentElement();
			final NodeList nodes = root.getChildNodes();
			// Same scan as getCoverFileName but for bookNameAudioFileName; a missing file or
			// element yields null, which onCreate treats as no audio.
			for (int j = 0; j < nodes.getLength(); j++) {
				final Node node = nodes.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE
						&& "bookNameAudioFileName".equals(node.getNodeName())) {
					final Node cdChild = node.getFirstChild();
					audioFileName = cdChild.getNodeValue();
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
		return audioFileName;
	}
}
