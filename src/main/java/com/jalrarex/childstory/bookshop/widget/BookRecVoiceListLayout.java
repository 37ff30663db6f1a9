/*
 * Renders one recorded-voice row with an open button, labelled with the record's share title, and
 * a share button.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.BookRecord;

public class BookRecVoiceListLayout extends RelativeLayout {
	private BookRecord      voice;
	private Button shareButton, openButton;
	

	public BookRecVoiceListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BookRecVoiceListLayout(Context context) {
		super(context);
		init(context);
	}


	private void init(Context context) {
		// The row layout is inflated into this view before the two buttons are looked up, so both
		// lookups find their views.
		LayoutInflater.from(getContext()).inflate(R.layout.recvoice_list_item, this);
		this.openButton = (Button) findViewById(R.id.btOpen);
		this.shareButton = (Button) findViewById(R.id.btShare);
	}
	
	/**
	 * Both listeners come from the caller, and the record stays available through getVoice;
	 * rebinding replaces the title and both listeners.
	 */
	public void bind(BookRecord voice, OnClickListener openLis, OnClickListener shareLis) {
		this.voice = voice;
		this.openButton.setText(this.voice.shareTitle);
		this.openButton.setOnClickListener(openLis);
		this.shareButton.setOnClickListener(shareLis);
	}
	
	public BookRecord getVoice() {
		return this.voice;
	}
}
