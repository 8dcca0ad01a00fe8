package com.ez.analysisbrowser.actions;

import java.util.Map;

/**
 * Stand-in for the Analysis Browser's action context: the data handed from one action to the next.
 */
public interface IActionContext {
	Map<String, Object> getData();

	String getId();
}
