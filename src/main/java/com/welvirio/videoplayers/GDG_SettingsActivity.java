/*
 * Settings screen whose toolbar back arrow closes it, whose reset row asks for confirmation, and
 * which shows the installed version name. On "Yes" the reset row calls the cache cleaner's clean
 * with the application context. A zero-delay timer task then closes this screen and starts the
 * main activity with clear-top, so the main screen is rebuilt.
 */
package com.welvirio.videoplayers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mxplayer.mmxplayer.playermx.R;

import java.util.Timer;
import java.util.TimerTask;

public class GDG_SettingsActivity extends android.support.v7.app.AppCompatActivity {
    LinearLayout resetLayout;
    TextView versionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar can return it
        // for the title and up arrow below.
        this.setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setTitle("Settings");
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow just finishes this screen instead of navigating to a declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resetLayout = (LinearLayout)findViewById(R.id.LLreset);
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GDG_SettingsActivity.this);
                alertDialogBuilder.setMessage("Restart app to apply changes ?");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // The cleaning runs on the click thread, before the restart task is
                        // scheduled.
                        CacheCleaner.getInstance().clean(getApplicationContext());
                        // A delay of 0 runs the task at once on the Timer's own background thread;
                        // the task cancels its timer so that thread ends after this single run.
                        final Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                finish();
                                Intent intent = new Intent(getApplicationContext(), GDG_MainActivity.class);
                                // With CLEAR_TOP, a main activity already in the task has the
                                // activities above it cleared and is brought forward.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        };
                        timer.schedule(timerTask, 0);
                    }
                });
                alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                    }
                });
                alertDialogBuilder.create().show();
            }
        });
        versionText = (TextView)findViewById(R.id.tvversiondescription);
        PackageInfo packageInfo = null;
        try {
            // Looks up this app's own package with no extra flags, only to read versionName.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shown as "V " plus the version name, e.g. versionName "1.2" gives "V 1.2".
        versionText.setText("V " + packageInfo.versionName);

    }

}
