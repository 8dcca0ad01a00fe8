package com.ez.mainframe.model;

/**
 * Stand-in for the EZSource client's statement type.
 */
public class StmtType {
	private final String listableName;

	public StmtType(String listableName) {
		this.listableName = listableName;
	}

	public String getListableName() {
		return listableName;
	}
}
