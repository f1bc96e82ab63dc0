/*
 * Runs the jrebel-maven-plugin generate goal as an external Maven process for one IDEA module and
 * turns the outcome into an ExternalGenerationResult. generateRebelXml resolves the module's Maven
 * project and plugin, and getGoal picks the execution to run. executeMavenGoal then builds runner
 * parameters and settings and runs the goal with a HiddenMavenConsole. The captured Maven output
 * is logged afterwards.
 */
package com.talnolio.jrebel.idea.plugin.maven;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.talnolio.javarebel.idea.plugin.ExternalGenerationResult;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.idea.maven.execution.MavenExecutor;
import org.jetbrains.idea.maven.execution.MavenExternalExecutor;
import org.jetbrains.idea.maven.execution.MavenRunnerParameters;
import org.jetbrains.idea.maven.execution.MavenRunnerSettings;
import org.jetbrains.idea.maven.model.MavenExplicitProfiles;
import org.jetbrains.idea.maven.model.MavenPlugin;
import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectsManager;
import org.zeroturnaround.jrebel.client.logger.Log;

public class MavenExternalXmlUtils {
    private static final Log log = Log.getInstance(MavenExternalXmlUtils.class);

    /**
     * Returns UNSUPPORTED when the module has no Maven project, and MISSING_PLUGIN when the
     * project does not declare the plugin. Otherwise it returns the result of running the goal.
     */
    public static ExternalGenerationResult generateRebelXml(@NotNull Module module, @NotNull File targetDir) {
        log.info("generate rebel.xml for module {} in {}", module, targetDir);
        Project project = module.getProject();
        MavenProjectsManager manager = MavenProjectsManager.getInstance(project);
        log.debug("Project is mavenized {}", manager);
        MavenProject mavenProject = manager.findProject(module);
        log.debug("Maven project - {}", mavenProject);
        if (mavenProject == null) {
            log.debug("Maven project is null");
            return ExternalGenerationResult.UNSUPPORTED;
        }

        MavenPlugin plugin = mavenProject.findPlugin("org.zeroturnaround", "jrebel-maven-plugin");
        if (plugin == null) {
            log.debug("Maven project does not contain jrebel-maven-plugin");
            return ExternalGenerationResult.MISSING_PLUGIN;
        }
        log.debug("Maven project has jrebel-maven-plugin plugin - {}", plugin);
        return executeMavenGoal(project, mavenProject, manager, getGoal(plugin), targetDir);
    }

    @NotNull
    private static String getGoal(MavenPlugin plugin) {
        List<MavenPlugin.Execution> executions = plugin.getExecutions();
        // Only the first execution counts. With executions "gen" and "other" the goal is
        // "jrebel:generate@gen", and with none it is "jrebel:generate@default-cli".
        String executionId = executions.size() >= 1 ? executions.get(0).getExecutionId() : "default-cli";
        return "jrebel:generate@" + executionId;
    }

    private static ExternalGenerationResult executeMavenGoal(Project project, MavenProject mavenProject, MavenProjectsManager manager, String goal, File targetDir) {
        MavenRunnerParameters runnerParameters = new MavenRunnerParameters();
        runnerParameters.setWorkingDirPath(mavenProject.getDirectory());
        // The flags go in the goals list next to the goal. They make the run non-interactive,
        // limit it to this module's directory and keep it from contacting remote repositories.
        runnerParameters.setGoals(Arrays.asList("--batch-mode", "--non-recursive", "--offline", goal));
        // The profiles the IDE has explicitly enabled or disabled are passed on, so the external
        // run uses the same profile selection.
        runnerParameters.setProfilesMap(getProfiles(manager.getExplicitProfiles()));
        log.debug("run maven goal {} with parameters {} and destination {}", goal, runnerParameters, targetDir);

        MavenRunnerSettings runnerSettings = new MavenRunnerSettings();
        // The target directory reaches the plugin as the Maven property rebel.xml.dir, always as
        // an absolute path.
        runnerSettings.setMavenProperties(Collections.singletonMap("rebel.xml.dir", targetDir.getAbsolutePath()));

        HiddenMavenConsole console = new HiddenMavenConsole();
        try {
            // The executor is constructed inside a read action because it is given the project and
            // the manager's general settings.
            MavenExecutor executor = ApplicationManager.getApplication().runReadAction(
                    (Computable<MavenExecutor>) () -> new MavenExternalExecutor(project, runnerParameters, manager.getGeneralSettings(), runnerSettings, console)
            );
            // A false result from execute maps to FAILED and true maps to OK.
            boolean success = executor.execute(new EmptyProgressIndicator());
            if (!success) {
                return ExternalGenerationResult.FAILED;
            }
            return ExternalGenerationResult.OK;
        }
        finally {
            // This runs on success, on failure and when execute throws, so the captured output is
            // logged in every case. The console's finish is queued on the application thread with
            // invokeLater instead of being called here.
            ApplicationManager.getApplication().invokeLater(console::finish);
            log.info("external mvn output: " + console.getOutput());
        }
    }

    /**
     * Disabled profiles are written after enabled ones, so a name listed in both ends up mapped to
     * FALSE.
     */
    private static Map<String, Boolean> getProfiles(MavenExplicitProfiles profiles) {
        Map<String, Boolean> map = new HashMap<>();
        for (String profile : profiles.getEnabledProfiles()) {
            map.put(profile, Boolean.TRUE);
        }
        for (String profile : profiles.getDisabledProfiles()) {
            map.put(profile, Boolean.FALSE);
        }
        return map;
    }
}
