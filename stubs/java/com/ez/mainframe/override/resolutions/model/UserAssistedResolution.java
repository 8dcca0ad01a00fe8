package com.ez.mainframe.override.resolutions.model;

/**
 * Stand-in for the resolutions plug-in's resolution given by a user.
 */
public class UserAssistedResolution extends Resolution {
	@Override
	public ResolutionType getType() {
		return ResolutionType.MANUALLY_RESOLVED;
	}
}
