package com.ez.analysisbrowser.actions;

/**
 * Stand-in for the Analysis Browser's base action context.
 */
public abstract class AbstractActionContext implements IActionContext {
}
