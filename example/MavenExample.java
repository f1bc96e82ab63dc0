import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.talnolio.jrebel.idea.plugin.maven.MavenUtils;
import ide.StandInIde;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.idea.maven.model.MavenExplicitProfiles;

/**
 * Does the host's part and prints each job's answer.
 * Arguments: explicit profiles (like "dev,!prod"), the folder for rebel.xml, then module folders.
 */
public class MavenExample {
    public static void main(String[] args) throws Exception {
        StandInIde ide = new StandInIde(Disposer.newDisposable());
        List<String> enabled = new ArrayList<>();
        List<String> disabled = new ArrayList<>();
        // Entries starting with "!" are disabled, the rest are enabled and empty ones are dropped,
        // so "dev,,!prod" gives enabled [dev] and disabled [prod].
        for (String profile : args[0].split(",")) {
            if (profile.startsWith("!")) {
                disabled.add(profile.substring(1));
            }
            else if (!profile.isEmpty()) {
                enabled.add(profile);
            }
        }
        ide.manager.setExplicitProfiles(new MavenExplicitProfiles(enabled, disabled));
        System.out.println("Maven plugin version: " + MavenUtils.getPluginVersion());
        for (int i = 2; i < args.length; i++) {
            Module module = ide.openModule(new File(args[i]));
            System.out.println(args[i] + ": Maven module " + MavenUtils.isMavenModule(module)
                    + ", packaging " + MavenUtils.getMavenPackaging(module)
                    + ", group id " + MavenUtils.getMavenGroupId(module)
                    + ", artifact id " + MavenUtils.getMavenArtifactId(module)
                    + ", resource folder " + MavenUtils.getMavenResourceFolder(module)
                    + ", rebel.xml " + MavenUtils.generateRebelXml(module, new File(args[1])));
        }
        // The platform's process reader threads outlive the run, so the program ends here.
        System.exit(0);
    }
}
