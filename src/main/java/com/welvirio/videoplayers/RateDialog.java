/*
 * Builds and shows, straight from its constructor, a dialog asking the user to rate the app. The
 * positive button opens this package's store page through a market URI and then dismisses; the
 * negative button finishes the host activity.
 */
package com.welvirio.videoplayers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.mxplayer.mmxplayer.playermx.R;

class RateDialog {
    private final Activity activity;

    RateDialog(Activity activity) {
        this.activity = activity;
        showRateDialog();
    }

    private void showRateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.rate_dialog, null, false);
        builder.setView(view);
        // Not cancelable, so Back or an outside tap cannot close it; one of the two buttons has to
        // be pressed.
        builder.setCancelable(false);
        // Lets go button click listener
        builder.setPositiveButton(activity.getString(R.string.lets_go), (dialog, which) -> {
            /* rate  */
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        // Not now button click listener
        builder.setNegativeButton(activity.getString(R.string.not_now), (dialog, which) -> {

            activity.finish();
            dialog.dismiss();
        });


        // Create the AlertDialog object and show it
        builder.create().show();

    }
}
