package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.EZSourceConnection;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the EZSource client's work on a project's repository connection.
 */
public interface IMFRunnable {
	void run(EZSourceConnection conn, IProgressMonitor monitor);
}
