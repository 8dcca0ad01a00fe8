package com.tomsawyer.graphicaldrawing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tom Sawyer graph edge of the call graph viewer: keeps the attributes set on it.
 */
public class TSEEdge {
	private final Map<String, Object> attributes = new HashMap<>();

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
