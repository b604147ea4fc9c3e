// Stand-in for the LINE SDK's LineApiClient (the app only keeps one).
package com.linecorp.linesdk.api;

public interface LineApiClient {
}
