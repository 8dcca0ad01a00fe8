package org.eclipse.ui;

/**
 * Stand-in for an Eclipse workbench page: opens the views of the window.
 */
public interface IWorkbenchPage {
	/**
	 * Only showView(String) here; Eclipse's IWorkbenchPage has many more members.
	 */
	IViewPart showView(String viewId) throws PartInitException;
}
