package org.jetbrains.idea.maven.project;

/**
 * Stand-in for the IDE Maven plugin's general settings; the external executor runs "mvn" from the
 * PATH, so it holds nothing.
 */
public class MavenGeneralSettings {
}
