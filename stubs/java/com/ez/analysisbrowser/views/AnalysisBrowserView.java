package com.ez.analysisbrowser.views;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the EZSource Analysis Browser view.
 */
public class AnalysisBrowserView extends AbstractScrollableItemsView {
	public static final String ID = "com.ez.analysisbrowser.views.AnalysisBrowserView";

	public AnalysisBrowserView(Composite parent) {
		super(parent, "1");
	}
}
