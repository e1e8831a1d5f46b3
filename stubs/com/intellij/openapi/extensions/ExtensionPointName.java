// Stand-in for this host package (Java, so callers read both .name and .getName()).
package com.intellij.openapi.extensions;

public final class ExtensionPointName<T> {
    private final String name;

    public ExtensionPointName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
