package com.ez.internal.analysis.config.inputs;

/**
 * Stand-in for the EZSource client's input of a dynamic call statement.
 */
public class EZSourceDynamicCall extends EZObjectType {
}
