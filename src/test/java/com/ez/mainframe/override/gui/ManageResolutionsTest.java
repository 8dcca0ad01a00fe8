/*
 * Drives the resolutions view as a user would. Each test opens the client window, runs the
 * "manage" analysis on BANKING, and waits until the first table has rows. Widgets are then worked
 * through the UI helpers, which fire the events SWT would send (KeyUp after setText, Selection
 * after select, MenuDetect). Rows are identified by the call line in column 6. Results are checked
 * on the table or in the repository through ResolutionsProxy. Each modal dialog gets a UI.onShell
 * callback registered before the click that opens it, because that click blocks in the dialog's
 * own loop.
 */
package com.ez.mainframe.override.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.analysisbrowser.views.AbstractScrollableItemsView;
import com.ez.analysisbrowser.views.AnalysisBrowserView;
import com.ez.analysisbrowser.views.BrowserManager;
import com.ez.client.ClientWindow;
import com.ez.client.Start;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.override.resolutions.ResolutionsProxy;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.override.resolutions.model.Resolution.ResolutionType;
import com.ez.mainframe.override.resolutions.model.ValuesTriplet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The "manage resolutions" analysis on the sample BANKING project, as the host runs it in the Analysis Browser.
 */
class ManageResolutionsTest {
	/**
	 * Opened afresh before each test; every widget lookup starts from its shell.
	 */
	private ClientWindow window;
	/**
	 * The first Table of the window. appliesTheSavedFiltersWhenTheViewIsShownAgain replaces it
	 * with the table of a newly created viewer, so column() and lines() read that one afterwards.
	 */
	private Table table;

	@BeforeEach
	void runAnalysis() throws Exception {
		window = Start.open(UI.DISPLAY);
		Start.analysis("manage", "BANKING").run();
		// The table may appear and fill only on later turns of the event loop. The isEmpty check
		// comes first so that get(0) never runs on an empty list.
		UI.waitFor(() -> !UI.find(window.getShell(), Table.class).isEmpty() && UI.find(window.getShell(), Table.class).get(0).getItemCount() > 0);
		table = UI.find(window.getShell(), Table.class).get(0);
	}

	@AfterEach
	void closeWindows() {
		UI.closeAll();
	}

	@Test
	void listsTheCurrentResolutionsOfTheProject() {
		// Rows keep the order the view lists them in, not line order; column 1 holds the
		// resolution type.
		assertEquals(List.of("31", "62", "89", "42", "58"), lines());
		assertEquals(List.of("Not resolved", "Automatic", "Manual", "Automatic", "Manual"), column(1));
	}

	@Test
	void filtersAndSortsTheList() {
		type(texts().get(0), "cics");
		assertEquals(List.of("31", "89"), lines());
		type(texts().get(0), "");
		// The first click on a header sorts descending, and lines compare as numbers (see
		// ResolutionComparatorTest), so 89 comes first and 31 last.
		UI.click(table.getColumn(6));
		assertEquals(List.of("89", "62", "58", "42", "31"), lines());
	}

	@Test
	void translatesWildcardsAndProgramLists() {
		// "*" stands for any run of characters and "?" for one character. The unbalanced "link("
		// must still give a result, here no rows.
		type(texts().get(0), "cu*n");
		assertEquals(List.of("42", "58"), lines());
		type(texts().get(0), "acct?pd");
		assertEquals(List.of("31", "62", "89"), lines());
		type(texts().get(0), "link(");
		assertEquals(List.of(), lines());
		type(texts().get(0), "");
		// The second text field filters by program. It takes a pattern or a comma-separated list;
		// with a space after the comma, both names still match all five rows.
		type(texts().get(1), "CUST*");
		assertEquals(List.of("42", "58"), lines());
		type(texts().get(1), "custmain, acctupd");
		assertEquals(List.of("31", "62", "89", "42", "58"), lines());
	}

