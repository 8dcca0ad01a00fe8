package com.ez.common.ui.swt;

import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the EZSource client's DPI helper: scales a size given for 96 DPI to the display's DPI.
 */
public final class DpiScaler {
	private DpiScaler() {
	}

	public static int getScaledSize(int size) {
		return size * Display.getDefault().getDPI().y / 96;
	}
}
