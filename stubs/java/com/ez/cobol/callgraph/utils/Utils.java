package com.ez.cobol.callgraph.utils;

import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.mainframe.projects.info.MFConnectionService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the EZSource client's source editor: a read-only window on the file from the project's sources in the
 * repository folder, with the selected line highlighted.
 */
public final class Utils {
	private static final Logger L = LoggerFactory.getLogger(Utils.class);

	private Utils() {
	}

	public static void openEditor(Set<TextSelectionInFile> selections, String projectName) {
		for (TextSelectionInFile selection : selections) {
			Path file = MFConnectionService.repositoryDir().resolve(projectName).resolve(selection.getFileName());
			String text;
			try {
				text = Files.readString(file);
			} catch (IOException e) {
				L.error("cannot read {}", file, e);
				continue;
			}
			Shell shell = new Shell(Display.getDefault());
			shell.setText(selection.getFileName());
			shell.setLayout(new FillLayout());
			StyledText editor = new StyledText(shell, SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
			editor.setFont(Display.getDefault().getSystemFont());
			editor.setText(text);
			int line = Math.min(selection.getBounds()[0], editor.getLineCount()) - 1;
			int start = editor.getOffsetAtLine(line);
			editor.setSelection(start, start + editor.getLine(line).length());
			editor.setTopIndex(Math.max(0, line - 10));
			shell.setSize(700, 500);
			shell.open();
		}
	}
}
