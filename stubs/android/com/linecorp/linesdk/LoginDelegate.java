// Stand-in for the LINE SDK's LoginDelegate: the stand-in LoginButton answers at once, so no activity result
// belongs to LINE.
package com.linecorp.linesdk;

import android.content.Intent;

public interface LoginDelegate {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static LoginDelegate create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
