/*
 * Static helpers for paths, text reading, deletion and creation, built on java.io.File. Most of
 * them return File's boolean result instead of throwing, and ReadTxtFile swallows IOException.
 * deleteDirectory and deleteAllFileAtDic call each other, so nested directories are emptied depth
 * first before each one is removed.
 */
package com.dalralio.ads.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {

	/**
	 * false for null and "".
	 */
	public static boolean checkFilePathExists(String path) {
		return StringUtil.stringIsValid(path) && new File(path).exists();
	}

	/**
	 * The text line by line, each ending in "\n"; "" for a missing file.
	 */
	public static String ReadTxtFile(String path) {
		StringBuilder content = new StringBuilder();
		try {
			// A missing file makes FileReader throw, which lands in the catch and returns what was
			// read so far, here nothing.
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				content.append(line).append("\n");
			}
			reader.close();
		} catch (IOException e) {
			return content.toString();
		}
		return content.toString();
	}

	/**
	 * At most the last max characters, the newest part of a log.
	 */
	public static String ReadTxtFile(String path, int max) {
		String content = ReadTxtFile(path);
		// Example: for content "abcdef\n" (7 chars) and max 3, substring(4) gives "ef\n"; when max
		// is at least the length, the whole text comes back.
		return content.length() > max ? content.substring(content.length() - max) : content;
	}

	public static boolean reNamePath(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * Deletes the directory with everything in it.
	 */
	public static boolean deleteDirectory(String dir) {
		// The children must go first because File.delete removes only an empty directory; only
		// this last result is returned, so a failure deeper down shows up as false here.
		deleteAllFileAtDic(dir);
		return new File(dir).delete();
	}

	/**
	 * Deletes everything inside dir and keeps dir itself.
	 */
	public static void deleteAllFileAtDic(String dir) {
		File[] files = new File(dir).listFiles();
		// listFiles gives null when dir is missing, is not a directory or cannot be read, so those
		// cases do nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteDirectory(file.getPath());
			} else {
				file.delete();
			}
		}
	}

	/**
	 * 0 for a missing file.
	 */
	public static long getFileLeng(String path) {
		return new File(path).length();
	}

	public static boolean createPath(String dir) {
		File file = new File(dir);
		// Gives true when the directory already exists; mkdirs also creates any missing parents.
		return file.isDirectory() || file.mkdirs();
	}

	public static File createFile(String dir, String name) throws IOException {
		createPath(dir);
		File file = new File(dir, name);
		// The result of createNewFile is ignored, so an existing file is returned as it is and not
		// truncated.
		file.createNewFile();
		return file;
	}
}
