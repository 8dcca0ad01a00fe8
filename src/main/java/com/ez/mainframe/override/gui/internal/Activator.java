package com.ez.mainframe.override.gui.internal;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The plug-in's activator: created once by the host, kept as the shared instance.
 */
public class Activator extends Plugin {
	public static final String PLUGIN_ID = "com.ez.mainframe.override.gui";

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return ImageDescriptor.createFromFile(Activator.class, "/" + path);
	}
}
