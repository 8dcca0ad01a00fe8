package org.eclipse.ui;

/**
 * Stand-in for the Eclipse workbench entry point: the host registers its window as the workbench.
 */
public final class PlatformUI {
	private static IWorkbench workbench;

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		return workbench;
	}

	public static void setWorkbench(IWorkbench hostWorkbench) {
		workbench = hostWorkbench;
	}
}
