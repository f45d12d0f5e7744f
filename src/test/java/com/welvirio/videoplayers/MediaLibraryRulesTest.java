/*
 * Checks the rules the lists rest on by calling FolderScanner and PlaybackPrefs directly, and
 * checks that the main activity asks for storage before it shows any list. In setUp, Movies holds
 * a.mp4 (100 bytes) and b.mp4 (200), Movies/Old holds c.mp4 (400) and Movies_2 holds d.mp4 (800).
 */
package com.welvirio.videoplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mxplayer.mmxplayer.playermx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The rules the lists rest on: grouping by folder, a folder's own videos, the watched badge. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryRulesTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private File movies;

    @Before
    public void setUp() throws Exception {
        HostDevice.installMedia();
        movies = new File(storage.getRoot(), "Movies");
        HostDevice.addVideo(new File(movies, "a.mp4"), 100, 1000);
        HostDevice.addVideo(new File(movies, "b.mp4"), 200, 1000);
        HostDevice.addVideo(new File(movies, "Old/c.mp4"), 400, 1000);
        // Movies_2 starts with the same letters as Movies. Its video still has to stay out of the
        // Movies folder's count and size.
        HostDevice.addVideo(new File(storage.getRoot(), "Movies_2/d.mp4"), 800, 1000);
    }

    @Test
    public void foldersGroupOnlyTheirOwnVideos() {
        List<Folder> folders = new FolderScanner(context).getVideoFolders();
        assertEquals(3, folders.size());
        Folder first = folders.get(0);
        assertEquals("Movies", first.getName());
        assertEquals(movies.getPath(), first.getPath());
        // Three folders result. Movies counts only a.mp4 and b.mp4, 100 + 200 = 300 bytes, without
        // Old/c.mp4 or Movies_2/d.mp4, while getVideoItems returns all four videos.
        assertEquals(2, first.getVideoCount());
        assertEquals(300, first.getSize());
        assertEquals(2, new FolderScanner(context).scanFolder(movies.getPath()).size());
        assertEquals(4, new FolderScanner(context).getVideoItems().size());
    }

    @Test
    public void aFolderKeepsItsBadgeUntilEveryVideoIsWatched() {
        List<PlaybackRecord> videos = new FolderScanner(context).scanFolder(movies.getPath());
        // With one of Movies' two videos watched the badge stays; it goes only after the second.
        // Each check runs a fresh scan.
        PlaybackPrefs.setWatched(context, true, String.valueOf(videos.get(0).getId()));
        assertTrue(new FolderScanner(context).getVideoFolders().get(0).hasNewVideos());
        PlaybackPrefs.setWatched(context, true, String.valueOf(videos.get(1).getId()));
        assertFalse(new FolderScanner(context).getVideoFolders().get(0).hasNewVideos());
    }

    @Test
    public void mainScreenAsksForStorageAndLoadsOnceGranted() {
        GDG_MainActivity activity = Robolectric.buildActivity(GDG_MainActivity.class).setup().get();
        // 12 is the storage request code the activity uses. Before the grant no folder list is
        // inflated; after a granted result it is shown.
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.findViewById(R.id.rv_folders));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(12, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        HostDevice.idle();
        assertTrue(activity.findViewById(R.id.rv_folders).isShown());
    }
}
