package com.ez.internal.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the EZSource client's error reporting: logs the problem and shows it in an error dialog on the UI
 * thread, at once or later (async).
 */
public final class LogUtil {
	private static final Logger L = LoggerFactory.getLogger(LogUtil.class);
	private static final String TITLE = "Error";

	private LogUtil() {
	}

	public static void displayErrorMessage(Throwable t, String message, Plugin plugin, boolean async) {
		displayErrorMessage(t, message, TITLE, plugin, async);
	}

	public static void displayErrorMessage(Throwable t, String message, String title, Plugin plugin, boolean async) {
		show(getServiceInfo(t, IStatus.ERROR, message, plugin.getBundle()), title, async);
	}

	public static void displayErrorMessage(IStatus status, boolean async) {
		show(status, TITLE, async);
	}

	public static MultiStatus getServiceInfo(Throwable t, int severity, String message, Bundle bundle) {
		String pluginId = bundle != null ? bundle.getSymbolicName() : LogUtil.class.getPackageName();
		MultiStatus status = new MultiStatus(pluginId, 0, message, t);
		status.add(new Status(severity, pluginId, message, t));
		return status;
	}

	private static void show(IStatus status, String title, boolean async) {
		L.error(status.getMessage(), status.getException());
		Runnable dialog = () -> ErrorDialog.openError(Display.getDefault().getActiveShell(), title, null, status);
		if (async) {
			Display.getDefault().asyncExec(dialog);
		} else {
			Display.getDefault().syncExec(dialog);
		}
	}
}
