/*
 * Shows a resolution's saved journal entries in a date, type and user table and lets the user pick
 * one. Entries are sorted by EntryComparator and written as rows, stopping at the first
 * consecutive pair of non-manual entries with the same empty user. Selecting a row lists that
 * entry's values, each labelled with its program type, and enables the choose button. The caller
 * reads the choice through getSelected.
 */
package com.ez.mainframe.override.gui.editresolutionanalysis;

import com.ez.mainframe.model.ProgramType;
import com.ez.mainframe.override.gui.ResolutionValuesComparator;
import com.ez.mainframe.override.gui.internal.Messages;
import com.ez.mainframe.override.resolutions.ResolutionsProxy;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.override.resolutions.model.Resolution;
import com.ez.mainframe.override.resolutions.model.ValuesTriplet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple dialog that display all the saved values for the current resolution.
 * Also lets the user choose one of the entries.
 * 
 */
public class ShowHistoryDialog extends TrayDialog {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\u00a9 Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
  
  private static final Logger L = LoggerFactory.getLogger(ShowHistoryDialog.class);
  
  /**
   * Internal comparator for sorting the resolution journal entries.
   */
  class EntryComparator implements Comparator<JournalEntry> {
    
    @Override
    public int compare(JournalEntry first, JournalEntry second) {
      // Results are negated at the end, so ranked entries come out highest rank first. For
      // example, ranks 2 and 5 compare to -1, which becomes 1, so rank 5 is listed first.
      int ret = 0;
      // an entry without a rank comes before the ranked ones; two without a rank are ordered by date
      if (first.rank != -1 && second.rank != -1) {
        ret = Integer.compare(first.rank, second.rank);
        if (ret == 0) {
          // this should not happen ...
          L.warn("two entries with the same rank?! it will be ordered by date");
        }
      } else {
        // An unranked first entry gives Boolean.compare(true, false) = 1, negated to -1, so it
        // sorts before any ranked entry.
        ret = Boolean.compare(first.rank == -1, second.rank == -1);
      }
      if (ret == 0) {
        // Ties from equal ranks, or from two unranked entries, fall back to the date, and negation
        // puts the newest first.
        ret = first.date.compareTo(second.date);
      }
      return -ret; // descending order
    }
  }
  
  /** Button that will chose the resolution. */
  Button btnChoose;
  
  /** Table to display all available resolution versions. */
  Table tbl;

  /** Input map provided by client. */
  Map<Date, JournalEntry> inpt;
  
  /** Selected entry. */
  JournalEntry selected;
  
  /** Comparator instance. */
  EntryComparator comp = new EntryComparator();

