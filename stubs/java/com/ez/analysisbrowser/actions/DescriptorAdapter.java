package com.ez.analysisbrowser.actions;

import com.ez.workspace.analysis.EZAnalysisType;

/**
 * Stand-in for the Analysis Browser's base descriptor.
 */
public abstract class DescriptorAdapter implements IActionDescriptor {
	protected IAction action;
	private final EZAnalysisType analysisType;

	protected DescriptorAdapter(EZAnalysisType analysisType) {
		this.analysisType = analysisType;
	}

	@Override
	public IAction getAction() {
		return action;
	}

	@Override
	public EZAnalysisType getAnalysisType() {
		return analysisType;
	}
}
