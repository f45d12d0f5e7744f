package com.welvirio.videoplayers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.mxplayer.mmxplayer.playermx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The start command's launcher, not part of the test run (see README): it does the host's part
 * and no more (the media database, the video files of the folder given as -Dvideos, the user's
 * grant on the permission screen), starts the app at its splash and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostDevice.installMedia();
        // Walks the -Dvideos folder and its subfolders, defaulting to the working directory.
        // scanFile skips files that are not videos, and each video is stored with duration 0 and
        // no resolution.
        try (Stream<Path> files = Files.walk(new File(System.getProperty("videos", ".")).toPath())) {
            files.map(Path::toFile).filter(File::isFile)
                    .forEach(file -> MediaProvider.scanFile(app.getContentResolver(), file, 0, null));
        }

        GDG_Splash splash = Robolectric.buildActivity(GDG_Splash.class).setup().get();
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        // Granted in the application as well as answered below, so later permission checks see
        // storage as held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(12, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = null;
        // Unlike the test's helper, this waits with no time limit for the splash's timer thread.
        while (next == null) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }

        GDG_MainActivity main = Robolectric.buildActivity(GDG_MainActivity.class, next).setup().get();
        HostDevice.idle();
        System.out.println("== " + main.getActionBar().getTitle());
        ViewGroup rows = main.findViewById(R.id.rv_folders);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tv_folder_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_total_videos)).getText()
                    + (row.findViewById(R.id.tv_folder_new).getVisibility() == View.VISIBLE ? " | new" : ""));
        }
    }
}
