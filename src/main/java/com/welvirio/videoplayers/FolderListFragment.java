/*
 * Shows the scanned video folders in a list, opens a folder's video list on tap, and on long press
 * opens a contextual action mode for multi-selecting folders to delete or inspect. Row taps and
 * long presses reach it through a gesture detector fed from onInterceptTouchEvent, which sends a
 * confirmed single tap to onClick and a long press to starting the action mode. The folder list
 * starts as the static GDG_MainActivity.videoFolders list and is shared with FolderAdapter, so
 * removals act on that list. Deletions run in DeleteFoldersTask, whose completion asks the
 * activity to reload media; pull-to-refresh rescans through FolderScanner and re-sorts by name.
 */
package com.welvirio.videoplayers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mxplayer.mmxplayer.playermx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FolderListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener {
    private View rootView;
    private List<Folder> folders = new ArrayList<>();
    private FolderAdapter adapter;
    private Context context;
    LayoutHelper helper;
    private SwipeRefreshLayout refreshLayout;
    private GDG_MyRecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;
    /**
     * Non-null exactly while the contextual action mode is open; it is set by the long-press
     * handler and reset in onDestroyActionMode.
     */
    private ActionMode actionMode;

    /**
     * Toggles one row and retitles the open action mode with the new count; callers only reach it
     * while actionMode is set.
     */
    private void updateSelection(int position) {
        adapter.toggleSelection(position);
        actionMode.setTitle(getString(R.string.selected_count, adapter.getSelectedCount()));
    }

    public static FolderListFragment newInstance() {
        return new FolderListFragment();
    }

    @Override
    public void onRefresh() {
        // This list is GDG_MainActivity.videoFolders itself after onCreateView, so clearing it also
        // clears the shared static list before it is reassigned.
        folders.clear();
        // The rescan replaces both static lists on the activity, while this fragment and its
        // adapter keep the old list object, which is then refilled from the new one.
        FolderScanner scanner = new FolderScanner(getActivity());
        GDG_MainActivity.videoItems = scanner.getVideoItems();
        GDG_MainActivity.videoFolders = scanner.getVideoFolders();
        ArrayList<String> filteredFolders = new ArrayList<>();
        // An empty path list is passed, so the task's visible effect is its onPostExecute: a media
        // reload through the activity and the spinner turned off.
        new DeleteFoldersTask().execute(filteredFolders);
        // execute runs onPreExecute, which turns the spinner off, before returning, so the spinner
        // has to be switched on only after that call.
        refreshLayout.setRefreshing(true);
        folders.addAll(GDG_MainActivity.videoFolders);
        adapter.notifyDataSetChanged();
        Collections.sort(folders, new FolderNameComparator());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
        // Selected positions are read once, in ascending order, before any dialog opens; the
        // delete handler below uses this snapshot.
        final List<Integer> selectedItems = adapter.getSelectedPositions();
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                helper.refresh();
                LayoutInflater li1 = LayoutInflater.from(getActivity());
                View deleteDialogView = li1.inflate(R.layout.dialog_box_delete, null);
                TextView tv_message = (TextView) deleteDialogView.findViewById(R.id.message);
                TextView tv_title = (TextView) deleteDialogView.findViewById(R.id.title_text);
                tv_title.setText(getResources().getString(R.string.delete_folder));
                tv_message.setText(getResources().getString(R.string.this_will_delete_folder));

                // Create alert box
                Button btn_ok = (Button) deleteDialogView.findViewById(R.id.btn_ok);
                Button btn_cancel = (Button) deleteDialogView.findViewById(R.id.btn_cancel);
                final Dialog deleteDialog = new Dialog(getActivity());
                deleteDialog.setContentView(deleteDialogView);
                deleteDialog.show();

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> folderPaths = new ArrayList<>();
                        // Walks from the highest position down so each removeItem leaves the
                        // lower, not yet handled positions on the same folders; going up over [2,
                        // 5] would remove 2 first and then take the folder that was at 6.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {

                            int folderPosition = selectedItems.get(i);
                            folderPaths.add(folders.get(folderPosition)
                                    .getPath());
                            adapter.removeItem(folderPosition);

                        }
                        // Rows are already gone from the shared list when the background deletion
                        // starts; the reload in onPostExecute then rebuilds the lists.
                        new DeleteFoldersTask().execute(folderPaths);
                        deleteDialog.dismiss();
                        // Finishing the mode runs onDestroyActionMode, which drops actionMode and
                        // clears the selection map.
                        actionMode.finish();
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });

                // Cancel only closes the dialog, leaving the mode and the selection in place.
                return true;

            case R.id.menu_details:
                helper.refresh();
                LayoutInflater li2;
                View folderdetailsView;
                TextView tv_folder_name, tv_total_selected,
                        tv_folder_path;
                TextView tv_total_videos, tv_videos_size;

                Button btn_ok2;
                // With exactly one selection the loop below runs once and fills the single-folder
                // layout; any other count uses the summary layout.
                if (adapter.getSelectedCount() == 1) {
                    li2 = LayoutInflater.from(getActivity());
                    folderdetailsView = li2.inflate(R.layout.dialog_box_details_folder, null);

                    tv_folder_name = (TextView) folderdetailsView
                            .findViewById(R.id.folder_name);
                    tv_folder_path = (TextView) folderdetailsView
                            .findViewById(R.id.folder_path);
                    tv_total_videos = (TextView) folderdetailsView
                            .findViewById(R.id.total_videos);
                    tv_videos_size = (TextView) folderdetailsView
                            .findViewById(R.id.HDvpSize);
                    btn_ok2 = (Button) folderdetailsView.findViewById(R.id.btn_ok);

                    for (int i = selectedItems.size() - 1; i >= 0; i--) {

                        int folderPosition = selectedItems.get(i);
                        tv_folder_name.setText(folders.get(folderPosition)
                                .getName());
                        tv_folder_path.setText(folders.get(folderPosition)
                                .getPath());
                        tv_total_videos.setText(String.format(Locale.US,
                                "%d", folders.get(folderPosition).getVideoCount()));
                        long size = folders.get(folderPosition).getSize();
                        tv_videos_size.setText(FormatUtils.formatFileSize(size, false));
                    }

                } else {
                    li2 = LayoutInflater.from(getActivity());
                    folderdetailsView = li2.inflate(R.layout.dialog_box_details_multiple_folder, null);
                    tv_total_selected = (TextView) folderdetailsView
                            .findViewById(R.id.total_selected);
                    tv_videos_size = (TextView) folderdetailsView
                            .findViewById(R.id.video_size);
                    btn_ok2 = (Button) folderdetailsView.findViewById(R.id.btn_ok);

                    tv_total_selected.setText("" + adapter.getSelectedCount());
                    // Adds up the sizes of every selected folder and formats the total in
                    // 1024-based units.
                    long size = 0;
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {

                        size += folders.get(selectedItems.get(i)).getSize();
                    }
                    tv_videos_size.setText(FormatUtils.formatFileSize(size, false));
                }
                // Create alert box
                final Dialog detailsDialog = new Dialog(getActivity());
                detailsDialog.setContentView(folderdetailsView);
                detailsDialog.show();

                btn_ok2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        detailsDialog.dismiss();
                    }
                });
                break;

            default:
                break;
        }
        // Details and any other item end here and return false.
        return false;
    }

    @Override
    public void onClick(View child) {
        // child is the row under a confirmed tap, or null when the tap hit no row; a null child
        // only refreshes the helper.
        if (child != null)
            child.playSoundEffect(SoundEffectConstants.CLICK);

        helper.refresh();

        if (child != null && (child.getId() == R.id.folder_item)) {

            int idx = recyclerView.getChildAdapterPosition(child);
            // In action mode a tap toggles the row and ends the mode once nothing is selected;
            // otherwise it opens the folder.
            if (actionMode != null) {

                updateSelection(idx);
                if (adapter.getSelectedCount() == 0)
                    actionMode.finish();

            } else {

                // The new VideoListFragment receives the folder's path, name and list position as
                // arguments.
                Bundle b = new Bundle();
                Fragment videoListFragment = new VideoListFragment();
                b.putString("folder_path", folders.get(idx).getPath());
                b.putString("folder_name", folders.get(idx).getName());
                b.putInt("folder_position", idx);

                videoListFragment.setArguments(b);

                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, 0)
                        .replace(R.id.flyt_show_frag, videoListFragment,
                                "open_folder");
                // A back-stack entry is added only when the stack is empty, so Back from the
                // opened list returns here without stacking extra entries.
                if (getFragmentManager().getBackStackEntryCount() <= 0)
                    fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                // The scroll position is kept in a static field so onViewStateRestored can put it
                // back when this view is rebuilt.
                GDG_MainActivity.savedListState = recyclerView.getLayoutManager().onSaveInstanceState();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_folders, container, false);
        // The adapter gets this same static list object, so FolderAdapter.removeItem changes
        // GDG_MainActivity.videoFolders until a refresh reassigns that field.
        folders = GDG_MainActivity.videoFolders;
        ((GDG_MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        adapter = new FolderAdapter(context, folders);
        recyclerView = (GDG_MyRecyclerView) rootView.findViewById(R.id.rv_folders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Registering the fragment as item-touch listener feeds every touch to the gesture
        // detector in onInterceptTouchEvent.
        recyclerView.addOnItemTouchListener(this);

        helper = new LayoutHelper(getActivity());
        gestureDetector = new GestureDetectorCompat(context, new FolderTouchListener());
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue, so it runs after this method has returned.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode lets the next long press start a new mode; clearSelection also
        // redraws every row unselected.
        actionMode = null;
        adapter.clearSelection();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector only watches events; returning false leaves scrolling and child touches to
        // the RecyclerView.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onPause() {
        // Ending the mode on pause drops the selection, so the list comes back without one.
        if (actionMode != null)
            actionMode.finish();
        super.onPause();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GDG_MainActivity) getActivity()).applyTitle(getResources().getString(R.string.app_name));
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores only when a position was saved and the view exists.
        if (GDG_MainActivity.savedListState != null && recyclerView != null)
            recyclerView.getLayoutManager().onRestoreInstanceState(GDG_MainActivity.savedListState);
    }

    /**
     * Deletion runs off the main thread, with the context kept from onCreateView, so it finishes
     * and reloads media even if the fragment has been detached by then.
     */
    public class DeleteFoldersTask extends AsyncTask<List<String>, Void, Void> {
        /**
         * Only the first list passed to execute is used.
         */
        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... params) {
            // Relies on the context field set in onCreateView.
            FolderScanner fs = new FolderScanner(context);
            fs.deleteFolders(params[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the calling thread inside execute, before the background work starts.
            refreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(Void result) {
            onDeleteFinished(result);
        }

        protected void onDeleteFinished(Void result) {
            ((GDG_MainActivity) context).loadMedia(true);
            refreshLayout.setRefreshing(false);
        }
    }

    private class FolderTouchListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {

            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            int idx;
            // A long press is ignored while a mode is already open or when no row lies under the
            // finger.
            if (actionMode == null && child != null) {
                actionMode = getActivity().startActionMode(FolderListFragment.this);
                idx = recyclerView.getChildAdapterPosition(child);
                // The pressed row becomes the first selection, so the mode never opens empty.
                updateSelection(idx);

                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {

            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // onClick also receives null here when the tap landed between or below rows.
            onClick(child);

            return super.onSingleTapConfirmed(event);
        }
    }

    class FolderNameComparator implements Comparator<Folder> {
        public int compareNames(Folder c1, Folder c2) {
            // Orders case-sensitively by name; a null name throws.
            return c1.getName().compareTo(c2.getName());
        }

        public int compare(Folder c1, Folder c2) {
            // Sorting is case-sensitive, so for example "Zoo" sorts before "apps".
            return compareNames(c1, c2);
        }
    }
}
