package org.jetbrains.idea.maven.model;

/**
 * Stand-in for the IDE Maven plugin's project coordinates.
 */
public class MavenId {
    /**
     * Keeps no version, unlike the IDE's MavenId.
     */
    private final String groupId;
    private final String artifactId;

    public MavenId(String groupId, String artifactId) {
        this.groupId = groupId;
        this.artifactId = artifactId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }
}
