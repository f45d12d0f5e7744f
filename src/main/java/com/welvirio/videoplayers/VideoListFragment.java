/*
 * Shows one folder's videos, or the whole library when the fragment has no arguments, in a
 * RecyclerView backed by VideoListAdapter. It handles taps, long presses and a contextual action
 * mode with play, details and delete. A GestureDetectorCompat fed from onInterceptTouchEvent turns
 * single taps into onClick, which plays a row, or toggles its selection while the action mode is
 * open; a long press opens that mode. From API 23, playing needs the write-settings permission;
 * when it is missing, the row stays in pendingPosition and onActivityResult retries it. Back and
 * the toolbar's up arrow both go through returnToHome, which swaps in the folder list.
 */
package com.welvirio.videoplayers;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mxplayer.mmxplayer.playermx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoListFragment extends android.app.Fragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener {


    private ActionMode actionMode;
    private View rootView;
    private Context context;
    /**
     * Replaced in onCreateView; the adapter holds this same list object, so indexes here match
     * adapter positions.
     */
    private List<PlaybackRecord> videos = new ArrayList<>();
    private GDG_MyRecyclerView recyclerView;
    private VideoListAdapter adapter;
    private GestureDetectorCompat gestureDetector;
    private Bundle arguments;
    private int pendingPosition;
    /**
     * Request code that onActivityResult matches to recognise the return from the write-settings
     * screen.
     */
    private int requestWriteSettings = 101;
    LayoutHelper adHelper;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_videos_list, container, false);


        // The arguments are kept so onResume can pick the title and returnToHome can use
        // folder_position. Without arguments, the list is the activity's static videoItems list
        // itself, not a copy.
        arguments = getArguments();
        if (arguments != null) {
            FolderScanner folderScanner = new FolderScanner(getActivity());
            videos = folderScanner.scanFolder(arguments.getString("folder_path"));
        } else
            videos = GDG_MainActivity.videoItems;
        adapter = new VideoListAdapter(context, videos);
        recyclerView = (GDG_MyRecyclerView) rootView.findViewById(R.id.rv_videos);

        adHelper = new LayoutHelper(getActivity());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Every touch on the list reaches this fragment, which hands it to gestureDetector in
        // onInterceptTouchEvent; GestureListener decides what a tap or a long press means.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());

        ((GDG_MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The static toolbar's up arrow does the same as Back in onResume: both call returnToHome.
        GDG_MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToHome();
            }
        });


        return rootView;
    }

    // Upper-cases the first character, leaving the rest unchanged
    private String capitalize(String capString) {
        // A null input throws inside the try and is returned as null; "" is returned as is;
        // "movies" becomes "Movies".
        try {
            if (capString.length() <= 0) {
                return capString;
            }
            return capString.substring(0, 1).toUpperCase() + capString.substring(1);
        } catch (Exception e) {
            return capString;
        }

    }

    /**
     * Does nothing when the fragment is detached or the position is negative. Below API 23 it
     * starts the player at once. From 23 it first needs Settings.System.canWrite, and without that
     * it opens the system write-settings screen for this package instead of playing.
     */
    private void playVideo(int position) {
        if (isAdded()) {
            if (position >= 0) {
                if (Build.VERSION.SDK_INT < 23){
                    final Intent intent = new Intent(getActivity(), GDG_VideoPlayerActivity.class);

                    // The whole list goes into the bundle with the start index, so the player can
                    // move between videos of this list; a row with no path starts nothing.
                    if (videos.get(position).getPath() != null) {
                        Bundle b = new Bundle();
                        b.putInt("video_index", position);
                        b.putSerializable("video_list", (Serializable) videos);
                        intent.putExtra("video_info", b);
                        startActivity(intent);
                    }

                }else{
                    if (Settings.System.canWrite(getActivity())) {
                        if (rootView != null) {
                            rootView.playSoundEffect(SoundEffectConstants.CLICK);
                        }
                        final Intent intent = new Intent(getActivity(), GDG_VideoPlayerActivity.class);

                        if (videos.get(position).getPath() != null) {
                            Bundle b = new Bundle();
                            b.putInt("video_index", position);
                            b.putSerializable("video_list", (Serializable) videos);
                            intent.putExtra("video_info", b);
                            startActivity(intent);
                            // The watched key is written after the player starts, on this branch;
                            // once the key is set, the adapter hides the row's new badge.
                            PlaybackPrefs.setWatched(getActivity(),true,String.valueOf(videos.get(position).getId()));
                        }
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        // The answer comes back to onActivityResult under requestWriteSettings.
                        startActivityForResult(intent, requestWriteSettings);
                        Toast.makeText(context,"Please allow this permission after access video player",
                                Toast.LENGTH_SHORT).show();
                    }
                }




            }

        }
    }

    /**
     * Retries only when the permission is now granted, with the row that onClick or the action
     * menu's "Play" last asked to play.
     */
    @Override
    @TargetApi(23)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestWriteSettings) {
            if (Settings.System.canWrite(getActivity())) {
                playVideo(pendingPosition);
            }

        }
    }

    /**
     * Needs an open action mode, because it retitles that mode; with three rows selected, the
     * title is formatted from selected_count with 3.
     */
    private void toggleItemSelection(int position) {
        adapter.toggleSelection(position);
        actionMode.setTitle(getString(R.string.selected_count, adapter.getSelectedCount()));
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector only watches; returning false lets each touch carry on to the rows, so
        // scrolling and row clicks work as usual.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title comes from folder_name for a folder view, or from the all_videos string for
        // the full list.
        if (arguments != null) {
            ((GDG_MainActivity) getActivity()).applyTitle(capitalize(arguments.get("folder_name").toString()));

        } else {
            ((GDG_MainActivity) getActivity()).applyTitle(getResources().getString(R.string.all_videos));
        }


        // The view needs focus to receive key events; Back on key up leaves through returnToHome
        // and is consumed, and other keys pass on.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    returnToHome();
                    return true;
                }
                return false;
            }
        });
        // Rebinding on return refreshes the new badges, since playing a video marks it watched
        // while this screen is hidden.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Finishing the mode runs onDestroyActionMode, which clears the selection, so no selection
        // survives leaving the screen.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }


    //This will call when user press back in Videos list
    void returnToHome() {
        // Starts true, so an empty list counts as all watched.
        Boolean allWatched = true;
        for (int i = 0; i < videos.size(); i++) {
            boolean watched = PlaybackPrefs.isWatched(getActivity(), String.valueOf(videos.get(i).getId()));
            if (!watched) {
                allWatched = false;
                break;
            }
        }

        // Only a folder view clears its folder's new-videos flag, and only when the stored
        // folder_position lies within videoFolders; the updated object is set back at the same
        // index.
        if (allWatched && getArguments() != null) {
            int folderPosition = getArguments().getInt("folder_position");
            if (folderPosition >= 0) {
                if (folderPosition < GDG_MainActivity.videoFolders.size()) {
                    Folder folderObj = GDG_MainActivity.videoFolders.get(folderPosition);
                    folderObj.setHasNewVideos(false);
                    GDG_MainActivity.videoFolders.set(folderPosition, folderObj);
                }
            }

        }

        Random randomGenerator = new Random();
        // nextInt(5) gives 0 to 4, so clearState runs on about one return in five.
        int randomInt = randomGenerator.nextInt(5);
        if (randomInt == 2) {
            adHelper.clearState();
        }
        AppSingleton.getInstance(getActivity());

        // Replaces this fragment in flyt_show_frag with a fresh folder list tagged "home".
        getActivity().getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, FolderListFragment.newInstance(), "home").commit();
    }

    @Override
    @TargetApi(21)
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Runs again after each invalidate from onClick: the first menu item shows for exactly one
        // selection and hides for more; with zero selected it is left as it was.
        if (adapter.getSelectedCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (adapter.getSelectedCount() > 1) {
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    /**
     * Deletes by id off the main thread, then asks the activity to reload media, through the
     * context kept from onCreateView, as the fragment may have detached before the task finished.
     */
    public class DeleteVideosTask extends AsyncTask<List<Long>, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... params) {
            // Only the first list argument is used; the rows are already gone from the adapter by
            // the time this runs.
            new FolderScanner(context).deleteByIds(params[0]);
            return null;
        }

        protected void onDeleteComplete(Void result) {
            ((GDG_MainActivity) context).loadMedia(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so the media reload starts from the UI thread.
            onDeleteComplete(result);
        }
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Read once, in ascending order, before any handler runs; the handlers below walk it from
        // the end.
        final List<Integer> selectedPositions = adapter.getSelectedPositions();

        switch (item.getItemId()) {
            case R.id.menu_play: {
                adHelper.refresh();
                // Takes the first selected position, which is the only one when a single row is
                // selected; it is stored so it can be retried after the permission screen.
                pendingPosition = selectedPositions.get(0);
                playVideo(pendingPosition);
                return true;
            }
            case R.id.menu_details: {
                adHelper.refresh();
                View rootview;
                Dialog d;
                Button btnClose;
                // One selection fills every field of the single-video layout; more selections use
                // a smaller layout that shows the count and a summed size.
                if (adapter.getSelectedCount() == 1) {

                    rootview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);
                    TextView videoTitle = (TextView) rootview.findViewById(R.id.video_title);
                    TextView videoName = (TextView) rootview.findViewById(R.id.video_name);
                    TextView videoPath = (TextView) rootview.findViewById(R.id.video_path);
                    TextView videoDateAdded = (TextView) rootview.findViewById(R.id.video_date_added);
                    TextView videoMime = (TextView) rootview.findViewById(R.id.video_mime);
                    TextView videoResolution = (TextView) rootview.findViewById(R.id.video_resolution);
                    TextView videoDuration = (TextView) rootview.findViewById(R.id.video_duration);
                    TextView videoSize = (TextView) rootview.findViewById(R.id.video_size);
                    btnClose = (Button) rootview.findViewById(R.id.btn_ok);

                    // With one selection this loop runs once.
                    for (int index = selectedPositions.size() - 1; index >= 0; index--) {
                        int position = selectedPositions.get(index);
                        videoTitle.setText(videos.get(position).getTitle());
                        videoName.setText(videos.get(position).getName());
                        videoPath.setText(videos.get(position).getPath());
                        videoDateAdded.setText(videos.get(position).getDateAdded());
                        videoMime.setText(videos.get(position).getMimeType());
                        videoResolution.setText(videos.get(position).getResolution());
                        videoDuration.setText(videos.get(position).getDuration());
                        videoSize.setText(videos.get(position).getSizeText());

                    }

                } else {
                    rootview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);
                    TextView videoSize = (TextView) rootview.findViewById(R.id.video_size);
                    btnClose = (Button) rootview.findViewById(R.id.btn_ok);

                    TextView totalSelected = (TextView) rootview.findViewById(R.id.total_selected);
                    totalSelected.setText("" + adapter.getSelectedCount());
                    long size = 0;
                    for (int index = selectedPositions.size() - 1; index >= 0; index--) {
                        int position = selectedPositions.get(index);
                        // The multi-item total adds getSize values and formats the sum as a
                        // file size.
                        size += videos.get(position).getSize();
                    }

                    // For two files of 1024 and 2048 bytes, 3072 is passed in for formatting.
                    videoSize.setText(FormatUtils.formatFileSize(size, false));
                }

                d = new Dialog(getActivity());
                d.setContentView(rootview);
                d.show();

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                return false;
            }
            case R.id.menu_delete: {

                adHelper.refresh();

                View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView deleteMessage = (TextView) rootview.findViewById(R.id.message);
                TextView deleteTitle = (TextView) rootview.findViewById(R.id.title_text);
                deleteTitle.setText(getResources().getString(R.string.delete_video));
                deleteMessage.setText(getResources().getString(R.string.this_will_delete_video));

                Button btnOk = (Button) rootview.findViewById(R.id.btn_ok);
                Button btnCancel = (Button) rootview.findViewById(R.id.btn_cancel);

                final Dialog d = new Dialog(getActivity());
                d.setContentView(rootview);
                d.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Walking from the highest position down keeps the lower positions valid:
                        // with rows 2 and 5 selected, removing 5 first leaves row 2 in place,
                        // whereas removing 2 first would shift 5 to 4. Each id is read before its
                        // row is removed.
                        List<Long> idList = new ArrayList<>();
                        for (int index = selectedPositions.size() - 1; index >= 0; index--) {
                            int position = selectedPositions.get(index);
                            idList.add(videos.get(position).getId());
                            adapter.removeItem(position);
                        }
                        // The list shows the removal at once, the media is deleted by id in the
                        // background, and finishing the mode clears the selection through
                        // onDestroyActionMode.
                        new DeleteVideosTask().execute(idList);
                        d.dismiss();
                        mode.finish();

                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });

                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Nulling actionMode lets the next long press start a new mode, and makes taps play again
        // instead of toggling.
        actionMode = null;
        adapter.clearSelection();
    }

    @Override
    public void onClick(View v) {

        adHelper.refresh();

        // onSingleTapConfirmed may pass null or a view that is not a row; both are ignored.
        if (v != null && v.getId() == R.id.video_item) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view no longer
            // bound; playVideo then does nothing because the position is negative.
            pendingPosition = recyclerView.getChildAdapterPosition(v);
            if (actionMode != null) {
                toggleItemSelection(pendingPosition);
                actionMode.invalidate();
                // Deselecting the last row closes the mode.
                if (adapter.getSelectedCount() == 0) {
                    actionMode.finish();
                }
                return;
            }
            playVideo(pendingPosition);

        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

            // The mode starts only when none is open and a row lies under the finger; the pressed
            // row becomes the first selection.
            if (actionMode == null && view != null) {
                actionMode = getActivity().startActionMode(VideoListFragment.this);
                toggleItemSelection(recyclerView.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This callback fires only after the detector has ruled out a double tap, so a double
            // tap is not treated as a tap on a row.
            onClick(recyclerView.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }


    }


}
