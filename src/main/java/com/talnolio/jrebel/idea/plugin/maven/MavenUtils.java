/*
 * Answers Maven questions about IDEA modules through static methods that all delegate to a single
 * Integration chosen when the class initializes. IntegrationImpl is used when the Maven plugin's
 * MavenProjectsManager class can be loaded. Otherwise DummyIntegration makes every query report a
 * non-Maven module. The real implementation maps a module to its MavenProject and reads packaging,
 * ids and a suitable resource folder from it. It hands rebel.xml generation to
 * MavenExternalXmlUtils.
 */
package com.talnolio.jrebel.idea.plugin.maven;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.module.Module;
import com.talnolio.javarebel.idea.plugin.ExternalGenerationResult;
import com.talnolio.jrebel.support.resource.virtual.pattern.AntPathMatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.idea.maven.model.MavenResource;
import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectsManager;
import org.zeroturnaround.jrebel.client.logger.Log;

/**
 * Helpers for querying the Maven integration of IDEA modules.
 */
public abstract class MavenUtils {
    private static final Log log = Log.getInstance(MavenUtils.class);
    /**
     * Chosen once during class initialization, so a Maven plugin that becomes available later is
     * not picked up.
     */
    private static final Integration INTEGRATION = createIntegration();

    /**
     * Tries to return version of Maven IDEA plugin or IDEA build.
     */
    public static String getPluginVersion() {
        // Returns "none" when the Maven plugin is absent or disabled. When the plugin reports no
        // version, the IDE build number is returned instead.
        IdeaPluginDescriptor mavenPlugin = PluginManager.getPlugin(PluginId.findId("org.jetbrains.idea.maven"));
        if (mavenPlugin != null && mavenPlugin.isEnabled()) {
            String versionString = mavenPlugin.getVersion();
            if (versionString == null) {
                versionString = ApplicationInfo.getInstance().getBuild().toString();
            }
            return versionString;
        }
        return "none";
    }

    /**
     * Returns true when the current module is Maven module.
     */
    public static boolean isMavenModule(@NotNull Module module) {
        return INTEGRATION.isMavenModule(module);
    }

    /**
     * Returns packaging of current Maven module (or null for non-maven modules).
     */
    @Nullable
    public static String getMavenPackaging(@NotNull Module module) {
        return INTEGRATION.getMavenPackaging(module);
    }

    /**
     * Returns group ID of current Maven module (or null for non-maven modules).
     */
    @Nullable
    public static String getMavenGroupId(@NotNull Module module) {
        return INTEGRATION.getMavenGroupId(module);
    }

    /**
     * Returns artifact ID of current Maven module (or null for non-maven modules).
     */
    @Nullable
    public static String getMavenArtifactId(@NotNull Module module) {
        return INTEGRATION.getMavenArtifactId(module);
    }

    /**
     * Returns null for non-Maven modules and when no resource directory lets xml files through.
     */
    @Nullable
    public static File getMavenResourceFolder(@NotNull Module module) {
        return INTEGRATION.getMavenResourceFolder(module);
    }

    /**
     * Without Maven support this yields UNSUPPORTED, without starting any process.
     */
    public static ExternalGenerationResult generateRebelXml(@NotNull Module module, @NotNull File targetDir) {
        return INTEGRATION.generateRebelXml(module, targetDir);
    }

    private static Integration createIntegration() {
        try {
            // This probes for the Maven plugin's manager class. NoClassDefFoundError is caught
            // too, which covers a load that fails on a class the manager depends on.
            Class.forName("org.jetbrains.idea.maven.project.MavenProjectsManager");
            return new IntegrationImpl();
        }
        catch (ClassNotFoundException | NoClassDefFoundError e) {
            return new DummyIntegration();
        }
    }

    /**
     * Every method takes a non-null module. The String and File getters return null when the
     * module is not a Maven module.
     */
    interface Integration {
        boolean isMavenModule(@NotNull Module module);
        String getMavenPackaging(@NotNull Module module);
        String getMavenArtifactId(@NotNull Module module);
        String getMavenGroupId(@NotNull Module module);
        File getMavenResourceFolder(@NotNull Module module);
        ExternalGenerationResult generateRebelXml(@NotNull Module module, @NotNull File targetDir);
    }

    private static class IntegrationImpl implements Integration {
        /**
         * Returns null when there is no projects manager or when the manager does not treat the
         * module as mavenized. The non-null manager check comes first, so that case never reaches
         * findProject.
         */
        private MavenProject getMavenProject(@NotNull Module module) {
            MavenProjectsManager manager = MavenProjectsManager.getInstance(module.getProject());
            if (manager != null && manager.isMavenizedModule(module)) {
                return manager.findProject(module);
            } else {
                return null;
            }
        }

