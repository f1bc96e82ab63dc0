package org.jetbrains.idea.maven.model;

import java.util.List;

/**
 * Stand-in for the IDE Maven plugin's build plugin model: coordinates and executions.
 */
public class MavenPlugin {
    /**
     * The coordinates are held only as one group:artifact text with no getters, unlike the IDE's
     * class.
     */
    private final String id;
    private final List<Execution> executions;

    public MavenPlugin(String id, List<Execution> executions) {
        this.id = id;
        this.executions = executions;
    }

    public List<Execution> getExecutions() {
        return executions;
    }

    @Override
    public String toString() {
        return id;
    }

    public static class Execution {
        private final String executionId;

        public Execution(String executionId) {
            this.executionId = executionId;
        }

        public String getExecutionId() {
            return executionId;
        }
    }
}
