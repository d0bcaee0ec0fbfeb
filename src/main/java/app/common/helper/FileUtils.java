/*
 * Copies data between streams and files and splits a SQL script into statements. Each copy closes
 * what it was given, so callers cannot reuse the streams afterwards. All parseSqlFile overloads
 * wrap their source in a BufferedReader and pass it to the BufferedReader version, which also
 * closes the reader when done.
 */
package app.common.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.channels.FileChannel;

public class FileUtils {
	/**
	 * Closes both streams even when a read or write throws: the output is flushed and closed
	 * first, then the input. Copying stops at the first read that returns 0 or -1.
	 */
	public static void copyFile(InputStream inStream, OutputStream outStream) throws IOException {
		try {
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = inStream.read(buf)) > 0)
				outStream.write(buf, 0, len);
		} finally {
			try {
				if (outStream != null) {
					try {
						outStream.flush();
					} finally {
						outStream.close();
					}
				}
			} finally {
				if (inStream != null)
					inStream.close();
			}
		}
	}

	public static String[] parseSqlFile(String fileName) throws IOException {
		return parseSqlFile(new BufferedReader(new FileReader(fileName)));
	}

	public static String[] parseSqlFile(InputStream is) throws IOException {
		return parseSqlFile(new BufferedReader(new InputStreamReader(is)));
	}

	public static String[] parseSqlFile(Reader reader) throws IOException {
		return parseSqlFile(new BufferedReader(reader));
	}

	public static String[] parseSqlFile(BufferedReader file) throws IOException {
		StringBuilder sql = new StringBuilder();
		String curLine;
		// 是否在多行注释中
		// 多行注释有两种 /**/ or {}
		String annotation = null;
		while ((curLine = file.readLine()) != null) {

			curLine = curLine.trim();

			if (annotation != null) {
				// 判断是否结束多行注释
				if ((annotation.equals("/*") && curLine.endsWith("*/")) || (annotation.equals("{") && curLine.endsWith("}"))) {
					annotation = null;
				}
				continue;
			}

			if (curLine.startsWith("/*")) {
				if (!curLine.endsWith("*/")) {
					annotation = "/*";
				}
				continue;
			}

			if (curLine.startsWith("{")) {
				if (!curLine.endsWith("}")) {
					annotation = "{";
				}
				continue;
			}

			if (curLine.startsWith("--") || curLine.equals("")) {
				continue;
			}

			if (sql.length() > 0) {
				sql.append('\n');
			}
			sql.append(curLine);
		}
		file.close();
		return sql.toString().split(";");
	}

	public static void copyFile(String oldPath, String newPath) throws IOException {
		copyFile(new File(oldPath), new File(newPath));
	}

	/** Copies src file to dst file. If the dst file does not exist, it is created */
	public static void copyFile(File src, File dst) throws IOException {
		FileInputStream input = new FileInputStream(src);
		// If opening dst throws, output stays null and the finally closes input before the
		// exception propagates. On success both streams go to the channel-based copy, which closes
		// their channels.
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(dst);
		} finally {
			if (output == null) {
				input.close();
			}
		}
		copyFile(input, output);
	}

	/** Copies src file to dst file. If the dst file does not exist, it is created */
	public static void copyFile(FileInputStream input, FileOutputStream output) throws IOException {
		FileChannel src = input.getChannel();
		FileChannel dst = output.getChannel();
		try {
			// Transfers from position 0 for the source's current size in one transferTo call, then
			// closes the source channel before the destination, each in its own finally.
			src.transferTo(0, src.size(), dst);
		} finally {
			try {
				if (src != null) {
					src.close();
				}
			} finally {
				if (dst != null) {
					dst.close();
				}
			}
		}
	}
}
