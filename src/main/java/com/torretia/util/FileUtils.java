/*
 * File helpers on plain paths: an existence test and a writer that copies a stream into a file.
 * write2SDFromInput joins path and fileName by plain concatenation, so path must end with a
 * separator.
 */
package com.torretia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public boolean isFileExist(String fileName) {
		return new File(fileName).exists();
	}

	/**
	 * Makes the folder path, then writes the stream to path + fileName. Returns the file, or null
	 * on any failure, a null stream included.
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// mkdirs returns false both when the folder exists and when it can't be made. The
			// result is ignored, so a blocked folder shows up as a failure to open the file below.
			new File(path).mkdirs();
			file = new File(path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read reports end of stream, so an empty stream
			// gives an empty file.
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file stays on disk; only the returned reference is dropped.
			file = null;
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
