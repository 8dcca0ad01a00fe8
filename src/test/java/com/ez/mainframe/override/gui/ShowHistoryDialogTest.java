/*
 * Opens the history dialog on five journal entries, keyed by date in a HashMap so the dialog must
 * order them itself, and reads the user column of each row.
 */
package com.ez.mainframe.override.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ez.mainframe.override.gui.editresolutionanalysis.ShowHistoryDialog;
import com.ez.mainframe.override.resolutions.model.CompilerResolution;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.override.resolutions.model.UserAssistedResolution;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class ShowHistoryDialogTest {

	@Test
	void listsByRankThenDateAndStopsAtRepeatedAutomaticEntries() {
		Map<Date, JournalEntry> history = new HashMap<>();
		add(history, 3, true, "ann", "2024-03-01 10:00:00");
		// Ranks 2 and 1 are consecutive automatic entries.
		add(history, 2, false, "", "2024-02-01 10:00:00");
		add(history, 1, false, "", "2024-01-01 10:00:00");
		add(history, -1, true, "bob", "2024-05-01 10:00:00");
		add(history, 0, true, "carl", "2023-12-01 10:00:00");
		ShowHistoryDialog dialog = new ShowHistoryDialog(null, history);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Table table = UI.find(dialog.getShell(), Table.class).get(0);
		List<String> users = new ArrayList<>();
		for (int i = 0; i < table.getItemCount(); i++) {
			users.add(table.getItem(i).getText(2));
		}
		dialog.close();
		// Only three rows are shown: bob's, ann's and one automatic entry. The second automatic
		// entry ends the list, so carl's entry at rank 0 is not shown.
		assertEquals(List.of("bob", "ann", ""), users);
	}

	/**
	 * Manual entries get a UserAssistedResolution and the others a CompilerResolution(true). The
	 * map is keyed by date, so two entries with the same date would keep only the last.
	 */
	private static void add(Map<Date, JournalEntry> history, int rank, boolean manual, String user, String date) {
		JournalEntry entry = new JournalEntry();
		entry.rank = rank;
		entry.user = user;
		entry.date = new Date(Timestamp.valueOf(date).getTime());
		entry.resolution = manual ? new UserAssistedResolution() : new CompilerResolution(true);
		entry.resolution.creationDate = entry.date;
		entry.resolution.values = new HashSet<>();
		history.put(entry.date, entry);
	}
}
