package com.ez.mainframe.generator;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceProgram;

/**
 * Stand-in for the EZSource client's generator of mainframe inputs: every program type gives a program input.
 */
public final class EZObjectTypeGeneratorForMainframe {
	private static final EZObjectTypeGeneratorForMainframe INSTANCE = new EZObjectTypeGeneratorForMainframe();

	private EZObjectTypeGeneratorForMainframe() {
	}

	public static EZObjectTypeGeneratorForMainframe getInstanceGenerator() {
		return INSTANCE;
	}

	public EZObjectType createInstance(int programTypeId) {
		return new EZSourceProgram();
	}
}
