package com.ez.workspace.model.segments;

import com.ez.workspace.analysis.AbstractAnalysis;

/**
 * Stand-in for the EZSource client's id segment of an analysis run.
 */
public class AnalysisIDSegment {
	private final AbstractAnalysis analysis;

	public AnalysisIDSegment(AbstractAnalysis analysis) {
		this.analysis = analysis;
	}
}
