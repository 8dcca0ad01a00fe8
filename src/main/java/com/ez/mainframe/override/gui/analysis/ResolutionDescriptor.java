/*
 * Ties the resolutions analysis to its action, its result viewer and a persistent state context
 * used inside the analysis browser. The constructor creates the action, then the viewer, then the
 * state. When executed, the action copies its output data into this state, and the viewer is
 * closed on dispose.
 */
package com.ez.mainframe.override.gui.analysis;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IResultViewer;

import java.util.HashMap;
import java.util.Map;

/**
 * Analysis descriptor.
 * 
 */
public class ResolutionDescriptor extends DescriptorAdapter {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5737-B16\n© Copyright Acme Systems Ltd. 2003, 2016.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Acme Systems Ltd.\n\n";

  /**
   * Unique id.
   */
  public static final String MAINFRAME_OVERRIDE_GUI_ANALYSIS = "com.ez.analysis.mainframe.override.gui.analysis";

  private ResolutionViewer viewer = null;

  private IActionContext state = null;

  /**
   * Constructor.
   */
  public ResolutionDescriptor(ManageResolutionsAnalysis analysis) {
    super(analysis.getType());
    // ResolutionAction's constructor calls getAnalysisType on this descriptor right away, while
    // state is still null; the action reads getState only in execute.
    this.action = new ResolutionAction(this);
    viewer = new ResolutionViewer(this);
    state = new AbstractActionContext() {
      // Unlike the per-call maps of the launch contexts, this map is created once and returned as
      // is by getData, so data put into it accumulates across executions for the descriptor's
      // life.
      HashMap<String, Object> data = new HashMap<>();

      @Override
      public String getId() {
        return ResolutionDescriptor.MAINFRAME_OVERRIDE_GUI_ANALYSIS;
      }

      @Override
      public Map<String, Object> getData() {
        return data;
      }
    };

  }

  /**
   * @return the viewer
   */
  @Override
  public IResultViewer getResultViewer() {
    return viewer;
  }

  /**
   * @return true, this descriptor can be launched only in embedded mode
   * 
   */
  @Override
  public boolean isEmbedded() {
    return true;
  }

  /**
   * @return the state
   */
  @Override
  public IActionContext getState() {
    return state;
  }

  /**
   * Return the unique id for this descriptor.
   * 
   * @return String
   */
  @Override
  public String getId() {
    return MAINFRAME_OVERRIDE_GUI_ANALYSIS;
  }

  /**
   * Dispose the descriptor
   * 
   */
  @Override
  public void dispose() {
    if (viewer != null) {
      viewer.close();
    }
  }

}
