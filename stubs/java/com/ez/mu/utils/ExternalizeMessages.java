package com.ez.mu.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the EZSource client's message lookup: the key SimpleClassName.key in the messages bundle of the
 * class's package, filled with MessageFormat when there are arguments; a missing key gives !key!.
 */
public abstract class ExternalizeMessages {
	public interface ResourceBundleBuilder {
		ResourceBundle getBundle(String bundlePath);
	}

	protected static String getString(Class<?> resourceClass, String key, Object[] arguments, ResourceBundleBuilder builder) {
		String fullKey = resourceClass.getSimpleName() + "." + key;
		try {
			String text = builder.getBundle(resourceClass.getPackageName() + ".messages").getString(fullKey);
			return arguments == null ? text : MessageFormat.format(text, arguments);
		} catch (MissingResourceException e) {
			return "!" + fullKey + "!";
		}
	}
}
