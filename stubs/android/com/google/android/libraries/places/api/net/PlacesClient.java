// Stand-in for the Places SDK's PlacesClient (the app only keeps one).
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
