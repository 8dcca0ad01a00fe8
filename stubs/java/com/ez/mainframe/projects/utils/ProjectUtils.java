package com.ez.mainframe.projects.utils;

import com.ez.mainframe.model.ProjectInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the EZSource client's project helpers.
 */
public final class ProjectUtils {
	private ProjectUtils() {
	}

	public static List<ProjectInfo> filterMainframeProjectsOnly(List<ProjectInfo> projects) {
		return projects.stream().filter(p -> Boolean.TRUE.equals(p.getInfo().get("mainframe"))).collect(Collectors.toList());
	}
}
