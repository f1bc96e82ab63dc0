package org.jetbrains.idea.maven.project;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.idea.maven.model.MavenExplicitProfiles;

/**
 * Stand-in for the IDE Maven plugin's projects manager, a project service: it knows the Maven
 * project that the host linked to each module, and the profiles chosen by hand.
 */
public class MavenProjectsManager {
    private final Map<Module, MavenProject> projects = new HashMap<>();
    private final MavenGeneralSettings generalSettings = new MavenGeneralSettings();
    private MavenExplicitProfiles explicitProfiles = new MavenExplicitProfiles(Collections.emptyList(), Collections.emptyList());

    public static MavenProjectsManager getInstance(Project project) {
        return ServiceManager.getService(project, MavenProjectsManager.class);
    }

    /**
     * link exists only in this stub, so the host registers each module's project by hand, whereas
     * the IDE's manager gets them by importing the Maven projects.
     */
    public void link(Module module, MavenProject project) {
        projects.put(module, project);
    }

    public boolean isMavenizedModule(Module module) {
        return projects.containsKey(module);
    }

    public MavenProject findProject(Module module) {
        return projects.get(module);
    }

    public MavenExplicitProfiles getExplicitProfiles() {
        return explicitProfiles;
    }

    public void setExplicitProfiles(MavenExplicitProfiles explicitProfiles) {
        this.explicitProfiles = explicitProfiles;
    }

    public MavenGeneralSettings getGeneralSettings() {
        return generalSettings;
    }
}
