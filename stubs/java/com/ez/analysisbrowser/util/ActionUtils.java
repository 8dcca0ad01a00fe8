package com.ez.analysisbrowser.util;

import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;

import java.util.List;

/**
 * Stand-in for the Analysis Browser's action helpers.
 */
public final class ActionUtils {
	private ActionUtils() {
	}

	/**
	 * @return true when the context has inputs and the filter accepts each of them
	 */
	public static boolean canHandle(EZAnalysisType analysisType, EZInputFilter filter, IActionContext context) {
		Object inputs = context == null ? null : context.getData().get("ANALYSIS_TYPE_INPUTS");
		return inputs instanceof List && !((List<?>) inputs).isEmpty() && ((List<?>) inputs).stream().allMatch(filter::accept);
	}
}
