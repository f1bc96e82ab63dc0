/*
 * Gives Maven runs a console that has no visible output and keeps every text chunk the attached
 * process emits. Callers read the chunks back as one string through getOutput.
 */
package com.talnolio.jrebel.idea.plugin.maven;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.idea.maven.execution.MavenExecutionOptions;
import org.jetbrains.idea.maven.project.MavenConsole;

// Maven console that turns off any visual output
// but collects string output for debugging purpose
public class HiddenMavenConsole extends MavenConsole {
    /**
     * Guarded by its own monitor, because the process listener appends to it while getOutput may
     * read it from another thread.
     */
    private final StringBuilder output = new StringBuilder();

    public HiddenMavenConsole() {
        super(MavenExecutionOptions.LoggingLevel.DEBUG, false);
    }

    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }

    @Override
    public boolean isSuppressed(int level) {
        // No logging level is filtered out, so nothing is hidden at this stage.
        return false;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean isOutputPaused() {
        return false;
    }

    @Override
    public void setOutputPaused(boolean paused) {
    }

    @Override
    protected void doPrint(String text, OutputType outputType) {
    }

    @Override
    public void attachToProcess(ProcessHandler processHandler) {
        // Each text event is appended whatever its outputType, so stdout and stderr end up
        // interleaved in the order they arrive.
        processHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                synchronized (output) {
                    output.append(event.getText());
                }
            }
        });
    }
}
