package com.ez.analysisbrowser.actions;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the Analysis Browser's viewer of an action's results.
 */
public interface IResultViewer {
	Composite create(Composite parent, IAction action, IActionManager manager);

	void setFocus();

	void close();
}
