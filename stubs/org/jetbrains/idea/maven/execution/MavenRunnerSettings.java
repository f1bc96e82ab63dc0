package org.jetbrains.idea.maven.execution;

import java.util.Map;

/**
 * Stand-in for the IDE Maven plugin's runner settings: the properties passed to Maven.
 */
public class MavenRunnerSettings {
    private Map<String, String> mavenProperties;

    public Map<String, String> getMavenProperties() {
        return mavenProperties;
    }

    public void setMavenProperties(Map<String, String> mavenProperties) {
        this.mavenProperties = mavenProperties;
    }
}
