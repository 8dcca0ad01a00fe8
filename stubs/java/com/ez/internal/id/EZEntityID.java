package com.ez.internal.id;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EZSource client's entity id: a list of segments.
 */
public class EZEntityID {
	private final List<Object> segments = new ArrayList<>();

	public void addSegment(Object segment) {
		segments.add(segment);
	}

	public Object getSegment(Class<?> segmentClass) {
		return segments.stream().filter(segmentClass::isInstance).findFirst().orElse(null);
	}
}
