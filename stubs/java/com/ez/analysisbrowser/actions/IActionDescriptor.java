package com.ez.analysisbrowser.actions;

import com.ez.workspace.analysis.EZAnalysisType;

/**
 * Stand-in for the Analysis Browser's descriptor of an analysis: its action, state and result viewer.
 */
public interface IActionDescriptor {
	IAction getAction();

	EZAnalysisType getAnalysisType();

	IResultViewer getResultViewer();

	boolean isEmbedded();

	IActionContext getState();

	String getId();

	void dispose();
}
