package com.ez.internal.analysis;

/**
 * Stand-in for the EZSource client's list of analysis kinds (the ones this plug-in runs).
 */
public enum AnalysisType {
	MAINFRAME_PROJECT_ANALYSIS_RESOLUTIONS, ADD_MANUAL_RESOLUTION
}
