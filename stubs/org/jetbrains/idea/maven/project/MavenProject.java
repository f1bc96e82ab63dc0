package org.jetbrains.idea.maven.project;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.idea.maven.model.MavenId;
import org.jetbrains.idea.maven.model.MavenPlugin;
import org.jetbrains.idea.maven.model.MavenResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the IDE Maven plugin's project model, read from a pom.xml with the JDK's DOM parser.
 */
public class MavenProject {
    private final File directory;
    private final Element pom;

    public MavenProject(File pomFile) throws Exception {
        directory = pomFile.getAbsoluteFile().getParentFile();
        // Only this pom's own text is read: no parent pom, profiles or ${...} properties apply,
        // apart from borrowing the parent's groupId in getMavenId, whereas the IDE's project holds
        // Maven's effective model.
        pom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pomFile).getDocumentElement();
    }

    public MavenId getMavenId() {
        String groupId = text(pom, "groupId", text(pom, "parent/groupId", "Unknown"));
        return new MavenId(groupId, text(pom, "artifactId", "Unknown"));
    }

    public String getPackaging() {
        return text(pom, "packaging", "jar");
    }

    public String getDirectory() {
        return directory.getPath();
    }

    public List<MavenResource> getResources() {
        List<MavenResource> resources = new ArrayList<>();
        for (Element resource : elements(pom, "build/resources/resource")) {
            String dir = text(resource, "directory", null);
            resources.add(new MavenResource(dir == null ? null : directory.toPath().resolve(dir).toString(),
                    texts(resource, "includes/include"), texts(resource, "excludes/exclude")));
        }
        if (resources.isEmpty()) {
            resources.add(new MavenResource(new File(directory, "src/main/resources").getPath(), Collections.emptyList(), Collections.emptyList()));
        }
        return resources;
    }

    public MavenPlugin findPlugin(String groupId, String artifactId) {
        for (Element plugin : elements(pom, "build/plugins/plugin")) {
            if (groupId.equals(text(plugin, "groupId", "org.apache.maven.plugins")) && artifactId.equals(text(plugin, "artifactId", null))) {
                List<MavenPlugin.Execution> executions = new ArrayList<>();
                for (String id : texts(plugin, "executions/execution/id")) {
                    executions.add(new MavenPlugin.Execution(id));
                }
                return new MavenPlugin(groupId + ":" + artifactId, executions);
            }
        }
        return null;
    }

    private static List<Element> elements(Element from, String path) {
        List<Element> found = Collections.singletonList(from);
        for (String name : path.split("/")) {
            List<Element> children = new ArrayList<>();
            for (Element parent : found) {
                for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node instanceof Element && node.getNodeName().equals(name)) {
                        children.add((Element) node);
                    }
                }
            }
            found = children;
        }
        return found;
    }

    private static List<String> texts(Element from, String path) {
        List<String> texts = new ArrayList<>();
        for (Element element : elements(from, path)) {
            texts.add(element.getTextContent().trim());
        }
        return texts;
    }

    private static String text(Element from, String path, String missing) {
        List<String> texts = texts(from, path);
        return texts.isEmpty() ? missing : texts.get(0);
    }
}
