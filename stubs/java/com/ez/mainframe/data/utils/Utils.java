package com.ez.mainframe.data.utils;

import com.ez.mainframe.model.StmtType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the EZSource client's data helpers: the statement types, read from stmttypes.properties (id=name).
 */
public final class Utils {
	private static Map<Integer, StmtType> stmtTypes;

	private Utils() {
	}

	public static synchronized Map<Integer, StmtType> readStmtTypes() {
		if (stmtTypes == null) {
			Properties names = new Properties();
			try (InputStream in = Utils.class.getResourceAsStream("stmttypes.properties")) {
				names.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			stmtTypes = new HashMap<>();
			names.forEach((id, name) -> stmtTypes.put(Integer.valueOf((String) id), new StmtType((String) name)));
		}
		return stmtTypes;
	}
}
