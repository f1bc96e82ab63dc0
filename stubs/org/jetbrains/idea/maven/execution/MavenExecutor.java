package org.jetbrains.idea.maven.execution;

import com.intellij.openapi.progress.ProgressIndicator;

/**
 * Stand-in for the IDE Maven plugin's executor: runs Maven and tells whether the run succeeded.
 */
public abstract class MavenExecutor {
    public abstract boolean execute(ProgressIndicator indicator);
}
