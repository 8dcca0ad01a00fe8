/*
 * Runs a resizable dialog in which the user reviews and overrides the program values resolved for
 * one dynamic call, then applies them as a new resolution. The static prepareData reads the call's
 * properties into a Data holder before the dialog opens. createContents builds the widgets and
 * then fillUI copies that holder into the fields and currentEntry, creating a placeholder entry
 * when none is recorded. The add and remove buttons, the type combo and a shared verify listener
 * keep the value list, the message area and the Apply button in step. The List widget itself is
 * the shared store: each item text is also the key under which its ValuesTriplet is kept with
 * setData. okPressed turns the list into a Resolution and applies it in a forked progress dialog,
 * asking to retry while the apply call reports status 1.
 */
package com.ez.mainframe.override.gui.editresolutionanalysis;

import com.ez.graphs.viewer.odb.utils.ResolutionUtils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceDynamicCall;
import com.ez.internal.analysis.config.inputs.EZSourceProgram;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.Pair;
import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.mainframe.model.ProgramType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.StatementNode;
import com.ez.mainframe.override.gui.ResolutionValuesComparator;
import com.ez.mainframe.override.gui.internal.Activator;
import com.ez.mainframe.override.gui.internal.Messages;
import com.ez.mainframe.override.gui.utils.ProgressDialogWithoutCancelBtn;
import com.ez.mainframe.override.resolutions.ResolutionException;
import com.ez.mainframe.override.resolutions.ResolutionsProxy;
import com.ez.mainframe.override.resolutions.model.CompilerResolution;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.override.resolutions.model.Resolution;
import com.ez.mainframe.override.resolutions.model.UserAssistedResolution;
import com.ez.mainframe.override.resolutions.model.ValuesTriplet;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.tomsawyer.graphicaldrawing.TSEEdge;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.IJobFunction;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverrideResolutionDialog extends TrayDialog {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\u00A9 Copyright Example Corp. 2003, 2019."+
			"\nUS Government Users Restricted Rights - Use, duplication or disclosure"+ 
			"\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(OverrideResolutionDialog.class);
	/**
	 * Both minimum sizes are handed to the shell in configureShell, so the user cannot shrink the
	 * dialog below 580 by 450 pixels.
	 */
	private final static int DIALOG_MIN_WIDTH = 580;
	private static final int DIALOG_MIN_HEIGHT = 450;
	/**
	 * Both icons are created once when the class loads and are shared by every dialog instance;
	 * Message.getImage returns this one for WARN and the next one for INFO.
	 */
	private static final Image WARN_MESSAGE_IMAGE = Activator.getImageDescriptor("icons/Error.png").createImage();
	private static final Image INFO_MESSAGE_IMAGE = Activator.getImageDescriptor("icons/warn_16x16.png").createImage();

	
	/**
	 * Resolution type value passed to every ResolutionsProxy lookup and stored on every resolution
	 * this dialog builds, so history queries and saved resolutions use the same key.
	 */
	private static final Integer resType = new Integer(5);
	/**
	 * Index paired with resType: it is part of each lookup key and is written into each new
	 * resolution's index field.
	 */
	private static final Integer idx = Resolution.CONTEXT_SEQUENCE_DEFAULT_VALUE;
	
	private Button btnAddResolution;
	private Text txtDefLine;
	private Text txtDefPath;
	private Text txtCtxPath;
	private Text txtCtxName;
	private Text txtDefStmt;
	private List lstValues;
	private Text txtAddAncestor;
	private Text txtAddVal;
	private Button addValue;
	private Button remValue;
	private Button btnReset;
	private Label lblRes;
	private Button btnHistory;
	private Combo cmbType;
	private Button btnNested;
	
	//private message section
	private Label lblMsgTxt;
	private Label lblMsgIcon;
	
	/**
	 * Dynamic call being edited; its "call_context", "file", "stmtTypeId", "contextSeq" and "edge"
	 * properties are read again at history and save time, and when it is null fillUI clears the
	 * fields instead of filling them.
	 */
	EZSourceDynamicCall input;
	//programarea actuala
	JournalEntry currentEntry;
	//resolution-urile din istoric
	JournalEntry revertedEntry;
	/**
	 * Stays null until fillUI copies data.pInfo, and fillComboTypes does nothing while it is null.
	 */
	private ProjectInfo pInfo;
	
	private Data data;
	
	/**
	 * Values computed by prepareData before the dialog is built; fillUI is the only reader and
	 * copies them into the widgets and into currentEntry.
	 */
	public static class Data
	{
		String prgName;
		String prgPath;
		ProjectInfo pInfo;
		String stmtDescription;
		String stmtTypeId;
		public String defPath;
		public Integer defLine;
		public JournalEntry currentEntry;
		public Integer contextSeq;
		public Integer pTypeId;
		public String ancestor;
		public String contextSid;
		
	}
	
	/**
	 * Only stores the arguments; no widget exists until the framework calls createContents.
	 */
	public OverrideResolutionDialog(Shell shell, EZSourceDynamicCall input, Data data) {
		super(shell);
		this.input = input;
		this.data = data;
	}
	
	/**
	 * Lays out a three-column grid: a read-only context group and a read-only definition group
	 * span the full width, then the resolution label with Reset and History, then the values
	 * label, the values list and a right-hand area with the add/remove buttons, the add-value
	 * fields and the message area.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		//container de iesire
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout lay = new GridLayout(3, false); 
		container.setLayout(lay);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		//sectiunea de context
		Group contextGr = new Group(container, SWT.NONE);
		contextGr.setText(Messages.getString(OverrideResolutionDialog.class, "context.group.title"));
		contextGr.setLayout(new GridLayout());
		GridData gd = new GridData();
		gd.horizontalSpan=3;
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace=true;
		contextGr.setLayoutData(gd);
		lay = new GridLayout(4, false);
		contextGr.setLayout(lay);
		Label lbl = new Label(contextGr, SWT.NONE);
		lbl.setText(Messages.getString(OverrideResolutionDialog.class, "context.name.label"));
		txtCtxName = new Text(contextGr, SWT.BORDER);
		txtCtxName.setEditable(false);
		gd = new GridData();
		gd.widthHint=140;
		txtCtxName.setLayoutData(gd);
		lbl = new Label(contextGr, SWT.NONE);
		lbl.setText(Messages.getString(OverrideResolutionDialog.class, "context.path.label"));
		txtCtxPath = new Text(contextGr, SWT.BORDER);
		txtCtxPath.setEditable(false);
		gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace=true;
		txtCtxPath.setLayoutData(gd);
		
		//sectiunea de date din definition
		Group defGr = new Group(container, SWT.NONE);
		defGr.setText(Messages.getString(OverrideResolutionDialog.class, "definition.group.title"));
		defGr.setLayout(new GridLayout());
		gd = new GridData();
		gd.horizontalSpan=3;
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace=true;
		defGr.setLayoutData(gd);
		lay = new GridLayout(6, false);
		defGr.setLayout(lay);
		lbl = new Label(defGr, SWT.NONE);
		lbl.setText(Messages.getString(OverrideResolutionDialog.class, "definition.path.label"));
		txtDefPath = new Text(defGr, SWT.BORDER);
		txtDefPath.setEditable(false);
		gd = new GridData();
		gd.horizontalSpan=3;
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace=true;
		txtDefPath.setLayoutData(gd);
		lbl = new Label(defGr, SWT.NONE);
		lbl.setText(Messages.getString(OverrideResolutionDialog.class, "definition.line.label"));
		txtDefLine = new Text(defGr, SWT.BORDER);
		txtDefLine.setEditable(false);
		gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace=true;
		txtDefLine.setLayoutData(gd);
		lbl = new Label(defGr, SWT.NONE);
		lbl.setText(Messages.getString(OverrideResolutionDialog.class, "definition.statementType.label"));
		txtDefStmt = new Text(defGr, SWT.BORDER);
		txtDefStmt.setEditable(false);
		gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace=true;
		txtDefStmt.setLayoutData(gd);
		
		//sectiunea de resolution actual
		lblRes = new Label(container, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan=2;
		gd.grabExcessHorizontalSpace=true;
		lblRes.setLayoutData(gd);
		
		Composite currentRes = new Composite(container, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment=GridData.END;
		currentRes.setLayoutData(gd);
		GridLayout glayout = new GridLayout(2, false);
		currentRes.setLayout(glayout);
		btnReset = new Button(currentRes, SWT.PUSH);
		btnReset.setText(Messages.getString(OverrideResolutionDialog.class, "reset.button"));
		gd = new GridData();
		gd.horizontalIndent=5;
		gd.horizontalAlignment=GridData.END;
		btnReset.setLayoutData(gd);
		// Reloads currentEntry's values into the list, discarding edits made since; revertedEntry
		// is left as it is.
		btnReset.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				showCurrentResolution();
			}
		});
		btnHistory = new Button(currentRes, SWT.PUSH);
		btnHistory.setText(Messages.getString(OverrideResolutionDialog.class, "showHistory.button"));
		gd = new GridData();
		gd.horizontalIndent=5;
		gd.horizontalAlignment=GridData.END;
		btnHistory.setLayoutData(gd);
		btnHistory.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The history lookup reads several properties of input, so the button does nothing
				// without one.
				if (input!=null)
				{
					showHistory();
				}
			}
		});
		
		//sectiunea de valori noi
		lbl = new Label(container, SWT.NONE);
		lbl.setText(Messages.getString(OverrideResolutionDialog.class, "values.list.label"));
		gd = new GridData();
		gd.verticalAlignment=SWT.BEGINNING;
		gd.verticalIndent=3;
		gd.horizontalIndent=3;
		lbl.setLayoutData(gd);
		
		// Item texts double as keys for the ValuesTriplet stored with setData, so two items with
		// the same text would share one triplet.
		lstValues = new List(container, SWT.BORDER|SWT.MULTI|SWT.V_SCROLL);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 200;
		gd.heightHint = 100;
		lstValues.setLayoutData(gd);
		lstValues.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Remove is enabled only while at least one item is selected.
				remValue.setEnabled(lstValues.getSelectionCount()>0);
			}
		});
		
		//zona din partea dreapta (butoane add remove + messages)
		Composite rightComp = new Composite(container, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment=SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment=SWT.FILL;
		gd.grabExcessVerticalSpace=true;
		rightComp.setLayoutData(gd);
		glayout = new GridLayout(2, false);
		glayout.marginTop=-5;
		glayout.marginBottom=-5;
		rightComp.setLayout(glayout);
		
		//butoanele add/remove
		Composite btnComp = new Composite(rightComp, SWT.NONE);
		gd = new GridData();
		gd.verticalAlignment=SWT.FILL;
		gd.grabExcessVerticalSpace=true;
		gd.verticalSpan=2;
		btnComp.setLayoutData(gd);
		glayout = new GridLayout();
		btnComp.setLayout(glayout);
		addValue = new Button(btnComp, SWT.PUSH);
		addValue.setImage(Activator.getImageDescriptor("icons/add.png").createImage());
		addValue.addDisposeListener(e -> addValue.getImage().dispose());
		gd = new GridData();
		gd.horizontalAlignment=SWT.RIGHT;
		gd.verticalAlignment=SWT.BEGINNING;
		addValue.setLayoutData(gd);
		addValue.setEnabled(false);
		addValue.setToolTipText(Messages.getString(OverrideResolutionDialog.class, "addValue.button.tooltip"));
		addValue.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String val = txtAddVal.getText();
				String ancestor = txtAddAncestor.getText();
				// An empty value field adds nothing but still re-evaluates Apply below.
				if (val!=null && !val.isEmpty())
				{
					int i = cmbType.getSelectionIndex();
					// Combo entries keep their ProgramType as data keyed by the index written as a
					// string, so "2" maps to the third entry.
					ProgramType t = (ProgramType) cmbType.getData(""+i);
					// An ancestor is kept only for ASSEMBLER_CSECT, ASSEMBLER_ENTRY, COBOL and
					// PL1; for any other type whatever is in the ancestor field is dropped.
					if (!ProgramType.ASSEMBLER_CSECT.equals(t) && !ProgramType.ASSEMBLER_ENTRY.equals(t) &&
						!ProgramType.COBOL.equals(t) && !ProgramType.PL1.equals(t))
					{
						ancestor=null;
					}
					// For COBOL the ancestor survives only when the nested box is enabled and
					// checked; an unchecked or disabled box sends null.
					if (ProgramType.COBOL.equals(t) && 
							(btnNested.isEnabled() && !btnNested.getSelection() || !btnNested.isEnabled()))
					{
						ancestor=null;
					}
					boolean added = addValue(val, ancestor, t.getProgramTypeId());
					// Fields are cleared only on success, so a rejected duplicate stays in place
					// for the user to correct.
					if (added)
					{
						txtAddVal.setText("");
						txtAddAncestor.setText("");
					}
				}
				checkApplyAvailability();
			}
		});
		
		remValue = new Button(btnComp, SWT.PUSH);
		remValue.setImage(Activator.getImageDescriptor("icons/remove.png").createImage());
		remValue.addDisposeListener(e -> remValue.getImage().dispose());
		remValue.setToolTipText(Messages.getString(OverrideResolutionDialog.class, "removeValue.button.tooltip"));
		remValue.setEnabled(lstValues.getSelectionCount()>0);
		gd = new GridData(SWT.LEFT, SWT.END, false, true);
		remValue.setLayoutData(gd);
		remValue.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Indices and texts are read before the removal, because afterwards the selection
				// is gone.
				int[] idx = lstValues.getSelectionIndices();
				String[] toRem = lstValues.getSelection();
				lstValues.remove(idx);
				for (String val : toRem)
				{
					// Dropping each key's data keeps containsValue and collectData from seeing
					// triplets of items that are no longer listed.
					lstValues.setData(val, null);
				}
				remValue.setEnabled(lstValues.getSelectionCount()>0);
				checkApplyAvailability();
			}
		});
		
		// fillComboTypes, reached from createAddValueArea, has no effect here because pInfo is
		// still null; the combo is filled later from fillUI.
		createAddValueArea(rightComp);
		createMessagesArea(rightComp);
		
		return container;
	}

	/**
	 * Creaza sectiunea de message 
	 * @param rightComp
	 */
	private void createMessagesArea(Composite rightComp) {
		Group msgComp = new Group(rightComp, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment=SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment=SWT.FILL;
		gd.grabExcessVerticalSpace=true;
		msgComp.setLayoutData(gd);
		msgComp.setLayout(new GridLayout(2, false));
		
		lblMsgIcon = new Label(msgComp, SWT.NONE);
		lblMsgIcon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		lblMsgTxt = new Label(msgComp, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		gd.widthHint=200;
		lblMsgTxt.setLayoutData(gd);
		
		clearMessages();
	}
	
	/**
	 * Returns without change until createMessagesArea has created the labels, since earlier calls
	 * can come from the combo and nested-box checks.
	 */
	private void clearMessages() {
		if (lblMsgIcon!=null)
		{
			lblMsgIcon.setImage(null);
			lblMsgTxt.setText("");
		}
	}

	/**
	 * A null message leaves the area untouched; otherwise the icon, text and colour come from the
	 * message, and the dialog is packed and re-laid out so the wrapped text gets room.
	 */
	private void showMessage(Message msg)
	{
		if (msg!=null)
		{
			lblMsgIcon.setImage(msg.getImage());
			lblMsgTxt.setText(msg.text);
			lblMsgTxt.setForeground(msg.getTextColor());
			getContents().getParent().pack();
			lblMsgTxt.getParent().layout(true, true);
		}
	}
	
	/**
	 * Builds the value field, the ancestor field, the type combo and the nested COBOL check box in
	 * a two-column group, then tries to fill the combo.
	 */
	private void createAddValueArea(Composite rightComp) {
		Group addValComp = new Group(rightComp, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment=SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment=SWT.TOP;
		gd.grabExcessVerticalSpace=false;
		addValComp.setLayoutData(gd);
		addValComp.setLayout(new GridLayout(2, false));
		
		Label lbl = new Label(addValComp, SWT.NONE);
		lbl.setText(Messages.getString(OverrideResolutionDialog.class, "txtValue.name.label"));
		
		txtAddVal = new Text(addValComp, SWT.BORDER);
		gd = new GridData();
		gd.widthHint=100;
		gd.horizontalAlignment=SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		txtAddVal.setLayoutData(gd);
		
		// One listener instance serves both fields and tells them apart by the event's widget.
		ProgNameVerifyListener progNameVerifier = new ProgNameVerifyListener();
		txtAddVal.addVerifyListener(progNameVerifier);
		
		lbl = new Label(addValComp, SWT.NONE);
		lbl.setText(Messages.getString(OverrideResolutionDialog.class, "txtValue.ancestor.label"));
		
		txtAddAncestor = new Text(addValComp, SWT.BORDER);
		gd = new GridData();
		gd.widthHint=100;
		gd.horizontalAlignment=SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		txtAddAncestor.setLayoutData(gd);
		txtAddAncestor.addVerifyListener(progNameVerifier);
		
		lbl = new Label(addValComp, SWT.NONE);
		lbl.setText(Messages.getString(OverrideResolutionDialog.class, "valueTypes.combo.label"));
		
		cmbType = new Combo(addValComp, SWT.BORDER|SWT.READ_ONLY);
		cmbType.setToolTipText(Messages.getString(OverrideResolutionDialog.class, "valueTypes.combo.tooltip"));
		gd = new GridData();
		gd.widthHint=180;
		gd.horizontalAlignment=SWT.FILL;
		cmbType.setLayoutData(gd);
		cmbType.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Ancestor entry is enabled only for ASSEMBLER_CSECT, ASSEMBLER_ENTRY and PL1; a
				// COBOL ancestor comes only from the nested check box.
				int i = cmbType.getSelectionIndex();
				ProgramType t = (ProgramType) cmbType.getData(""+i);
				if (ProgramType.ASSEMBLER_CSECT.equals(t) || ProgramType.ASSEMBLER_ENTRY.equals(t) ||
					ProgramType.PL1.equals(t))
				{
					txtAddAncestor.setEnabled(true);
				}
				else
				{
					txtAddAncestor.setEnabled(false);
				}
				// Each type change re-decides whether the nested box may be used, unchecks it,
				// clears or fills the ancestor field to match, and re-validates the add button
				// from the current field texts.
				checkNestedEnabled();
				btnNested.setSelection(false);
				checkNestedSelection();
				checkAddValue(null, null);
			}
		});
		btnNested = new Button(addValComp, SWT.CHECK);
		btnNested.setText(Messages.getString(OverrideResolutionDialog.class, "btnCblNested.label"));
		gd = new GridData();
		gd.horizontalSpan=2;
		gd.horizontalAlignment=SWT.RIGHT;
		btnNested.setLayoutData(gd);
		btnNested.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkNestedSelection();
			}
		});
		fillComboTypes();
	}
	
	/**
	 * Fills the combo once, and only after pInfo is known. Types are sorted by name ignoring case;
	 * only those listed under the project's "languages" key are kept, plus UNKNOWN, and ASSEMBLER
	 * becomes two entries. Example: languages [COBOL, ASSEMBLER] gives ASSEMBLER_CSECT at 0,
	 * ASSEMBLER_ENTRY at 1, COBOL at 2 and UNKNOWN at 3, and COBOL is preselected; without COBOL
	 * the first entry is preselected.
	 */
	private void fillComboTypes() {
		if (pInfo!=null && cmbType.getItemCount()<1)
		{
			// Arrays.asList wraps the fresh array returned by values(), so sorting it in place is
			// allowed.
			java.util.List<ProgramType> tmp = Arrays.asList(ProgramType.values());
			Collections.sort(tmp, new Comparator<ProgramType>() {
				@Override
				public int compare(ProgramType o1, ProgramType o2) {
					return o1.name().compareToIgnoreCase(o2.name());
				}
			});
			@SuppressWarnings("unchecked")
			java.util.List<String> ls = (java.util.List<String>) pInfo.getInfo().get("languages");
			int k=0;
			int defSelection = 0;
			for (ProgramType t : tmp)
			{
				if (!ls.contains(t.name()) && !t.equals(ProgramType.UNKNOWN))
				{
					continue;
				}
				// k counts combo entries rather than enum constants, so it advances twice here to
				// keep each data key equal to its entry's index.
				if (ProgramType.ASSEMBLER.equals(t))
				{
					cmbType.add(ProgramType.ASSEMBLER_CSECT.name());
					cmbType.setData(""+k, ProgramType.ASSEMBLER_CSECT);
					k++;
					cmbType.add(ProgramType.ASSEMBLER_ENTRY.name());
					cmbType.setData(""+k, ProgramType.ASSEMBLER_ENTRY);
					k++;
				}
				else
				{
					cmbType.add(t.name());
					cmbType.setData(""+k, t);
					if (ProgramType.COBOL.equals(t))
					{
						defSelection=k;
					}
					k++;
				}
			}
			// The dependent widgets are set to match the preselected type, the same steps the
			// combo listener runs on a change.
			cmbType.select(defSelection);
			checkAddAncestorEnabled();
			checkNestedEnabled();
			btnNested.setSelection(false);
			checkNestedSelection();
		}
	}

	/**
	 * Ancestor entry is enabled for exactly PL1, ASSEMBLER_CSECT and ASSEMBLER_ENTRY.
	 */
	private void checkAddAncestorEnabled()
	{
		int i = cmbType.getSelectionIndex();
		ProgramType t = (ProgramType) cmbType.getData(""+i);
		boolean enabled = ProgramType.PL1.equals(t) ||
				ProgramType.ASSEMBLER_CSECT.equals(t) || 
				ProgramType.ASSEMBLER_ENTRY.equals(t);
		txtAddAncestor.setEnabled(enabled);
	}
	
	/**
	 * The nested box is usable only for COBOL, and when an entry is loaded only if that entry's
	 * program is COBOL and has no ancestor of its own. Example: a COBOL context recorded with
	 * ancestor "MAIN" disables the box even with COBOL selected.
	 */
	private void checkNestedEnabled()
	{
		int i = cmbType.getSelectionIndex();
		ProgramType t = (ProgramType) cmbType.getData(""+i);
		boolean enabled = ProgramType.COBOL.equals(t);
		if (enabled && currentEntry!=null)
		{
			enabled = ProgramType.COBOL.getProgramTypeId() == currentEntry.programType.intValue() &&
					(currentEntry.programAncestor==null || currentEntry.programAncestor.isEmpty());
		}
		btnNested.setEnabled(enabled);
	}
	
	/**
	 * Runs the history lookup in a background job. It rebuilds the context name, path and sequence
	 * the same way prepareData does, fetches every applied resolution for the definition, and
	 * opens ShowHistoryDialog on the UI thread with the result map.
	 */
	private void showHistory() {
		
		Job j = Job.create(Messages.getString(OverrideResolutionDialog.class, "showHistory.jobname"), new IJobFunction() {
			@SuppressWarnings("unchecked")
			public IStatus run(IProgressMonitor pmonitor) {
				IStatus status = Status.OK_STATUS;
				SubMonitor monitor = SubMonitor.convert(pmonitor);
				
				//info necesare din contextul programului
				EZObjectType objCtx = (EZObjectType) input.getProperty("call_context");
				EZSourceProgram prog = (EZSourceProgram) objCtx;
				String prgPath = (String) prog.getProperty("program_path");
				if (prgPath==null)
				{
					Set<TextSelectionInFile> context = (Set<TextSelectionInFile>) objCtx.getProperty("FILE");
					// Without a "program_path" property, the file name of the first selection in
					// the context's "FILE" set serves as the program path.
					prgPath = context.iterator().next().getFileName();
				}
				EZSourceProgramIDSg prgSg = (prog!=null && prog.getEntID()!=null)?
						(EZSourceProgramIDSg) prog.getEntID().getSegment(EZSourceProgramIDSg.class):null;
				String prgName = (String) prog.getProperty("program name");
				if (prgName==null)
				{
					if (prgName==null)
					{
						prgName = prgSg.getProgramName();
					}
				}
				String ancestor = prgSg!=null?prgSg.getAncestorName():null;
				// The name is prefixed with "ancestor:" unless it already starts with it; for
				// example ancestor "MAIN" and name "SUB" give "MAIN:SUB", while "MAIN:SUB" stays
				// as it is.
				if (ancestor!=null && !ancestor.isEmpty() && !prgName.startsWith(ancestor + ":"))
				{
					prgName = new StringBuilder(ancestor).append(":").append(prgName).toString();
				}
				Integer contextSeq = (Integer) input.getProperty("contextSeq");
				if (contextSeq==null)
				{
					// A missing sequence falls back to the default so the lookup key always
					// carries a value.
					contextSeq=Resolution.CONTEXT_SEQUENCE_DEFAULT_VALUE;
				}
				
				//info necesare din definition-ul symbol-ului
				String stmtTypeId = (String) input.getProperty("stmtTypeId");
				TextSelectionInFile definition = (TextSelectionInFile) input.getProperty("file");
				String defPath = definition.getFileName();
				// The first element of the selection bounds is used as the definition line.
				int defLine = definition.getBounds()[0];
				
				try {
					Map<Date, JournalEntry> entries = ResolutionsProxy.getAllAppliedResolutions(pInfo, defPath, defLine, 
							new Integer(stmtTypeId), resType, idx, prgName, prgPath, contextSeq);
					// The job does not run on the UI thread, so the dialog is opened through
					// asyncExec.
					Display.getDefault().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							ShowHistoryDialog dialog = new ShowHistoryDialog(OverrideResolutionDialog.this.getShell(), entries);
							dialog.create();
							if (dialog.open() == Window.OK) {
								// The choice is recorded only when the history dialog closes with
								// OK, and the list is replaced by the chosen entry's values only
								// when one was chosen.
								revertedEntry = dialog.getSelected();
								if (revertedEntry!=null)
								{
									showResolution(revertedEntry.resolution);
								}
							}
						}
					});
					
				} catch (RuntimeException ex) {
					String msg = Messages.getString(OverrideResolutionDialog.class, "readResolutionHistory.exception");
					// A ResolutionException's own message replaces the generic text; any other
					// runtime failure shows the generic one, and the job ends with CANCEL_STATUS.
					if (ex instanceof ResolutionException)
					{
						msg = ((ResolutionException)ex).getMessage();
					}
					LogUtil.displayErrorMessage(ex,
							msg, 
							Activator.getDefault(), true);
					status = Status.CANCEL_STATUS;
				}
				monitor.done();
				
				return status;
			}
		});
		j.schedule();
	}

	private void showCurrentResolution() {
		// With no current entry this shows the "none" state.
		showResolution(currentEntry!=null?currentEntry.resolution:null);
	}

	/**
	 * Clears the list and rebuilds it from the resolution's values, sorted with
	 * ResolutionValuesComparator and added through addValue so every item gets its display text
	 * and triplet. A null resolution shows the "none" label and disables Reset and History. The
	 * nested box is re-evaluated first; while it is checked, addValue gives COBOL values the
	 * context name as ancestor.
	 */
	private void showResolution(Resolution res) {
		String resText = "";
		lstValues.removeAll();
		checkNestedEnabled();
		if (res!=null)
		{
			String resolutionType = ResolutionsProxy.getLocalizedResolutionType(res.getType());
			resText = Messages.getString(OverrideResolutionDialog.class, "resolutionType.label", new String[]{resolutionType});
			btnReset.setEnabled(true);
			btnHistory.setEnabled(true);
			
			java.util.List<ValuesTriplet<String, Integer, String>> tmp = new ArrayList<ValuesTriplet<String, Integer, String>>(res.values);
			Collections.sort(tmp, new ResolutionValuesComparator());
			for (ValuesTriplet<String, Integer, String> p : tmp)
			{
				String name = p.getFirst();
				Integer valType = p.getSecond();
				String ancestor = p.getThird();
				addValue(name, ancestor, valType);
			}
		}
		else
		{
			resText = Messages.getString(OverrideResolutionDialog.class, "resolutionType.label.none");
			btnReset.setEnabled(false);
			btnHistory.setEnabled(false);
		}
		lblRes.setText(resText);
		lblRes.getParent().layout(true, true);
		// Null arguments make checkAddValue read the add fields, so the add button and message
		// follow the fields after the reload.
		checkAddValue(null, null);
		checkApplyAvailability();
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		String title = Messages.getString(OverrideResolutionDialog.class, "dialog.title");
		newShell.setText(title);
		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
	}
	
	/**
	 * The OK button is kept in a field so checkApplyAvailability can enable and disable it.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		btnAddResolution = createButton(parent, OK, Messages.getString(OverrideResolutionDialog.class, "dialog.okButton"), true);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected Control createContents(Composite parent) {
		// The dialog area and the button bar both exist only after super returns; fillUI and
		// checkApplyAvailability touch widgets from both, so they must run afterwards.
		Control c = super.createContents(parent);
		fillUI();
		checkApplyAvailability();
		return c;
	}

	protected boolean isResizable() {
	    return true;
	}
	
	/**
	 * Call before constructing the dialog. Derives the context program name, path and sequence the
	 * same way showHistory does, takes project info, program type, ancestor and program id from
	 * the entity segments, and reads the statement description and definition location. The last
	 * recorded entry is looked up with the pInfo argument and may be null.
	 */
	public static Data prepareData(ProjectInfo pInfo, EZSourceDynamicCall input)
	{
		Data data = new Data();
		EZObjectType objCtx = (EZObjectType) input.getProperty("call_context");
		EZSourceProgram prg = (EZSourceProgram) objCtx;
		String prgPath = (String) prg.getProperty("program_path");
		if (prgPath==null)
		{
			@SuppressWarnings("unchecked")
			Set<TextSelectionInFile> context = (Set<TextSelectionInFile>) objCtx.getProperty("FILE");
			prgPath = context.iterator().next().getFileName();
		}
		EZSourceProgramIDSg prgSg = (prg!=null && prg.getEntID()!=null)?
				(EZSourceProgramIDSg) prg.getEntID().getSegment(EZSourceProgramIDSg.class):null;
		String prgName = (String) prg.getProperty("program name");
		if (prgName==null)
		{
			if (prgName==null)
			{
				prgName = prgSg.getProgramName();
			}
		}
		String ancestor = prgSg!=null?prgSg.getAncestorName():null;
		// Example: ancestor "MAIN" with program name "SUB" gives "MAIN:SUB"; a name already
		// starting with "MAIN:" is left unchanged.
		if (ancestor!=null && !ancestor.isEmpty())
		{
			String prefix = new StringBuilder(ancestor).append(":").toString();
			if (!prgName.startsWith(prefix))
			{
				prgName = new StringBuilder(prefix).append(prgName).toString() ;
			}
		}
		Integer contextSeq = (Integer) input.getProperty("contextSeq");
		if (contextSeq==null)
		{
			contextSeq=Resolution.CONTEXT_SEQUENCE_DEFAULT_VALUE;
		}
		data.prgName = prgName;
		data.prgPath = prgPath;
		data.contextSeq = contextSeq;
		
		EZEntityID entID = input.getEntID();
		
		EZSourceProjectIDSg prjSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);
		// This project info, taken from the call's own entity ID, is the one the dialog later uses
		// for the combo, history and apply.
		data.pInfo =prjSg==null?null:prjSg.getProjectInfo();
		
		data.pTypeId = prgSg==null?null:prgSg.getTypeId();
		
		data.ancestor = ancestor;
		data.contextSid = prgSg==null?null:prgSg.getProgramId().toString();
		
		//info necesare din definition-ul symbol-ului
		String stmtTypeId = (String) input.getProperty("stmtTypeId");
		EZSourceMainframeNodeIdSg stmtSg = (EZSourceMainframeNodeIdSg) entID.getSegment(EZSourceMainframeNodeIdSg.class);
		// The statement description comes from the node held by the call's mainframe node segment.
		StatementNode node = (StatementNode) stmtSg.getResNode();
		data.stmtDescription = node.getStatementDescription();
		
		data.stmtTypeId = stmtTypeId;
		TextSelectionInFile definition = (TextSelectionInFile) input.getProperty("file");
		String defPath = definition.getFileName();
		data.defPath = defPath;
		int defLine = definition.getBounds()[0];
		data.defLine = defLine;
		data.currentEntry = ResolutionsProxy.getLastEntry(pInfo, defPath, defLine, 
				new Integer(stmtTypeId), resType, idx, 
				prgName, prgPath, contextSeq, false);
		return data;
	}
	/**
	 * Copies the prepared data into the widgets. pInfo is set before fillComboTypes so the combo
	 * is filled at this point, and the statement type id rides on txtDefStmt as widget data for
	 * collectData.
	 */
	private void fillUI() {
		if (input!=null)
		{
			txtCtxName.setText(data.prgName);
			txtCtxPath.setText(data.prgPath);
			
			pInfo = data.pInfo;
			fillComboTypes();
			
			txtDefStmt.setText(data.stmtDescription);
			txtDefStmt.setData(data.stmtTypeId);
			txtDefPath.setText(data.defPath);
			txtDefLine.setText(""+data.defLine);
			
			currentEntry = data.currentEntry;
			// No recorded entry: a CompilerResolution with an empty value set and the same keys
			// stands in, wrapped in a JournalEntry with matching fields, so Reset, the nested-box
			// check and the Apply comparison all have a baseline.
			if (currentEntry == null)
			{
				L.info("no compiler resolution find at defLine={} and defPath={}; a fake one is presented in dialog in order to let user create his own manual resolution instead", 
						data.defLine, data.defPath);
				//creeam resolution-ul fals
				Resolution compRes = new CompilerResolution(false);
				compRes.path=data.defPath;
				compRes.line=data.defLine;
				compRes.contextName=data.prgName;
				compRes.contextPath=data.prgPath;
				compRes.contextSeq=data.contextSeq;
				compRes.stmtType = new Integer(data.stmtTypeId);
				compRes.resType=resType;	//resolution type
				compRes.index=idx;
				compRes.values=new HashSet<>();
				compRes.creationDate=Calendar.getInstance().getTime();	
				//creez journal entry care se tine dupa resolution
				currentEntry = new JournalEntry();
				currentEntry.resolution = compRes;
				
				//initializez si campurile din journal entry
				currentEntry.date = Calendar.getInstance().getTime();
				currentEntry.newValues = new HashSet<ValuesTriplet<String, Integer, String>>();
				currentEntry.callLine = compRes.line;
				currentEntry.callPath = compRes.path;
				currentEntry.contextPath = compRes.contextPath;
				currentEntry.contextName=compRes.contextName;
				currentEntry.contextSeq=compRes.contextSeq;
				currentEntry.stmtType=compRes.stmtType;
				currentEntry.resType=compRes.resType;
				currentEntry.index=compRes.index;
				currentEntry.user = "";
				// These two fields are what checkNestedEnabled reads to decide whether the context
				// program is a plain COBOL program.
				currentEntry.programType=data.pTypeId;
				currentEntry.programAncestor=data.ancestor;
				currentEntry.contextSid=data.contextSid;
			}
			showCurrentResolution();
		}
		else
		{
			cleanUI();
		}
	}
	
	/**
	 * Empties every field and the value list when there is no input.
	 */
	private void cleanUI() {
		txtCtxName.setText("");
		txtCtxPath.setText("");
		txtDefPath.setText("");
		txtDefLine.setText("");
		txtDefStmt.setText("");
		txtDefStmt.setData(null);
		lstValues.removeAll();
		lstValues.setData(null);
	}
	
	/**
	 * Apply needs a current entry. With both path fields filled, an empty list keeps it disabled;
	 * past that, it is enabled only when the list differs from the entry's values. Example: entry
	 * values {A} with list [A] disables Apply; adding B changes the count and enables it.
	 */
	private void checkApplyAvailability()
	{
		boolean available = currentEntry!=null;
		
		if (available)
		{
			if (txtCtxPath.getText()==null || txtCtxPath.getText().isEmpty() ||
					txtDefPath.getText()==null || txtDefPath.getText().isEmpty() ||
					lstValues.getItemCount()>=1)
			{
				available = true;
			}
			else
			{
				available=false;
			}
			if (available)
			{
				available = !checkValues(currentEntry.resolution.values);
			}
		}
		btnAddResolution.setEnabled(available);
	}
	
	/**
	 * True only when the list and the set have the same size and every listed triplet is in the
	 * set, treating UNKNOWN's type id and -1 as the same. When both are empty the loop never runs
	 * and the result is false.
	 */
	private boolean checkValues(Set<ValuesTriplet<String, Integer, String>> values)
	{
		boolean eq=lstValues.getItemCount()==values.size();
		if (eq)
		{
			eq=false;
			for (int i=0; i<lstValues.getItemCount(); i++)
			{
				String item = lstValues.getItem(i);
				@SuppressWarnings("unchecked")
				ValuesTriplet<String, Integer, String> guiValues = 
					(ValuesTriplet<String, Integer, String>) lstValues.getData(item);
				ValuesTriplet<String, Integer, String> tmp = guiValues;
				eq=values.contains(tmp);
				if (!eq)
				{
					// Example: a listed ("PAY", UNKNOWN id, null) also matches a stored ("PAY",
					// -1, null), and the reverse.
					if (tmp.getSecond().equals(ProgramType.UNKNOWN.getProgramTypeId()))
					{
						tmp = new ValuesTriplet<String, Integer, String>(guiValues.getFirst(), -1, guiValues.getThird());
						eq=values.contains(tmp);
					}
					else if (tmp.getSecond().equals(-1))
					{
						tmp = new ValuesTriplet<String, Integer, String>(guiValues.getFirst(), ProgramType.UNKNOWN.getProgramTypeId(), guiValues.getThird());
						eq=values.contains(tmp);
					}
				}
				if (eq==false)
				{
					break;
				}
			}
		}
		return eq;
	}
	
	@Override
	protected void okPressed() {
		// Saving runs first and blocks inside its progress dialog, so the dialog closes only after
		// the apply attempt has finished.
		saveResolution();
		super.okPressed();
	}
	
	/**
	 * apeleaza metoda de salvare a resolution-ului intr-un job separat 
	 * salvarea poate dura mai mult !
	 */
	private void saveResolution() {
		final long startTime = System.currentTimeMillis();
		L.info("Apply resolution start time: {}", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		final TextSelectionInFile definition = (TextSelectionInFile) input.getProperty("file");
		final Integer prgType = getContextPrgType();
		final TSEEdge edge = (TSEEdge) input.getProperty("edge");
		
		final Resolution r = collectData();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(final IProgressMonitor pmonitor) throws InvocationTargetException, InterruptedException {
				SubMonitor monitor = SubMonitor.convert(pmonitor, 1);
				monitor.setTaskName(Messages.getString(OverrideResolutionDialog.class, "apply.resolution.task"));
				IStatus st = applyResolution(r, definition, prgType, edge, monitor.newChild(1));
				if (st.isOK()==false)
				{
					LogUtil.displayErrorMessage((Status) st, false);
				}
				long duration = (System.currentTimeMillis() - startTime);
				L.info("Apply resolution duration: {} ms.", duration);
			}
		};
		ProgressMonitorDialog pmd = new ProgressDialogWithoutCancelBtn(Display.getCurrent()
                .getActiveShell());
		try {
			pmd.run(true, true, op);
		} catch (InvocationTargetException e) {
			LogUtil.displayErrorMessage(e.getCause(), Messages.getString(OverrideResolutionDialog.class, "resolutionNotApplied.errorLog.message"),
					Activator.getDefault(), false);
		} catch (InterruptedException e) {
			L.error("error at applying resolution", e);
		}
	}

	/**
	 * Uses the program type id from the context's program segment; when the context has no entity
	 * ID it parses the prgType of the first "FILE" selection instead. A non-numeric value is
	 * logged and null is returned, and applyResolution then falls back to the definition's own
	 * prgType.
	 */
	private Integer getContextPrgType() {
		Integer prgType = null;
		Object callContext = input.getProperty("call_context");
		EZEntityID prgID = ((EZObjectType)callContext).getEntID();
		if (prgID==null)
		{
			@SuppressWarnings("unchecked")
			Set<TextSelectionInFile> tf = (Set<TextSelectionInFile>) ((EZObjectType)callContext).getProperty("FILE");
			if (tf!=null && !tf.isEmpty())
			{
				try
				{
					prgType = Integer.valueOf(tf.iterator().next().getPrgType());
				}
				catch (NumberFormatException ex)
				{
					L.warn("wrong prog type", ex);
				}
			}
		}
		else
		{
			 EZSourceProgramIDSg prgSg = (EZSourceProgramIDSg) prgID.getSegment(EZSourceProgramIDSg.class);
			 if (prgSg!=null)
			 {
				 prgType = prgSg.getTypeId();
			 }
		}
		return prgType;
	}

	/**
	 * Applies the resolution through ResolutionUtils for the definition's "vertexID" vertex.
	 * Status 1 asks the user whether to retry and loops while the answer is yes; declining ends
	 * the loop with OK_STATUS. Status 0 without cancellation records the old and new resolution on
	 * the graph edge; any other outcome returns an error status.
	 */
	@SuppressWarnings("restriction")
	private IStatus applyResolution(Resolution r, TextSelectionInFile definition, Integer prgType, TSEEdge edge,
			IProgressMonitor pmonitor) {
		IStatus result = Status.OK_STATUS;
		
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		String vertexId = (String) definition.getProperty("vertexID");
		L.debug("vertexid={}", vertexId);
		
		long startTime = System.currentTimeMillis();
		
		monitor.worked(5);
		monitor.subTask(Messages.getString(OverrideResolutionDialog.class, "applying.resolution.subtask"));
		
		// A one-element array lets the Runnable passed to syncExec write the retry decision that
		// the loop reads.
		final boolean[] tryAgain = new boolean[] { true };
		while (tryAgain[0]) {
			int status = ResolutionUtils.applyResolution(pInfo, vertexId, r, prgType != null ? prgType.toString() : definition.getPrgType(), 
					revertedEntry==null || r != revertedEntry.resolution, monitor.newChild(70));
			monitor.worked(70);
			if (status == 1) {
					// This code runs on the progress dialog's worker thread, so the question
					// dialog is opened with syncExec and the loop waits for the answer.
					Display.getDefault().syncExec(new Runnable() {
	
						@Override
						public void run() {
							tryAgain[0] = MessageDialog.openQuestion(
									getShell(),
									Messages.getString(OverrideResolutionDialog.class, "resolutionLock.dialog.title"), 
									Messages.getString(OverrideResolutionDialog.class, "resolutionLock.dialog.message"));
						}
					});
	
			} else {
				tryAgain[0] = false;
				if (status == 0 && (!monitor.isCanceled())) {
					if (edge != null) {
						// The pair holds the resolution in effect when the dialog opened followed
						// by the one just applied.
						edge.setAttribute("changedResolution",
								new Pair<Resolution, Resolution>(currentEntry.resolution, r));
					}
					monitor.done();
				} else {
					L.info("resolution was not added");
					result = new Status(IStatus.ERROR, "com.ez.mainframe.override.gui", Messages.getString(OverrideResolutionDialog.class, "resolutionNotApplied.errorLog.message"));
				}
			}
		}
		return result;
	}

	/**
	 * When a history entry is chosen and the list still matches its values, that resolution object
	 * is returned unchanged. Otherwise a new UserAssistedResolution is built from the context and
	 * definition fields, the shared resType and idx, and the triplets stored under each list item.
	 */
	private Resolution collectData() {
		Resolution r = null;
		if (revertedEntry!=null && checkValues(revertedEntry.resolution.values))
		{
			return revertedEntry.resolution;
		}
		else
		{
			r=new UserAssistedResolution();
		}
		
		r.creationDate=Calendar.getInstance().getTime();	
		r.contextPath=txtCtxPath.getText();
		r.contextName=txtCtxName.getText();
		Integer stmtOccurId = (Integer) input.getProperty("contextSeq");
		if (stmtOccurId!=null)
		{
			r.contextSeq = stmtOccurId;
		}
		else
		{
			r.contextSeq=Resolution.CONTEXT_SEQUENCE_DEFAULT_VALUE;
		}
		r.path=txtDefPath.getText();
		// The line text was written by fillUI from an int, so it parses back to the same number.
		r.line=new Integer(txtDefLine.getText());
		// The statement type id comes from the data kept on txtDefStmt, not from its displayed
		// description.
		r.stmtType = new Integer((String) txtDefStmt.getData());
		r.resType=resType;
		r.index=idx;
		r.values=new HashSet<ValuesTriplet<String, Integer, String>>();
		
		for (String item : lstValues.getItems())
		{
			@SuppressWarnings("unchecked")
			ValuesTriplet<String, Integer, String> oldValues = (ValuesTriplet<String, Integer, String>) lstValues.getData(item);
			r.values.add(oldValues);
		}
		return r;
	}

	/**
	 * Adds one list item and returns whether it was added. Type id -1 maps to UNKNOWN when
	 * ProgramType has no match; a COBOL value takes the context name as ancestor while the nested
	 * box is checked. The item text is the "value.text" message filled with "ancestor:name" and
	 * the type name. Example: PAY with ancestor MAIN gives "MAIN:PAY" in the text. A name already
	 * listed shows a warning and adds nothing.
	 */
	private boolean addValue(String progName, String progAncestor, Integer programType)
	{
		boolean added = false;
		Message msg = null;
		ProgramType t = ProgramType.fromID(programType);
		if (t ==null && programType==-1)
		{
			t = ProgramType.UNKNOWN;
		}
		if (ProgramType.COBOL.equals(t) && btnNested.getSelection())
		{
			progAncestor = txtCtxName.getText();
		}
		String valStr = progName;
		if (progAncestor!=null && !progAncestor.isEmpty())
		{
			valStr = new StringBuilder(progAncestor).append(":").append(valStr).toString();
		}
		String tmpVal = Messages.getString(OverrideResolutionDialog.class, "value.text", new String[]{valStr, t.name()}); 
		// When programType equals PL1's ordinal, the ancestor is folded into the stored name and
		// dropped from the triplet.
		if (programType==ProgramType.PL1.ordinal())
		{
			progName = progAncestor!=null?progAncestor.concat(":").concat(progName):progName;
			progAncestor=null;
		}
		if (!containsValue(progName, progAncestor, programType))
		{
			lstValues.add(tmpVal);
			// An empty ancestor is stored as null so the triplet matches values that carry no
			// ancestor.
			if (progAncestor!=null && progAncestor.isEmpty())
			{
				progAncestor=null;
			}
			lstValues.setData(tmpVal, new ValuesTriplet<String, Integer, String>(progName, programType, progAncestor));
			added = true;
		}
		else
		{
			msg = new Message(Message.WARN, Messages.getString(OverrideResolutionDialog.class, "sameProgramName.warning.message"));
		}
		if (added)
		{
			msg = null;
			clearMessages();
		}
		else if (msg!=null)
		{
			showMessage(msg);
		}
		return added;
	}
	
	/**
	 * Compares only names, ignoring case, against each listed triplet; for example "pay" matches a
	 * stored "PAY".
	 */
	private boolean containsValue(String progName, String progAncestor, Integer progType)
	{
		boolean ret = false;
		
		for (String itm: lstValues.getItems())
		{
			@SuppressWarnings("unchecked")
			ValuesTriplet<String, Integer, String> p = (ValuesTriplet<String, Integer, String>) lstValues.getData(itm);
			ret = p.getFirst().equalsIgnoreCase(progName);
			if (ret)
			{
				break;
			}
		}
		return ret;
	}
	
	/**
	 * activeaza butonul de adaugare si afiseaza un mesaj daca adaugarea unei noi valori 
	 * nu este posibila datorita valorilor din campuri
	 * @param prgName
	 * @param ancestor
	 */
	private void checkAddValue(String prgName, String ancestor) {
		if (prgName==null)
		{
			prgName = txtAddVal.getText();
		}
		Message msg = null;
		boolean enabled = prgName!=null && !prgName.isEmpty();
		if (enabled)
		{
			int i = cmbType.getSelectionIndex();
			ProgramType t = (ProgramType) cmbType.getData(""+i);
			if (ProgramType.ASSEMBLER_CSECT.equals(t) || ProgramType.ASSEMBLER_ENTRY.equals(t) ||
				ProgramType.PL1.equals(t))
			{
				if (ancestor==null)
				{
					ancestor = txtAddAncestor.getText();
				}
				if (ancestor!=null && !ancestor.isEmpty())
				{
					enabled =  ancestor!=null && !ancestor.isEmpty();
				}
				else
				{
					enabled=false;
					msg = new Message(Message.WARN, 
							Messages.getString(OverrideResolutionDialog.class, "addAncestor.warning.message"));
				}
			}
		}
		if (enabled)
		{
			clearMessages();
		}
		else if (msg!=null)
		{
			showMessage(msg);
		}
		addValue.setEnabled(enabled);
	}
	
	/**
	 * For COBOL with the nested box checked, the context name goes into the ancestor field and an
	 * info message names it; every other case clears the ancestor field and the message area.
	 */
	private void checkNestedSelection()
	{
		int i = cmbType.getSelectionIndex();
		ProgramType t = (ProgramType) cmbType.getData(""+i);
		if (ProgramType.COBOL.equals(t))
		{
			if (btnNested.getSelection())
			{
				txtAddAncestor.setText(txtCtxName.getText());
				String msg = Messages.getString(OverrideResolutionDialog.class, 
						"nestedCobol.info.message", new String[]{txtCtxName.getText()});
				showMessage(new Message(Message.INFO, msg));
			}
			else
			{
				txtAddAncestor.setText("");
				clearMessages();
			}
		}
		else
		{
			txtAddAncestor.setText("");
			clearMessages();
		}
	}
	/**
	 * clasa mesaj pentru partea de info vizibila
	 *
	 */
	private final class Message
	{
		static final int WARN = 1;
		static final int INFO = 2;
		String text;
		public Message(int type, String msgText)
		{
			this.text=msgText;
			this.type=type;
		}
		
		public Image getImage()
		{
			Image img = null;
			switch (type) {
			case WARN:
				img = WARN_MESSAGE_IMAGE;
				break;
			case INFO:
				img = INFO_MESSAGE_IMAGE;
				break;
			default:
				break;
			}
			return img;
		}
		
		public Color getTextColor()
		{
			Color c = lblMsgIcon.getForeground();
			switch (type) {
			case WARN:
				c = lblMsgIcon.getDisplay().getSystemColor(SWT.COLOR_RED);
				break;
			default:
				break;
			}
			return c;
		}
		
		int type=0;
	}
	
	/**
	 * Rejects the whole insertion when it contains a comma, colon, semicolon, bar, bracket,
	 * whitespace or control character, backslash or quote, which keeps ':' out of names, the
	 * separator addValue uses between ancestor and name. Accepted text is uppercased and trimmed,
	 * the resulting field text is built by replacing the start-to-end range, and it is passed to
	 * checkAddValue as name or ancestor. Example: typing "r" at the end of "PAY" checks "PAYR".
	 */
	private final class ProgNameVerifyListener implements VerifyListener
	{
		public void verifyText(VerifyEvent e) {
			char[] ch = new char[]{',', ':', ';', '|', '[', ']', ' ', '\t', '\n', '\r', '\b', '\f', '\\', '\''};
			boolean found = false;
			for (char c : ch)
			{
				if (e.text.indexOf(c)!=-1)
				{
					found=true;
					break;
				}
			}
			if (found)
			{
				e.doit=false;
			}
			else
			{
				e.text=e.text.toUpperCase().trim();
				String toCheck = null;
				boolean isPrg=true;
				if (e.widget.equals(txtAddVal) || e.widget.equals(txtAddAncestor))
				{
					toCheck = ((Text)e.widget).getText();
					toCheck = new StringBuilder(toCheck.substring(0, e.start))
						.append(e.text).append(toCheck.substring(e.end)).toString();
					if (e.widget.equals(txtAddAncestor))
					{
						isPrg=false;
					}
				}
				if (toCheck!=null)
				{
					checkAddValue(isPrg?toCheck:null, isPrg?null:toCheck);
				}
			}
		}
	}

}
