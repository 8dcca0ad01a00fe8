package com.ez.mainframe.override.resolutions.model;

import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the resolutions plug-in's journal row: a call point's resolution at a date, by a user, with its rank
 * among the point's entries (the highest is the current one).
 */
public class JournalEntry {
	public Resolution resolution;
	public Date date;
	public String user;
	public int rank = -1;
	public Set<ValuesTriplet<String, Integer, String>> newValues;
	public String callPath;
	public Integer callLine;
	public Integer stmtType;
	public Integer resType;
	public Integer index;
	public String contextName;
	public String contextPath;
	public Integer contextSeq;
	public String contextSid;
	public Integer programType;
	public String programAncestor;
	/** The call of the point is no longer in the sources. */
	public boolean unused;
	public boolean deleted;

	public boolean isUnused() {
		return unused;
	}

	public boolean isDeleted() {
		return deleted;
	}
}
