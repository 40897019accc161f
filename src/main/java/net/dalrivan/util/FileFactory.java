/*
 * Reads a whole file into memory in one call, turning any read failure into a null result.
 */
package net.dalrivan.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileFactory {
	/**
	 * Returns the whole content of file, or null when it can't be read.
	 */
	public static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
