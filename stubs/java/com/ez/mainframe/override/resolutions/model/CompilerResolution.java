package com.ez.mainframe.override.resolutions.model;

/**
 * Stand-in for the resolutions plug-in's resolution found by the analysis: resolved or not.
 */
public class CompilerResolution extends Resolution {
	private final boolean resolved;

	public CompilerResolution(boolean resolved) {
		this.resolved = resolved;
	}

	@Override
	public ResolutionType getType() {
		return resolved ? ResolutionType.AUTOMATICALLY_RESOLVED : ResolutionType.NOT_RESOLVED;
	}
}
