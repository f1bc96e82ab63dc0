package org.jetbrains.idea.maven.execution;

import com.intellij.execution.process.BaseOSProcessHandler;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.jetbrains.idea.maven.project.MavenConsole;
import org.jetbrains.idea.maven.project.MavenGeneralSettings;

/**
 * Stand-in for the IDE Maven plugin's external executor: runs "mvn" from the PATH in its own process
 * and feeds the output to the console through the platform's process handler.
 */
public class MavenExternalExecutor extends MavenExecutor {
    private final MavenRunnerParameters parameters;
    private final MavenRunnerSettings runnerSettings;
    private final MavenConsole console;

    /**
     * The project and general settings are ignored here and the mvn command is run directly,
     * whereas the IDE's executor launches Maven in a JVM using the Maven home from the general
     * settings.
     */
    public MavenExternalExecutor(Project project, MavenRunnerParameters parameters, MavenGeneralSettings generalSettings,
                                 MavenRunnerSettings runnerSettings, MavenConsole console) {
        this.parameters = parameters;
        this.runnerSettings = runnerSettings;
        this.console = console;
    }

    @Override
    public boolean execute(ProgressIndicator indicator) {
        List<String> command = new ArrayList<>(List.of("mvn"));
        command.addAll(parameters.getGoals());
        StringJoiner profiles = new StringJoiner(",", "-P", "");
        parameters.getProfilesMap().forEach((name, enabled) -> profiles.add(enabled ? name : "!" + name));
        if (!parameters.getProfilesMap().isEmpty()) {
            command.add(profiles.toString());
        }
        runnerSettings.getMavenProperties().forEach((name, value) -> command.add("-D" + name + "=" + value));
        try {
            Process process = new ProcessBuilder(command).directory(new File(parameters.getWorkingDirPath())).start();
            BaseOSProcessHandler handler = new BaseOSProcessHandler(process, String.join(" ", command), Charset.defaultCharset());
            console.attachToProcess(handler);
            handler.startNotify();
            handler.waitFor();
            return process.exitValue() == 0;
        }
        catch (IOException e) {
            return false;
        }
    }
}
