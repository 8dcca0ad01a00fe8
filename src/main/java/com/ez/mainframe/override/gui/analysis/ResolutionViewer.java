/*
 * Shows the resolution journal of one mainframe project in a sortable, filterable virtual table,
 * and lists the values of the selected resolution below it. create builds the widgets, then
 * loadResultsFromContext restores filter settings from the descriptor's state map. It either
 * reuses cached rows or runs a background job that calls fillResolutions and then refreshView.
 * Each row is a list of ten objects with the JournalEntry at index 9, which filters, label
 * providers and menus all read. Context menu actions view the source, override a resolution, or
 * delete or reassign an unused one; delete and reassign retry while the store reports a lock and
 * then reload. Picking a value builds an action context and hands it to the action manager.
 */
package com.ez.mainframe.override.gui.analysis;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.analysisbrowser.actions.IResultViewer;
import com.ez.analysisbrowser.views.BrowserManager;
import com.ez.cobol.callgraph.utils.Utils;
import com.ez.common.ui.swt.DpiScaler;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.gdb.core.analysis.GdbFilterUtils;
import com.ez.graphs.viewer.odb.utils.ResolutionUtils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceDynamicCall;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.Pair;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProgramType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.StmtType;
import com.ez.mainframe.override.gui.ResolutionValuesComparator;
import com.ez.mainframe.override.gui.editresolutionanalysis.OverrideResolutionDialog;
import com.ez.mainframe.override.gui.internal.Activator;
import com.ez.mainframe.override.gui.internal.Messages;
import com.ez.mainframe.override.gui.utils.ProgressDialogWithoutCancelBtn;
import com.ez.mainframe.override.resolutions.ResolutionException;
import com.ez.mainframe.override.resolutions.ResolutionsProxy;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.override.resolutions.model.Resolution;
import com.ez.mainframe.override.resolutions.model.ValuesTriplet;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.mainframe.projects.utils.ProjectUtils;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main class to produce the Resolutions analysis view.
 */