        @Override
        public boolean isMavenModule(@NotNull Module module) {
            return getMavenProject(module) != null;
        }

        @Override
        public String getMavenPackaging(@NotNull Module module) {
            MavenProject mavenProject = getMavenProject(module);
            if (mavenProject == null) {
                return null;
            }
            return mavenProject.getPackaging();
        }

        @Override
        public String getMavenArtifactId(@NotNull Module module) {
            MavenProject mavenProject = getMavenProject(module);
            if (mavenProject == null) {
                return null;
            }
            String artifactId = mavenProject.getMavenId().getArtifactId();
            // The literal "Unknown" is treated like a missing id, so callers only ever see a real
            // artifact id or null.
            return artifactId == null || artifactId.equals("Unknown") ? null : artifactId;
        }

        @Override
        public String getMavenGroupId(@NotNull Module module) {
            MavenProject mavenProject = getMavenProject(module);
            if (mavenProject == null) {
                return null;
            }
            String groupId = mavenProject.getMavenId().getGroupId();
            // As with the artifact id, a missing id or "Unknown" becomes null.
            return groupId == null || groupId.equals("Unknown") ? null : groupId;
        }

        // returns the alphabetically first resource directory that accepts xml files
        @Nullable
        @Override
        public File getMavenResourceFolder(@NotNull Module module) {
            MavenProject mavenProject = getMavenProject(module);
            if (mavenProject == null) {
                return null;
            }
            // Only resources that have a directory and whose patterns let xml files through are
            // collected.
            List<String> dirs = new ArrayList<>();
            for (MavenResource res : mavenProject.getResources()) {
                if (!isValidResourceDir(res)) {
                    continue;
                }
                dirs.add(res.getDirectory());
            }
            if (dirs.isEmpty()) {
                return null;
            }
            // The sort ignores case, which makes the choice stable. For example, "src/main/config"
            // sorts before "src/main/Resources" because 'c' comes before 'r'.
            Collections.sort(dirs, String.CASE_INSENSITIVE_ORDER);
            return new File(dirs.get(0));
        }

        @Override
        public ExternalGenerationResult generateRebelXml(@NotNull Module module, @NotNull File targetDir) {
            // The module is checked first, so MavenExternalXmlUtils only runs for modules that
            // resolve to a Maven project.
            if (!isMavenModule(module)) {
                return ExternalGenerationResult.UNSUPPORTED;
            }
            return MavenExternalXmlUtils.generateRebelXml(module, targetDir);
        }

        /**
         * Checks that the resource has a directory and that its includes and excludes
         * let xml files through.
         */
        private static boolean isValidResourceDir(MavenResource res) {
            // A resource with a blank directory is rejected before any pattern is checked.
            if (StringUtils.isBlank(res.getDirectory())) {
                return false;
            }
            // Patterns are tested against a bare file name, not a path. An include of
            // "*.properties", for example, cannot match it, so such a resource is rejected.
            String anyXmlFile = "filename.xml"; // used for checking ant pattern
            AntPathMatcher matcher = new AntPathMatcher();
            // An empty include list lets every file in. Otherwise at least one include must match
            // the probe name.
            if (!res.getIncludes().isEmpty()) {
                boolean matches = false;
                for (String include : res.getIncludes()) {
                    if (matcher.match(include, anyXmlFile)) {
                        matches = true;
                        break;
                    }
                }
                if (!matches) {
                    log.info("Includes do not match xml files: {}. {}", res.getIncludes(), res);
                    return false;
                }
            }
            // A single exclude that matches the probe name is enough to reject the resource.
            if (!res.getExcludes().isEmpty()) {
                for (String exclude : res.getExcludes()) {
                    if (matcher.match(exclude, anyXmlFile)) {
                        log.info("Excludes match xml files: {}. {}", res.getExcludes(), res);
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Used when the Maven classes cannot be loaded. Every query answers false or null, and
     * generation answers UNSUPPORTED.
     */
    private static class DummyIntegration implements Integration {
        @Override
        public boolean isMavenModule(@NotNull Module module) {
            return false;
        }

        @Override
        public String getMavenPackaging(@NotNull Module module) {
            return null;
        }

        @Override
        public String getMavenArtifactId(@NotNull Module module) {
            return null;
        }

        @Override
        public String getMavenGroupId(@NotNull Module module) {
            return null;
        }

        @Override
        public File getMavenResourceFolder(@NotNull Module module) {
            return null;
        }

        @Override
        public ExternalGenerationResult generateRebelXml(@NotNull Module module, @NotNull File targetDir) {
            return ExternalGenerationResult.UNSUPPORTED;
        }
    }
}
