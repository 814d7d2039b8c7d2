/*
 * Blocking HTTP helpers over HttpURLConnection. download streams a GET response into a file and
 * reports the headers, the percentage and the completion to a DownloadListener; getDownLoadHead
 * makes a HEAD request and returns only the headers. Both go through open for the method and
 * timeouts, and through headers, which turns the response headers into Apache Header objects with
 * normalized names.
 */
package com.raldero.czx.lib.utils.download;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件下载: fetches a url into a file on the calling thread, telling the listener the response
 * headers, the progress and the end.
 */
public class DownloadUtils {

	/**
	 * 20 seconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 20 * 1000;

	public interface DownloadListener {
		void downloadheader(Header[] header);

		void downloading(int percent);

		void downloaded();
	}

	/**
	 * @param append keep what the file holds and add to it
	 * @throws IOException when the request fails or answers other than 2xx; the file may then be
	 *             incomplete
	 */
	public static void download(String url, File file, boolean append, DownloadListener listener) throws IOException {
		HttpURLConnection conn = open(url, "GET");
		try {
			int code = conn.getResponseCode();
			// A non-2xx reply throws before the file is opened, so the file is left untouched in
			// that case.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			// The listener receives the headers before any body byte is written.
			listener.downloadheader(headers(conn));
			// The length is -1 when the server sends none; progress is then never reported.
			long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						// 300 of 1200 bytes gives 25; long arithmetic keeps done*100 from
						// overflowing for large files. With append, the percentage counts only
						// this response, not the bytes already in the file.
						listener.downloading((int) (done * 100 / total));
					}
				}
			} finally {
				// Both streams are closed even when a read or write throws; downloaded is called
				// only when the whole body was copied.
				out.close();
				in.close();
			}
			listener.downloaded();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The response headers of a HEAD request for url; null when it cannot be made.
	 */
	public static Header[] getDownLoadHead(String url) {
		try {
			HttpURLConnection conn = open(url, "HEAD");
			try {
				int code = conn.getResponseCode();
				// A non-2xx reply also gives null.
				return code >= 200 && code < 300 ? headers(conn) : null;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * Header names are case-insensitive; they are handed on as "Last-Modified", whatever case the
	 * server wrote them in.
	 */
	private static String canonical(String name) {
		StringBuilder sb = new StringBuilder(name.length());
		boolean start = true;
		for (char c : name.toCharArray()) {
			sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
			// The letter after each '-' is upper-cased and all others lower-cased: "last-MODIFIED"
			// becomes "Last-Modified" and "ETAG" becomes "Etag".
			start = c == '-';
		}
		return sb.toString();
	}

	private static Header[] headers(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			// HttpURLConnection lists the status line under a null key; it is skipped.
			if (e.getKey() != null) {
				// A header sent more than once becomes one Header per value.
				for (String value : e.getValue()) {
					list.add(new BasicHeader(canonical(e.getKey()), value));
				}
			}
		}
		return list.toArray(new Header[0]);
	}
}
