package com.ez.workspace.analysis;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

/**
 * Stand-in for the EZSource client's input filter: accepts the inputs that belong to a project.
 */
public class EZInputFilter {
	public boolean accept(Object input) {
		return input instanceof EZObjectType && ((EZObjectType) input).getEntID() != null
				&& ((EZObjectType) input).getEntID().getSegment(EZSourceProjectIDSg.class) != null;
	}
}
