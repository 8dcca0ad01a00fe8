package com.ez.internal.analysis.config.inputs;

/**
 * Stand-in for the EZSource client's input of a program.
 */
public class EZSourceProgram extends EZObjectType {
}
