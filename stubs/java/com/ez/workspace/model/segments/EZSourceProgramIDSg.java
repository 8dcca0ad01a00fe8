package com.ez.workspace.model.segments;

/**
 * Stand-in for the EZSource client's id segment of a program of the repository.
 */
public class EZSourceProgramIDSg {
	private final String programName;
	private final Integer programId;
	private final Integer typeId;
	private final boolean occur;
	private String ancestorName;

	public EZSourceProgramIDSg(String programName, int programId, int typeId, boolean occur) {
		this.programName = programName;
		this.programId = programId;
		this.typeId = typeId;
		this.occur = occur;
	}

	public String getProgramName() {
		return programName;
	}

	public Integer getProgramId() {
		return programId;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public String getAncestorName() {
		return ancestorName;
	}

	public void setAncestorName(String ancestorName) {
		this.ancestorName = ancestorName;
	}
}
