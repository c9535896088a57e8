/*
 * Reads and writes the current project object in AJXApp.PREF, using the key "project" for both.
 */
package com.daltevia.ajx.app;

import com.daltevia.ajx.net.model.AppConfigBean;

public class ProjectHelper {
	public static AppConfigBean.AjxProjectBean getCurrentProject() {
		return AJXApp.PREF.getObject("project",
				AppConfigBean.AjxProjectBean.class);
	}

	public static void updateProject(AppConfigBean.AjxProjectBean project) {
		AJXApp.PREF.putObject("project", project);
	}
}
