/*
 * Turns a list of Resource items into question-and-answer rows, with each item's name as the
 * question and its path as the answer. The list passed in is stored as it is, so the add and
 * prepend methods also change the caller's list.
 */
package com.jalrarex.childstory.bookshop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Resource;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
	static class FeedbackHolder {
		private TextView questionView;
		private TextView answerView;
		private RelativeLayout answerLayout;
	}

	private Activity activity;
	private List<Resource> items;

	public FeedbackAdapter(Activity activity, List<Resource> items) {
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * None of the mutators notify observers; the list view shows the change only after
	 * notifyDataSetChanged is called.
	 */
	public void addItems(List<Resource> items) {
		for (Resource item : items)
			this.items.add(item);
	}

	/**
	 * Each item goes to index 0 in turn, so the batch ends up reversed: prepending [a, b] to [x]
	 * gives [b, a, x].
	 */
	public void prependItems(List<Resource> items) {
		for (Resource item : items)
			this.items.add(0, item);
	}

	public void addItem(Resource item) {
		this.items.add(item);
	}

	public void prependItem(Resource item) {
		this.items.add(0, item);
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackHolder holder = null;
		// Rows are recycled: a view and holder are built only when convertView is null, otherwise
		// the holder comes back from the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.feedback_item, null);
			holder = new FeedbackHolder();
			holder.answerLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlAnswer);
			holder.answerView = (TextView) convertView
					.findViewById(R.id.tvAnswer);
			holder.questionView = (TextView) convertView
					.findViewById(R.id.tvQuestion);
			convertView.setTag(holder);
		} else
			holder = (FeedbackHolder) convertView.getTag();
		holder.questionView.setText(items.get(position).getName());
		// A null or blank path hides the answer block; both branches set visibility, so a recycled
		// row never keeps the previous item's state.
		if (items.get(position).getPath() == null
				|| items.get(position).getPath().trim().equals(""))
			holder.answerLayout.setVisibility(View.GONE);
		else {
			holder.answerLayout.setVisibility(View.VISIBLE);
			holder.answerView.setText(items.get(position).getPath());
		}
		return convertView;
	}
}
