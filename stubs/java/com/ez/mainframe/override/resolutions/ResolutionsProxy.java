package com.ez.mainframe.override.resolutions;

import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.override.resolutions.model.CompilerResolution;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.override.resolutions.model.Resolution;
import com.ez.mainframe.override.resolutions.model.Resolution.ResolutionType;
import com.ez.mainframe.override.resolutions.model.UserAssistedResolution;
import com.ez.mainframe.override.resolutions.model.ValuesTriplet;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Stand-in for the resolutions plug-in's reader of the resolutions journal kept in the project's repository (tables
 * Points, Journal and JournalValues).
 */
public final class ResolutionsProxy {
	/** Selects a call point: path, line, statement type, resolution type, index, context name, path and sequence. */
	public static final String POINT = "Pt.CallPath = ? AND Pt.CallLine = ? AND Pt.StmtType = ? AND Pt.ResType = ? AND Pt.Idx = ?"
			+ " AND Pt.ContextName = ? AND Pt.ContextPath = ? AND Pt.ContextSeq = ?";
	private static final String TABLES = " FROM Journal J JOIN Points Pt ON Pt.PointID = J.PointID"
			+ " LEFT JOIN Programs Pr ON Pr.ProgramName = Pt.ContextName AND Pr.Path = Pt.ContextPath WHERE ";
	private static final String ENTRY = "SELECT Pt.CallPath, Pt.CallLine, Pt.StmtType, Pt.ResType, Pt.Idx, Pt.ContextName,"
			+ " Pt.ContextPath, Pt.ContextSeq, Pt.Unused, J.EntryID, J.ResolutionType, J.UserName, J.EntryDate, J.EntryRank,"
			+ " J.Deleted, Pr.ProgramID, Pr.ProgramTypeID, Pr.Ancestor" + TABLES;
	private static final String CURRENT = "J.EntryRank = (SELECT MAX(K.EntryRank) FROM Journal K WHERE K.PointID = J.PointID)";

	private ResolutionsProxy() {
	}

	public static List<JournalEntry> getAllCurrentResolutions(ProjectInfo pInfo) {
		return readEntries(pInfo, CURRENT);
	}

	/**
	 * @return the point's entry of highest rank (manual ones only if asked), null when there is none
	 */
	public static JournalEntry getLastEntry(ProjectInfo pInfo, String path, Integer line, Integer stmtType, Integer resType,
			Integer index, String contextName, String contextPath, Integer contextSeq, boolean manualOnly) {
		List<JournalEntry> entries = readEntries(pInfo, POINT + (manualOnly ? " AND J.ResolutionType = 'MANUALLY_RESOLVED'" : ""),
				path, line, stmtType, resType, index, contextName, contextPath, contextSeq);
		return entries.isEmpty() ? null : entries.get(entries.size() - 1);
	}

	/**
	 * @return all entries of the point, by date
	 */
	public static Map<Date, JournalEntry> getAllAppliedResolutions(ProjectInfo pInfo, String path, Integer line, Integer stmtType,
			Integer resType, Integer index, String contextName, String contextPath, Integer contextSeq) {
		Map<Date, JournalEntry> entries = new TreeMap<>();
		for (JournalEntry entry : readEntries(pInfo, POINT, path, line, stmtType, resType, index, contextName, contextPath, contextSeq)) {
			entries.put(entry.date, entry);
		}
		return entries;
	}

	/**
	 * @return the current, used, automatic entries of the same context program and statement type as the entry
	 */
	public static List<JournalEntry> getAllMatchingEntries(JournalEntry entry, ProjectInfo pInfo) {
		return readEntries(pInfo, CURRENT + " AND Pt.ContextName = ? AND Pt.ContextPath = ? AND Pt.StmtType = ?"
				+ " AND Pt.Unused = FALSE AND J.ResolutionType = 'AUTOMATICALLY_RESOLVED'", entry.contextName, entry.contextPath,
				entry.stmtType);
	}

