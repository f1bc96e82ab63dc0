package com.talnolio.jrebel.idea.plugin.maven;

import static com.talnolio.javarebel.idea.plugin.ExternalGenerationResult.*;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import ide.StandInIde;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;

import org.jetbrains.idea.maven.model.MavenExplicitProfiles;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MavenUtilsTest {
    /**
     * Static, so every test shares one project and one projects manager; the explicit profiles set
     * in generateRebelXmlRunsMavenOnlyWithThePlugin stay set for any test that runs after it.
     */
    private static final StandInIde ide = new StandInIde(Disposer.newDisposable());

    @TempDir
    File dir;

    /**
     * A null pom leaves a folder with no pom.xml, which the host opens as a plain module; any
     * other text is wrapped in a project element with model version 4.0.0.
     */
    private Module module(String name, String pom) throws Exception {
        File folder = new File(dir, name);
        folder.mkdirs();
        if (pom != null) {
            Files.writeString(new File(folder, "pom.xml").toPath(), "<project><modelVersion>4.0.0</modelVersion>" + pom + "</project>");
        }
        return ide.openModule(folder);
    }

    private static String resource(String directory, String patterns) {
        return "<resource><directory>" + directory + "</directory>" + patterns + "</resource>";
    }

    @Test
    void pluginVersionIsNoneOnceDisabled() {
        // The descriptor is one the host loaded from the class path, and the plugin list is
        // shared, so enabling is restored in finally or Maven would stay off for later tests.
        IdeaPluginDescriptorImpl maven = (IdeaPluginDescriptorImpl) PluginManager.getPlugin(PluginId.findId("org.jetbrains.idea.maven"));
        assertEquals("183.5153.4", MavenUtils.getPluginVersion());
        maven.setEnabled(false);
        try {
            assertEquals("none", MavenUtils.getPluginVersion());
        }
        finally {
            maven.setEnabled(true);
        }
    }

    @Test
    void idsAndPackagingOfMavenAndPlainModules() throws Exception {
        Module war = module("war", "<parent><groupId>org.parent</groupId></parent><groupId>org.own</groupId>"
                + "<artifactId>shop</artifactId><packaging>war</packaging>");
        assertTrue(MavenUtils.isMavenModule(war));
        assertEquals("war", MavenUtils.getMavenPackaging(war));
        assertEquals("org.own", MavenUtils.getMavenGroupId(war));
        assertEquals("shop", MavenUtils.getMavenArtifactId(war));

        // Without its own elements the pom falls back to jar packaging and the parent's groupId,
        // while a missing artifactId, and on the next check a pom with no groupId at all, must
        // give null.
        Module bare = module("bare", "<parent><groupId>org.parent</groupId></parent>");
        assertEquals("jar", MavenUtils.getMavenPackaging(bare));
        assertEquals("org.parent", MavenUtils.getMavenGroupId(bare));
        assertNull(MavenUtils.getMavenArtifactId(bare));
        assertNull(MavenUtils.getMavenGroupId(module("unknown", "")));

        Module plain = module("plain", null);
        assertFalse(MavenUtils.isMavenModule(plain));
        assertNull(MavenUtils.getMavenPackaging(plain));
        assertNull(MavenUtils.getMavenGroupId(plain));
        assertNull(MavenUtils.getMavenArtifactId(plain));
        assertNull(MavenUtils.getMavenResourceFolder(plain));
    }

    @Test
    void resourceFolderIsFirstIgnoringCaseThatLetsXmlThrough() throws Exception {
        // In order: the bare resource has no directory, src/a-props includes only .properties
        // files and xml directly under META-INF, src/b-meta includes everything but excludes
        // *.xml, and Src/Res is passed over as well. Only src/conf, with no patterns, is expected,
        // resolved against the module folder as MavenProject resolves each directory against the
        // pom's folder.
        String rejected = resource("src/a-props", "<includes><include>**/*.properties</include><include>META-INF/*.xml</include></includes>")
                + resource("src/b-meta", "<includes><include>**</include></includes><excludes><exclude>*.xml</exclude></excludes>");
        Module module = module("res", "<build><resources><resource/>" + rejected
                + resource("Src/Res", "<includes><include>**/*.xml</include></includes>") + resource("src/conf", "") + "</resources></build>");
        assertEquals(new File(dir, "res/src/conf"), MavenUtils.getMavenResourceFolder(module));
        // With only rejected resources the answer is null, not src/main/resources, because
        // MavenProject adds that default only when the pom lists no resource at all.
        assertNull(MavenUtils.getMavenResourceFolder(module("none", "<build><resources>" + rejected + "</resources></build>")));
    }

    @Test
    void withoutTheMavenPluginEveryModuleIsPlain() throws Exception {
        Module module = module("hidden", "<artifactId>a</artifactId>");
        URL classes = MavenUtils.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader hiding = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Any class of the Maven plugin looks absent, as when the plugin is not installed.
                if (name.startsWith("org.jetbrains.idea.maven.")) {
                    throw new ClassNotFoundException(name);
                }
                // MavenUtils and its nested classes are defined child-first by this loader, so
                // their links to the Maven plugin pass through the check above; findLoadedClass
                // prevents defining the same class twice, which the JVM rejects.
                if (name.startsWith(MavenUtils.class.getName())) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
                // Everything else, such as Module and the result enum, comes from the parent, so
                // the module passed in and UNSUPPORTED compared below are the same classes the
                // copy uses.
                return super.loadClass(name, resolve);
            }
        };
        Class<?> utils = hiding.loadClass(MavenUtils.class.getName());
        assertNotSame(MavenUtils.class, utils);
        assertEquals(false, utils.getMethod("isMavenModule", Module.class).invoke(null, module));
        assertNull(utils.getMethod("getMavenArtifactId", Module.class).invoke(null, module));
        assertEquals(UNSUPPORTED, utils.getMethod("generateRebelXml", Module.class, File.class).invoke(null, module, dir));
    }

    @Test
    void generateRebelXmlRunsMavenOnlyWithThePlugin() throws Exception {
        File target = new File("target/rebel");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // mvn output is expected on System.err, so it is captured here and restored in finally
        // even when an assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(UNSUPPORTED, MavenUtils.generateRebelXml(module("plain", null), target));
            assertEquals(MISSING_PLUGIN, MavenUtils.generateRebelXml(module("other", "<artifactId>a</artifactId>"), target));
            assertFalse(log.toString().contains("external mvn output"));
            // prod is both enabled and disabled; the expected command has -P!prod,dev, so the
            // disabled entry wins and comes first, and the execution id gen becomes the goal
            // suffix jrebel:generate@gen.
            ide.manager.setExplicitProfiles(new MavenExplicitProfiles(List.of("dev", "prod"), List.of("prod")));
            Module module = module("plugin", "<groupId>g</groupId><artifactId>a</artifactId><version>1</version><build><plugins><plugin>"
                    + "<groupId>org.zeroturnaround</groupId><artifactId>jrebel-maven-plugin</artifactId><version>1</version>"
                    + "<executions><execution><id>gen</id></execution></executions></plugin></plugins></build>");
            assertEquals(FAILED, MavenUtils.generateRebelXml(module, target));
        }
        finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("external mvn output: mvn --batch-mode --non-recursive --offline jrebel:generate@gen -P!prod,dev -Drebel.xml.dir="
                + target.getAbsolutePath() + "\n"), log.toString());
        assertTrue(log.toString().contains("[ERROR]"), log.toString());
    }
}
