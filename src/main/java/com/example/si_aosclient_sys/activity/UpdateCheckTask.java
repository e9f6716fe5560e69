/*
 * Checks for an app update away from the UI thread. doInBackground asks MainActivity's helper for
 * version information. onPostExecute, back on the UI thread, shows the helper's update dialog when
 * that text contains the soft_update_info1 string resource.
 */
package com.example.si_aosclient_sys.activity;

import android.os.AsyncTask;

import com.example.si_aosclient_sys.R;

class UpdateCheckTask extends AsyncTask<String, Object, String> {
    final MainActivity activity;

    UpdateCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return checkUpdate(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleUpdateResult(result);
    }

    protected String checkUpdate(String... urls) {
        return activity.helper.fetchVersionInfo();
    }

    protected void handleUpdateResult(String versionInfo) {
        // A plain substring test against the localized resource text decides whether an update is
        // offered.
        if (versionInfo.contains(activity.getText(R.string.soft_update_info1))) {
            activity.helper.showUpdateDialog(versionInfo);
        }
    }
}
