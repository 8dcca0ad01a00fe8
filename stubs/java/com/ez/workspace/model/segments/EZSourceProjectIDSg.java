package com.ez.workspace.model.segments;

import com.ez.mainframe.model.ProjectInfo;

/**
 * Stand-in for the EZSource client's id segment of a project.
 */
public class EZSourceProjectIDSg {
	private final ProjectInfo projectInfo;

	public EZSourceProjectIDSg(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}

	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}
}
