/*
 * Builds one ACTION_SEND intent in init, opens a chooser for it in shareViaSocialNetworks and
 * reports back through report. The singleton holds the pending activity and intent between those
 * calls, so init must come first; without it, sharing returns silently. Opening a chooser sets
 * shareInProgress, and onResume turns that flag into one success report. report clears the
 * activity and intent, so each init serves one share.
 */
package com.zallalin.aplication.template.helpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shares one file of the vault through ACTION_SEND with its content Uri and a store link as
 * text. A screen that implements IShareTaskStatus hears the outcome once it is resumed after the
 * chooser.
 */
public class ShareManager {

    private static ShareManager sInstance;

    private Activity mActivity;
    private Intent mShareIntent;
    private boolean shareInProgress = false;

    public static synchronized ShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        return sInstance;
    }

    /**
     * The three public inits differ only in the MIME type put on the intent.
     */
    public void initShareManagerForSharingTextFileFromInternalStorage(Activity activity, Uri fileUri, String storeLink, String subject, String message) {
        init(activity, fileUri, "text/plain", storeLink, subject, message);
    }

    public void initShareManagerForSharingImageFromInternalStorage(Activity activity, Uri fileUri, String storeLink, String subject, String message) {
        init(activity, fileUri, "image/*", storeLink, subject, message);
    }

    public void initShareManagerForSharingVideoFromInternalStorage(Activity activity, Uri fileUri, String storeLink, String subject, String message) {
        init(activity, fileUri, "video/*", storeLink, subject, message);
    }

    private void init(Activity activity, Uri fileUri, String type, String storeLink, String subject, String message) {
        mActivity = activity;
        mShareIntent = new Intent(Intent.ACTION_SEND);
        mShareIntent.setType(type);
        mShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        mShareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Message and link go on separate lines and trim drops blank edges, e.g. an empty message
        // gives "\nlink", trimmed to just "link".
        mShareIntent.putExtra(Intent.EXTRA_TEXT, (message + "\n" + storeLink).trim());
        // Lets the receiving app read the content Uri without holding a permission of its own.
        mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Opens the chooser. When package names are given, only those of them that are installed are
     * offered; with none of them installed nothing opens and the screen hears that at once.
     */
    public void shareViaSocialNetworks(String... packageNames) {
        if (mActivity == null || mShareIntent == null) {
            return;
        }
        Intent chooser;
        // With no names, the system chooser lists every app that can take the intent.
        if (packageNames.length == 0) {
            chooser = Intent.createChooser(mShareIntent, null);
        } else {
            List<String> wanted = Arrays.asList(packageNames);
            ArrayList<Intent> targets = new ArrayList<>();
            // Each installed activity whose package is in the list gets its own copy of the
            // intent, pinned to that component.
            for (ResolveInfo info : mActivity.getPackageManager().queryIntentActivities(mShareIntent, 0)) {
                if (wanted.contains(info.activityInfo.packageName)) {
                    Intent target = new Intent(mShareIntent);
                    target.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    targets.add(target);
                }
            }
            if (targets.isEmpty()) {
                report(false, "");
                return;
            }
            // The first match becomes the chooser's main intent and the rest go in as initial
            // intents, so every matched activity appears among the choices.
            chooser = Intent.createChooser(targets.remove(0), null);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Intent[0]));
        }
        // Set just before the chooser starts, so the sharing screen's next onResume counts as a
        // finished share.
        shareInProgress = true;
        mActivity.startActivity(chooser);
    }

    /**
     * Called by the sharing screen on resume: after a share it reports the outcome once.
     */
    public void onResume() {
        if (shareInProgress) {
            shareInProgress = false;
            // Any return after the chooser is reported as shared; the code has no other signal of
            // the outcome.
            report(true, "");
        }
    }

    /**
     * Only an activity implementing IShareTaskStatus is told, but the pending state is cleared
     * either way, so the next share needs a new init.
     */
    private void report(boolean shared, String message) {
        if (mActivity instanceof IShareTaskStatus) {
            ((IShareTaskStatus) mActivity).onShareTaskFinished(shared, message);
        }
        mActivity = null;
        mShareIntent = null;
    }

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean shared, String message);
    }
}
