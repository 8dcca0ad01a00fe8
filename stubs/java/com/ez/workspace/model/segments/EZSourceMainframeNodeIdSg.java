package com.ez.workspace.model.segments;

/**
 * Stand-in for the EZSource client's id segment of a statement node.
 */
public class EZSourceMainframeNodeIdSg {
	private final Object resNode;

	public EZSourceMainframeNodeIdSg(Object resNode) {
		this.resNode = resNode;
	}

	public Object getResNode() {
		return resNode;
	}
}
