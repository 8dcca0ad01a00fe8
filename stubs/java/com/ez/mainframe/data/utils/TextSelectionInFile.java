package com.ez.mainframe.data.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the EZSource client's location in a source file: the file, the program type and the bounds
 * (the first one is the line).
 */
public class TextSelectionInFile {
	private final String fileName;
	private final String prgType;
	private final Integer[] bounds;
	private final Map<String, Object> properties = new HashMap<>();

	public TextSelectionInFile(String fileName, String prgType, Integer[] bounds) {
		this.fileName = fileName;
		this.prgType = prgType;
		this.bounds = bounds;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPrgType() {
		return prgType;
	}

	public Integer[] getBounds() {
		return bounds;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TextSelectionInFile && fileName.equals(((TextSelectionInFile) other).fileName)
				&& Arrays.equals(bounds, ((TextSelectionInFile) other).bounds);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fileName, Arrays.hashCode(bounds));
	}
}
