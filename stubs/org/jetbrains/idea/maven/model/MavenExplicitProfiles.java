package org.jetbrains.idea.maven.model;

import java.util.Collection;

/**
 * Stand-in for the IDE Maven plugin's explicit profiles: the names enabled and disabled by hand.
 */
public class MavenExplicitProfiles {
    private final Collection<String> enabledProfiles;
    private final Collection<String> disabledProfiles;

    public MavenExplicitProfiles(Collection<String> enabledProfiles, Collection<String> disabledProfiles) {
        this.enabledProfiles = enabledProfiles;
        this.disabledProfiles = disabledProfiles;
    }

    public Collection<String> getEnabledProfiles() {
        return enabledProfiles;
    }

    public Collection<String> getDisabledProfiles() {
        return disabledProfiles;
    }
}
