package com.ez.analysisbrowser.actions;

/**
 * Stand-in for the Analysis Browser's manager of the current context.
 */
public interface IActionManager {
	void setCurrentContext(IActionContext context);
}
