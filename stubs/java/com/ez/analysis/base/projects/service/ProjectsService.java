package com.ez.analysis.base.projects.service;

import com.ez.mainframe.model.ProjectInfo;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the EZSource client's projects service: the projects listed in the repository's projects.properties
 * (projects=A,B; A.languages, A.mainframe, A.definition).
 */
public class ProjectsService implements IProjectsService {
	private final List<ProjectInfo> projects = new ArrayList<>();

	public ProjectsService(Path repositoryDir) {
		Properties list = new Properties();
		try (Reader in = Files.newBufferedReader(repositoryDir.resolve("projects.properties"))) {
			list.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String name : list.getProperty("projects").split(",")) {
			Map<String, Object> info = new HashMap<>();
			info.put("languages", Arrays.asList(list.getProperty(name + ".languages").split(",")));
			info.put("mainframe", Boolean.valueOf(list.getProperty(name + ".mainframe")));
			info.put("definition", Boolean.valueOf(list.getProperty(name + ".definition")));
			projects.add(new ProjectInfo(name, info));
		}
	}

	@Override
	public List<ProjectInfo> getProjects() {
		return projects;
	}
}
