package com.ez.mainframe.model;

/**
 * Stand-in for the EZSource client's statement node of a program.
 */
public class StatementNode {
	private final String statementDescription;

	public StatementNode(String statementDescription) {
		this.statementDescription = statementDescription;
	}

	public String getStatementDescription() {
		return statementDescription;
	}
}