	public static String getLocalizedResolutionType(ResolutionType type) {
		switch (type) {
		case AUTOMATICALLY_RESOLVED:
			return "Automatic";
		case MANUALLY_RESOLVED:
			return "Manual";
		default:
			return "Not resolved";
		}
	}

	/**
	 * @return the values of a call point, in the order of {@link #POINT}
	 */
	public static Object[] pointKey(Resolution r) {
		return new Object[] { r.path, r.line, r.stmtType, r.resType, r.index, r.contextName, r.contextPath, r.contextSeq };
	}

	public static IMFProjectHandler handler(ProjectInfo pInfo) {
		return ((IMFConnectionService) ServiceUtils.getService(IMFConnectionService.class)).getProjectHandler(pInfo.getName(), null);
	}

	/**
	 * Runs a query under the project's read lock.
	 */
	public static String[][] query(ProjectInfo pInfo, String sql, Object... params) {
		return read(pInfo, params, sql)[0];
	}

	/**
	 * Runs the queries, with the same parameters, under one hold of the project's read lock.
	 */
	private static String[][][] read(ProjectInfo pInfo, Object[] params, String... queries) {
		String[][][] rows = new String[queries.length][][];
		IMFProjectHandler handler = handler(pInfo);
		try {
			handler.executeWithLock(handler, (conn, monitor) -> {
				for (int i = 0; i < queries.length; i++) {
					rows[i] = conn.executeSQL(queries[i], params);
				}
			}, LockType.Shared, new NullProgressMonitor());
		} catch (InterruptedException | ExecutionException e) {
			throw new ResolutionException("Cannot read the resolutions of " + pInfo.getName() + ": " + e.getMessage(), e);
		}
		return rows;
	}

	private static List<JournalEntry> readEntries(ProjectInfo pInfo, String where, Object... params) {
		String[][][] rows = read(pInfo, params, "SELECT V.EntryID, V.Name, V.TypeID, V.Ancestor FROM JournalValues V"
				+ " WHERE V.EntryID IN (SELECT J.EntryID" + TABLES + where + ")", ENTRY + where + " ORDER BY Pt.ContextName, Pt.CallLine, J.EntryRank");
		Map<String, Set<ValuesTriplet<String, Integer, String>>> values = new HashMap<>();
		for (String[] v : rows[0] == null ? new String[0][] : rows[0]) {
			values.computeIfAbsent(v[0], id -> new HashSet<>()).add(new ValuesTriplet<>(v[1], Integer.valueOf(v[2]), v[3]));
		}
		List<JournalEntry> entries = new ArrayList<>();
		for (String[] row : rows[1] == null ? new String[0][] : rows[1]) {
			entries.add(toEntry(row, values.getOrDefault(row[9], new HashSet<>())));
		}
		return entries;
	}

	private static JournalEntry toEntry(String[] row, Set<ValuesTriplet<String, Integer, String>> values) {
		Resolution r = ResolutionType.MANUALLY_RESOLVED.name().equals(row[10]) ? new UserAssistedResolution()
				: new CompilerResolution(ResolutionType.AUTOMATICALLY_RESOLVED.name().equals(row[10]));
		JournalEntry e = new JournalEntry();
		e.resolution = r;
		e.callPath = r.path = row[0];
		e.callLine = r.line = Integer.valueOf(row[1]);
		e.stmtType = r.stmtType = Integer.valueOf(row[2]);
		e.resType = r.resType = Integer.valueOf(row[3]);
		e.index = r.index = Integer.valueOf(row[4]);
		e.contextName = r.contextName = row[5];
		e.contextPath = r.contextPath = row[6];
		e.contextSeq = r.contextSeq = Integer.valueOf(row[7]);
		e.unused = Boolean.parseBoolean(row[8]);
		e.user = row[11];
		e.date = r.creationDate = new Date(Timestamp.valueOf(row[12]).getTime());
		e.rank = Integer.parseInt(row[13]);
		e.deleted = Boolean.parseBoolean(row[14]);
		e.contextSid = row[15];
		e.programType = row[16] == null ? null : Integer.valueOf(row[16]);
		e.programAncestor = row[17];
		e.newValues = r.values = values;
		return e;
	}
}
