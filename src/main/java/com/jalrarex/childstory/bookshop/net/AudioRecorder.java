/*
 * Records mono microphone audio to a file through one MediaRecorder kept in the recorder field,
 * and that field also marks whether a recording is running. start creates and starts the recorder,
 * pause and resume act on it, and release stops and frees it, then sets the field to null so start
 * can run again. getAmplitude reads the peak level since the last reading, and
 * getSmoothedAmplitude blends that reading into a running value that start resets to zero.
 */
package com.jalrarex.childstory.bookshop.net;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder  {

	private MediaRecorder recorder = null;

	/**
	 * Returns without doing anything when external storage isn't mounted or a recording is already
	 * running, so calling start twice without release has no effect. If prepare or start throws,
	 * the recorder is released and the field is left null.
	 */
	public void start(String path, String filename) {

		String state = android.os.Environment.getExternalStorageState();
		if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
			return;
		}
		if(recorder != null) {
			return;
		}

		File directory = new File(path);
		if(!directory.exists()) {
			directory.mkdirs();
		}

		try {            
			recorder = new MediaRecorder();
			recorder.setOnErrorListener(new RecorderErrorListener(this));

			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioChannels(1); 	         
			recorder.setAudioSamplingRate(8000);
			recorder.setAudioEncodingBitRate(64000);
			recorder.setOutputFile(path + File.separator + filename);
			recorder.prepare();
			recorder.start();
			// The smoothed value is reset once the recorder is running, so a previous recording's
			// level doesn't carry into this one.
			smoothedAmplitude = 0.0;
		} catch(IllegalStateException e) {
			System.out.print(e.getMessage());
			recorder.release();
			recorder = null;
		} catch(IOException e) {
			System.out.print(e.getMessage());
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Any exception from stop is swallowed. The finally block still releases the native recorder
	 * and sets the field to null, so start can be called again afterwards.
	 */
	public void release() {		
		if(recorder != null) {
			try {
				recorder.setOnErrorListener(null);
				recorder.stop();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	public void pause() {
		if(recorder != null) {
			recorder.pause();
		}
	}

	public void resume() {
		if(recorder != null) {
			recorder.resume();
		}
	}

	/**
	 * Scales the peak reading: a max amplitude of 5400 gives 2.0. Returns 0 when nothing is
	 * recording.
	 */
	public double getAmplitude() {
		if (recorder != null){
			return (recorder.getMaxAmplitude() / 2700.0);
		} else {
			return 0;
		}
	}

	private static final double SMOOTHING = 0.6;

	private double smoothedAmplitude = 0.0;

	/**
	 * Exponential smoothing that puts weight 0.6 on the new reading: a previous value of 1.0 and a
	 * reading of 2.0 give 0.6*2.0 + 0.4*1.0 = 1.6. Each call takes a fresh getMaxAmplitude
	 * reading.
	 */
	public double getSmoothedAmplitude() {
		double amplitude = getAmplitude();
		smoothedAmplitude = SMOOTHING * amplitude + (1 - SMOOTHING) * smoothedAmplitude;
		return smoothedAmplitude;
	}

}
