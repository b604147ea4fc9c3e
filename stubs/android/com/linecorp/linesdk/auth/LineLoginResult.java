// Stand-in for the LINE SDK's LineLoginResult.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineProfile;

public final class LineLoginResult {
    private final LineProfile lineProfile;

    public LineLoginResult(LineProfile lineProfile) {
        this.lineProfile = lineProfile;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }
}
