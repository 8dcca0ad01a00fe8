package com.ez.analysisbrowser.views;

import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.workspace.analysis.EZAnalysisType;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the Analysis Browser's view: launches an analysis through its descriptor and embeds the result viewer
 * above a status line.
 */
public abstract class AbstractScrollableItemsView implements IViewPart {
	private static final Logger L = LoggerFactory.getLogger(AbstractScrollableItemsView.class);

	private final Composite content;
	private final BrowserManager manager;
	private IActionDescriptor current;

	protected AbstractScrollableItemsView(Composite parent, String secondaryId) {
		Composite view = new Composite(parent, SWT.NONE);
		view.setLayout(new FormLayout());
		Label statusLine = new Label(view, SWT.NONE);
		FormData data = new FormData();
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		data.bottom = new FormAttachment(100, -3);
		statusLine.setLayoutData(data);
		content = new Composite(view, SWT.NONE);
		content.setLayout(new FormLayout());
		data = new FormData();
		data.left = new FormAttachment(0);
		data.right = new FormAttachment(100);
		data.top = new FormAttachment(0);
		data.bottom = new FormAttachment(statusLine, -3);
		content.setLayoutData(data);
		manager = new BrowserManager(statusLine, secondaryId);
	}

	/**
	 * Runs the analysis's action on the given state and shows its result viewer.
	 */
	public void launch(EZAnalysisType analysisType, IActionContext state) {
		IActionDescriptor descriptor = Adapters.adapt(analysisType.getAnalysis(), IActionDescriptor.class);
		if (descriptor == null) {
			L.error("no descriptor for {}", analysisType);
			return;
		}
		IAction action = descriptor.getAction();
		if (!action.canHandle(state)) {
			L.warn("{} cannot handle the given inputs", analysisType);
			return;
		}
		action.setInputContext(state);
		action.execute(new NullProgressMonitor());
		if (current != null) {
			current.dispose();
		}
		for (Control child : content.getChildren()) {
			child.dispose();
		}
		current = descriptor;
		descriptor.getResultViewer().create(content, action, manager);
		content.layout(true, true);
	}
}