	@Test
	void appliesTheSavedFiltersWhenTheViewIsShownAgain() throws Exception {
		type(texts().get(0), "call");
		type(texts().get(1), "acct*");
		// Reload runs as background work, so the test waits until no job is left and no event is
		// pending.
		UI.click(UI.button(window.getShell(), "Reload"));
		UI.waitFor(() -> Job.getJobManager().isIdle() && !UI.DISPLAY.readAndDispatch());
		// the browser shows the viewer of its descriptor again, on the state the viewer saved
		Field current = AbstractScrollableItemsView.class.getDeclaredField("current");
		// The field is private in AbstractScrollableItemsView.
		current.setAccessible(true);
		IActionDescriptor descriptor = (IActionDescriptor) current.get(window.showView(AnalysisBrowserView.ID));
		Shell shown = new Shell(UI.DISPLAY);
		// "1" is the same secondary id that AnalysisBrowserView gives its own manager.
		descriptor.getResultViewer().create(shown, descriptor.getAction(), new BrowserManager(new Label(shown, SWT.NONE), "1"));
		table = UI.find(shown, Table.class).get(0);
		UI.waitFor(() -> table.getItemCount() > 0);
		assertEquals(List.of("62"), lines());
	}

	@Test
	void hidesUnusedResolutionsAndFiltersByType() {
		// combos().get(0) is the project chooser and get(1) is the type filter.
		choose(combos().get(1), "Manual");
		assertEquals(List.of("89", "58"), lines());
		showUnused();
		assertEquals(List.of("75", "89", "58"), lines());
		choose(combos().get(1), "Not resolved");
		assertEquals(List.of("31"), lines());
	}

	@Test
	void switchesToAnotherProject() {
		Combo projects = combos().get(0);
		assertArrayEquals(new String[] { "BANKING", "INSURANCE" }, projects.getItems());
		choose(projects, "INSURANCE");
		// Switching projects reloads asynchronously, so the test waits instead of asserting at
		// once.
		UI.waitFor(() -> lines().equals(List.of("35", "53")));
	}

	@Test
	void showsTheValuesOfARowAndMakesTheSelectedProgramTheContext() {
		// The first SWT List shows the values of the selected row.
		org.eclipse.swt.widgets.List values = UI.find(window.getShell(), org.eclipse.swt.widgets.List.class).get(0);
		UI.select(table, lines().indexOf("58"));
		UI.waitFor(() -> values.getItemCount() == 2);
		assertArrayEquals(new String[] { "AUDLOG (COBOL)", "CUSTRD (COBOL)" }, values.getItems());
		values.select(0);
		// The Selection makes the value the current context. BrowserManager writes its name and "
		// #" plus the program id into the status label, which gives "AUDLOG #5".
		UI.click(values);
		assertTrue(labels().contains("AUDLOG #5"));

		UI.select(table, lines().indexOf("62"));
		UI.waitFor(() -> values.getItemCount() == 2 && values.getItem(1).startsWith("RATEPKG"));
		values.select(1);
		UI.click(values);
		// A PL1 value is shown as ancestor:name.
		assertTrue(labels().contains("RATEPKG:GETRATE #6"));
	}

	@Test
	void opensTheSourceOfAnEntryAtItsLine() {
		menu("42", "View Source");
		Shell editor = Arrays.stream(UI.DISPLAY.getShells()).filter(s -> s.getText().equals("COBOL/CUSTMAIN.cbl")).findFirst().orElseThrow();
		StyledText source = UI.find(editor, StyledText.class).get(0);
		assertEquals(41, source.getLineAtOffset(source.getSelection().x));
		assertTrue(source.getSelectionText().contains("CALL WS-PGM"));
	}

	@Test
	void deletesAnUnusedResolution() {
		showUnused();
		// Registered first because the confirmation is modal and menu() does not return until it
		// closes.
		UI.onShell("Delete Resolution", question -> UI.click(UI.button(question, "Yes")));
		menu("75", "Delete Resolution");
		UI.waitFor(() -> lines().equals(List.of("31", "62", "89", "42", "58")));
		assertTrue(ResolutionsProxy.getAllCurrentResolutions(project()).stream().noneMatch(e -> e.callLine == 75));
	}

	@Test
	void reassignsAnUnusedResolutionToAnotherCall() {
		showUnused();
		// null means the callback has not run yet.
		Boolean[] closed = new Boolean[1];
		UI.onShell("Reassign Resolution", dialog -> {
			((Window) dialog.getData()).close();
			closed[0] = dialog.isDisposed();
			dialog.dispose();
		});
		menu("75", "Reassign Resolution...");
		UI.waitFor(() -> closed[0] != null);
		assertTrue(closed[0]);

		UI.onShell("Reassign Resolution", dialog -> {
			UI.select(UI.find(dialog, Table.class).get(0), 0);
			// The click is queued, so it runs from the dialog's loop after this timer callback has
			// returned.
			UI.DISPLAY.asyncExec(() -> UI.click(UI.button(dialog, "Reassign")));
		});
		menu("75", "Reassign Resolution...");
		UI.waitFor(() -> lines().equals(List.of("31", "62", "89", "42", "58")));
		assertEquals("Manual", column(1).get(1));
		assertEquals(Set.of(new ValuesTriplet<>("ACCTLOG", 1, null)), current(62).resolution.values);
	}

