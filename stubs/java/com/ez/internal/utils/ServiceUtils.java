package com.ez.internal.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the EZSource client's service registry: the host registers its services by type.
 */
public final class ServiceUtils {
	private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

	private ServiceUtils() {
	}

	public static void registerService(Class<?> type, Object service) {
		SERVICES.put(type, service);
	}

	public static Object getService(Class<?> type) {
		return SERVICES.get(type);
	}
}
