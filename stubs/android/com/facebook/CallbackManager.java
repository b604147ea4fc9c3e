// Stand-in for the Facebook SDK's CallbackManager: the stand-in LoginButton answers at once, so no activity result
// belongs to Facebook.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always false: unlike the SDK's manager, this one handles no result.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
