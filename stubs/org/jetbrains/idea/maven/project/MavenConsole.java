package org.jetbrains.idea.maven.project;

import com.intellij.execution.process.ProcessHandler;

import org.jetbrains.idea.maven.execution.MavenExecutionOptions;

/**
 * Stand-in for the IDE Maven plugin's console, which the IDE shows in a tool window; here a
 * subclass decides what becomes of a run's output.
 */
public abstract class MavenConsole {
    public enum OutputType {
        NORMAL, SYSTEM, ERROR
    }

    public MavenConsole(MavenExecutionOptions.LoggingLevel outputLevel, boolean printStackTrace) {
    }

    public abstract boolean isSuppressed(int level);

    public abstract boolean canPause();

    public abstract boolean isOutputPaused();

    public abstract void setOutputPaused(boolean paused);

    protected abstract void doPrint(String text, OutputType outputType);

    public abstract void attachToProcess(ProcessHandler processHandler);

    public void finish() {
    }
}
