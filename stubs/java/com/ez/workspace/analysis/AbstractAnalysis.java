package com.ez.workspace.analysis;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Stand-in for the EZSource client's analysis base class: the host gives the context map and runs the analysis.
 */
public abstract class AbstractAnalysis {
	private Map<String, Object> context = new HashMap<>();
	private EZAnalysisType type;

	public void setContext(Map<String, Object> context) {
		this.context = context;
	}

	public Object getContextValue(String key) {
		return context.get(key);
	}

	public List getContextListValue(String key) {
		return (List) context.get(key);
	}

	public EZAnalysisType getType() {
		if (type == null) {
			type = new EZAnalysisType(this, getAnalysisType());
		}
		return type;
	}

	protected String getAnalysisId() {
		return getClass().getName();
	}

	/**
	 * Runs the analysis in the background: its own job, or the local part when it has none.
	 */
	public void run() {
		Job.create(getAnalysisId(), monitor -> {
			AbstractAnalysisJob job = getJob(makeID());
			if (job != null) {
				job.schedule();
			} else {
				verifyLicenseForLocal();
			}
			return Status.OK_STATUS;
		}).schedule();
	}

	protected abstract AnalysisType getAnalysisType();

	protected abstract AbstractAnalysisJob getJob(EZEntityID id);

	protected abstract EZEntityID makeID();

	public abstract boolean scopeIsShared();

	protected abstract void continueAnalysisForLocal();

	protected abstract void verifyLicenseForLocal();
}
