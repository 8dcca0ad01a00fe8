package com.ez.analysisbrowser.actions;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for an Analysis Browser action.
 */
public interface IAction {
	boolean canHandle(IActionContext context);

	void setInputContext(IActionContext context);

	IActionContext getOutputContext();

	void execute(IProgressMonitor monitor);
}
