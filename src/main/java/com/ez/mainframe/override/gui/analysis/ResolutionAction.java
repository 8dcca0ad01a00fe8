package com.ez.mainframe.override.gui.analysis;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.util.ActionUtils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.gui.utils.Utils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Action of the resolutions analysis.
 * 
 */
public class ResolutionAction implements IAction {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5737-B16\n© Copyright Acme Systems Ltd. 2003, 2016.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Acme Systems Ltd.\n\n";

  // The descriptor for the action
  private ResolutionDescriptor descriptor;

  // The analysis type for the action
  private EZAnalysisType analysisType;

  // Filter that identifies the inputs that can be processed
  private EZInputFilter filter;

  // store the action context
  private IActionContext context;

  /**
   * Constructor.
   * 
   * @param mainframeOverrideGuiAnalysisDescriptor the descriptor of the action
   */
  public ResolutionAction(ResolutionDescriptor mainframeOverrideGuiAnalysisDescriptor) {
    // Initialize with the passed in descriptor
    this.descriptor = mainframeOverrideGuiAnalysisDescriptor;

    // Get the analysis type
    this.analysisType = this.descriptor.getAnalysisType();

    // Get the input filter for the action
    this.filter = analysisType.getInputFilterInstance();
  }

  /**
   * Checks whether the action can handle the given context.
   * 
   * @return boolean - true if the action can handle the context
   */
  @Override
  public boolean canHandle(IActionContext context) {
    return ActionUtils.canHandle(analysisType, filter, context);
  }

  /**
   * Set the context for the input.
   * 
   * @param context the input context
   */
  @Override
  public void setInputContext(IActionContext context) {
    this.context = context;

    // for override/resolutions
    if (context != null) {
      Map<String, Object> data = context.getData();
      // The incoming context is replaced only when it carries a non-empty input list. Otherwise it
      // is kept exactly as passed, including null.
      List<EZObjectType> inputs = (List) data.get("ANALYSIS_TYPE_INPUTS");
      if ((inputs != null) && (!inputs.isEmpty())) {
        // The map read here is captured by the new context, which rereads it on every getData
        // call.
        this.context = createContextFromData(data);
      }
    }
  }

  /**
   * Get the context for the output.
   * 
   * @return IActionContext object
   */
  @Override
  public IActionContext getOutputContext() {
    return context;
  }

  /**
   * Copies the context data into the descriptor state.
   */
  @Override
  public void execute(IProgressMonitor pmonitor) {
    // This declares 100 units of work but reports none, because the step is a plain map copy.
    SubMonitor.convert(pmonitor, 100);

    // put the context in the descriptor state
    if (this.context != null) {
      // The descriptor keeps one state map for its whole life. Keys in the context overwrite
      // earlier values, and keys absent from the context keep whatever an earlier run left.
      this.descriptor.getState().getData().putAll(context.getData());
    }
  }

  /**
   * Creates a context holding the projects and the input project list.
   * 
   * @return IActionContext object
   */
  private IActionContext createContextFromData(Map<String, Object> initialData) {
    // Each getData call builds a new map. "projects" is stored even when null. PROJECT_LIST is
    // copied from the data when present, otherwise derived from ANALYSIS_TYPE_INPUTS.
    return new AbstractActionContext() {

      @Override
      public Map<String, Object> getData() {
        Map<String, Object> data = new HashMap<>();
        data.put("projects", initialData.get("projects")); // user specified projects
        List<ProjectInfo> inputProjects = (List) initialData.get("PROJECT_LIST");
        if (inputProjects == null) { // compute from inputs
          // compute list of input project
          List<EZObjectType> objTypes = (List) initialData.get("ANALYSIS_TYPE_INPUTS");
          inputProjects = Utils.computeInputProjectList(objTypes);
        } else {
          inputProjects = new ArrayList<>(inputProjects); // making a copy for independency
        }
        data.put("PROJECT_LIST", inputProjects);

        return data;
      }

      @Override
      public String getId() {
        // This uses the analysis id, not ResolutionDescriptor's id.
        return ManageResolutionsAnalysis.MAINFRAME_RESOLUTION_ANALYSIS;
      }
    };
  }

}
