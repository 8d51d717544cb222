package com.prisario.videoyoutube.activity;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * The welcome screen opened over a running app (not the task root): nothing is left to load
 * (the library loads at process start), so the start intent is handled at once on the main
 * thread; a video goes to the main screen, which plays it when it resumes, and the welcome screen
 * ends.
 */
class PermissionTask extends AsyncTask<Void, Void, Void> {
    private final WelcomeActivity activity;

    PermissionTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = activity.handleStartIntent();
        if (intent != null) {
            MainOnlineActivity.pendingIntent = intent;
            activity.startActivity(new Intent(activity, MainOnlineActivity.class));
        }
        activity.finish();
    }
}
