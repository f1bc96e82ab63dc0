package org.jetbrains.idea.maven.execution;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IDE Maven plugin's run parameters: working directory, goals and profiles.
 */
public class MavenRunnerParameters {
    private String workingDirPath;
    private List<String> goals;
    /**
     * Goals and profiles stay null until set here, whereas the IDE's class starts them empty.
     */
    private Map<String, Boolean> profilesMap;

    public String getWorkingDirPath() {
        return workingDirPath;
    }

    public void setWorkingDirPath(String workingDirPath) {
        this.workingDirPath = workingDirPath;
    }

    public List<String> getGoals() {
        return goals;
    }

    public void setGoals(List<String> goals) {
        this.goals = goals;
    }

    public Map<String, Boolean> getProfilesMap() {
        return profilesMap;
    }

    public void setProfilesMap(Map<String, Boolean> profilesMap) {
        this.profilesMap = profilesMap;
    }

    @Override
    public String toString() {
        return workingDirPath + " " + goals + " " + profilesMap;
    }
}
