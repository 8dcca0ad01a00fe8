package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.LockType;

import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the EZSource client's handler of a project's repository: runs work under the project's lock.
 */
public interface IMFProjectHandler {
	/**
	 * Runs the work once the lock is taken.
	 */
	void executeWithLock(IMFProjectHandler handler, IMFRunnable runnable, LockType lockType, IProgressMonitor monitor)
			throws InterruptedException, ExecutionException;

	/**
	 * Runs the work when the lock is free now.
	 * 
	 * @return false when the lock is held elsewhere and nothing ran
	 */
	boolean tryExecuteWithLock(IMFRunnable runnable, LockType lockType, IProgressMonitor monitor) throws ExecutionException;
}
