package org.eclipse.ui;

/**
 * Stand-in for an Eclipse workbench window.
 */
public interface IWorkbenchWindow {
	/**
	 * Only the active page here; Eclipse's IWorkbenchWindow also has getShell and more.
	 */
	IWorkbenchPage getActivePage();
}
