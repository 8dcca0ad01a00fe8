package com.ez.mainframe.projects.info;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the EZSource client's repository service: the handler of each project.
 */
public interface IMFConnectionService {
	IMFProjectHandler getProjectHandler(String projectName, IProgressMonitor monitor);
}
