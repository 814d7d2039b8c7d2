/*
 * Static file helpers: whole-file UTF-8 text reading and writing, a recursive size total, and
 * emptying a folder tree while keeping the folder itself.
 */
package com.raldero.czx.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写工具 (UTF-8 text files, sizes, folder clearing).
 */
public class FileUtils {

	public static String readTextFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is gathered in memory before decoding, so a multi-byte character
			// split across two reads still decodes correctly.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeTextFile(File file, String str) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The file is overwritten, not appended to, and the stream is closed even when the
			// write throws.
			out.write(str.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 文件或文件夹(含子文件夹)的大小, 单位字节
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for an unreadable folder, which then counts as 0 bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 删除文件夹下的所有文件(文件夹本身保留); true when the folder exists and nothing is left in it
	 */
	public static boolean delAllFile(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return false;
		}
		boolean deleted = true;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// A sub-folder is emptied first because File.delete cannot remove a folder
					// that still has content; the child itself is deleted next.
					delAllFile(child.getPath());
				}
				// With &= one failed delete makes the result false, but the loop still tries every
				// remaining child.
				deleted &= child.delete();
			}
		}
		return deleted;
	}
}
