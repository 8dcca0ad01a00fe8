package com.ez.client;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysis.base.projects.service.ProjectsService;
import com.ez.graphs.viewer.odb.utils.ResolutionUtils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceDynamicCall;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.override.gui.analysis.ManageResolutionsAnalysis;
import com.ez.mainframe.override.gui.editresolutionanalysis.OverrideResolutionAnalysis;
import com.ez.mainframe.override.gui.internal.Activator;
import com.ez.mainframe.override.resolutions.ResolutionsProxy;
import com.ez.mainframe.override.resolutions.model.JournalEntry;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.MFConnectionService;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Plays the EZSource client that loads the plug-in: opens the repository, registers the services, creates the
 * plug-in's activator (as OSGi would) and the adapters of every plugin.xml on the class path, opens the window with the
 * Analysis Browser, and runs "manage [PROJECT]" (ManageResolutionsAnalysis on the project) or "override [PROJECT]"
 * (OverrideResolutionAnalysis on a dynamic call of the project).
 */
public final class Start {
	private Start() {
	}

	public static void main(String[] args) throws Exception {
		Display display = Display.getDefault();
		ClientWindow window = open(display);
		analysis(args.length > 0 ? args[0] : "manage", args.length > 1 ? args[1] : "BANKING").run();
		while (!window.getShell().isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * Opens a new repository, registers the services and the plug-in, and opens the window.
	 */
	public static ClientWindow open(Display display) throws Exception {
		ServiceUtils.registerService(IMFConnectionService.class, new MFConnectionService());
		ServiceUtils.registerService(IProjectsService.class, new ProjectsService(MFConnectionService.repositoryDir()));
		if (Activator.getDefault() == null) {
			new Activator();
			registerAdapters();
		}
		return new ClientWindow(display);
	}

	private static void registerAdapters() throws Exception {
		Enumeration<URL> plugins = Start.class.getClassLoader().getResources("plugin.xml");
		while (plugins.hasMoreElements()) {
			try (InputStream in = plugins.nextElement().openStream()) {
				NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("extension");
				for (int i = 0; i < extensions.getLength(); i++) {
					Element extension = (Element) extensions.item(i);
					NodeList factories = extension.getElementsByTagName("factory");
					for (int j = 0; j < factories.getLength() && "org.eclipse.core.runtime.adapters".equals(extension.getAttribute("point")); j++) {
						Element factory = (Element) factories.item(j);
						IAdapterFactory adapterFactory = (IAdapterFactory) Class.forName(factory.getAttribute("class")).getDeclaredConstructor().newInstance();
						AdapterManager.getDefault().registerAdapters(adapterFactory, Class.forName(factory.getAttribute("adaptableType")));
					}
				}
			}
		}
	}

	/**
	 * @param job "manage" or "override"
	 * @return the job's analysis on the project, with its input
	 */
	public static AbstractAnalysis analysis(String job, String projectName) {
		IProjectsService projects = (IProjectsService) ServiceUtils.getService(IProjectsService.class);
		ProjectInfo project = projects.getProjects().stream().filter(p -> p.getName().equals(projectName)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no project " + projectName));
		AbstractAnalysis analysis;
		EZObjectType input;
		if ("override".equals(job)) {
			analysis = new OverrideResolutionAnalysis();
			input = dynamicCall(project);
		} else {
			analysis = new ManageResolutionsAnalysis();
			input = new EZObjectType();
			input.setName(projectName);
			input.setEntID(new EZEntityID());
			input.getEntID().addSegment(new EZSourceProjectIDSg(project));
		}
		Map<String, Object> context = new HashMap<>();
		context.put("input_list", List.of(input));
		analysis.setContext(context);
		return analysis;
	}

	/**
	 * @return the dynamic call of the current point whose context program has the most points of its statement type,
	 *         those points being its definitions
	 */
	private static EZSourceDynamicCall dynamicCall(ProjectInfo project) {
		List<JournalEntry> current = ResolutionsProxy.getAllCurrentResolutions(project);
		JournalEntry chosen = null;
		Set<TextSelectionInFile> definitions = Set.of();
		for (JournalEntry entry : current) {
			Set<TextSelectionInFile> locations = new HashSet<>();
			for (JournalEntry other : current) {
				if (!other.isUnused() && other.contextName.equals(entry.contextName) && other.stmtType.equals(entry.stmtType)) {
					locations.add(new TextSelectionInFile(other.callPath, entry.programType.toString(), new Integer[] { other.callLine }));
				}
			}
			if (locations.size() > definitions.size()) {
				chosen = entry;
				definitions = locations;
			}
		}
		return ResolutionUtils.buildInputType(chosen.resolution, project, chosen.programType.toString(), definitions);
	}
}
