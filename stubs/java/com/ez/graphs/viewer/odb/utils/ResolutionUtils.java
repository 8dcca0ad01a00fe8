package com.ez.graphs.viewer.odb.utils;

import static com.ez.mainframe.override.resolutions.ResolutionsProxy.POINT;
import static com.ez.mainframe.override.resolutions.ResolutionsProxy.pointKey;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.analysis.config.inputs.EZSourceDynamicCall;
import com.ez.internal.analysis.config.inputs.EZSourceProgram;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.StatementNode;
import com.ez.mainframe.override.resolutions.ResolutionsProxy;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.override.resolutions.model.Resolution;
import com.ez.mainframe.override.resolutions.model.Resolution.ResolutionType;
import com.ez.mainframe.override.resolutions.model.ValuesTriplet;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the call graph viewer's resolution helpers: writes to the resolutions journal of the project's
 * repository under the project's write lock, and builds the dynamic call input of a resolution. The writes answer 0
 * when done, 1 when the write lock is held elsewhere, 2 when they failed.
 */
public final class ResolutionUtils {
	private static final Logger L = LoggerFactory.getLogger(ResolutionUtils.class);

	private ResolutionUtils() {
	}

	/**
	 * Appends the resolution to its point's journal, as the current user's entry.
	 * 
	 * @param newResolution false when an earlier entry of the point is applied again; it becomes the current one all the
	 *        same
	 */
	public static int applyResolution(ProjectInfo pInfo, String vertexId, Resolution r, String prgType, boolean newResolution,
			IProgressMonitor monitor) {
		return write(pInfo, (conn, m) -> append(conn, r, r.getType(), r.values), monitor);
	}

	/**
	 * Removes the point of the unused entry, with its journal.
	 */
	public static int removeResolution(ProjectInfo pInfo, JournalEntry unused, IProgressMonitor monitor) {
		return write(pInfo, (conn, m) -> removePoint(conn, unused.resolution), monitor);
	}

	/**
	 * Appends the unused entry's values to the target's point as a manual entry, and removes the unused point.
	 */
	public static int reassignResolution(ProjectInfo pInfo, JournalEntry unused, JournalEntry target, IProgressMonitor monitor) {
		return write(pInfo, (conn, m) -> {
			append(conn, target.resolution, ResolutionType.MANUALLY_RESOLVED, unused.resolution.values);
			removePoint(conn, unused.resolution);
		}, monitor);
	}

	/**
	 * Builds the dynamic call input of the resolution's point.
	 * 
	 * @param prgType the type id of the context program
	 * @param locations the definitions to choose from, or null for the point's own
	 */
	public static EZSourceDynamicCall buildInputType(Resolution r, ProjectInfo pInfo, String prgType, Set<TextSelectionInFile> locations) {
		String[][] program = ResolutionsProxy.query(pInfo, "SELECT ProgramID, OccurID, Ancestor FROM Programs WHERE ProgramName = ? AND Path = ?",
				r.contextName, r.contextPath);
		EZSourceProgramIDSg programSg = new EZSourceProgramIDSg(r.contextName, program == null ? -1 : Integer.parseInt(program[0][0]),
				Integer.parseInt(prgType), program != null && Integer.parseInt(program[0][1]) > 0);
		if (program != null) {
			programSg.setAncestorName(program[0][2]);
		}
		EZSourceProgram context = new EZSourceProgram();
		context.setName(r.contextName);
		context.addProperty("program name", r.contextName);
		context.addProperty("program_path", r.contextPath);
		context.setEntID(new EZEntityID());
		context.getEntID().addSegment(new EZSourceProjectIDSg(pInfo));
		context.getEntID().addSegment(programSg);

		EZSourceDynamicCall call = new EZSourceDynamicCall();
		call.addProperty("call_context", context);
		call.addProperty("stmtTypeId", r.stmtType.toString());
		call.addProperty("contextSeq", r.contextSeq);
		call.addProperty("file", locations != null ? locations : new TextSelectionInFile(r.path, prgType, new Integer[] { r.line }));
		call.setEntID(new EZEntityID());
		call.getEntID().addSegment(new EZSourceProjectIDSg(pInfo));
		call.getEntID().addSegment(new EZSourceMainframeNodeIdSg(new StatementNode(Utils.readStmtTypes().get(r.stmtType).getListableName())));
		return call;
	}

	private static int write(ProjectInfo pInfo, IMFRunnable change, IProgressMonitor monitor) {
		try {
			return ResolutionsProxy.handler(pInfo).tryExecuteWithLock(change, LockType.Exclusive, monitor) ? 0 : 1;
		} catch (ExecutionException e) {
			L.error("resolutions of {} not changed", pInfo.getName(), e);
			return 2;
		}
	}

	/**
	 * Removes the point, with its journal.
	 */
	private static void removePoint(EZSourceConnection conn, Resolution point) {
		conn.executeSQL("DELETE FROM Points Pt WHERE " + POINT, pointKey(point));
	}

	/**
	 * Adds an entry of the next rank to the point (created when new), by the current user, now.
	 */
	private static void append(EZSourceConnection conn, Resolution point, ResolutionType type, Set<ValuesTriplet<String, Integer, String>> values) {
		Object[] key = pointKey(point);
		String[][] found = conn.executeSQL("SELECT Pt.PointID FROM Points Pt WHERE " + POINT, key);
		String pointId = found != null ? found[0][0] : conn.executeSQL("SELECT COALESCE(MAX(PointID), 0) + 1 FROM Points", new Object[0])[0][0];
		if (found == null) {
			conn.executeSQL("INSERT INTO Points VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, FALSE)", new Object[] { pointId, key[0], key[1], key[2],
					key[3], key[4], key[5], key[6], key[7] });
		}
		String entryId = conn.executeSQL("SELECT COALESCE(MAX(EntryID), 0) + 1 FROM Journal", new Object[0])[0][0];
		conn.executeSQL("INSERT INTO Journal VALUES (?, ?, ?, ?, LOCALTIMESTAMP,"
				+ " (SELECT COALESCE(MAX(EntryRank), 0) + 1 FROM Journal WHERE PointID = ?), FALSE)",
				new Object[] { entryId, pointId, type.name(), System.getProperty("user.name"), pointId });
		for (ValuesTriplet<String, Integer, String> value : values) {
			conn.executeSQL("INSERT INTO JournalValues VALUES (?, ?, ?, ?)", new Object[] { entryId, value.getFirst(), value.getSecond(),
					value.getThird() });
		}
	}
}
