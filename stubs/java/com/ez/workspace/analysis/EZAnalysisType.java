package com.ez.workspace.analysis;

import com.ez.internal.analysis.AnalysisType;

/**
 * Stand-in for the EZSource client's analysis type: an analysis and the kind of analysis it is.
 */
public class EZAnalysisType {
	private final AbstractAnalysis analysis;
	private final AnalysisType type;

	public EZAnalysisType(AbstractAnalysis analysis, AnalysisType type) {
		this.analysis = analysis;
		this.type = type;
	}

	public AbstractAnalysis getAnalysis() {
		return analysis;
	}

	public EZInputFilter getInputFilterInstance() {
		return new EZInputFilter();
	}

	@Override
	public String toString() {
		return type.name();
	}
}
