package com.ez.internal.utils;

/**
 * Stand-in for the EZSource client's pair of values.
 */
public class Pair<F, S> {
	private final F first;
	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}
}
