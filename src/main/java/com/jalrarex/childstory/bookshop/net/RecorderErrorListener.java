/*
 * Error callback registered on the MediaRecorder by the AudioRecorder it holds;
 * AudioRecorder.release unregisters it before calling stop.
 */
package com.jalrarex.childstory.bookshop.net;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {

	final AudioRecorder recorderOwner;

	RecorderErrorListener(AudioRecorder recorderOwner) {
		this.recorderOwner = recorderOwner;
	}

	@Override
	public void onError(MediaRecorder recorder, int what, int extra) {
	}

}
