/*
 * Extracts every entry of a zip file under an output folder, rebuilding the entries' directory
 * paths and stopping at the first entry whose path would lead outside that folder.
 */
package com.raldero.czx.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压: unpacks a zip, keeping the paths of its entries.
 */
public class ZipUtil {

	/**
	 * Unpacks zipDir/zipFileName into outDir; true when every entry was written.
	 */
	public static boolean unzip(String zipDir, String zipFileName, String outDir) {
		File out = new File(outDir);
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(new File(zipDir, zipFileName)));
			try {
				boolean any = false;
				ZipEntry entry;
				byte[] buf = new byte[8192];
				while ((entry = in.getNextEntry()) != null) {
					File target = new File(out, entry.getName());
					// an entry may not leave the folder it is unpacked into
					if (!target.getCanonicalPath().startsWith(out.getCanonicalPath() + File.separator)) {
						return false;
					}
					if (entry.isDirectory()) {
						target.mkdirs();
					} else {
						// Parent folders are created here because an archive need not list a
						// separate entry for each directory.
						target.getParentFile().mkdirs();
						OutputStream os = new FileOutputStream(target);
						int n;
						// ZipInputStream.read returns only the current entry's bytes and -1 at
						// that entry's end.
						while ((n = in.read(buf)) > 0) {
							os.write(buf, 0, n);
						}
						os.close();
					}
					any = true;
				}
				// A zip with no entries gives false.
				return any;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
