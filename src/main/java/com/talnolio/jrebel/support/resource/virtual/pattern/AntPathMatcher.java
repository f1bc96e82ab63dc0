package com.talnolio.jrebel.support.resource.virtual.pattern;

import java.util.regex.Pattern;

/**
 * Matches paths against Ant patterns: "?" is one character, "*" any run of characters inside one
 * path segment, and "**" zero or more whole segments.
 */
public class AntPathMatcher {
    public boolean match(String pattern, String path) {
        return matchSegments(pattern.split("/"), 0, path.split("/"), 0);
    }

    private static boolean matchSegments(String[] pattern, int p, String[] path, int s) {
        if (p == pattern.length) {
            return s == path.length;
        }
        if (pattern[p].equals("**")) {
            return matchSegments(pattern, p + 1, path, s) || s < path.length && matchSegments(pattern, p, path, s + 1);
        }
        return s < path.length && matchSegment(pattern[p], path[s]) && matchSegments(pattern, p + 1, path, s + 1);
    }

    private static boolean matchSegment(String pattern, String segment) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return segment.matches(regex.toString());
    }
}
