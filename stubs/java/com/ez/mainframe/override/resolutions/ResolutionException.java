package com.ez.mainframe.override.resolutions;

/**
 * Stand-in for the resolutions plug-in's error: its message is shown to the user.
 */
public class ResolutionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ResolutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
