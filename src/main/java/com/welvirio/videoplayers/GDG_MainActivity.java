package com.welvirio.videoplayers;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mxplayer.mmxplayer.playermx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: holds the folder list, the video lists and the device's videos they show.
 */
public class GDG_MainActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * These are static, so the fragments read them directly. Each loadMedia replaces the two
     * lists.
     */
    public static Toolbar toolbar;
    /** Every video on the device. */
    public static List<PlaybackRecord> videoItems = new ArrayList<>();
    /** The folders holding videos. */
    public static List<Folder> videoFolders = new ArrayList<>();
    /** The folder list's scroll position, kept while a folder is open. */
    public static Parcelable savedListState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (PermissionUtils.hasStoragePermission(this)) {
            loadMedia(false);
        } else {
            // Request code 12 is what onRequestPermissionsResult checks for; the two must match.
            PermissionUtils.requestPermissions(this, 12, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. If it is denied, nothing is loaded and no folder list
        // is added.
        if (requestCode == 12 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedia(false);
        }
    }

    public void applyTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Scans the device's videos into the two lists; the first load also shows the folder list.
     */
    public void loadMedia(boolean reload) {
        FolderScanner scanner = new FolderScanner(this);
        videoItems = scanner.getVideoItems();
        videoFolders = scanner.getVideoFolders();
        // A reload only refreshes the lists. Replacing the fragment again would put the folder
        // list over whatever screen is open.
        if (!reload) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.flyt_show_frag, FolderListFragment.newInstance(), "home").commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_all_videos:
                // This replaces "home" without a back stack entry, so back from here finds no
                // "home" and finishes the activity without the dialog.
                getFragmentManager().beginTransaction()
                        .replace(R.id.flyt_show_frag, VideoListFragment.newInstance(), "all_videos").commit();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, GDG_SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaving from the folder list asks for a rating first; elsewhere back works as usual.
     */
    @Override
    public void onBackPressed() {
        Fragment home = getFragmentManager().findFragmentByTag("home");
        if (home != null && home.isVisible()) {
            // super is not called, so this back press does not finish the activity by itself.
            new RateDialog(this);
        } else {
            super.onBackPressed();
        }
    }
}
