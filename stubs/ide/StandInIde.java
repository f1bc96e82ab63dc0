package ide;

import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;

import java.io.File;
import java.lang.reflect.Proxy;

import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectsManager;

/**
 * Stand-in for the IDE host, doing its part before the plug-in is called: starts the platform's
 * headless application, loads the plugin descriptors on the class path and opens a project whose
 * modules are folders, a folder with a pom.xml being a Maven module.
 */
public class StandInIde {
    public final MavenProjectsManager manager = new MavenProjectsManager();
    private final MockProject project;

    public StandInIde(Disposable disposable) {
        new CoreApplicationEnvironment(disposable);
        PluginManagerCore.setPlugins(PluginManagerCore.testLoadDescriptorsFromClassPath(StandInIde.class.getClassLoader())
                .toArray(new IdeaPluginDescriptor[0]));
        project = new MockProject(null, disposable);
        project.registerService(MavenProjectsManager.class, manager);
    }

    /**
     * The module is a plain stand-in for the IDE's: it knows its project and its name.
     */
    public Module openModule(File path) throws Exception {
        File folder = path.getCanonicalFile();
        Module module = (Module) Proxy.newProxyInstance(Module.class.getClassLoader(), new Class<?>[] {Module.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getProject" -> project;
                    case "getName", "toString" -> folder.getName();
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> throw new UnsupportedOperationException(method.getName());
                });
        File pom = new File(folder, "pom.xml");
        if (pom.isFile()) {
            manager.link(module, new MavenProject(pom));
        }
        return module;
    }
}
