package com.ez.mainframe.override.resolutions.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the resolutions plug-in's resolution of a dynamic call point: the point and the called programs.
 */
public abstract class Resolution {
	/** Sorts as text in date order. */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final int CONTEXT_SEQUENCE_DEFAULT_VALUE = 0;

	public enum ResolutionType {
		AUTOMATICALLY_RESOLVED, MANUALLY_RESOLVED, NOT_RESOLVED
	}

	public String path;
	public Integer line;
	public Integer stmtType;
	public Integer resType;
	public Integer index;
	public String contextName;
	public String contextPath;
	public Integer contextSeq;
	public Set<ValuesTriplet<String, Integer, String>> values;
	public Date creationDate;

	public abstract ResolutionType getType();

	public boolean isManual() {
		return getType() == ResolutionType.MANUALLY_RESOLVED;
	}
}
