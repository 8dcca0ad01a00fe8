/*
 * Checks the override dialog on BANKING. It is opened either through the "override" analysis,
 * which first asks which call location to use, or directly with open(), which builds the input
 * from the current entry as the Manage Resolutions view does. The tests check when Add program and
 * Apply are enabled. They also run an apply while another thread holds an exclusive lock on the
 * project. Results are read back through ResolutionsProxy, and every shell is disposed after each
 * test.
 */
package com.ez.mainframe.override.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.client.Start;
import com.ez.ezsource.connection.LockType;
import com.ez.graphs.viewer.odb.utils.ResolutionUtils;
import com.ez.internal.analysis.config.inputs.EZSourceDynamicCall;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.override.gui.editresolutionanalysis.OverrideResolutionDialog;
import com.ez.mainframe.override.resolutions.ResolutionsProxy;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.override.resolutions.model.ValuesTriplet;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Overriding the resolution of a dynamic call of the sample BANKING project.
 */
class OverrideResolutionTest {
	private ProjectInfo project;

	@BeforeEach
	void openClient() throws Exception {
		Start.open(UI.DISPLAY);
		// The first project listed, BANKING.
		project = ((IProjectsService) ServiceUtils.getService(IProjectsService.class)).getProjects().get(0);
	}

	@AfterEach
	void closeWindows() {
		UI.closeAll();
	}

	@Test
	void asksWhichDefinitionThenOpensTheDialogOnIt() {
		// Slot 0 gets the offered locations and slot 1 gets the line the dialog shows.
		String[][] shown = new String[2][];
		UI.onShell("Select Call Location", chooser -> {
			org.eclipse.swt.widgets.List locations = UI.find(chooser, org.eclipse.swt.widgets.List.class).get(0);
			shown[0] = locations.getItems();
			locations.select(1);
			UI.click(locations);
			UI.click(UI.button(chooser, "Select"));
		});
		UI.onShell("Override Resolution", dialog -> {
			// Text 3 shows the call line; choosing list item 1 gives 58.
			shown[1] = new String[] { UI.find(dialog, Text.class).get(3).getText() };
			UI.click(UI.button(dialog, "Cancel"));
		});
		// Both callbacks are registered before this call, since each window opens modally during
		// it.
		Start.analysis("override", "BANKING").run();
		UI.waitFor(() -> shown[1] != null);
		assertArrayEquals(new String[] { "COBOL/CUSTMAIN.cbl : 42", "COBOL/CUSTMAIN.cbl : 58" }, shown[0]);
		assertArrayEquals(new String[] { "58" }, shown[1]);
	}

	@Test
	void checksTheValuesOfAnOverride() {
		// Apply starts disabled until the values change; this dialog stays open until closeAll.
		assertFalse(UI.button(open(62), "Apply").getEnabled());
		Shell dialog = open(42);
		Button apply = UI.button(dialog, "Apply");
		Button add = UI.button(dialog, "Add program");
		Combo type = UI.find(dialog, Combo.class).get(0);
		Text value = UI.find(dialog, Text.class).get(5);
		org.eclipse.swt.widgets.List values = UI.find(dialog, org.eclipse.swt.widgets.List.class).get(0);
		assertFalse(apply.getEnabled());

		type.select(type.indexOf("PL1"));
		UI.click(type);
		value.setText("GETRATE");
		// A PL1 value needs an ancestor, so Add stays disabled until text 6 holds one.
		assertFalse(add.getEnabled());
		assertTrue(labels(dialog).contains("Enter the ancestor program name for this program type."));
		UI.find(dialog, Text.class).get(6).setText("RATEPKG");
		UI.click(add);

		type.select(type.indexOf("COBOL"));
		UI.click(type);
		// A nested COBOL value takes the dialog's program as ancestor, which gives
		// CUSTMAIN:SUBPGM.
		Button nested = UI.button(dialog, "Nested COBOL program");
		nested.setSelection(true);
		UI.click(nested);
		value.setText("SUBPGM");
		UI.click(add);
		nested.setSelection(false);
		UI.click(nested);
		value.setText("CUSTRD");
		UI.click(add);
		assertEquals(List.of("CUSTRD (COBOL)", "CUSTWR (COBOL)", "RATEPKG:GETRATE (PL1)", "CUSTMAIN:SUBPGM (COBOL)"), List.of(values.getItems()));
		// CUSTRD is already listed, so it is refused with a message and the list keeps four items.
		assertTrue(labels(dialog).contains("A program with this name is already in the list."));
		assertTrue(apply.getEnabled());

		values.select(new int[] { 2, 3 });
		UI.click(UI.button(dialog, "Remove selected programs"));
		// Removing the two added values restores the original set, so Apply is disabled again.
		assertFalse(apply.getEnabled());
	}

	@Test
	void asksToTryAgainWhileLockedAndReportsAFailedApply() throws Exception {
		Shell dialog = open(42);
		// held tells the test that the other thread holds the lock; release lets that thread
		// finish.
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		IMFProjectHandler handler = ResolutionsProxy.handler(project);
		Thread otherUser = new Thread(() -> {
			try {
				handler.executeWithLock(handler, (conn, monitor) -> {
					held.countDown();
					try {
						release.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}, LockType.Exclusive, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		otherUser.start();
		// The test does not apply until the lock is really held.
		held.await();
		boolean[] asked = new boolean[1];
		UI.onShell("Resolutions Locked", question -> {
			asked[0] = true;
			// The lock is freed and the other thread joined before "Yes", so the retry finds the
			// lock free.
			release.countDown();
			try {
				otherUser.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			UI.click(UI.button(question, "Yes"));
		});
		apply(dialog, "NEWPGM");
		assertTrue(asked[0]);
		assertTrue(current(42).resolution.values.contains(new ValuesTriplet<>("NEWPGM", 1, null)));

		String[] error = new String[1];
		UI.onShell("Error", message -> {
			error[0] = String.join(" ", labels(message));
			UI.click(UI.button(message, "OK"));
		});
		// This name is too long for the repository, so the apply fails and an Error dialog reports
		// it.
		apply(open(58), "PROGRAMNAMETOOLONGFORTHEREPOSITORY");
		assertTrue(error[0].contains("The resolution was not applied."));
		assertEquals(4, current(58).rank);
	}

	/** Opens the dialog on the current resolution of the call at this line, as the Manage Resolutions view does. */
	private Shell open(int line) {
		JournalEntry entry = current(line);
		EZSourceDynamicCall input = ResolutionUtils.buildInputType(entry.resolution, project, entry.programType.toString(), null);
		OverrideResolutionDialog dialog = new OverrideResolutionDialog(null, input, OverrideResolutionDialog.prepareData(project, input));
		// Without blocking, open() returns and the test drives the dialog itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog.getShell();
	}

	private void apply(Shell dialog, String program) {
		UI.find(dialog, Text.class).get(5).setText(program);
		UI.click(UI.button(dialog, "Add program"));
		UI.click(UI.button(dialog, "Apply"));
	}

	private JournalEntry current(int line) {
		return ResolutionsProxy.getAllCurrentResolutions(project).stream().filter(e -> e.callLine == line).findFirst().orElseThrow();
	}

	private static List<String> labels(Shell shell) {
		return UI.find(shell, Label.class).stream().map(Label::getText).toList();
	}
}
