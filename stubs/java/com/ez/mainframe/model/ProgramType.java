package com.ez.mainframe.model;

/**
 * Stand-in for the EZSource client's mainframe program types; a type's id is its ordinal.
 */
public enum ProgramType {
	UNKNOWN, COBOL, PL1, ASSEMBLER, ASSEMBLER_CSECT, ASSEMBLER_ENTRY;

	public int getProgramTypeId() {
		return ordinal();
	}

	/**
	 * @return the type with this id, null when there is none
	 */
	public static ProgramType fromID(int id) {
		return id >= 0 && id < values().length ? values()[id] : null;
	}
}
