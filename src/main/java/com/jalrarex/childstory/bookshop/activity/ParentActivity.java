/*
 * Base class for the app's screens. Subclasses call setupWindow from onCreate in place of
 * super.onCreate, and they may use two toast helpers and one shared MediaPlayer. Each play call
 * first releases any earlier player, so at most one sound plays per screen, and onDestroy releases
 * whatever remains.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarex.childstory.bookshop.R;

/**
 * Base of every screen: window set-up, toasts and one sound player released with the screen.
 */
public class ParentActivity extends Activity {

	private MediaPlayer player;

	/**
	 * Called in place of super.onCreate: no title, and full screen when fullScreen is true.
	 */
	protected void setupWindow(Bundle savedInstanceState, boolean fullScreen) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before content is set, so setupWindow has to run
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String msg, int length) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.my_toast, null);
		final Toast toast = new Toast(this);
		toast.setView(layout);
		// The toast sits at the bottom with a 3-pixel x and y offset. length goes straight to
		// setDuration, so callers pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		toast.setGravity(Gravity.BOTTOM, 3, 3);
		TextView messageView = (TextView) toast.getView().findViewById(R.id.tvMessage);
		messageView.setText(msg);
		toast.setDuration(length);
		toast.show();
	}

	protected void playResource(int rawId) {
		releasePlayer();
		// MediaPlayer.create returns null when the resource cannot be prepared; then no sound
		// starts and player stays null.
		player = MediaPlayer.create(this, rawId);
		if (player != null) {
			player.start();
		}
	}

	protected void playFile(String path) {
		releasePlayer();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}
}
