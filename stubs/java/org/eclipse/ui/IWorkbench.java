package org.eclipse.ui;

/**
 * Stand-in for the Eclipse workbench: the host client's windows.
 */
public interface IWorkbench {
	/**
	 * Only the window list here; Eclipse's IWorkbench has many more members.
	 */
	IWorkbenchWindow[] getWorkbenchWindows();
}
