package com.ez.analysis.base.projects.service;

import com.ez.mainframe.model.ProjectInfo;

import java.util.List;

/**
 * Stand-in for the EZSource client's service of the known projects.
 */
public interface IProjectsService {
	List<ProjectInfo> getProjects();
}
