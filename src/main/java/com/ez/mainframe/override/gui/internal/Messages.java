/*
 * Looks up message strings by key for a given resource class, with or without format arguments.
 * Each static call hands its request to the inherited getString along with one shared builder that
 * loads bundles through ResourceBundle.
 */
package com.ez.mainframe.override.gui.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\u00a9 Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Private so the class is used only through its static methods.
	 */
	private Messages() {
	}
	
	/**
	 * Uses ResourceBundle.getBundle with the default locale; an unknown bundle path throws
	 * MissingResourceException.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};

	static public String getString(Class resourceClass, String key) {
        return getString(resourceClass, key, null, builder);
    }

	static public String getString(Class resourceClass, String key, Object[] messageArguments) {
        return getString(resourceClass, key, messageArguments, builder);
    }
}
