package com.ez.mainframe.override.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

/**
 * Runs the event loop and finds widgets, for the tests.
 */
final class UI {
	/**
	 * The first call creates the display on the calling thread, so every test must run on that
	 * thread.
	 */
	static final Display DISPLAY = Display.getDefault();

	private UI() {
	}

	/** Runs the event loop until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		// 20000 ms is the limit for every wait.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The thread sleeps only when no event is pending, so queued events run without delay.
			if (!DISPLAY.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** Lets the background work end, then closes every window. */
	static void closeAll() {
		// Waits until jobs end and no events are pending, so nothing touches a disposed widget.
		waitFor(() -> Job.getJobManager().isIdle() && !DISPLAY.readAndDispatch());
		for (Shell shell : DISPLAY.getShells()) {
			shell.dispose();
		}
	}

	/** Acts on the window with this title once it is open, from whatever event loop runs then (a modal one too). */
	static void onShell(String title, Consumer<Shell> action) {
		// timerExec runs in whatever event loop dispatches, a modal dialog's included; 400 tries
		// at 50 ms give about 20 s, after which it gives up silently.
		DISPLAY.timerExec(50, new Runnable() {
			int tries = 400;
			Shell shown;

			@Override
			public void run() {
				for (Shell shell : DISPLAY.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						// a tick after it shows, as a user would
						if (shell == shown) {
							action.accept(shell);
							return;
						}
						shown = shell;
					}
				}
				if (--tries > 0) {
					DISPLAY.timerExec(50, this);
				}
			}
		});
	}

	static <T extends Control> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth-first in creation order, so indexes such as get(5) depend on how the dialog builds
		// its widgets.
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/** The button with this label (mnemonics aside) or tooltip. */
	static Button button(Composite root, String label) {
		return find(root, Button.class).stream()
				.filter(b -> label.equals(b.getText().replace("&", "")) || label.equals(b.getToolTipText())).findFirst().orElseThrow();
	}

	static void click(Widget widget) {
		// Sends the event only; callers set selection or text before calling it.
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** Selects the table row at this index, as a user does. */
	static void select(Table table, int index) {
		table.setSelection(index);
		click(table);
	}
}
