package com.ez.client;

import com.ez.analysisbrowser.views.AnalysisBrowserView;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for the EZSource client's workbench: one window, one page, holding the Analysis Browser view.
 */
public class ClientWindow implements IWorkbench, IWorkbenchWindow, IWorkbenchPage {
	private final Shell shell;
	private final AnalysisBrowserView browser;

	public ClientWindow(Display display) {
		shell = new Shell(display);
		shell.setText("EZSource - Analysis Browser");
		shell.setLayout(new FillLayout());
		browser = new AnalysisBrowserView(shell);
		shell.setSize(1200, 800);
		shell.open();
		PlatformUI.setWorkbench(this);
	}

	public Shell getShell() {
		return shell;
	}

	@Override
	public IWorkbenchWindow[] getWorkbenchWindows() {
		return new IWorkbenchWindow[] { this };
	}

	@Override
	public IWorkbenchPage getActivePage() {
		return this;
	}

	/**
	 * Returns the constructor's view without activating it, unlike Eclipse's showView, which shows
	 * the view and gives it focus.
	 */
	@Override
	public IViewPart showView(String viewId) throws PartInitException {
		if (!AnalysisBrowserView.ID.equals(viewId)) {
			throw new PartInitException("no view " + viewId);
		}
		return browser;
	}
}
