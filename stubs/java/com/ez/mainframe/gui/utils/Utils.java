package com.ez.mainframe.gui.utils;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Stand-in for the EZSource client's mainframe GUI helpers.
 */
public final class Utils {
	private Utils() {
	}

	/**
	 * @return the projects the inputs belong to, each once
	 */
	public static List<ProjectInfo> computeInputProjectList(List<EZObjectType> inputs) {
		return inputs.stream().map(input -> (EZSourceProjectIDSg) input.getEntID().getSegment(EZSourceProjectIDSg.class))
				.filter(Objects::nonNull).map(EZSourceProjectIDSg::getProjectInfo).distinct().collect(Collectors.toList());
	}
}
