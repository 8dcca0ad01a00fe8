package com.ez.gdb.core.analysis;

import com.ez.mainframe.model.ProjectInfo;

/**
 * Stand-in for the EZSource client's graph database helpers.
 */
public final class GdbFilterUtils {
	private GdbFilterUtils() {
	}

	/**
	 * @return true when the project has a graph database definition
	 */
	public static boolean checkDefinition(ProjectInfo projectInfo) {
		return Boolean.TRUE.equals(projectInfo.getInfo().get("definition"));
	}
}
