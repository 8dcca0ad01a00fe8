package com.ez.workspace.analysis.job;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Stand-in for the EZSource client's background job of an analysis.
 */
public abstract class AbstractAnalysisJob extends Job {
	protected AbstractAnalysisJob(String name) {
		super(name);
	}
}
