package org.eclipse.ui;

/**
 * Stand-in for the Eclipse exception thrown when a view cannot be shown.
 */
public class PartInitException extends Exception {
	private static final long serialVersionUID = 1L;

	public PartInitException(String message) {
		super(message);
	}
}
