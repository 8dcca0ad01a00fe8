/*
 * Sets columns on ResolutionComparator and compares two rows that differ only in line and program,
 * checking the sort direction and the sign of compare().
 */
package com.ez.mainframe.override.gui;

import com.ez.mainframe.override.gui.analysis.ResolutionComparator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;

class ResolutionComparatorTest {

	@Test
	void sortsDescendingFirstTogglesOnTheSameColumnAndComparesLinesAsNumbers() {
		ResolutionComparator comparator = new ResolutionComparator();
		List<String> line9 = row("9", "PAYROLL");
		List<String> line31 = row("31", "BILLING");
		comparator.setColumn(6);
		assertEquals(SWT.DOWN, comparator.getDirection());
		assertTrue(comparator.compare(null, line9, line31) > 0);
		comparator.setColumn(6);
		assertEquals(SWT.UP, comparator.getDirection());
		// Ascending gives 9 before 31. A text comparison would put "31" first, so lines compare as
		// numbers.
		assertTrue(comparator.compare(null, line9, line31) < 0);
		comparator.setColumn(4);
		assertEquals(SWT.DOWN, comparator.getDirection());
		// A new column starts descending again, so PAYROLL comes before BILLING.
		assertTrue(comparator.compare(null, line9, line31) < 0);
	}

	private static List<String> row(String line, String program) {
		return Arrays.asList("Automatic", "", "", "2024-01-10 09:00:00", program, "COBOL/A.cbl", line, "CALL", "COBOL/A.cbl");
	}
}