public class ResolutionViewer implements IResultViewer
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5737-B16\n© Copyright Acme Inc. 2003, 2023.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Acme Inc.\n\n"; //$NON-NLS-1$

	/**
	 * Records start times and durations of loads and refreshes, and errors raised by progress
	 * dialogs or database lookups.
	 */
	private final static Logger L = LoggerFactory.getLogger(ResolutionViewer.class);

	// resources' keys usually identifiers
	private static final String IMG_KEY_FILTERS_COLLAPSED = "filtersCollapsed"; //$NON-NLS-1$
	/**
	 * Keys for icons stored in the shared image registry; initImageRegistry registers each one
	 * only if no image is stored under it yet.
	 */
	private static final String IMG_KEY_FILTERS_EXPANDED = "filtersExpanded"; //$NON-NLS-1$
	private static final String IMG_KEY_RESOLUTION_UNUSED = "resolutionUnused"; //$NON-NLS-1$
	private static final String IMG_KEY_RESOLUTION_DELETED = "resolutionDeleted"; //$NON-NLS-1$
	/**
	 * Keys into the descriptor's state map, which outlives this viewer's widgets; listeners write
	 * filter values here as the user edits them and loadResultsFromContext reads them back when
	 * the view is built again.
	 */
	private static final String SEARCH_TEXT_CONTEXT_KEY = "searchTextKey"; //$NON-NLS-1$
	private static final String HIDE_UNUSED_CONTEXT_KEY = "hideUnusedKey"; //$NON-NLS-1$
	/**
	 * Under this key the state map holds a ResultResolutions with the loaded rows, so rebuilding
	 * the view reuses them instead of querying the project again.
	 */
	private static final String RESULTS_CONTEXT_KEY = "results map"; //$NON-NLS-1$
	private static final String SHOW_FILTERS_AREA_KEY = "show filters area"; //$NON-NLS-1$
	private static final String SEARCH_PROGRAMS_CONTEXT_KEY = "searchProgramsKey"; //$NON-NLS-1$
	private static final String RESOLUTION_TYPE_CONTEXT_KEY = "resolutionTypeKey"; //$NON-NLS-1$

	// content
	private static final String COLUMN_RESOLUTION_TYPE = Messages.getString(ResolutionViewer.class, "column.resolutionType.title");
	/**
	 * Localized column titles; each label provider column below pairs one title with one row-data
	 * index.
	 */
	private static final String COLUMN_CONTEXT_NAME = Messages.getString(ResolutionViewer.class, "column.contextName.title");
	private static final String COLUMN_CONTEXT_PATH = Messages.getString(ResolutionViewer.class, "column.contextPath.title");
	private static final String COLUMN_PATH = Messages.getString(ResolutionViewer.class, "column.callPath.title");
	private static final String COLUMN_LINE = Messages.getString(ResolutionViewer.class, "column.callLine.title");
	private static final String COLUMN_STATEMENT = Messages.getString(ResolutionViewer.class, "column.callStmt.title");
	private static final String COLUMN_USER = Messages.getString(ResolutionViewer.class, "column.user.title");
	private static final String COLUMN_DATE = Messages.getString(ResolutionViewer.class, "column.date.title");

	/**
	 * First item of the resolution type combo; it has no enum attached with setData, and
	 * ResolutionStateFilter compares item text against it to decide whether to filter by type at
	 * all.
	 */
	private static final String ALL_RESOLUTION_TYPES = Messages.getString(ResolutionViewer.class, "resolutiontypes.all.label");

	private static final String HIDE_FILTERS_AREA_TOOLTIP = Messages.getString(ResolutionViewer.class, "hide.filters.area.tooltip");
	private static final String SHOW_FILTERS_AREA_TOOLTIP = Messages.getString(ResolutionViewer.class, "show.filters.area.tooltip");
	private static final String WRITE_ACCESS_DIALOG_TITLE = Messages.getString(ResolutionViewer.class, "writeaccess.dialoganderrorlog.title");

	/**
	 * Supplies the analysis type for log lines, the id for action contexts, and the state map that
	 * every filter and cache setting goes through.
	 */
	private ResolutionDescriptor descriptor;
	private TableViewer viewer;
	/**
	 * Lower list of the selected resolution's values; each item's text is also the setData key for
	 * its ValuesTriplet, so two values that print the same text both resolve to the last triplet
	 * stored.
	 */
	private org.eclipse.swt.widgets.List valuesList;
	private Combo availableProjectsCmb;
	/**
	 * Name of the selected project; it is also the key under which the project combo stores the
	 * ProjectInfo that getPrjInfo returns.
	 */
	private String projName;
	/**
	 * Sorts table rows by the column last clicked; create replaces the instance made in the
	 * constructor before any click can happen.
	 */
	private ResolutionComparator comparator;
	/**
	 * Registry owned by the browser manager and shared with other views, so images are looked up
	 * by key rather than owned here.
	 */
	private ImageRegistry imgRegistry;

	private Text txtPrgFilters;
	private Text searchText;

	private Button hideUnusedBtn;
	private Combo cmbResTypes;

	/**
	 * Table rows: index 0 localized type, 1 user, 2 empty string, 3 formatted date, 4 context
	 * name, 5 call path, 6 call line, 7 statement name, 8 context path, 9 the JournalEntry itself.
	 */
	private java.util.List<java.util.List<Object>> resolutions = new ArrayList<>();

	protected IActionManager manager;
	/**
	 * Orders the values of a resolution before fillValuesList adds them to the lower list.
	 */
	ResolutionValuesComparator valsComparator = new ResolutionValuesComparator();
	/**
	 * Text and program filter; keyboard listeners and loadResultsFromContext push new patterns
	 * into it before refreshing the viewer.
	 */
	private ResolutionTextFilter filter;

	/**
	 * Builds a viewer bound to a descriptor; every load, filter and logging path reads the
	 * descriptor, so this is the constructor create relies on.
	 */
	public ResolutionViewer(ResolutionDescriptor resolutionDescriptor)
	{
		descriptor = resolutionDescriptor;
		comparator = new ResolutionComparator();
	}

	/**
	 * Empty constructor
	 */
	public ResolutionViewer()
	{
		// Leaves descriptor null, so any path that reads descriptor state or logs the analysis
		// type needs the descriptor-taking constructor instead.
		resolutions = new ArrayList<>();
		projName = null;
	}

	/**
	 * Hands the current rows to the table; the job itself only queues an asyncExec, because viewer
	 * calls must run on the UI thread.
	 */
	private void refreshView()
	{
		Job j = new Job(Messages.getString(ResolutionViewer.class, "refresh.project", new String[] { projName }))
		{

			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				// add timer
				final long startTime = System.currentTimeMillis();
				// The start time is logged here, and the duration is measured inside the queued
				// runnable, so it covers the wait for the UI thread as well as the refresh.
				L.info("{} - display resolutions start time: {}", descriptor.getAnalysisType().toString(),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));

				// Only 2 of the 100 ticks are reported; the job finishes as soon as the UI work is
				// queued.
				SubMonitor childMonitor = SubMonitor.convert(monitor, 100);
				Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						// Reads the resolutions field at run time, so the table shows whatever
						// list the field points to when the UI thread gets to this runnable.
						viewer.setItemCount(resolutions.size());
						viewer.setInput(resolutions);
						viewer.refresh();

						// add timer
						long duration = System.currentTimeMillis() - startTime;
						L.info("{} - display resolutions duration: {}ms.", descriptor.getAnalysisType().toString(), duration);
					}
				});
				childMonitor.worked(2);
				return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
			}
		};
		// A user job shows its progress to the user instead of running silently in the background.
		j.setUser(true);
		j.schedule();
	}

	/**
	 * Create the entry's table
	 * 
	 * @param tablePanel
	 */
	private void createTable(Composite tablePanel)
	{
		// Create table viewer
		TableColumnLayout tableColumnLayout = new TableColumnLayout();

		// The table panel fills its parent on all four sides.
		FormData formDataTable = new FormData();
		formDataTable.top = new FormAttachment(0);
		formDataTable.left = new FormAttachment(0);
		formDataTable.right = new FormAttachment(100);
		formDataTable.bottom = new FormAttachment(100);
		tablePanel.setLayoutData(formDataTable);
		// SWT.VIRTUAL creates table items lazily as rows scroll into view; hash lookup lets the
		// viewer find the item for a row object quickly on refresh.
		viewer = new TableViewer(tablePanel, SWT.VIRTUAL | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		// ArrayContentProvider accepts the java.util.List of rows directly as input.
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setUseHashlookup(true);
		// Table-level provider that falls back to each row's toString; every column below installs
		// its own provider, which the viewer uses instead.
		viewer.setLabelProvider(new ViewLabelProvider());
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().pack();
		// Needed so getToolTipText of the state column is actually shown on hover.
		ColumnViewerToolTipSupport.enableFor(viewer);

		// no title for the image column; it shows the resolution state icon
		TableViewerColumn colResolutionState = new TableViewerColumn(viewer, SWT.NONE);
		// Column 0 has no title or text; its provider index of -1 makes getText return null, and
		// update below draws only an icon.
		colResolutionState.getColumn().setText("");
		// Overriding update sets the image and background directly; the wrapped provider only
		// supplies getBackground and a null text.
		colResolutionState.setLabelProvider(new DelegatingStyledCellLabelProvider(new ResolutionTableLabelProvider(-1))
		{
			@Override
			public void update(ViewerCell cell)
			{
				java.util.List<Object> rowData = (java.util.List<Object>) cell.getElement();
				// Every row carries its JournalEntry at index 9; the icon and tooltip depend only
				// on its unused and deleted flags.
				JournalEntry entry = (JournalEntry) rowData.get(9);

				// Unused takes precedence: an entry flagged both unused and deleted shows the
				// unused icon.
				if (entry.isUnused())
					cell.setImage(imgRegistry.get(IMG_KEY_RESOLUTION_UNUSED));
				else if (entry.isDeleted())
					cell.setImage(imgRegistry.get(IMG_KEY_RESOLUTION_DELETED));
				else
					cell.setImage(null);

				// set background color
				cell.setBackground(getBackground(rowData));
			}

			// Returns null for entries that are neither unused nor deleted, so those rows show no
			// tooltip.
			@Override
			public String getToolTipText(Object element)
			{
				String tooltip = null;
				java.util.List<Object> rowData = (java.util.List<Object>) element;
				JournalEntry entry = (JournalEntry) rowData.get(9);

				if (entry.isUnused())
					tooltip = Messages.getString(ResolutionViewer.class, "unused.resolution.tooltip");
				else if (entry.isDeleted())
					tooltip = Messages.getString(ResolutionViewer.class, "deleted.resolution.tooltip");
				return tooltip;
			}
		});
		// TableColumnLayout needs pixel widths for each column; 20 px leaves room for a 16 px
		// icon.
		tableColumnLayout.setColumnData(colResolutionState.getColumn(), new ColumnPixelData(20));

		TableViewerColumn colResType = new TableViewerColumn(viewer, SWT.NONE);
		colResType.getColumn().setText(COLUMN_RESOLUTION_TYPE);
		// Table column 1 shows row index 0; from here on the table position and the row-data index
		// passed to the provider can differ.
		colResType.setLabelProvider(new ResolutionTableLabelProvider(0));
		tableColumnLayout.setColumnData(colResType.getColumn(), new ColumnPixelData(100));

		TableViewerColumn colUser = new TableViewerColumn(viewer, SWT.NONE);
		colUser.getColumn().setText(COLUMN_USER);
		colUser.setLabelProvider(new ResolutionTableLabelProvider(1));
		tableColumnLayout.setColumnData(colUser.getColumn(), new ColumnPixelData(100));

		TableViewerColumn colDate = new TableViewerColumn(viewer, SWT.NONE);
		colDate.getColumn().setText(COLUMN_DATE);
		// The date column reads row index 3, skipping index 2, which holds an empty string.
		colDate.setLabelProvider(new ResolutionTableLabelProvider(3));
		tableColumnLayout.setColumnData(colDate.getColumn(), new ColumnPixelData(120));

		TableViewerColumn colContextName = new TableViewerColumn(viewer, SWT.NONE);
		colContextName.getColumn().setText(COLUMN_CONTEXT_NAME);
		colContextName.setLabelProvider(new ResolutionTableLabelProvider(4));
		tableColumnLayout.setColumnData(colContextName.getColumn(), new ColumnPixelData(150));

		TableViewerColumn colPath = new TableViewerColumn(viewer, SWT.NONE);
		colPath.getColumn().setText(COLUMN_PATH);
		colPath.setLabelProvider(new ResolutionTableLabelProvider(5));
		tableColumnLayout.setColumnData(colPath.getColumn(), new ColumnPixelData(350));

		TableViewerColumn colLine = new TableViewerColumn(viewer, SWT.NONE);
		colLine.getColumn().setText(COLUMN_LINE);
		colLine.setLabelProvider(new ResolutionTableLabelProvider(6));
		tableColumnLayout.setColumnData(colLine.getColumn(), new ColumnPixelData(70));

		TableViewerColumn colStmtType = new TableViewerColumn(viewer, SWT.NONE);
		colStmtType.getColumn().setText(COLUMN_STATEMENT);
		colStmtType.setLabelProvider(new ResolutionTableLabelProvider(7));
		tableColumnLayout.setColumnData(colStmtType.getColumn(), new ColumnPixelData(150));

		TableViewerColumn colContextPath = new TableViewerColumn(viewer, SWT.NONE);
		colContextPath.getColumn().setText(COLUMN_CONTEXT_PATH);
		colContextPath.setLabelProvider(new ResolutionTableLabelProvider(8));
		tableColumnLayout.setColumnData(colContextPath.getColumn(), new ColumnPixelData(350));

		// The column layout is installed after every column has its width data, so it can size
		// them on first layout.
		tablePanel.setLayout(tableColumnLayout);
		viewer.refresh();

		// Sort listeners go on table columns 1 to 8 only, so the icon column cannot be sorted; the
		// comparator receives the table position, e.g. the User column is position 2 while its
		// text sits at row index 1.
		for (int i = 1; i < 9; i++)
			viewer.getTable().getColumn(i).addSelectionListener(getSelectionAdapter(viewer.getTable().getColumn(i), i));
		// Selecting a row replaces the lower list with that entry's new values.
		viewer.getTable().addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				// Object to be (sometimes) passed from a Runnable to final Runnable, to fill the values list
				if (obj != null && ((java.util.List<Object>) obj).size() > 2)
				{
					// The size check skips rows too short to reach index 9; newValues is read here
					// on the UI thread before the list update is queued.
					final Set<ValuesTriplet<String, Integer, String>> values = ((JournalEntry) ((ArrayList<Object>) obj).get(9)).newValues;
					// The list update is deferred to a later UI cycle, after the table has
					// finished processing the selection.
					Display.getDefault().asyncExec(new Runnable()
					{
						public void run()
						{
							clearValuesList();
							fillValuesList(values);

						}
					});
				}
			}
		});
	}

	/**
	 * Get the SelectAdapter so that the table will maintain sorting capability.
	 * 
	 * @param column
	 * @param index
	 * @return
	 */
	private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index)
	{
		// Clicking a header sets the sort column, then mirrors the comparator's current direction
		// and column in the table header before re-sorting with refresh.
		SelectionAdapter selectionAdapter = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				comparator.setColumn(index);
				int dir = comparator.getDirection();
				viewer.getTable().setSortDirection(dir);
				viewer.getTable().setSortColumn(column);
				viewer.refresh();
			}
		};
		return selectionAdapter;
	}

	/**
	 * Create context menu
	 */
	private void makeContextMenu()
	{
		// The menu is rebuilt on every right click so its items match the entry selected at that
		// moment.
		viewer.getTable().addListener(SWT.MenuDetect, new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem[] selection = viewer.getTable().getSelection();
				// Setting doit to false cancels the popup when nothing is selected.
				if (selection.length < 1)
				{
					event.doit = false;
				}
				else
				{
					// The Menu widget is created once and reused; its old items are disposed so
					// entries from an earlier selection do not pile up.
					Menu popupMenu = viewer.getTable().getMenu();
					if (popupMenu == null)
					{
						popupMenu = new Menu(viewer.getControl());
						viewer.getTable().setMenu(popupMenu);
					}
					else
					{
						// Dispose the submenu item from the previous time
						MenuItem[] itms = popupMenu.getItems();
						if (itms != null)
						{
							for (MenuItem m : itms)
							{
								m.dispose();
							}
						}
					}

					// Only the first selected row is used, even when several are selected.
					final JournalEntry entry = getSelectedEntry(); // only one
					if (entry != null)
					{
						// After disposal the menu is empty here, so the View Source item is always
						// added first.
						if (popupMenu.getItemCount() == 0)
						{
							MenuItem viewItem = new MenuItem(popupMenu, SWT.CASCADE);
							viewItem.setText(Messages.getString(ResolutionViewer.class, "contextmenu.viewsource.text"));

							viewItem.addListener(SWT.Selection, new Listener()
							{
								public void handleEvent(Event event)
								{
									viewResolutionSource(entry);
								}
							});
						}

						// display reassign or delete options for "unused" resolutions
						if (entry.isUnused())
						{
							// The project is captured when the menu opens, so delete and reassign
							// act on the project selected at that time even if the combo changes
							// later.
							final ProjectInfo pInfo = getPrjInfo();

							// delete option
							MenuItem deleteItm = new MenuItem(popupMenu, SWT.CASCADE);
							deleteItm.setText(Messages.getString(ResolutionViewer.class, "contextmenu.deleteresolution.text"));
							// Delete and reassign are offered only for unused entries; other
							// entries get the override item instead.
							deleteItm.addListener(SWT.Selection, new Listener()
							{
								public void handleEvent(Event event)
								{
									deleteResolution(entry, pInfo);
								}
							});

							// reassign option
							MenuItem reassignItm = new MenuItem(popupMenu, SWT.CASCADE);
							reassignItm.setText(Messages.getString(ResolutionViewer.class, "contextmenu.reassignresolution.text"));
							reassignItm.addListener(SWT.Selection, new Listener()
							{
								public void handleEvent(Event event)
								{
									reassignResolution(entry, pInfo);
								}
							});
						}
						else
						{
							// for 'normal' resolution set override resolution option
							MenuItem overrideItem = new MenuItem(popupMenu, SWT.NONE);
							// Override is the only extra action for used entries; it opens the
							// edit dialog for the entry's resolution.
							overrideItem.setText(Messages.getString(ResolutionViewer.class, "contextmenu.overridesolution.text"));
							overrideItem.addListener(SWT.Selection, new Listener()
							{
								public void handleEvent(Event event)
								{
									editResolution(entry);
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Show resolution reassign dialog
	 * 
	 * @param entries
	 * @param entry
	 * @param pInfo
	 */
	private void showReassignDialog(java.util.List<JournalEntry> entries, final JournalEntry entry, ProjectInfo pInfo)
	{
		// Runs on the UI thread, called through asyncExec after reassignResolution collected the
		// candidate entries off it.
		ResolutionReassignDialog dialog = new ResolutionReassignDialog(getShell(), entries, entry);
		dialog.create();
		if (dialog.open() == Window.OK)
		{
			// If the dialog returns OK with nothing selected, no reassignment happens.
			JournalEntry revertedEntry = dialog.getSelected();

			if (revertedEntry != null)
			{
				// add timer
				final long startTime = System.currentTimeMillis();
				L.info("{} - reassign resolution start time: {}", descriptor.getAnalysisType().toString(),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));

				// Runs reapplyResolution on a worker thread; the start time is taken before the
				// dialog, so the logged duration includes its setup.
				IRunnableWithProgress op = new IRunnableWithProgress()
				{
					public void run(IProgressMonitor pmonitor) throws InvocationTargetException, InterruptedException
					{
						SubMonitor monitor = SubMonitor.convert(pmonitor, 1);
						monitor.setTaskName(Messages.getString(ResolutionViewer.class, "reassign.resolution.task"));
						reapplyResolution(entry, revertedEntry, pInfo, monitor.newChild(1));

						// add timer
						long duration = System.currentTimeMillis() - startTime;
						L.info("{} - reassign resolution duration: {}ms.", descriptor.getAnalysisType().toString(), duration);
					}
				};

				// Forked and cancelable run; failures surface as exceptions that are only logged,
				// since reapplyResolution reports its own outcome to the user.
				ProgressMonitorDialog pmd = new ProgressDialogWithoutCancelBtn(getShell());
				try
				{
					pmd.run(true, true, op);
				}
				catch (InvocationTargetException e)
				{
					L.error("error at reassigning resolution", e);
				}
				catch (InterruptedException e)
				{
					L.error("error at reassigning resolution", e);
				}
			}
		}
	}

	/**
	 * Reassign resolution
	 * 
	 * @param entry
	 * @param pInfo
	 */
	private void reassignResolution(final JournalEntry entry, final ProjectInfo pInfo)
	{
		// Collects matching entries in a background job, then opens the reassign dialog on the UI
		// thread; when collection throws, the job returns an ERROR status and no dialog opens.
		Job job = new Job(Messages.getString(ResolutionViewer.class, "collectingEntries.jobname"))
		{
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				IStatus status = Status.OK_STATUS;
				try
				{
					// Runs off the UI thread, so the query for entries matching this one does not
					// block the interface.
					final java.util.List<JournalEntry> entries = ResolutionsProxy.getAllMatchingEntries(entry, pInfo);
					Display.getDefault().asyncExec(new Runnable()
					{
						public void run()
						{
							showReassignDialog(entries, entry, pInfo);
						}
					});
				}
				catch (Exception e)
				{
					status = new Status(IStatus.ERROR, "com.ez.mainframe.override.gui",
							Messages.getString(ResolutionViewer.class, "collectingEntries.errorMessage"));
				}

				return status;
			}
		};
		job.schedule();
	}

	/**
	 * Reassign resolution to selected program
	 * 
	 * @param unusedEntry - this is reassigned
	 * @param revertedEntry - the new program that will have the 'unused' resolution
	 * @param pInfo
	 * @param pmonitor
	 */
	private void reapplyResolution(final JournalEntry unusedEntry, final JournalEntry revertedEntry, final ProjectInfo pInfo,
			IProgressMonitor pmonitor)
	{
		// Retries the reassignment while the store answers 1 and the user agrees to try again; a
		// one-element array is used because the anonymous Runnable cannot assign a local variable.
		SubMonitor monitor = SubMonitor.convert(pmonitor, 1);
		final boolean[] tryAgain = new boolean[] { true };
		while (tryAgain[0])
		{
			// Status 0 means success, 1 means the resolutions are locked, and any other value is
			// treated as failure.
			int status = ResolutionUtils.reassignResolution(pInfo, unusedEntry, revertedEntry, monitor.newChild(70));
			monitor.worked(70);
			if (status == 1)
			{
				// resolutions are locked, ask whether to try again
				Display.getDefault().syncExec(new Runnable()
				{
					public void run()
					{
						// syncExec blocks this worker thread until the user answers, so the loop
						// condition sees the answer; yes repeats the attempt.
						tryAgain[0] = MessageDialog.openQuestion(getShell(),
								Messages.getString(ResolutionViewer.class, "resolutionLock.dialog.title"),
								Messages.getString(ResolutionViewer.class, "resolutionLock.dialog.message"));
					}
				});
			}
			else
			{
				tryAgain[0] = false;
				// A non-zero status other than 1, or a cancelled monitor, ends the loop with a
				// warning and leaves the table as it is.
				if ((status != 0) || (monitor.isCanceled()))
				{
					L.info("resolution was not reassigned");
					MultiStatus st = LogUtil.getServiceInfo(null, IStatus.WARNING,
							Messages.getString(ResolutionViewer.class, "resolutionNotReassigned.errorlog.message"), Activator.getDefault().getBundle());
					LogUtil.displayErrorMessage(st, false);
				}
				else
				{
					// On success the whole project is reloaded, so the table reflects the new
					// owner of the resolution.
					loadResolutions(pInfo);
					monitor.done();
				}
			}
		}
	}

	/**
	 * Edit the resolution for this entry.
	 * 
	 * @param entry
	 */
	private void editResolution(final JournalEntry entry)
	{
		// The project is read here, on the calling UI thread, because getPrjInfo reads the combo,
		// and SWT widgets may only be accessed from their own thread.
		final ProjectInfo pInfo = getPrjInfo();
		// Preparing the dialog data runs on a plain thread so the UI stays responsive while it
		// loads.
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				EZSourceDynamicCall input;
				if (entry != null)
				{
					// The dialog input is built from the entry's resolution and program type; with
					// a null entry the input is null.
					String prgType = entry.programType.toString();
					Resolution resolution = entry.resolution;
					input = ResolutionUtils.buildInputType(resolution, pInfo, prgType, null);
				}
				else
					input = null;

				OverrideResolutionDialog.Data temp = null;
				try
				{
					// A RuntimeException here leaves temp null, so the dialog is never opened; a
					// ResolutionException shows its own message instead of the generic one.
					temp = OverrideResolutionDialog.prepareData(pInfo, input);
				}
				catch (RuntimeException ex)
				{
					String msg = Messages.getString(ResolutionViewer.class, "gettingResolution.exception");
					if (ex instanceof ResolutionException)
					{
						msg = ((ResolutionException) ex).getMessage();
					}
					LogUtil.displayErrorMessage(ex, msg, Activator.getDefault(), true);
				}
				if (temp != null)
				{
					final OverrideResolutionDialog.Data data = temp;
					Display.getDefault().asyncExec(new Runnable()
					{
						public void run()
						{
							// The dialog must be created on the UI thread, hence the asyncExec
							// around it.
							OverrideResolutionDialog dlg = new OverrideResolutionDialog(getShell(), input, data);
							dlg.create();

							int dlgOk = dlg.open();

							// The result is only logged; this method does not reload the table
							// after the dialog closes.
							if (dlgOk == Window.OK)
							{
								L.debug("resolution saved");
							}
							else
							{
								L.debug("resolution save canceled");
							}
						}
					});
				}
			}
		});
		t.start();
	}

	/**
	 * View the source of the program that has the 'unused' resolution
	 * 
	 * @param entry
	 */
	private void viewResolutionSource(JournalEntry entry)
	{
		// Opens an editor on the call path with the statement's line selected; the program type
		// string tells the editor how to treat the file.
		TextSelectionInFile fileAttr = new TextSelectionInFile(entry.callPath, entry.programType.toString(), new Integer[] { entry.callLine });

		Set<TextSelectionInFile> attrSet = new HashSet<TextSelectionInFile>();
		attrSet.add(fileAttr);
		Utils.openEditor(attrSet, projName);

	}

	/**
	 * Delete resolution for unused entry
	 * 
	 * @param entry
	 * @param pInfo
	 */
	private void deleteResolution(final JournalEntry entry, final ProjectInfo pInfo)
	{
		// The confirmation must be shown on the UI thread; after a yes, deleteEntry runs on a
		// worker thread under a progress dialog.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				boolean ret = MessageDialog.openQuestion(getShell(),
						Messages.getString(ResolutionViewer.class, "deleteconfirmation.dialog.title"),
						Messages.getString(ResolutionViewer.class, "deleteconfirmation.dialog.message"));

				if (ret)
				{
					// delete the entry
					IRunnableWithProgress op = new IRunnableWithProgress()
					{
						public void run(IProgressMonitor pmonitor)
						{
							SubMonitor monitor = SubMonitor.convert(pmonitor, 1);
							deleteEntry(pInfo, entry, monitor);
						}
					};
					ProgressMonitorDialog pmd = new ProgressDialogWithoutCancelBtn(getShell());
					try
					{
						// Forked and cancelable run; exceptions are only logged, because
						// deleteEntry reports failures to the user itself.
						pmd.run(true, true, op);
					}
					catch (InvocationTargetException e)
					{
						L.error("error at removing resolution", e);
					}
					catch (InterruptedException e)
					{
						L.error("error at removing resolution", e);
					}
				}
			}
		});
	}

	/**
	 * Same retry loop as reapplyResolution: status 1 asks the user whether to retry, 0 reloads the
	 * project, and any other value shows a warning.
	 */
	private void deleteEntry(ProjectInfo pInfo, final JournalEntry entry, IProgressMonitor pmonitor)
	{
		SubMonitor monitor = SubMonitor.convert(pmonitor, 1);
		final boolean[] tryAgain = new boolean[] { true };
		while (tryAgain[0])
		{
			int status = ResolutionUtils.removeResolution(pInfo, entry, monitor.newChild(70));
			monitor.worked(70);
			if (status == 1)
			{
				// resolutions are locked, ask whether to try again
				Display.getDefault().syncExec(new Runnable()
				{
					public void run()
					{
						// syncExec makes this worker thread wait for the user's answer before the
						// while condition is checked again.
						tryAgain[0] = MessageDialog.openQuestion(getShell(),
								Messages.getString(ResolutionViewer.class, "resolutionLock.dialog.title"),
								Messages.getString(ResolutionViewer.class, "resolutionLock.dialog.message"));
					}
				});
			}
			else
			{
				tryAgain[0] = false;
				if ((status != 0) || (monitor.isCanceled()))
				{
					L.info("resolution was not removed");
					MultiStatus st = LogUtil.getServiceInfo(null, IStatus.WARNING,
							Messages.getString(ResolutionViewer.class, "resolutionNotDeleted.errorlog.message"), Activator.getDefault().getBundle());
					LogUtil.displayErrorMessage(st, false);
				}
				else
				{
					// The reload clears and refills the rows, so the deleted entry disappears from
					// the table.
					loadResolutions(pInfo);
					monitor.done();
				}
			}
		}
	}

	/**
	 * Get the current selected entry
	 * 
	 * @return
	 */
	private JournalEntry getSelectedEntry()
	{
		// Returns the JournalEntry at index 9 of the first selected row, or null when the
		// selection is empty.
		StructuredSelection s = (StructuredSelection) viewer.getSelection();
		ArrayList<Object> row = (ArrayList<Object>) s.getFirstElement();
		return row != null ? (JournalEntry) (row.get(9)) : null;
	}

	@Override
	public void setFocus()
	{
		// Gives keyboard focus to the table.
		viewer.getControl().setFocus();
	}

	/**
	 * Initialize images from registry (this is shared within analysis browser plugin)
	 * 
	 * @param manager The framework uses interface here but it is actually a BrowserManager
	 */
	private void initImageRegistry(IActionManager manager)
	{
		// ImageRegistry.put throws if a key is already registered, so each image is added only
		// when missing; the registry is shared across views, so another viewer may have registered
		// it already.
		if (imgRegistry == null)
			imgRegistry = ((BrowserManager) manager).getImageRegistry();
		if (imgRegistry.get(IMG_KEY_FILTERS_COLLAPSED) == null)
			imgRegistry.put(IMG_KEY_FILTERS_COLLAPSED, Activator.getImageDescriptor("icons/collapsed_16.png")); //$NON-NLS-1$
		if (imgRegistry.get(IMG_KEY_FILTERS_EXPANDED) == null)
			imgRegistry.put(IMG_KEY_FILTERS_EXPANDED, Activator.getImageDescriptor("icons/expanded_16.png")); //$NON-NLS-1$

		if (imgRegistry.get(IMG_KEY_RESOLUTION_UNUSED) == null)
			imgRegistry.put(IMG_KEY_RESOLUTION_UNUSED, Activator.getImageDescriptor("icons/warning.gif")); //$NON-NLS-1$
		if (imgRegistry.get(IMG_KEY_RESOLUTION_DELETED) == null)
			imgRegistry.put(IMG_KEY_RESOLUTION_DELETED, Activator.getImageDescriptor("icons/remove.png")); //$NON-NLS-1$
	}

	/**
	 * Show or hide the Filters Area
	 * 
	 * @param toggleFiltersButton
	 * @param hSashMain
	 * @param resultsArea
	 */
	private void showOrHideFiltersArea(Button toggleFiltersButton, SashForm hSashMain, Composite resultsArea)
	{
		// The toggle's selected state means expanded: a null maximized control shows both sash
		// children, while collapsing maximizes the results area; the choice is stored so the next
		// create restores it.
		if (toggleFiltersButton.getSelection())
		{
			// expand filters area
			hSashMain.setMaximizedControl(null);
			toggleFiltersButton.setImage(imgRegistry.get(IMG_KEY_FILTERS_EXPANDED));
			toggleFiltersButton.setToolTipText(HIDE_FILTERS_AREA_TOOLTIP);
			descriptor.getState().getData().put(SHOW_FILTERS_AREA_KEY, Boolean.valueOf(true));
		}
		else
		{
			// collapse filters area
			hSashMain.setMaximizedControl(resultsArea);
			toggleFiltersButton.setImage(imgRegistry.get(IMG_KEY_FILTERS_COLLAPSED));
			toggleFiltersButton.setToolTipText(SHOW_FILTERS_AREA_TOOLTIP);
			descriptor.getState().getData().put(SHOW_FILTERS_AREA_KEY, Boolean.valueOf(false));
		}
	}

	/**
	 * Builds a filter bar, a vertical sash with the filter area over the results, and a results
	 * sash holding the table over the values list. The image registry comes first because the
	 * toggle needs its icons. The table and filter must exist before state is restored and the
	 * context menu attached.
	 */
	@Override
	public Composite create(Composite parent, IAction action, IActionManager manager)
	{
		this.manager = manager;
		// Clears any context left over from an earlier selection, so actions have no input until a
		// value is picked.
		manager.setCurrentContext(null);

		// get or initialize images
		initImageRegistry(manager);

		// create control
		Composite mainPanel = new Composite(parent, SWT.NONE);
		FormLayout formMain = new FormLayout();
		formMain.marginHeight = 0;
		formMain.marginWidth = 0;
		mainPanel.setLayout(formMain);
		FormData formDataMain = new FormData();
		formDataMain.right = new FormAttachment(100);
		formDataMain.left = new FormAttachment(0);
		formDataMain.top = new FormAttachment(0);
		formDataMain.bottom = new FormAttachment(100);
		mainPanel.setLayoutData(formDataMain);

		// filters panel
		Composite filters = new Composite(mainPanel, SWT.NONE);
		FormLayout formLayFilters = new FormLayout();
		formLayFilters.marginHeight = 0;
		formLayFilters.marginWidth = 0;
		filters.setLayout(formLayFilters);
		FormData formDataFilter = new FormData();
		// The bar is 30 px high; the sash below is attached 30 px from the top to sit just under
		// it.
		formDataFilter.height = 30;
		formDataFilter.right = new FormAttachment(100);
		formDataFilter.left = new FormAttachment(0);
		filters.setLayoutData(formDataFilter);
		
		// add collapse/expand button
		final Button toggleFiltersButton = new Button(filters, SWT.TOGGLE);
		FormData formDataButton = new FormData();
		formDataButton.top = new FormAttachment(0);
		formDataButton.left = new FormAttachment(0);
		formDataButton.width = 26;
		formDataButton.height = 26;
		toggleFiltersButton.setLayoutData(formDataButton);
		
		
		Label filtersSummary = new Label(filters, SWT.NONE);
		filtersSummary.setText(Messages.getString(ResolutionViewer.class, "filters.label")); //$NON-NLS-1$
		FormData formDataLabel = new FormData();
		formDataLabel.top = new FormAttachment(toggleFiltersButton, 0, SWT.CENTER);
		formDataLabel.left = new FormAttachment(toggleFiltersButton, 5);
		filtersSummary.setLayoutData(formDataLabel);

		Button reloadButton = new Button(filters, SWT.PUSH);
		FormData formDataReload = new FormData();

		formDataReload.top = new FormAttachment(0);
		formDataReload.right = new FormAttachment(100);
		// The reload button height is scaled for the screen DPI, unlike the fixed 26 px toggle.
		formDataReload.height = DpiScaler.getScaledSize(26);
		reloadButton.setLayoutData(formDataReload);
		reloadButton.setText(Messages.getString(ResolutionViewer.class, "filters.button.reload"));
		reloadButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Reload re-reads the project currently selected in the combo.
				loadResolutions(getPrjInfo());
			}
		});

		// the sash
		SashForm hSashMain = new SashForm(mainPanel, SWT.BORDER | SWT.VERTICAL);
		FormLayout formLayoutSashMain = new FormLayout();
		formLayoutSashMain.marginHeight = 0;
		formLayoutSashMain.marginWidth = 0;
		hSashMain.setLayout(formLayoutSashMain);
		FormData formDataSashMain = new FormData();

		formDataSashMain.left = new FormAttachment(0);
		formDataSashMain.right = new FormAttachment(100);
		// Offset of 30 matches the fixed filter bar height above.
		formDataSashMain.top = new FormAttachment(0, 30);
		formDataSashMain.bottom = new FormAttachment(100);
		hSashMain.setLayoutData(formDataSashMain);
		// Filter controls sit in a scrolled composite so they stay reachable when the sash
		// squeezes the filter area.
		final ScrolledComposite sc1 = new ScrolledComposite(hSashMain, SWT.BORDER | SWT.V_SCROLL);
		sc1.setExpandHorizontal(true);
		sc1.setExpandVertical(true);
		final Composite filtersMainArea = new Composite(sc1, SWT.NONE);
		FormLayout formLayoutFilters = new FormLayout();
		formLayoutFilters.marginHeight = 0;
		formLayoutFilters.marginWidth = 0;
		filtersMainArea.setLayout(formLayoutFilters);
		FormData formDataFilters = new FormData();
		formDataFilters.right = new FormAttachment(100);
		formDataFilters.left = new FormAttachment(0);
		formDataFilters.bottom = new FormAttachment(100);
		formDataFilters.top = new FormAttachment(0);
		filtersMainArea.setLayoutData(formDataFilters);

		final SashForm resultsArea = new SashForm(hSashMain, SWT.BORDER);
		FormLayout formLayoutResults = new FormLayout();
		formLayoutResults.marginHeight = 0;
		formLayoutResults.marginWidth = 0;
		resultsArea.setLayout(formLayoutResults);
		FormData formDataResults = new FormData();
		formDataResults.top = new FormAttachment(filtersMainArea, 0);
		formDataResults.left = new FormAttachment(0);

		resultsArea.setLayoutData(formDataResults);
		// The filter area gets 15 parts and the results 85 parts of the sash height.
		hSashMain.setWeights(new int[] { 15, 85 });

		// search in text
		Label lblTextFilters = new Label(filtersMainArea, SWT.NONE);
		lblTextFilters.setText(Messages.getString(ResolutionViewer.class, "searchintext.label.text"));

		searchText = new Text(filtersMainArea, SWT.SEARCH | SWT.BORDER);
		// Stores the raw search text in the state map on every change; the key listener further
		// down updates the filter itself.
		searchText.addModifyListener(new TextboxModifyListener(SEARCH_TEXT_CONTEXT_KEY));

		hideUnusedBtn = new Button(filtersMainArea, SWT.CHECK);
		hideUnusedBtn.setText(Messages.getString(ResolutionViewer.class, "hideunused.button.text"));
		// Checked by default, so unused entries are hidden unless a restored state says otherwise.
		hideUnusedBtn.setSelection(true);
		hideUnusedBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Stores a Boolean, which loadResultsFromContext reads back with booleanValue.
				descriptor.getState().getData().put(HIDE_UNUSED_CONTEXT_KEY, hideUnusedBtn.getSelection());
				viewer.refresh();
			}
		});

		// search in Programs
		Label lblPrgFilters = new Label(filtersMainArea, SWT.NONE);
		lblPrgFilters.setText(Messages.getString(ResolutionViewer.class, "searchinprograms.label.text"));

		txtPrgFilters = new Text(filtersMainArea, SWT.BORDER);
		txtPrgFilters.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent ke)
			{
				// The filter gets lowercased, trimmed text on key release, while the modify
				// listener below stores the untrimmed text for restoring.
				String toSearch = txtPrgFilters.getText().toLowerCase().trim();
				filter.setSearchedPrograms(toSearch);
				clearValuesList();
				viewer.refresh();
			}
		});

		txtPrgFilters.addModifyListener(new TextboxModifyListener(SEARCH_PROGRAMS_CONTEXT_KEY));

		// combo Project
		Label lblProject = new Label(filtersMainArea, SWT.NONE);
		lblProject.setText(Messages.getString(ResolutionViewer.class, "projects.label.text")); //$NON-NLS-1$

		availableProjectsCmb = new Combo(filtersMainArea, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
		availableProjectsCmb.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// projName must be set before getPrjInfo, which looks the project up by that name
				// in the combo data.
				int selIndex = availableProjectsCmb.getSelectionIndex();
				projName = availableProjectsCmb.getItem(selIndex);
				java.util.List<ProjectInfo> lst = new ArrayList<ProjectInfo>();
				lst.add(getPrjInfo());
				// The chosen project is stored as a one-element list; loadResultsFromContext reads
				// element 0 to restore the selection.
				descriptor.getState().getData().put("PROJECT_LIST", lst);
				loadResolutions(getPrjInfo());
			}
		});

		// resolution types
		Label lblResType = new Label(filtersMainArea, SWT.NONE);
		lblResType.setText(Messages.getString(ResolutionViewer.class, "resolutiontypes.label.text"));
		cmbResTypes = new Combo(filtersMainArea, SWT.BORDER | SWT.READ_ONLY);
		cmbResTypes.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Stores the selected index; loadResultsFromContext selects that index again,
				// which only works while the item order below stays the same.
				descriptor.getState().getData().put(RESOLUTION_TYPE_CONTEXT_KEY, cmbResTypes.getSelectionIndex());
				clearValuesList();
				viewer.refresh();
			}
		});
		// Item order is fixed: index 0 is all types, then automatic, manual and not resolved.
		cmbResTypes.add(ALL_RESOLUTION_TYPES);
		cmbResTypes.add(ResolutionsProxy.getLocalizedResolutionType(Resolution.ResolutionType.AUTOMATICALLY_RESOLVED));
		cmbResTypes.add(ResolutionsProxy.getLocalizedResolutionType(Resolution.ResolutionType.MANUALLY_RESOLVED));
		cmbResTypes.add(ResolutionsProxy.getLocalizedResolutionType(Resolution.ResolutionType.NOT_RESOLVED));

		// Maps each localized label back to its enum so ResolutionStateFilter can turn the
		// selected item's text into a type; the all-types label has no mapping.
		cmbResTypes.setData(ResolutionsProxy.getLocalizedResolutionType(Resolution.ResolutionType.AUTOMATICALLY_RESOLVED),
				Resolution.ResolutionType.AUTOMATICALLY_RESOLVED);
		cmbResTypes.setData(ResolutionsProxy.getLocalizedResolutionType(Resolution.ResolutionType.MANUALLY_RESOLVED),
				Resolution.ResolutionType.MANUALLY_RESOLVED);
		cmbResTypes.setData(ResolutionsProxy.getLocalizedResolutionType(Resolution.ResolutionType.NOT_RESOLVED),
				Resolution.ResolutionType.NOT_RESOLVED);

		// layout sizes
		FormData formData = new FormData();
		// First row: search label and text, whose right edge sits at 65 percent of the width, then
		// the project label and combo reaching the right margin.
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(searchText);
		lblTextFilters.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(lblTextFilters, 10);
		formData.right = new FormAttachment(65, 5);
		searchText.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(searchText, 10);
		lblProject.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(lblProject, 10);
		formData.right = new FormAttachment(100, -5);
		availableProjectsCmb.setLayoutData(formData);

		// Second row, 15 px below the first: program filter text, with the hide-unused checkbox
		// pinned to the right edge.
		formData = new FormData();
		formData.top = new FormAttachment(lblTextFilters, 15);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(txtPrgFilters);
		lblPrgFilters.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(lblTextFilters, 15);
		formData.left = new FormAttachment(lblPrgFilters, 10);
		formData.right = new FormAttachment(hideUnusedBtn, -5, SWT.LEFT);
		txtPrgFilters.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(lblTextFilters, 15);
		formData.right = new FormAttachment(100, -5);
		hideUnusedBtn.setLayoutData(formData);

		// Third row: resolution type combo ending at 40 percent; its label is also attached to the
		// bottom so the area's height ends here.
		formData = new FormData();
		formData.top = new FormAttachment(lblPrgFilters, 15);
		formData.left = new FormAttachment(0, 5);
		formData.bottom = new FormAttachment(100, -5);
		formData.right = new FormAttachment(cmbResTypes);
		lblResType.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(lblPrgFilters, 15);
		formData.left = new FormAttachment(lblResType, 10);
		formData.right = new FormAttachment(40, -5);
		cmbResTypes.setLayoutData(formData);

		sc1.setContent(filtersMainArea);
		// The minimum size is the area's preferred size, so scroll bars appear once the sash makes
		// it smaller than that.
		Point sizeFiltersArea = filtersMainArea.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		sc1.setMinSize(sizeFiltersArea);

		Composite tablePanel = new Composite(resultsArea, SWT.BORDER);
		FormLayout formTable = new FormLayout();
		tablePanel.setLayout(formTable);
		FormData formDataTable = new FormData();
		formDataTable.top = new FormAttachment(0);
		formDataTable.left = new FormAttachment(0);
		formDataTable.bottom = new FormAttachment(100);
		tablePanel.setLayoutData(formDataTable);
		// createTable installs its own layout data and column layout on this panel, replacing the
		// FormLayout and FormData set just above.
		createTable(tablePanel);

		toggleFiltersButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Switching which sash child is maximized needs a relayout of the main panel to
				// take effect.
				showOrHideFiltersArea(toggleFiltersButton, hSashMain, resultsArea);
				mainPanel.layout();
			}
		});

		Composite resolutionVal = new Composite(resultsArea, SWT.NONE);
		FormLayout formLayoutResolutions = new FormLayout();
		resolutionVal.setLayout(formLayoutResolutions);
		FormData formDataResolutions = new FormData();
		formDataResolutions.top = new FormAttachment(tablePanel, 10);
		formDataResolutions.bottom = new FormAttachment(100);
		formDataResolutions.left = new FormAttachment(0);
		formDataResolutions.right = new FormAttachment(100);
		resolutionVal.setLayoutData(formDataResolutions);

		Label labelListDescription = new Label(resolutionVal, SWT.NONE);
		labelListDescription.setText(Messages.getString(ResolutionViewer.class, "list.resolutions.label"));
		FormData formDatalabelList = new FormData();
		formDatalabelList.top = new FormAttachment(0);
		formDatalabelList.left = new FormAttachment(0, 5);
		labelListDescription.setLayoutData(formDatalabelList);

		Composite textPanel = new Composite(resolutionVal, SWT.BORDER);
		FormLayout textLayout = new FormLayout();
		textPanel.setLayout(textLayout);
		FormData formTextPanel = new FormData();
		formTextPanel.top = new FormAttachment(labelListDescription, 10);
		formTextPanel.bottom = new FormAttachment(100);
		formTextPanel.left = new FormAttachment(0);
		formTextPanel.right = new FormAttachment(100);
		textPanel.setLayoutData(formTextPanel);

		// Values of the selected resolution; filled by fillValuesList and emptied by
		// clearValuesList whenever filters or the project change.
		valuesList = new org.eclipse.swt.widgets.List(textPanel, SWT.V_SCROLL);

		FormData formListText = new FormData();
		formListText.left = new FormAttachment(0);
		formListText.right = new FormAttachment(100);
		formListText.top = new FormAttachment(0);
		formListText.bottom = new FormAttachment(100);
		valuesList.setLayoutData(formListText);

		valuesList.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// if we deselected an item, selection index == -1
				int selIndex = valuesList.getSelectionIndex();
				// nothing to do without a valid selection
				if (selIndex > -1)
				{
					String item = valuesList.getItem(selIndex);
					@SuppressWarnings("unchecked")
					ValuesTriplet<String, Integer, String> p = (ValuesTriplet<String, Integer, String>) valuesList.getData(item);
					String programName = p.getFirst();
					Integer prgType = p.getSecond();
					// A type id of -1 means undefined and becomes UNKNOWN, for which
					// handleResultElementSelection builds no input and sets a context with an
					// empty input list.
					if (p.getSecond() == -1)
					{
						// all undefined are regarded as UNKNOWN
						prgType = ProgramType.UNKNOWN.getProgramTypeId();
					}
					handleResultElementSelection(programName, prgType, p.getThird());
				}
			}

		});

		// The sort listeners read the comparator field each time they fire, so they use this
		// instance.
		comparator = new ResolutionComparator();
		viewer.setComparator(comparator);

		// The table gets 7 parts and the values list 9 parts once the orientation is vertical.
		resultsArea.setWeights(new int[] { 7, 9 });
		resultsArea.setOrientation(SWT.VERTICAL);

		filter = new ResolutionTextFilter();
		// A row is shown only when both filters accept it: the text/program filter and the
		// unused/type filter.
		viewer.setFilters(new ViewerFilter[] { filter, new ResolutionStateFilter() });

		searchText.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent ke)
			{
				// Search text is lowercased and turned into a regex; setSearchText then wraps it
				// in .* again, so wildcard patterns still match inside a cell.
				String regexString = computeRegex(searchText.getText().toLowerCase());
				filter.setSearchText(regexString);
				clearValuesList();
				viewer.refresh();
			}
		});

		// update the collapsed/expanded state of the filters
		Boolean showFiltersArea = (Boolean) descriptor.getState().getData().get(SHOW_FILTERS_AREA_KEY);
		// With no stored state the filter area starts expanded.
		toggleFiltersButton.setSelection(showFiltersArea != null ? showFiltersArea.booleanValue() : true);

		// Applies the toggle state before loading, so the sash layout is right when the table
		// fills.
		showOrHideFiltersArea(toggleFiltersButton, hSashMain, resultsArea);
		loadResultsFromContext();
		// The context menu listener is added last, after the table exists.
		makeContextMenu();

		return mainPanel;
	}

	/**
	 * Turns * and ? into .* and ., quoting literal parts. Example: "ab*c?d" gives
	 * \Qab\E.*\Qc\E.\Qd\E, which must match a whole string; text without wildcards becomes
	 * .*\Q...\E.* for a substring match; null or empty gives an empty string.
	 */
	private String computeRegex(String text)
	{
		String regex = "";
		if (text != null && !text.isEmpty())
		{
			if (text.contains("*") || text.contains("?"))
			{
				while (text.contains("*") || text.contains("?"))
				{
					// indexOf returns -1 for an absent character, so this picks the earlier
					// wildcard only when both exist; the inner checks cover text where one of the
					// two is missing.
					if (text.indexOf("*") > text.indexOf("?"))
					{
						if (text.indexOf("?") > -1)
						{
							regex = regex.concat(Pattern.quote(text.substring(0, text.indexOf("?")))).concat(".");
							if (text.length() > 0)
								text = text.substring(text.indexOf("?") + 1, text.length());
						}
						else
						{
							regex = regex.concat(Pattern.quote(text.substring(0, text.indexOf("*")))).concat(".*");
							if (text.length() > 0)
								text = text.substring(text.indexOf("*") + 1, text.length());
						}
					}
					else
					{
						if (text.indexOf("*") > -1)
						{
							regex = regex.concat(Pattern.quote(text.substring(0, text.indexOf("*")))).concat(".*");
							if (text.length() > 0)
								text = text.substring(text.indexOf("*") + 1, text.length());
						}
						else
						{
							regex = regex.concat(Pattern.quote(text.substring(0, text.indexOf("?")))).concat(".");
							if (text.length() > 0)
								text = text.substring(text.indexOf("?") + 1, text.length());
						}
					}
				}
				// Quotes the literal tail left after the last wildcard, e.g. "d" in "ab*c?d".
				if (text.length() > 0)
				{
					regex = regex.concat(Pattern.quote(text));
				}
				return regex;
			}
			else
			{
				// Without wildcards the text may appear anywhere, e.g. "pgm" becomes .*\Qpgm\E.*.
				regex = new StringBuilder(".*").append(Pattern.quote(text)).append(".*").toString();
			}
		}
		return regex;
	}

	/**
	 * Get the mainframe projects
	 */
	private void fillProjectsCombo(ProjectInfo selectedProject)
	{
		// Lists mainframe projects that pass GdbFilterUtils.checkDefinition and selects the given
		// one; if it is not listed, index 0 is selected. Each name is also the setData key for its
		// ProjectInfo, so projects with the same name share one entry.
		Integer selectedIndex = 0;
		IProjectsService projectsService = (IProjectsService) ServiceUtils.getService(IProjectsService.class);
		java.util.List<ProjectInfo> infos = ProjectUtils.filterMainframeProjectsOnly(projectsService.getProjects());

		for (int i = 0; i < infos.size(); i++)
		{
			ProjectInfo projInfo = infos.get(i);
			if (GdbFilterUtils.checkDefinition(projInfo))
			{
				availableProjectsCmb.add(projInfo.getName());
				availableProjectsCmb.setData(projInfo.getName(), projInfo);
				if (selectedProject.equals(projInfo))
					selectedIndex = availableProjectsCmb.getItemCount() - 1;
			}
		}
		availableProjectsCmb.select(selectedIndex);
	}

	/**
	 * Load the Resolutions
	 * 
	 * @param pInfo
	 */
	private void loadResolutions(final ProjectInfo pInfo)
	{

		// a new load has been requested so first clear the resolutions for the displayed project
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// Runs on the UI thread because it reads the combo; with no project selected
				// nothing is cleared or loaded.
				int selIndex = availableProjectsCmb.getSelectionIndex();
				// nothing to do without a valid selection
				if (selIndex > -1)
				{
					// Rows and values are cleared before the job starts, so the old project's data
					// is never shown with the new one.
					resolutions.clear();
					clearValuesList();
					if (pInfo != null)
					{
						Job j = new Job(Messages.getString(ResolutionViewer.class, "reload.project", new String[] { projName }))
						{

							@Override
							protected IStatus run(IProgressMonitor monitor)
							{
								SubMonitor childMonitor = SubMonitor.convert(monitor, 100);
								// Runs in the job thread; fillResolutions replaces the resolutions
								// field with the freshly built rows.
								fillResolutions(pInfo);
								childMonitor.worked(2);

								Display.getDefault().asyncExec(new Runnable()
								{
									public void run()
									{
										@SuppressWarnings("unchecked")
										Map<String, Object> data = (Map<String, Object>) descriptor.getState().getData();

										// save data
										ResultResolutions resultPrjData = new ResultResolutions(pInfo, null, 0, null);
										resultPrjData.setResolutions(resolutions);
										data.put(RESULTS_CONTEXT_KEY, resultPrjData);

										refreshView();
									}
								});
								return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
							}
						};
						j.setUser(true);
						j.schedule();
					}
				}
			}
		});
	}

	/**
	 * Retrieve search, queries, and pointer to internal data
	 */
	private void loadResultsFromContext()
	{
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) descriptor.getState().getData();

		// Each setting is restored only if it was stored; otherwise the widget keeps the default
		// set in create.
		Object d = data.get(HIDE_UNUSED_CONTEXT_KEY);
		if (d != null)
			hideUnusedBtn.setSelection(((Boolean) d).booleanValue());

		d = data.get(SEARCH_TEXT_CONTEXT_KEY);
		if (d != null)
		{
			searchText.setText(d.toString());
			// The filter is rebuilt from the stored raw text, lowercased as the key listener does.
			filter.setSearchText(computeRegex(d.toString().toLowerCase()));
		}

		d = data.get(SEARCH_PROGRAMS_CONTEXT_KEY);
		if (d != null)
		{
			txtPrgFilters.setText(d.toString());
			// Trimmed as the key listener does, so restored and typed program filters behave the
			// same.
			filter.setSearchedPrograms(d.toString().toLowerCase().trim());
		}

		d = data.get(RESOLUTION_TYPE_CONTEXT_KEY);
		// Falls back to index 0, all types, when no type was stored.
		if (d != null)
			cmbResTypes.select(((Integer) d).intValue());
		else
			cmbResTypes.select(0);

		@SuppressWarnings("unchecked")
		java.util.List<ProjectInfo> selectedProjectLst = (java.util.List<ProjectInfo>) descriptor.getState().getData()
				.get("PROJECT_LIST");
		// The project combo is only filled here, from the stored project list; its first element
		// becomes the selected project.
		if (selectedProjectLst != null)
		{
			ProjectInfo pInfo = selectedProjectLst.get(0);
			projName = pInfo.getName();
			fillProjectsCombo(pInfo);
		}
		// A new list object, so the table never holds the previous viewer's list.
		resolutions = new ArrayList<>();
		clearValuesList();
		final ResultResolutions resolutionsCtx = (ResultResolutions) data.get(RESULTS_CONTEXT_KEY);

		if (resolutionsCtx != null)
		{
			// Cached rows are shown directly without querying the project.
			resolutions = resolutionsCtx.getResult();
			refreshView();
		}
		else
		{
			// The project is read now on the UI thread, since the job thread cannot access the
			// combo.
			final ProjectInfo info = getPrjInfo();

			Job j = new Job(Messages.getString(ResolutionViewer.class, "search.in.project", new String[] { projName }))
			{

				@Override
				protected IStatus run(IProgressMonitor monitor)
				{
					SubMonitor childMonitor = SubMonitor.convert(monitor, 100);
					fillResolutions(info);

					Display.getDefault().asyncExec(new Runnable()
					{
						public void run()
						{

							// apply text search context for resolutions

							String txt = searchText.getText();
							// Recompiles whatever text the search box holds when the fetch
							// finishes, then shows the rows.
							if (txt != null && !txt.isEmpty())
							{
								String regexString = computeRegex(txt.toLowerCase());
								filter.setSearchText(regexString);
							}
							refreshView();
						}
					});
					childMonitor.worked(2);
					return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
				}
			};
			j.setUser(true);
			j.schedule();

		}
	}

	/**
	 * Set the entries as input
	 * 
	 * @param progrName the selected program (in table)
	 * @param progrType program type id
	 * @param ancestorName if present is the program ancestor name
	 */
	private void handleResultElementSelection(final String progrName, final int progrType, final String ancestorName)
	{
		// Builds the action input for a value picked in the lower list and installs it as the
		// manager's current context; for UNKNOWN, -1 or an empty name the input list stays empty.
		java.util.List<EZObjectType> inputs = new ArrayList<>();

		// for UNKNOWN type or no element selected (empty space in table): clear the data
		if (progrName != null && !progrName.isEmpty() && progrType != -1 && ProgramType.UNKNOWN.getProgramTypeId() != progrType)
		{
			IMFConnectionService service = (IMFConnectionService) ServiceUtils.getService(IMFConnectionService.class);
			IMFProjectHandler ph = service.getProjectHandler(projName, null);
			// A holder array lets the anonymous runnable pass the query result back out.
			final String[][][] data = new String [1][][];

			try
			{
				// The query runs under a shared lock on the project connection; interrupts and
				// execution failures are logged and leave data[0] null.
				ph.executeWithLock(ph, new IMFRunnable()
				{
					@Override
					public void run(EZSourceConnection conn, IProgressMonitor pmonitor)
					{
						boolean hasAncestor = ancestorName != null && !ancestorName.isEmpty();
						// The ancestor clause and its third parameter are added only when an
						// ancestor name is given.
						String ancPart = hasAncestor ? " AND UPPER(Ancestor) = ? " : "";
						// Looks the program up by primary alias (AliasType 0) and type id,
						// comparing names in upper case; the type id is passed as a string.
						String query = "SELECT Programs.ProgramID, Programs.OccurID, Ancestor\tFROM Programs INNER JOIN ProgramAliases ON ProgramAliases.ProgramId = Programs.ProgramID and ProgramAliases.AliasType = 0 "
								+ " WHERE ( UPPER(ProgramAliases.AliasName) = ?  AND Programs.ProgramTypeID = ?" + ancPart + ") ";
						Object[] params = hasAncestor
								? new Object[] { progrName.toUpperCase(), String.valueOf(progrType), ancestorName.toUpperCase() }
								: new Object[] { progrName.toUpperCase(), String.valueOf(progrType) };
						String[][] rows = conn.executeSQL(query, params);
						data[0] = rows;
					}
				}, LockType.Shared, new NullProgressMonitor());
			}
			catch (InterruptedException e)
			{
				L.error("unexpected interrupt", e);
			}
			catch (ExecutionException e)
			{
				L.error("while getting info", e);
			}

			EZSourceProgramIDSg resourceSg = null;
			EZObjectType inputType = null;
			Integer sid = -1;
			boolean occurid = false;
			String ancName = null;
			if (data[0] != null)
			{
				// Uses the first matching row: its ProgramID, an OccurID above zero as the
				// occurrence flag, and its ancestor.
				sid = Integer.parseInt(data[0][0][0]);
				occurid = Integer.parseInt(data[0][0][1]) > 0;
				ancName = data[0][0][2];
			}
			else
			{
				/* 
				 * for undefined programs we need to pass the program details for the ancestor program
				 * so we can still do something about this program and its resolutions
				 * for the other views we just display blank, since such programs are not 'real'
				 */
				L.debug("null data trying to find details for progName={}", progrName);
				// With no row found, the id stays -1 and the ancestor from the value is used, so
				// actions still get a program to work on.
				if (ancestorName != null && !ancestorName.isEmpty())
				{
					ancName = ancestorName;
				}
			}
			// The generator creates an object type instance for the numeric program type.
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(progrType);
			resourceSg = new EZSourceProgramIDSg(progrName, sid.intValue(), progrType, occurid);
			if (ancName != null && !ancName.isEmpty())
			{
				resourceSg.setAncestorName(ancName);
			}

			// Objects without a name take the program name, so the input always has one.
			if (inputType.getName() == null)
			{
				inputType.setName(progrName);
			}

			ProjectInfo projInfo = getPrjInfo();
			// The entity id lists the project segment first, then the program segment.
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(projInfo));
			entityId.addSegment(resourceSg);
			inputType.setEntID(entityId);
			inputType.addProperty("program occur", occurid);
			inputs.add(inputType);
		}

		// The project list is passed through unchanged from the descriptor's state into the new
		// context.
		final Object availablePrjs = descriptor.getState().getData().get("projects");
		// getData builds a fresh map on each call, holding the inputs list captured above and the
		// id of the originating browser view.
		IActionContext context = new AbstractActionContext()
		{

			@SuppressWarnings("unchecked")
			@Override
			public Map<String, Object> getData()
			{
				Map<String, Object> data = new HashMap<String, Object>();
				// projects can be obtained and used the same way from all descriptors
				data.put("projects", availablePrjs);
				data.put("ANALYSIS_TYPE_INPUTS", inputs);
				data.put("sourceView", new Pair<String, String>("com.ez.analysisbrowser.views.AnalysisBrowserView",
						((BrowserManager) manager).getViewSecondaryId()));

				return data;
			}

			public String getId()
			{
				return descriptor.getId();
			}
		};
		// The context is saved in state and made current, so actions now apply to the picked
		// program.
		descriptor.getState().getData().put("selectedContext", context);

		manager.setCurrentContext(context);
	}

	private ProjectInfo getPrjInfo()
	{
		// Returns the ProjectInfo stored under projName, or null when no combo item has that name.
		return (ProjectInfo) availableProjectsCmb.getData(projName);
	}

	/**
	 * Fill values list
	 * 
	 * @param newValues
	 */
	private void fillValuesList(Set<ValuesTriplet<String, Integer, String>> newValues)
	{

		// The set is copied to a list so it can be sorted with valsComparator before display.
		java.util.List<ValuesTriplet<String, Integer, String>> values = new ArrayList<>(newValues);

		Collections.sort(values, valsComparator);

		for (ValuesTriplet<String, Integer, String> val : values)
		{
			Integer type = val.getSecond();
			ProgramType pType = ProgramType.fromID(type);
			// A type id of -1 with no matching ProgramType is shown as UNKNOWN.
			if (pType == null && type == -1)
			{
				// undefined programs are shown as UNKNOWN
				pType = ProgramType.UNKNOWN;
			}
			String ancestor = val.getThird();
			String prg = val.getFirst();
			if (ancestor != null && !ancestor.isEmpty())
			{
				// An ancestor is shown as a prefix, e.g. ancestor MAIN and program SUB1 print as
				// MAIN:SUB1.
				prg = new StringBuilder(ancestor).append(":").append(prg).toString();
			}

			String toString = Messages.getString(ResolutionViewer.class, "value.toprint", new String[] { prg, pType.name() });
			valuesList.add(toString);
			// The printed text is the data key that the list's selection listener uses to find the
			// triplet.
			valuesList.setData(toString, val);
		}
		// No value is selected after a refill, so the previous action context is cleared.
		manager.setCurrentContext(null);
	}

	/**
	 * Clear values list from previous values
	 */
	private void clearValuesList()
	{
		// Data stored with setData under each item string is not removed by removeAll, so it is
		// cleared item by item first.
		for (String it : valuesList.getItems())
		{
			valuesList.setData(it, null);
		}
		valuesList.removeAll();
	}

	/**
	 * Runs in a job thread: fetches all current journal entries and turns each one with a
	 * resolution into a ten-element row; on failure an error is shown and the table gets an empty
	 * list.
	 */
	private void fillResolutions(ProjectInfo proj)
	{
		// add timer
		final long startTime = System.currentTimeMillis();
		L.info("{} - load resolutions start time: {}", descriptor.getAnalysisType().toString(),
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));

		java.util.List<JournalEntry> inputs = null;
		java.util.List<java.util.List<Object>> rows = new ArrayList<>();
		try
		{
			inputs = ResolutionsProxy.getAllCurrentResolutions(proj);
		}
		catch (Throwable th)
		{
			String msg = Messages.getString(ResolutionViewer.class, "getAllResolutions.exception");
			LogUtil.displayErrorMessage(th, msg, Activator.getDefault(), true);
		}

		if (inputs != null)
		{
			for (JournalEntry row : inputs)
			{
				java.util.List<Object> rowList = new ArrayList<>();
				// Entries without a resolution are skipped, since their type column and the type
				// filter need one.
				if (row.resolution != null)
				{
					rowList.add(ResolutionsProxy.getLocalizedResolutionType(row.resolution.getType()));
					rowList.add(row.user);
					StringBuilder val = new StringBuilder();
					// Index 2 holds an empty string; no column shows it and the text filter skips
					// it, but it keeps the later indices in place.
					rowList.add(val.toString());
					rowList.add(Resolution.sdf.format(row.date));
					rowList.add(row.contextName);
					rowList.add(row.callPath);
					rowList.add(row.callLine.toString());
					// The statement type id is looked up in the shared statement-type map to get
					// its display name.
					StmtType type = com.ez.mainframe.data.utils.Utils.readStmtTypes().get(row.stmtType);
					rowList.add(type.getListableName());
					rowList.add(row.contextPath);
					// The entry itself goes last at index 9, where filters and label providers
					// look for it.
					rowList.add(row);
					rows.add(rowList);
				}
			}
		}
		// The field is replaced only after the list is complete, so the UI thread never sees a
		// half-built list.
		resolutions = rows;

		// add timer
		long duration = System.currentTimeMillis() - startTime;
		L.info("{} - load resolutions duration: {}ms.", descriptor.getAnalysisType().toString(), duration);

	}

	@Override
	public void close()
	{
		// Empties and drops the row list when the view closes; other methods read this field, so
		// none may run after close.
		if (resolutions != null)
		{
			resolutions.clear();
			resolutions = null;
		}
	}

	/************************************************************
	 * 
	 * Custom classes
	 * 
	 ***********************************************************/
	/**
	 * Labels provider
	 */
	class ViewLabelProvider extends LabelProvider implements ITableLabelProvider
	{

		/**
		 * Falls back to LabelProvider text and image; each column installs its own provider, which
		 * the viewer uses instead of this one.
		 */
		@Override
		public String getColumnText(Object obj, int index)
		{
			return getText(obj);
		}

		@Override
		public Image getColumnImage(Object obj, int index)
		{
			return getImage(obj);
		}

	}

	/**
	 * Hides unused entries when the checkbox is set, and entries of other types when a specific
	 * type is chosen; the widgets are read on every call, so a viewer refresh applies their
	 * current state.
	 */
	class ResolutionStateFilter extends ViewerFilter
	{

		@SuppressWarnings("unchecked")
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element)
		{
			boolean hide = hideUnusedBtn.getSelection();
			int idx = cmbResTypes.getSelectionIndex();
			String resType = cmbResTypes.getItem(idx);
			// For the all-types item no enum is attached, so type is null and is only used past
			// the check below.
			Resolution.ResolutionType type = (Resolution.ResolutionType) cmbResTypes.getData(resType);

			ArrayList<Object> row = (ArrayList<Object>) element;
			if (row != null)
			{
				JournalEntry entry = (JournalEntry) row.get(9);
				if (hide && entry.isUnused())
				{
					return false;
				}
				// Filtering by type happens only when a specific type is selected; the text is
				// compared with the all-types label.
				if (!resType.equals(ALL_RESOLUTION_TYPES))
				{
					// do some filtering, otherwise just show all resolution types
					if (!type.equals(entry.resolution.getType()))
					{
						return false;
					}
				}
			}
			return true;

		}

	}

	/**
	 * Text for one row-data index; the icon column uses -1, which yields null text.
	 */
	class ResolutionTableLabelProvider extends ColumnLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider
	{
		/**
		 * Overwritten by the constructor with the row-data index.
		 */
		int index = -100;

		ResolutionTableLabelProvider(int dataIndex)
		{
			index = dataIndex;
		}

		@Override
		public String getText(Object element)
		{
			if (index > -1)
			{
				String colValue = "";
				@SuppressWarnings("unchecked")
				java.util.List<String> rowData = (java.util.List<String>) element;
				// Rows shorter than nine entries show an empty cell instead of failing on the
				// index.
				if (rowData.size() >= 9)
				{
					colValue = rowData.get(index);
				}
				return colValue;
			}

			return null;
		}

		@Override
		public Color getBackground(Object element)
		{
			@SuppressWarnings("unchecked")
			java.util.List<Object> rowData = (java.util.List<Object>) element;
			JournalEntry entry = (JournalEntry) rowData.get(9);
			// System colors belong to the display and must not be disposed; unused entries get
			// gray, others the default background.
			Color gray = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
			// set the color for unused entries
			if (entry.isUnused())
				return gray;
			else
				return null;
		}

		@Override
		public StyledString getStyledText(Object element)
		{
			// Null styled text and image: the icon column's update override sets these itself.
			return null;
		}

		@Override
		public Image getImage(Object element)
		{
			return null;
		}

	}

	/**
	 * Filters rows by program name, by a comma-separated list of program names, and by a search
	 * pattern over the other cells; a row must pass both the program test and the text test.
	 */
	class ResolutionTextFilter extends ViewerFilter
	{
		/**
		 * Full-match pattern built by setSearchText, with .* on both sides.
		 */
		private String searchString;
		/**
		 * searchProgs is a single program pattern; progs is a list of substrings;
		 * setSearchedPrograms sets one and clears the other.
		 */
		private String searchProgs;
		private String[] progs;

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element)
		{
			// Fast path: with no program filter and no search text every row is shown.
			if ((searchProgs == null || searchProgs.isEmpty()) && progs == null && (searchString == null || searchString.isEmpty()))
				// allow all rows
				return true;

			@SuppressWarnings("unchecked")
			java.util.List<String> row = (java.util.List<String>) element;

			// Program filtering looks only at index 4, the context name.
			String prg = row.get(4);
			boolean ret = true;
			if (searchProgs != null && !searchProgs.isEmpty())
			{
				// matches needs the whole name to fit, so "ab*" keeps only names starting with ab,
				// while "ab" becomes .*ab.* and keeps names containing it.
				if (!(prg.toString().toLowerCase()).matches(searchProgs))
					ret = false;
			}
			else if (progs != null)
			{
				// a row of any of the listed programs
				ret = false;
				// List entries are plain substrings, with no wildcards, e.g. "pgma, pgmb" keeps
				// any row whose name contains either.
				for (int i = 0; i < progs.length; i++)
				{
					if (prg.toString().toLowerCase().indexOf(progs[i]) >= 0)
					{
						ret = true;
						break;
					}
				}
			}

			// Search text is tested against every cell except indices 2 and 9; count always equals
			// i, so it tracks the cell index.
			if (ret && searchString != null && !searchString.isEmpty())
			{
				ret = false;
				int count = 0;
				for (int i = 0; i < row.size(); i++)
				{
					Object cell = row.get(i);

					// skip the empty values cell and the journal entry
					if (count == 2 || count == 9)
					{
						count++;
						continue;
					}
					// A match in any one cell is enough, e.g. "ab*" gives .*\Qab\E.*.* and keeps
					// rows with ab in any shown column.
					if ((cell.toString().toLowerCase()).matches(searchString))
					{
						ret = true;
						return ret;
					}
					count++;
				}
			}
			return ret;
		}

		public void setSearchedPrograms(String toSearch)
		{
			// Splits on commas with surrounding spaces; a trailing comma yields no extra part, so
			// "a," is one part, and empty text gives computeRegex("") = "", which means no program
			// filter.
			String[] parts = toSearch.split("\\s*,\\s*");
			if (parts.length > 1)
			{
				progs = parts;
				searchProgs = null;
			}
			else
			{
				searchProgs = computeRegex(toSearch);
				progs = null;
			}
		}

		public void setSearchText(String s)
		{
			// Empty or null clears the search; otherwise the given regex is wrapped so it may
			// match anywhere in a cell.
			if (s != null && !s.isEmpty())
				searchString = new StringBuilder(".*").append(s).append(".*").toString();
			else
				searchString = null;
		}
	}

	/**
	 * Copies a text box's contents into the state map under its key on every change, so the value
	 * survives the view being rebuilt.
	 */
	class TextboxModifyListener implements ModifyListener
	{
		private String key;

		TextboxModifyListener(String key)
		{
			this.key = key;
		}

		public void modifyText(ModifyEvent e)
		{
			if (key != null)
			{
				Text text = (Text) e.getSource();
				// The raw, untrimmed text is stored; loadResultsFromContext lowercases or trims it
				// when it restores the filter.
				descriptor.getState().getData().put(key, text.getText());
			}
		}
	}

	/***
	 * ACCESSORY METHODS
	 * 
	 */
	private Shell getShell()
	{
		// Display.getCurrent is non-null only on the UI thread, so callers on worker threads use
		// this only inside syncExec or asyncExec.
		return Display.getCurrent().getActiveShell();
	}

	private void showWriteAccessError(String operationName)
	{
		LogUtil.displayErrorMessage(null, Messages.getString(ResolutionViewer.class, "writeaccess.errorlog.message", new String[] { operationName }),
				WRITE_ACCESS_DIALOG_TITLE, Activator.getDefault(), false);
		MessageDialog.openError(getShell(), WRITE_ACCESS_DIALOG_TITLE,
				Messages.getString(ResolutionViewer.class, "writeaccess.dialog.message", new String[] { operationName }));
	}

}
