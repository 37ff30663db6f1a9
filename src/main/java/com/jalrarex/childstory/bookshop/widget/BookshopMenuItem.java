/*
 * Shows one catalog category as a title and a radio group of subcategory choices, led by an all
 * choice. bind fills the group and records a default selection string in the form categoryId,0.
 * The MenuItemCheckListener attached in init receives each checked change.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Catalog;

import java.util.Iterator;

public class BookshopMenuItem extends LinearLayout {
	private TextView titleView;
	private RadioGroup radioGroup;
	Catalog category;
	String selection;

	public BookshopMenuItem(Context context) {
		super(context);
		init();
	}

	public BookshopMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.bookshop_home_category_menu_item, this);
		this.titleView = ((TextView) findViewById(R.id.tvCategory));
		this.radioGroup = ((RadioGroup) findViewById(R.id.rgCategory));
		this.radioGroup.setOnCheckedChangeListener(new MenuItemCheckListener(
				this));
		// Stays empty until bind sets the category's default selection.
		this.selection = "";
	}

	public void bind(Catalog category) {
		this.category = category;
		this.titleView.setText(category.name);
		// For a category with id 7 this gives 7,0, where the 0 matches the tag of the all button.
		this.selection = new StringBuilder(String.valueOf(category.id))
				.append(",").append(0).toString();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		RadioButton btnChoose;
		btnChoose = (RadioButton) inflater.inflate(R.layout.my_radiobutton,
				null);
		btnChoose.setText("全部");
		// Tag 0 marks the all choice; each entry button is tagged with its entry id as an Integer.
		btnChoose.setTag(Integer.valueOf(0));
		// Buttons are appended to whatever the group already holds.
		this.radioGroup.addView(btnChoose);
		Iterator<Catalog.Entry> iterator = category.getEntries().iterator();
		while (true) {
			Catalog.Entry entry;
			// The loop ends only when the entries run out; it then checks the first child, the all
			// button, even when the category has no entries.
			if (!iterator.hasNext()) {
				((RadioButton) this.radioGroup.getChildAt(0)).setChecked(true);
				return;
			}
			entry = iterator.next();
			inflater = LayoutInflater.from(getContext());
			btnChoose = (RadioButton) inflater.inflate(
					R.layout.my_radiobutton, null);
			btnChoose.setText(entry.name);
			btnChoose.setTag(Integer.valueOf(entry.id));
			this.radioGroup.addView(btnChoose);
		}
	}

	public String getSelection() {
		return this.selection;
	}
}
