/*
 * Stream and zip helpers built on one private copy loop with a buffer of
 * AppConstants.COPY_BUFFER_SIZE bytes. writeStreamToFile saves one stream under a folder, and
 * unzipFile expands an archive into a folder entry by entry.
 */
package com.jalrarex.childstory.bookshop.net;

import com.jalrarex.childstory.bookshop.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/** Writes the stream to dir/name, creating dir. The stream is left open. */
	public static void writeStreamToFile(InputStream is, String dir, String name) throws IOException {
		// mkdirs returns false when the folder already exists, and the result is ignored; if the
		// folder still isn't there, FileOutputStream fails with an IOException.
		new File(dir).mkdirs();
		OutputStream os = new FileOutputStream(dir + File.separator + name);
		try {
			copy(is, os);
		} finally {
			os.close();
		}
	}

	/** Unpacks every entry of the zip under dir, creating sub folders. */
	public static void unzipFile(File zip, String dir) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names are resolved relative to dir, so nested names such as a/b.png land
				// in sub folders of dir.
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// An archive may hold a file without a separate entry for its folder, so the
				// file's parent is created before writing.
				target.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(target);
				try {
					// Reading from zis ends at the end of the current entry, so copy writes one
					// entry and getNextEntry then moves on.
					copy(zis, os);
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[AppConstants.COPY_BUFFER_SIZE];
		int n;
		// read returns -1 at the end of the stream; the loop also stops on 0, which read returns
		// only for a zero-length buffer.
		while ((n = is.read(buffer)) > 0) {
			os.write(buffer, 0, n);
		}
	}
}
