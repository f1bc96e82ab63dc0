package org.jetbrains.idea.maven.model;

import java.util.List;

/**
 * Stand-in for the IDE Maven plugin's resource: a directory with its include and exclude patterns.
 */
public class MavenResource {
    private final String directory;
    private final List<String> includes;
    private final List<String> excludes;

    public MavenResource(String directory, List<String> includes, List<String> excludes) {
        this.directory = directory;
        this.includes = includes;
        this.excludes = excludes;
    }

    public String getDirectory() {
        return directory;
    }

    public List<String> getIncludes() {
        return includes;
    }

    public List<String> getExcludes() {
        return excludes;
    }

    @Override
    public String toString() {
        return directory;
    }
}
