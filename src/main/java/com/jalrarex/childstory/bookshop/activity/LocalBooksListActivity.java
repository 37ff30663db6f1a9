/*
 * Home screen showing three grids, each bound to its own adapter built in onCreate. The activity
 * registers itself with the app-wide DownloadManager so that download changes redraw the grids,
 * and it pairs that registration with removal in onDestroy. The grids are also redrawn on every
 * onResume, which covers changes made while another screen was on top. Every redraw goes through
 * refreshLists, which must run on the UI thread.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.adapter.FavoriteBookAdapter;
import com.jalrarex.childstory.bookshop.adapter.LocalBookAdapter;
import com.jalrarex.childstory.bookshop.adapter.RecommendedBookAdapter;
import com.jalrarex.childstory.bookshop.download.ChangeListener;
import com.jalrarex.childstory.bookshop.download.DownloadManager;

/**
 * Main screen: my books, favorites and recordings. The adapters hold the managers' live lists, so
 * a refresh only tells them to redraw.
 */
public class LocalBooksListActivity extends ParentActivity implements ChangeListener {

	private LocalBookAdapter bookAdapter;
	private FavoriteBookAdapter favAdapter;
	private RecommendedBookAdapter recAdapter;

	public static void start(Context context) {
		Intent intent = new Intent(context, LocalBooksListActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running instance: screens above it are closed and it
		// gets onNewIntent instead of being recreated, so only one list screen sits in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupWindow also performs super.onCreate, so it must come before setContentView; true
		// asks for full screen.
		super.setupWindow(savedInstanceState, true);
		setContentView(R.layout.local_books_list);
		GridView books = (GridView) findViewById(R.id.gvMyBooks);
		GridView favs = (GridView) findViewById(R.id.gvMyFavs);
		GridView recs = (GridView) findViewById(R.id.gvMyRecs);
		bookAdapter = new LocalBookAdapter(this, books);
		favAdapter = new FavoriteBookAdapter(this, favs);
		recAdapter = new RecommendedBookAdapter(this, recs);
		books.setAdapter(bookAdapter);
		favs.setAdapter(favAdapter);
		recs.setAdapter(recAdapter);
		ChildStoryApplication.getInstance().getDownloadManager().addListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshLists();
	}

	@Override
	protected void onDestroy() {
		ChildStoryApplication.getInstance().getDownloadManager().removeListener(this);
		super.onDestroy();
	}

	/**
	 * Download workers call this from their own threads.
	 */
	@Override
	public void onChanged(DownloadManager manager) {
		// Adapter notifications redraw views, so the refresh is posted to the UI thread rather
		// than run on the caller's thread.
		runOnUiThread(new Runnable() {
			public void run() {
				refreshLists();
			}
		});
	}

	private void refreshLists() {
		bookAdapter.notifyDataSetChanged();
		favAdapter.notifyDataSetChanged();
		recAdapter.notifyDataSetChanged();
	}
}
