/*
 * Shows one journal entry's details (program, statement type, file path, line and values) on the
 * left, and a table of other entries from the supplied collection on the right. Picking a row in
 * that table fills a second table with the row's values, stores the row in selected and enables
 * the reassign button. A caller builds the dialog with the entries and the entry, opens it (JFace
 * then runs configureShell, createDialogArea and createButtonsForButtonBar), and reads getSelected
 * once it closes. The selection listener writes selected and getSelected reads it; no other state
 * is shared between the methods.
 */
package com.ez.mainframe.override.gui.analysis;

import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.model.ProgramType;
import com.ez.mainframe.model.StmtType;
import com.ez.mainframe.override.gui.internal.Messages;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.override.resolutions.model.ValuesTriplet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ResolutionReassignDialog extends TrayDialog
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n0000-X00\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/**
	 * Left table of the right-hand panel: one row per element of entries, showing that entry's
	 * line.
	 */
	private TableViewer lineViewer;
	/**
	 * Right table of the right-hand panel: its input is rebuilt as a sorted String[] each time a
	 * row of lineViewer is selected.
	 */
	private TableViewer valuesViewer;
	private Collection<JournalEntry> entries;
	/**
	 * Entry whose details fill the left side; createDialogArea reads it without a null check.
	 */
	private JournalEntry entry;
	/**
	 * Last row picked in lineViewer. It stays null until the user selects a row.
	 */
	private JournalEntry selected;

	/**
	 * Use this constructor before opening. createDialogArea dereferences both entries and entry,
	 * so with the one-argument constructor they stay null and building the dialog area fails.
	 */
	public ResolutionReassignDialog(Shell parentShell, Collection<JournalEntry> entries, JournalEntry entry)
	{  this(parentShell);
	   this.entries=entries;
	   this.entry=entry;
	   // Clears any earlier pick so that getSelected returns null if the user selects no row.
	   this.selected=null;
	}
	
	public ResolutionReassignDialog(Shell parentShell)  
	{
	   super(parentShell);
	   // Hides the help button that TrayDialog can add to the button bar.
	   setHelpAvailable(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		// The composite from Dialog comes with a GridLayout, which is swapped for a FormLayout so
		// that children can be attached by percentages and by neighbour edges.
		Composite container = (Composite) super.createDialogArea(parent);
		
		FormLayout containerForm=new FormLayout();
		containerForm.marginWidth=5;
		container.setLayout(containerForm);
		
		// create composite with entry info (program name, statement type, resolution)
		Composite resolutionDetails = new Composite(container, SWT.BORDER);
		FormLayout detailsForm=new FormLayout();
		resolutionDetails.setLayout(detailsForm);
		FormData formDataRes=new FormData();
		formDataRes.top=new FormAttachment(0, 10);
		formDataRes.left=new FormAttachment(0);
		formDataRes.right=new FormAttachment(100);
		// Stretches the details box across the full width, 10 pixels below the top edge.
		resolutionDetails.setLayoutData(formDataRes);

		Label programLabel = new Label(resolutionDetails, SWT.NONE);
		programLabel.setText(Messages.getString(ResolutionReassignDialog.class, "label.program"));
		FormData formDataProgrLabel=new FormData();
		formDataProgrLabel.top=new FormAttachment(0, 15);
		formDataProgrLabel.left=new FormAttachment(0, 10);
		programLabel.setLayoutData(formDataProgrLabel);

		Text programVal=new Text(resolutionDetails, SWT.BORDER);
		// contextName is put into a Text, and SWT rejects a null string there, so the entry must
		// carry a program name.
		String prg=entry.contextName;
		programVal.setText(prg);
		programVal.setEditable(false);
		FormData formDataProgrData=new FormData();
		formDataProgrData.top=new FormAttachment(0, 10);
		// Starts the field 10 pixels right of the label's right edge, keeping label and value on
		// one row.
		formDataProgrData.left=new FormAttachment(programLabel, 10, SWT.RIGHT);
		programVal.setLayoutData(formDataProgrData);

		Label statementLabel = new Label(resolutionDetails, SWT.NONE);
		statementLabel.setText(Messages.getString(ResolutionReassignDialog.class, "label.statement.type"));
		
		FormData formDataStmtLabel=new FormData();
		formDataStmtLabel.top=new FormAttachment(0, 15);
		// Places the statement label 30 pixels right of the program field, on the same row.
		formDataStmtLabel.left=new FormAttachment(programVal, 30);
		statementLabel.setLayoutData(formDataStmtLabel);

		// Looks up the statement type by the entry's stmtType key. getListableName is called on
		// the result, so the key must be present in the table read by Utils.
		StmtType stmtType=Utils.readStmtTypes().get(entry.resolution.stmtType);
		Text statementVal=new Text(resolutionDetails, SWT.BORDER);
		statementVal.setEditable(false);
		statementVal.setText(stmtType.getListableName());
		
		FormData formDataStmtData=new FormData();
		formDataStmtData.top=new FormAttachment(0, 10);
		formDataStmtData.left=new FormAttachment(statementLabel, 10, SWT.TOP);
		formDataStmtData.right=new FormAttachment(100, -10);
		statementVal.setLayoutData(formDataStmtData);

		Label pathLabel = new Label(resolutionDetails, SWT.NONE);
		pathLabel.setText(Messages.getString(ResolutionReassignDialog.class, "label.file"));
		FormData formDataPathLabel=new FormData();
		// Puts the file row 15 pixels under the program label, which makes it the second row of
		// the details box.
		formDataPathLabel.top=new FormAttachment(programLabel, 15);
		formDataPathLabel.left=new FormAttachment(0, 10);
		pathLabel.setLayoutData(formDataPathLabel);

		Text pathVal=new Text(resolutionDetails, SWT.BORDER);
		pathVal.setEditable(false);
		pathVal.setText(entry.resolution.path);
		FormData formDataPathData = new FormData();
		formDataPathData.top = new FormAttachment(programLabel, 10);
		formDataPathData.left = new FormAttachment(programLabel, 10, SWT.TOP);
		formDataPathData.right = new FormAttachment(100, -10);
		// Attaching the bottom of the path field makes it set the height of the details box.
		formDataPathData.bottom = new FormAttachment(100, -10);
		pathVal.setLayoutData(formDataPathData);

		// list with entry values
		String[] valArray=new String[entry.resolution.values.size()];
		// Each value triplet becomes one display string. For example, first "PGMA" and third
		// "MAIN" give "MAIN:PGMA (type)", a null or empty third gives "PGMA (type)", and an id
		// that fromID cannot map is shown as UNKNOWN.
		int count=0;
		for (ValuesTriplet<String, Integer, String> p : entry.resolution.values) 
		{
	        String singleVal=p.getFirst();
	        Integer valType=p.getSecond();
	        ProgramType type=ProgramType.fromID(valType);
	        if (type==null) type=ProgramType.UNKNOWN;
	        String ancestor=p.getThird();
	        if (ancestor!=null && !ancestor.isEmpty())
	        	singleVal=ancestor+":"+singleVal;
	        valArray[count]=singleVal+" ("+type.toString()+")";
	        count++;
		}
		Composite currentListContainer=new Composite(container, SWT.BORDER | SWT.SINGLE);
		FormLayout currentForm=new FormLayout();
		currentListContainer.setLayout(currentForm);
		FormData formDataCurrent=new FormData();
		formDataCurrent.top=new FormAttachment(resolutionDetails, 10);
		formDataCurrent.left=new FormAttachment(0);
		// The left panel takes 30% of the width and ends at 95% of the height; the right panel
		// fills the space from its right edge to 100%.
		formDataCurrent.right=new FormAttachment(30);
		formDataCurrent.bottom=new FormAttachment(95);
		currentListContainer.setLayoutData(formDataCurrent);

		// label reassign
		Label reassignLabel = new Label(currentListContainer, SWT.NONE);
		reassignLabel.setText(Messages.getString(ResolutionReassignDialog.class, "label.reassign"));
		
		FormData formReassignLabel = new FormData();
		formReassignLabel.top = new FormAttachment(0, 10);
		formReassignLabel.left = new FormAttachment(0, 10);
		reassignLabel.setLayoutData(formReassignLabel);

		// value to be reassigned
		Text lineVal=new Text(currentListContainer, SWT.BORDER);
		// Shows the line of the entry being reassigned, read-only, above its list of values.
		lineVal.setText(entry.resolution.line.toString());
		lineVal.setEditable(false);
		FormData formDataLineData=new FormData();
		formDataLineData.top=new FormAttachment(0, 5);
		formDataLineData.left=new FormAttachment(reassignLabel, 10, SWT.TOP);
		lineVal.setLayoutData(formDataLineData);

		// An SWT List, not java.util; it takes the whole area under the line field.
		final List currentValList=new List(currentListContainer, SWT.V_SCROLL|SWT.BORDER);
		currentValList.setToolTipText(Messages.getString(ResolutionReassignDialog.class, "tooltip.valuestoreassign"));		
		FormData currentListForm = new FormData();
		currentListForm.top = new FormAttachment(lineVal, 5);
		currentListForm.left = new FormAttachment(0);
		currentListForm.right = new FormAttachment(100);
		currentListForm.bottom = new FormAttachment(100);
		currentValList.setLayoutData(currentListForm);
		// Sorting is lexicographic on the full string, so values that share an ancestor prefix end
		// up next to each other.
		Arrays.sort(valArray);
		currentValList.setItems(valArray);

		// right side with existing automatic resolutions table
		Composite rightContainer=new Composite(container, SWT.BORDER | SWT.SINGLE);
		FormLayout rightLayout=new FormLayout();
		rightContainer.setLayout(rightLayout);
		FormData formRight=new FormData();
		formRight.top=new FormAttachment(resolutionDetails, 10);
		formRight.left=new FormAttachment(currentListContainer, 10);
		formRight.right=new FormAttachment(100);
		formRight.bottom=new FormAttachment(95);
		rightContainer.setLayoutData(formRight);

		Label automaticLabel = new Label(rightContainer, SWT.NONE);
		automaticLabel.setText(Messages.getString(ResolutionReassignDialog.class, "label.automatic.resolutions"));
		
		FormData formAutomaticLabel=new FormData();
		formAutomaticLabel.top=new FormAttachment(0, 10);
		formAutomaticLabel.left=new FormAttachment(0, 10);
		automaticLabel.setLayoutData(formAutomaticLabel);

		// value container
		Composite tableContainer=new Composite(rightContainer, SWT.BORDER | SWT.SINGLE);
		TableColumnLayout lineTableLayout=new TableColumnLayout();
		tableContainer.setLayout(lineTableLayout);
		FormData formDataTable=new FormData();
		formDataTable.top=new FormAttachment(automaticLabel, 10);
		formDataTable.left=new FormAttachment(0);
		// The line table takes the left 20% of the right panel, and the values table fills the
		// rest.
		formDataTable.right=new FormAttachment(20);
		formDataTable.bottom=new FormAttachment(100);
		tableContainer.setLayoutData(formDataTable);
		 
		// SWT.VIRTUAL creates rows on demand, so the item count is set to the size of the
		// collection before the input is assigned.
		lineViewer = new TableViewer(tableContainer, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL);
		lineViewer.setContentProvider(ArrayContentProvider.getInstance());
		// With hash lookup on, rows are matched back to elements through the entries' equals and
		// hashCode.
		lineViewer.setUseHashlookup(true);
		lineViewer.setLabelProvider(new LineLabelProvider());
		lineViewer.setItemCount(entries.size());
		lineViewer.setInput(entries);
		lineViewer.refresh();
		lineViewer.getTable().setLinesVisible(true);
		lineViewer.getTable().setHeaderVisible(true);
		
		// Orders rows by callLine ascending with compareTo, so every entry needs a non-null
		// callLine.
		lineViewer.setComparator(new ViewerComparator() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				JournalEntry r1=(JournalEntry)e1;
				JournalEntry r2=(JournalEntry)e2;
				return r1.callLine.compareTo(r2.callLine);
			}
		});
		TableViewerColumn colLine=new TableViewerColumn(lineViewer, SWT.NONE);
		colLine.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				String colValue="";
				JournalEntry rowData=(JournalEntry)element;
				colValue=rowData.resolution.line.toString(); 
				return colValue;
			}
		});
		colLine.getColumn().setText(Messages.getString(ResolutionReassignDialog.class, "column.line"));
		// The column is packed to its content first, and that width then becomes the minimum in
		// ColumnWeightData. The single column fills the container but never shrinks below its
		// content.
		colLine.getColumn().pack();
		lineViewer.getTable().pack();
		TableColumn lineColumn=lineViewer.getTable().getColumn(0);
		lineTableLayout.setColumnData(lineColumn, new ColumnWeightData(100, lineColumn.getWidth()));

		Composite listContainer=new Composite(rightContainer, SWT.BORDER | SWT.SINGLE);
		TableColumnLayout valTableLayout=new TableColumnLayout();
		listContainer.setLayout(valTableLayout);
		FormData formDataList=new FormData();
		formDataList.top = new FormAttachment(automaticLabel, 10);
		formDataList.left = new FormAttachment(tableContainer);
		formDataList.right = new FormAttachment(100);
		formDataList.bottom = new FormAttachment(100);
		listContainer.setLayoutData(formDataList);
		valuesViewer = new TableViewer(listContainer, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL);
		FormData formList = new FormData();
		formList.top = new FormAttachment(0);
		formList.left = new FormAttachment(0);
		formList.right = new FormAttachment(100);
		formList.bottom = new FormAttachment(100);
		valuesViewer.setContentProvider(ArrayContentProvider.getInstance());
		valuesViewer.setUseHashlookup(true);
		valuesViewer.refresh();
		valuesViewer.getTable().setLinesVisible(true);
		valuesViewer.getTable().setHeaderVisible(true);
		FormData formValuesTable = new FormData();
		formValuesTable.top = new FormAttachment(0);
		formValuesTable.left = new FormAttachment(0);
		formValuesTable.right = new FormAttachment(100);
		formValuesTable.bottom = new FormAttachment(100);
		valuesViewer.getTable().setLayoutData(formList);
		
		TableViewerColumn colValues=new TableViewerColumn(valuesViewer, SWT.NONE);
		colValues.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				// The input is a String[], so each element is already the finished display string.
				return (String)element;
			}
		});
		colValues.getColumn().setText(Messages.getString(ResolutionReassignDialog.class, "column.values"));
		colValues.getColumn().pack();
		valuesViewer.getTable().pack();
		TableColumn valuesColumn=valuesViewer.getTable().getColumn(0);
		// Same sizing as the line column: the packed width is the minimum, and weight 100 gives
		// the whole table width to this single column.
		valTableLayout.setColumnData(valuesColumn, new ColumnWeightData(100, valuesColumn.getWidth()));
		
		// A row selection drives the rest of the dialog: it records the entry, rebuilds the values
		// table and toggles the reassign button.
		lineViewer.getTable().addSelectionListener(new SelectionAdapter(){

            /*
             * (non-Javadoc)
             * @see
             * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
             * .swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e)
            {
                ISelection selection = lineViewer.getSelection();
                // retrieve the selected element.
                Object obj = ((IStructuredSelection) selection).getFirstElement();
                // A null first element means nothing is selected. In that case selected and the
                // values table keep their last state, and only the button is disabled.
                if (obj != null) 
                {
                    final Set<ValuesTriplet<String, Integer, String>> values=((JournalEntry)obj).resolution.values;
                    selected=(JournalEntry)obj;
                    // The rebuild is queued on the UI thread to run after the current event. It
                    // reads the captured values set at that later time, not at the moment of
                    // selection.
                    Display.getDefault().asyncExec(new Runnable() {					
						public void run() {
							// Applies the same formatting as the left list, so values on both
							// sides can be compared directly, e.g. "MAIN:PGMA (type)".
							String[] valArray=new String[values.size()];
							int count=0;
							for (ValuesTriplet<String, Integer, String> p : values)
							{
						        String singleVal=p.getFirst();
						        Integer valType=p.getSecond();
						        ProgramType type=ProgramType.fromID(valType);
						        if (type==null) type=ProgramType.UNKNOWN;
						        String ancestor=p.getThird();
						        if (ancestor!=null && !ancestor.isEmpty())
						        	singleVal=ancestor+":"+singleVal;		        
						        valArray[count]=singleVal+" ("+type.toString()+")";
						        count++;
							}
							Arrays.sort(valArray);
							// For the virtual table, the count is set to match the new array
							// before it becomes the input.
							valuesViewer.setItemCount(valArray.length);
							valuesViewer.setInput(valArray);
						}
					});
                }
                // The OK button is created after the dialog area, but this listener only runs on
                // user clicks, by which point the button exists.
                getButton(IDialogConstants.OK_ID).setEnabled(obj != null);
            } // widgetSelected method
        }); // addSelectionListener
           // Refreshes after the columns, comparator and listener are in place so the rows are
           // drawn with the final label providers and order.
           lineViewer.refresh();
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent)
	{
	   GridLayout parentLayout=new GridLayout();
	   parentLayout.numColumns=4;
	   parentLayout.marginBottom = 10;
	   parentLayout.marginTop = 10;
	   parent.setLayout(parentLayout);
	   GridData parentData=new GridData(SWT.FILL, SWT.CENTER, true, true);
	   parentData.horizontalAlignment=SWT.FILL;
	   parentData.horizontalSpan=1;
	   parentData.verticalAlignment=SWT.TOP;
	   parent.setLayoutData(parentData);
	   // This empty label spans two grid cells and pushes the buttons to the right of the bar.
	   Label emptyLabel=new Label(parent, SWT.NONE);
	   GridData labelData=new GridData(SWT.FILL, SWT.CENTER, true, true);
	   labelData.horizontalAlignment=SWT.FILL;
	   labelData.horizontalSpan=2;
	   emptyLabel.setLayoutData(labelData);
	   // Passing true makes this the default button, so Enter triggers it once it is enabled.
	   Button okButton=createButton(parent, IDialogConstants.OK_ID, Messages.getString(ResolutionReassignDialog.class, "button.reassign"), true);
	   okButton.addSelectionListener(new SelectionAdapter() {
		   public void widgetSelected(SelectionEvent e) {
			   // Closes the dialog; the chosen row is not passed on here but stays in selected for
			   // getSelected.
			   close();
		   }
	   });
	   // Stays disabled until a row is picked in lineViewer, which prevents reassigning without a
	   // target.
	   okButton.setEnabled(false); // initial OK button disabled
	   Button cancelButton=createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString(ResolutionReassignDialog.class, "button.cancel"), false);
	   cancelButton.addSelectionListener(new SelectionAdapter() {
		   public void widgetSelected(SelectionEvent e) { 
			   // selected is not reset here, so after Cancel getSelected still returns the last
			   // row picked.
			   close();
		   }
	   });
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() 
	{
		return super.close();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		// Keeps the shell large enough for the percentage-based panels; the initial size of
		// 760x500 is above this floor.
		newShell.setMinimumSize(550, 400);
		newShell.setText(Messages.getString(ResolutionReassignDialog.class, "dialog.title")); 
		// let the shell close
        newShell.addListener(SWT.Close, new Listener() {
           public void handleEvent(Event event) {
              // Lets a close request from the window frame go through.
              event.doit = true;
           } } );
	} 

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	protected Point getInitialSize() 
	{
		// Opens at 760 by 500 pixels; the user can still shrink it down to the 550 by 400 minimum.
		return new Point(760, 500);
	}

	protected boolean isResizable() 
	{
		// Lets the user resize the dialog; the percentage attachments scale both panels with it.
		return true;
	}
	
   /**
    * Returns the selected entry or <tt>null</tt> otherwise.
    * @return
    */
   public JournalEntry getSelected()
   {
	   // Returns the last entry picked in the line table, or null if no row was ever selected.
	   return selected;
   }   

   /**
    * Labels of the calls that the resolution can be reassigned to: their line.
    */
   class LineLabelProvider extends LabelProvider implements ITableLabelProvider
   {
	   @Override
	   public String getColumnText(Object element, int index)
	   {
		   // The column index is ignored, so every column shows the entry's resolution line.
		   return ((JournalEntry) element).resolution.line.toString();
	   }

	   @Override
	   public Image getColumnImage(Object element, int index)
	   {
		   // No icons are shown in the line table.
		   return null;
	   }
   }
}
