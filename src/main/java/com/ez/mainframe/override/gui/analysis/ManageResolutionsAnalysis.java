/*
 * Defines an analysis that runs no background job. Once the license step calls
 * continueAnalysisForLocal, it opens the analysis browser view on the UI thread and launches it
 * with a context carrying the analysis inputs and the optional projects. Its ID is a single
 * segment built from this analysis, and the launched context reports this analysis's ID string.
 */
package com.ez.mainframe.override.gui.analysis;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.views.AbstractScrollableItemsView;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Manage effective resolutions" analysis.
 */
public class ManageResolutionsAnalysis extends AbstractAnalysis {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5737-B16\n© Copyright Acme Systems Ltd. 2003, 2018.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Acme Systems Ltd.\n\n";

  private static final Logger L = LoggerFactory.getLogger(ManageResolutionsAnalysis.class);

  /**
   * The id of this analysis.
   */
  public static final String MAINFRAME_RESOLUTION_ANALYSIS = "com.ez.mainframe.override.gui.analysis";

  @Override
  protected String getAnalysisId() {
    return MAINFRAME_RESOLUTION_ANALYSIS;
  }

  @Override
  protected AnalysisType getAnalysisType() {
    return AnalysisType.MAINFRAME_PROJECT_ANALYSIS_RESOLUTIONS;
  }

  /**
   * This analysis runs no job.
   */
  @Override
  protected AbstractAnalysisJob getJob(EZEntityID id) {
    return null;
  }

  @Override
  protected EZEntityID makeID() {
    EZEntityID id = new EZEntityID();
    AnalysisIDSegment sg = new AnalysisIDSegment(this);
    id.addSegment(sg);
    return id;
  }

  /**
   * This analysis does not use a shared scope.
   */
  @Override
  public boolean scopeIsShared() {
    return false;
  }

  @Override
  protected void continueAnalysisForLocal() {
    // The map is rebuilt on each getData call from the current "input_list" and "projects" context
    // values; the "projects" key is added only when a value exists, so readers find it absent
    // rather than null.
    IActionContext state = new AbstractActionContext() {
      @Override
      public Map<String, Object> getData() {
        Map<String, Object> data = new HashMap<>();

        List list = getContextListValue("input_list");
        data.put("ANALYSIS_TYPE_INPUTS", list);
        if (getContextValue("projects") != null) {
          data.put("projects", getContextValue("projects"));
        }
        return data;
      }

      @Override
      public String getId() {
        return getAnalysisId();
      }
    };

    // syncExec runs the block on the display thread and blocks the caller until it ends, because
    // opening and casting a workbench view must happen on the UI thread.
    Display.getDefault().syncExec(new Runnable() {
          @Override
          public void run() {
            String id = getAnalysisId();
            try {
              IWorkbench workbench = PlatformUI.getWorkbench();
              // Uses the first open workbench window and its active page as the place to show the
              // browser.
              IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
              // showView opens or activates the browser view by its ID, and the cast requires that
              // view to be an AbstractScrollableItemsView.
              AbstractScrollableItemsView analysisBrowserViewPart = (AbstractScrollableItemsView) window.getActivePage().showView("com.ez.analysisbrowser.views.AnalysisBrowserView");
              analysisBrowserViewPart.launch(getType(), state);
            } catch (PartInitException e) {
              // A view that fails to open is only logged, so the analysis ends without showing
              // results.
              L.error("while activating view: {}", id, e);
            }
          }
        });
  }

  @Override
  protected void verifyLicenseForLocal() {
    continueAnalysisForLocal();
  }

}
