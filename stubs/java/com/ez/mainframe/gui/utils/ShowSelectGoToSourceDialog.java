package com.ez.mainframe.gui.utils;

import com.ez.mainframe.data.utils.TextSelectionInFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the EZSource client's chooser of a source location: lists the locations, OK labelled as given.
 */
public class ShowSelectGoToSourceDialog implements Runnable {
	private final List<TextSelectionInFile> locations;
	private final String title;
	private final String okLabel;
	private TextSelectionInFile selected;

	public ShowSelectGoToSourceDialog(Set<TextSelectionInFile> locations, String title, String okLabel) {
		this.locations = new ArrayList<>(locations);
		this.locations.sort(Comparator.comparing(TextSelectionInFile::getFileName).thenComparing(l -> l.getBounds()[0]));
		this.title = title;
		this.okLabel = okLabel;
	}

	@Override
	public void run() {
		new Dialog(Display.getCurrent().getActiveShell()) {
			private org.eclipse.swt.widgets.List list;

			@Override
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setText(title);
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				list = new org.eclipse.swt.widgets.List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
				list.setLayoutData(new GridData(GridData.FILL_BOTH));
				for (TextSelectionInFile location : locations) {
					list.add(location.getFileName() + " : " + location.getBounds()[0]);
				}
				list.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						getButton(IDialogConstants.OK_ID).setEnabled(list.getSelectionIndex() > -1);
					}
				});
				return area;
			}

			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				createButton(parent, IDialogConstants.OK_ID, okLabel, true).setEnabled(false);
				createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
			}

			@Override
			protected void okPressed() {
				selected = locations.get(list.getSelectionIndex());
				super.okPressed();
			}
		}.open();
	}

	public TextSelectionInFile getSelected() {
		return selected;
	}
}
