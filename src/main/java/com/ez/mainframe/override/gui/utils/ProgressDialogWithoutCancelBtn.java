/*
 * Shows a JFace progress monitor dialog with an empty button bar, so the running operation cannot
 * be cancelled from the dialog.
 */
package com.ez.mainframe.override.gui.utils;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ProgressDialogWithoutCancelBtn extends ProgressMonitorDialog {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\u00a9 Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

    public ProgressDialogWithoutCancelBtn(Shell parent){
        super(parent);
    }
    
    
    /**
     * Left empty so no buttons, including the inherited Cancel button, are added to the button
     * bar.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
    }
    
    
    
}
