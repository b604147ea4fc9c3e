// Stand-in for the LINE SDK's Scope.
package com.linecorp.linesdk;

public final class Scope {
    public static final Scope PROFILE = new Scope();

    private Scope() {
    }
}
