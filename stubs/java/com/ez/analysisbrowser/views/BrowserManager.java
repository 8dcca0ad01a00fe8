package com.ez.analysisbrowser.views;

import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;

import java.util.List;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Label;

/**
 * Stand-in for the Analysis Browser's manager: shared images, the view's secondary id, and the current context,
 * whose inputs the view's status line shows.
 */
public class BrowserManager implements IActionManager {
	private final ImageRegistry imageRegistry;
	private final String viewSecondaryId;
	private final Label statusLine;

	public BrowserManager(Label statusLine, String viewSecondaryId) {
		this.statusLine = statusLine;
		this.viewSecondaryId = viewSecondaryId;
		this.imageRegistry = new ImageRegistry(statusLine.getDisplay());
	}

	public ImageRegistry getImageRegistry() {
		return imageRegistry;
	}

	public String getViewSecondaryId() {
		return viewSecondaryId;
	}

	@Override
	public void setCurrentContext(IActionContext context) {
		StringBuilder text = new StringBuilder();
		List<?> inputs = context == null ? null : (List<?>) context.getData().get("ANALYSIS_TYPE_INPUTS");
		if (inputs != null) {
			for (Object input : inputs) {
				EZObjectType type = (EZObjectType) input;
				EZSourceProgramIDSg program = (EZSourceProgramIDSg) type.getEntID().getSegment(EZSourceProgramIDSg.class);
				text.append(type.getName()).append(program != null ? " #" + program.getProgramId() : "").append(' ');
			}
		}
		statusLine.setText(text.toString().trim());
		statusLine.getParent().layout();
	}
}
