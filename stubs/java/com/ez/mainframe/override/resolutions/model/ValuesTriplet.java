package com.ez.mainframe.override.resolutions.model;

import java.util.Objects;

/**
 * Stand-in for the resolutions plug-in's value of a resolution: program name, program type id, ancestor.
 */
public class ValuesTriplet<F, S, T> {
	private final F first;
	private final S second;
	private final T third;

	public ValuesTriplet(F first, S second, T third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

	public T getThird() {
		return third;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ValuesTriplet)) {
			return false;
		}
		ValuesTriplet<?, ?, ?> triplet = (ValuesTriplet<?, ?, ?>) other;
		return Objects.equals(first, triplet.first) && Objects.equals(second, triplet.second) && Objects.equals(third, triplet.third);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second, third);
	}
}
