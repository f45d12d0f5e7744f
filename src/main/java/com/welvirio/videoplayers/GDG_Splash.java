/*
 * Startup screen that asks for storage read access each time it is created and moves on only once
 * that access is granted. The permission answer for request 12 either schedules a one-second delay
 * that closes this screen and opens the main activity, or shows a toast and closes. Results of
 * request 44 that come back OK are relayed to whoever started this screen.
 */
package com.welvirio.videoplayers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.mxplayer.mmxplayer.playermx.R;

import java.util.Timer;
import java.util.TimerTask;

public class GDG_Splash extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 44 passes a RESULT_OK result and its data back to this activity's caller, then
        // closes.
        if (requestCode == 44 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Request code 12 is matched in onRequestPermissionsResult; if access is already held the
        // result arrives as granted without a prompt.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 12: {
                // An empty result array, as for an interrupted request, counts as denied.
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    // The task runs 1000 ms later on the Timer's thread and cancels its own timer,
                    // so the timer does no further work.
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            // Finishing first keeps the splash off the back stack, so back from
                            // the main screen does not return here.
                            finish();
                            Intent i = new Intent(GDG_Splash.this, GDG_MainActivity.class);
                            startActivity(i);
                        }
                    };
                    timer.schedule(timerTask, 1000);


                } else {
                    Toast.makeText(this, getString(R.string.storage_permission_denied),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            break;
            default:
                // Other request codes go to the base class's handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
