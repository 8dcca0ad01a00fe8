package com.ez.mainframe.model;

import java.util.Map;

/**
 * Stand-in for the EZSource client's project description: a name and an info map ("languages", ...).
 */
public class ProjectInfo {
	private final String name;
	private final Map<String, Object> info;

	public ProjectInfo(String name, Map<String, Object> info) {
		this.name = name;
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public Map<String, Object> getInfo() {
		return info;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ProjectInfo && name.equals(((ProjectInfo) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
