package com.talnolio.javarebel.idea.plugin;

/**
 * Outcome of generating rebel.xml with an external build tool.
 */
public enum ExternalGenerationResult {
    OK, FAILED, UNSUPPORTED, MISSING_PLUGIN
}
