/*
 * Writes bytes into a file starting at a given offset. The constructor creates the directory if
 * needed, opens the file in "rw" mode and seeks to the offset once, and each later write continues
 * where the previous one ended.
 */
package com.jalrarex.childstory.bookshop.net;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessWriter {
	RandomAccessFile file;
	long offset;

	public RandomAccessWriter(String path, String name, long offset) throws IOException {
		File directory = new File(path);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		this.file = new RandomAccessFile(path + File.separator + name, "rw");
		this.offset = offset;
		this.file.seek(offset);
	}

	/**
	 * Synchronized, so concurrent calls don't interleave their bytes. Returns size on success or
	 * -1 if the write throws. Here the offset argument indexes the buffer, not the file.
	 */
	public synchronized int write(byte[] buffer, int offset, int size) {
		try {
			file.write(buffer, offset, size);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return size;
	}

	public synchronized void close() {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
