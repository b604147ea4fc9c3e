// Stand-in for Play Core's AppUpdateManager: the store answers "no update" unless a test sets one with
// setUpdate. The update flow is an activity started for a result (action UPDATE_FLOW) that a run answers;
// completeUpdate installs the update and tells the listeners.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    private static int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private static int installStatus = InstallStatus.UNKNOWN;
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager() {
    }

    /** Test hook: what the store tells about an update (UpdateAvailability and InstallStatus values). */
    public static void setUpdate(int availability, int status) {
        updateAvailability = availability;
        installStatus = status;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(updateAvailability, installStatus));
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(appUpdateType)) return false;
        activity.startActivityForResult(new Intent("com.google.android.play.core.appupdate.UPDATE_FLOW")
                .putExtra("update_type", appUpdateType), requestCode);
        return true;
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public Task<Void> completeUpdate() {
        setUpdate(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.INSTALLED);
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(new InstallState(InstallStatus.INSTALLED));
        }
        return Tasks.forResult(null);
    }
}
