package org.eclipse.ui;

/**
 * Stand-in for an Eclipse view.
 */
public interface IViewPart {
}
