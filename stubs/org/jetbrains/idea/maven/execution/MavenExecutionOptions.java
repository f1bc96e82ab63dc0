package org.jetbrains.idea.maven.execution;

/**
 * Stand-in for the IDE Maven plugin's execution options: the logging level a console is made with.
 */
public class MavenExecutionOptions {
    public enum LoggingLevel {
        DEBUG
    }
}