	@Test
	void appliesAnOverrideSeenAsManualAfterReload() {
		UI.onShell("Override Resolution", dialog -> {
			// Text 5 of the dialog is the program name field.
			UI.find(dialog, Text.class).get(5).setText("NEWPGM");
			UI.click(UI.button(dialog, "Add program"));
			UI.click(UI.button(dialog, "Apply"));
		});
		menu("42", "Override Resolution...");
		// The test waits for the repository to record the change before Reload, so the reload
		// reads it.
		UI.waitFor(() -> current(42).resolution.isManual());
		UI.click(UI.button(window.getShell(), "Reload"));
		UI.waitFor(() -> column(1).equals(List.of("Not resolved", "Automatic", "Manual", "Manual", "Manual")));
		// NEWPGM is added to the two programs the call already had.
		assertEquals(Set.of(new ValuesTriplet<>("CUSTRD", 1, null), new ValuesTriplet<>("CUSTWR", 1, null), new ValuesTriplet<>("NEWPGM", 1, null)),
				current(42).resolution.values);
	}

	@Test
	void revertsToAnEntryOfTheHistory() {
		UI.onShell("Override Resolution", dialog -> {
			// Each window is handled by a callback registered before the click that opens it:
			// History from the override dialog, then the Override dialog that Restore reopens.
			UI.onShell("Resolution History", history -> {
				UI.select(UI.find(history, Table.class).get(0), 1);
				UI.click(UI.button(history, "Restore"));
				UI.onShell("Override Resolution", reverted -> UI.click(UI.button(reverted, "Apply")));
			});
			UI.click(UI.button(dialog, "History..."));
		});
		menu("58", "Override Resolution...");
		UI.waitFor(() -> current(58).rank == 5);
		assertEquals(ResolutionType.AUTOMATICALLY_RESOLVED, current(58).resolution.getType());
		assertEquals(Set.of(new ValuesTriplet<>("CUSTRD", 1, null), new ValuesTriplet<>("CUSTWR", 1, null)), current(58).resolution.values);
	}

	private List<String> column(int index) {
		List<String> texts = new ArrayList<>();
		// Reads one cell per row, in the table's current order.
		for (int i = 0; i < table.getItemCount(); i++) {
			texts.add(table.getItem(i).getText(index));
		}
		return texts;
	}

	private List<String> lines() {
		// Column 6 holds the call line, the index that ResolutionComparatorTest sorts as a number.
		return column(6);
	}

	private List<Text> texts() {
		return UI.find(window.getShell(), Text.class);
	}

	private List<Combo> combos() {
		return UI.find(window.getShell(), Combo.class);
	}

	private List<String> labels() {
		return UI.find(window.getShell(), Label.class).stream().map(Label::getText).toList();
	}

	private void type(Text text, String typed) {
		// setText sends no key event, so KeyUp is fired by hand, as typing would send it.
		text.setText(typed);
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	private void choose(Combo combo, String item) {
		// select sends no Selection event; UI.click sends it.
		combo.select(combo.indexOf(item));
		UI.click(combo);
	}

	private void showUnused() {
		Button hideUnused = UI.button(window.getShell(), "Hide unused resolutions");
		// The box is cleared first and then clicked, since setSelection alone notifies no
		// listener.
		hideUnused.setSelection(false);
		UI.click(hideUnused);
	}

	/** Picks the item of the row's context menu. */
	private void menu(String line, String item) {
		UI.select(table, lines().indexOf(line));
		// MenuDetect lets the view build the menu for the selected row before its items are read.
		table.notifyListeners(SWT.MenuDetect, new Event());
		UI.click(Arrays.stream(table.getMenu().getItems()).filter(i -> i.getText().equals(item)).findFirst().orElseThrow());
	}

	private static ProjectInfo project() {
		// The first project listed, BANKING.
		return ((IProjectsService) ServiceUtils.getService(IProjectsService.class)).getProjects().get(0);
	}

	private static JournalEntry current(int line) {
		// Fails the test with NoSuchElementException when no entry has that line.
		return ResolutionsProxy.getAllCurrentResolutions(project()).stream().filter(e -> e.callLine == line).findFirst().orElseThrow();
	}
}
