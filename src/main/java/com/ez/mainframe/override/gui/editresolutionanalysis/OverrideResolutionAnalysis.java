/*
 * Runs the manual override of a dynamic call's resolution. continueAnalysisForLocal takes the
 * first element of the "input_list" context value, and openWizard picks one source location for
 * it, asking the user when the "file" property holds more than one. It then copies the call with
 * that single location, prepares dialog data from the project info in the call's entity ID, and
 * opens OverrideResolutionDialog on the UI thread. If preparation throws, an error message is
 * shown instead of the dialog.
 */
package com.ez.mainframe.override.gui.editresolutionanalysis;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceDynamicCall;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.mainframe.gui.utils.ShowSelectGoToSourceDialog;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.override.gui.internal.Activator;
import com.ez.mainframe.override.gui.internal.Messages;
import com.ez.mainframe.override.resolutions.ResolutionException;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analysis for manual override of the resolution of a dynamic call.
 * 
 */
public class OverrideResolutionAnalysis extends AbstractAnalysis {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\u00a9 Copyright Sample Vendor 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
   
  private static final Logger L = LoggerFactory.getLogger(OverrideResolutionAnalysis.class);
  
  @Override
  protected void continueAnalysisForLocal() {
    // collectInfos returns the first list element as a plain Object, so only a non-null first
    // element reaches openWizard.
    Object infos = collectInfos();
    if (infos != null) {
      openWizard(infos);
    }
  }

  private void openWizard(Object aInfos) {
    // The cast assumes the first input element is a dynamic call.
    EZSourceDynamicCall inpt = (EZSourceDynamicCall) aInfos;
    TextSelectionInFile location = null;
    // The "file" property may hold a Set of locations or one TextSelectionInFile; any other value
    // leaves location null and nothing happens.
    Object locs = inpt.getProperty("file");
    // several locations: the user picks the one to use
    if (locs instanceof Set<?>) {
      @SuppressWarnings("unchecked")
      Set<TextSelectionInFile> locations = (Set<TextSelectionInFile>) locs;
      if (locations.size() > 1) {
        ShowSelectGoToSourceDialog showSelectGoToSourceAction = new ShowSelectGoToSourceDialog(locations,
            Messages.getString(OverrideResolutionAnalysis.class, "chooseLocation.dialog.title"), //$NON-NLS-1$
            Messages.getString(OverrideResolutionAnalysis.class, "chooseLocation.dialog.okButton")); //$NON-NLS-1$
        // syncExec runs the dialog on the UI thread and blocks until it finishes, so getSelected
        // below reads the user's final choice.
        Display.getDefault().syncExec(showSelectGoToSourceAction);
        location = showSelectGoToSourceAction.getSelected();
      } else {
        // A one-element set needs no dialog; an empty set would make next() throw
        // NoSuchElementException.
        location = locations.iterator().next();
      }
    } else if (locs instanceof TextSelectionInFile) {
      location = (TextSelectionInFile) locs;
    }
    
    if (location != null) {
      // creating "manual" dynamic call with given properties
      final EZObjectType type = inpt.copy();
      // The copy keeps the same entity ID, so the manual call refers to the same entity as the
      // input.
      type.setEntID(inpt.getEntID());
      Map<String, Object> props = inpt.getProperties();
      for (String p : props.keySet()) {
        type.addProperty(p, inpt.getProperty(p));
      }
      
      // This is added after the loop, so the last value given for "file" is the single chosen
      // location rather than the set.
      type.addProperty("file", location);
      
      final EZEntityID entID = inpt.getEntID();
      // The project segment of the entity ID supplies the ProjectInfo used to prepare the dialog
      // data.
      EZSourceProjectIDSg prjSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);
      
      OverrideResolutionDialog.Data temp = null;
      try {
        ProjectInfo pInfo = prjSg.getProjectInfo();
        temp = (OverrideResolutionDialog.prepareData(pInfo, (EZSourceDynamicCall) type));
      } catch (RuntimeException ex) {
        String msg = Messages.getString(OverrideResolutionAnalysis.class, "getResolution.exception");
        if (ex instanceof ResolutionException) {
          // A ResolutionException supplies its own message; other runtime errors use the generic
          // localized text.
          msg = ((ResolutionException) ex).getMessage();
        }
        LogUtil.displayErrorMessage(ex, msg, Activator.getDefault(), true);
      }
      
      // temp stays null when preparation failed, so no dialog opens after an error.
      if (temp != null) {
        // The anonymous Runnable needs an effectively final reference, hence this copy.
        final OverrideResolutionDialog.Data data = temp;
        Display.getDefault().syncExec(new Runnable() {
          @Override
          public void run() {
            // Display.getCurrent() is non-null here because the Runnable runs on the UI thread
            // through syncExec.
            OverrideResolutionDialog dialog = new OverrideResolutionDialog(Display.getCurrent().getActiveShell(), (EZSourceDynamicCall) type, data);
            dialog.create();
            if (dialog.open() == Window.OK) {
              L.debug("resolution saved");
            } else {
              L.debug("resolution save canceled");
            }
          }
        });
        
      }
    }
  }

  private Object collectInfos() {
    List<?> input = (List<?>) getContextValue("input_list");
    // The list must hold at least one element, or get(0) throws IndexOutOfBoundsException.
    return input.get(0);
  }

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

  @Override
  protected AnalysisType getAnalysisType() {
    return AnalysisType.ADD_MANUAL_RESOLUTION;
  }

  
  /**
   * So full project context cannot be used with this type of analysis.
   */
  @Override
  public boolean scopeIsShared() {
    return false;
  }
  
  
  
  @Override
  protected void verifyLicenseForLocal() {
    // The local run starts at once, with no further step before it.
    continueAnalysisForLocal();
  }
}
