/*
 * Keeps menuItem.selection in step with a RadioGroup. On each change it scans every child and
 * writes "<category id>,<tag>" for the checked one, so category 5 with tag 2 gives "5,2".
 */
package com.jalrarex.childstory.bookshop.widget;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

class MenuItemCheckListener implements OnCheckedChangeListener {

	final BookshopMenuItem menuItem;

	MenuItemCheckListener(BookshopMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			// Each child must be a RadioButton whose tag is an Integer. Any other view throws
			// ClassCastException, and a missing tag throws NullPointerException when unboxed.
			int tag = (Integer) rb.getTag();
			// If no child is checked, selection keeps its old value.
			if (rb.isChecked()) {
				menuItem.selection = menuItem.category.id + "," + tag;
			}
		}
	}
}