  /**
   * Default constructor
   * @param shell
   */
  protected ShowHistoryDialog(Shell shell) {
    // Built this way, inpt stays null and createContents leaves the table empty.
    super(shell);
  }
  
  
  /** Creates the dialog for the given journal entries. */
  public ShowHistoryDialog(Shell shell, Map<Date, JournalEntry> entries) {
    this(shell);
    this.inpt = entries;
  }
  
  
  @Override
  protected Control createContents(Composite parent) {
    // super.createContents builds the dialog area and the button bar first, so tbl and btnChoose
    // exist before rows are added.
    Control c = super.createContents(parent);
    if (this.inpt != null) {
      
      // Only the map's values are sorted; the Date keys play no part in ordering or display.
      List<JournalEntry> tmp = new ArrayList<>(inpt.values());
      Collections.sort(tmp, comp);
      
      // prevRes is the last entry written as a row, so the stop rule compares each entry with the
      // previous shown row.
      JournalEntry prevRes = null;
      for (JournalEntry entry : tmp) {
        Resolution r = entry.resolution;
        boolean showIt = true;
        // consecutive automatic saves with an empty user end the listing
        if (prevRes != null && !prevRes.resolution.isManual() && !r.isManual() 
            && prevRes.user.equals(entry.user)) {
          if ("".equals(entry.user)) {
            showIt = false;
            // break leaves the loop, so no later entry is shown either.
            break;
          }
        }
        
        if (showIt) {
          TableItem itm = new TableItem(tbl, SWT.NONE);
          String date = "";
          if (r.creationDate != null) {
            date = Resolution.sdf.format(entry.date);
          }
          itm.setText(0, date);
          itm.setText(1, ResolutionsProxy.getLocalizedResolutionType(r.getType()));
          itm.setText(2, entry.user);
          // The entry is stored on the row so the selection listener can get it back without a
          // separate index.
          itm.setData(entry);
          prevRes = entry;
        }
      }
    }
    
    // No row is selected yet, so the choose button starts disabled.
    btnChoose.setEnabled(tbl.getSelectionCount() > 0);
    
    return c;
  }
  
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);
    container.setLayoutData(new GridData(GridData.FILL_BOTH));
    container.setLayout(new GridLayout(2, false));
    
    // SWT.SINGLE allows at most one selected row, which the listener relies on when it reads only
    // itm[0].
    tbl = new Table(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
    tbl.setHeaderVisible(true);
    GridData gd = new GridData(GridData.FILL_BOTH);
    gd.minimumHeight = 150;
    gd.minimumWidth = 250;
    tbl.setLayoutData(gd);
    
    TableColumn c1 = new TableColumn(tbl, SWT.LEFT);
    c1.setText(Messages.getString(ShowHistoryDialog.class, "column.date")); //$NON-NLS-1$
    c1.setWidth(150);
    TableColumn c2 = new TableColumn(tbl, SWT.CENTER);
    c2.setText(Messages.getString(ShowHistoryDialog.class, "column.type")); //$NON-NLS-1$
    c2.setWidth(90);
    TableColumn c3 = new TableColumn(tbl, SWT.LEFT);
    c3.setText(Messages.getString(ShowHistoryDialog.class, "column.user")); //$NON-NLS-1$
    c3.setWidth(70);
   
    
    final org.eclipse.swt.widgets.List lstValues = new org.eclipse.swt.widgets.List(container,
        SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
    gd = new GridData(GridData.FILL_BOTH);
    gd.minimumHeight = 150;
    gd.minimumWidth = 220;
    lstValues.setToolTipText(Messages.getString(ShowHistoryDialog.class, "values.tooltip")); //$NON-NLS-1$
    lstValues.setLayoutData(gd);

    
    tbl.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        TableItem[] itm = tbl.getSelection();
        // selected changes with each new selection and keeps the last one chosen when the dialog
        // closes.
        selected = (JournalEntry) itm[0].getData();
        // sort the resolution values
        lstValues.removeAll();
        List<ValuesTriplet<String, Integer, String>> tmp = new ArrayList<>(selected.resolution.values);
        Collections.sort(tmp, new ResolutionValuesComparator());
        for (ValuesTriplet<String, Integer, String> p : tmp) {
          String val = p.getFirst();
          String ancestor = p.getThird();
          if (ancestor != null && !ancestor.isEmpty()) {
            // A non-empty ancestor prefixes the value, so ancestor "A" and value "B" show as
            // "A:B".
            val = ancestor + ":" +val;
          }
          Integer prgType = p.getSecond();
          ProgramType t = ProgramType.fromID(prgType);
          // A program type ID of -1 with no matching ProgramType is shown as UNKNOWN.
          if (t == null && prgType == -1) {
            t = ProgramType.UNKNOWN;
          }
          String valTypeStr = t.name();
          // The localized "value.text" pattern gets the value text and the type name as its two
          // arguments.
          String tmpVal = Messages.getString(ShowHistoryDialog.class, "value.text", new String[] { val, valTypeStr }); //$NON-NLS-1$
          lstValues.add(tmpVal);
        }
        // The button is enabled only once a row is selected, so OK cannot be pressed while
        // selected is still null.
        btnChoose.setEnabled(tbl.getSelectionCount() > 0);
      }
    });
    
    return container;
  }

  /**
   * Helper. Make the dialog resizeable.
   * 
   * @see org.eclipse.jface.dialogs.Dialog#isResizable()
   */
  protected boolean isResizable() {
    return true;
  }

  /**
   * Configure shell to add a title and some dimmensions
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    String title = Messages.getString(ShowHistoryDialog.class, "dialog.title"); //$NON-NLS-1$

    newShell.setText(title);
    // The minimum size is below the initial 550 by 350, so the user can still shrink the dialog a
    // little.
    newShell.setMinimumSize(500, 250);
    newShell.setSize(550, 350);
  }
  
  
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // The choose button uses OK_ID and is the default button, so it ends the dialog as an OK.
    btnChoose = createButton(parent, IDialogConstants.OK_ID, Messages.getString(ShowHistoryDialog.class, "dialog.okButton"), //$NON-NLS-1$
        true);
    createButton(parent, IDialogConstants.CANCEL_ID,
        IDialogConstants.CANCEL_LABEL, false);
  }

  
  public JournalEntry getSelected() {
    // Returns null until a row has been selected.
    return this.selected;
  }

}
