/*
 * Binds a caller-owned list of Folder objects to RecyclerView rows and keeps a multi-selection
 * keyed by adapter position. Each row shows the folder name, a singular or plural video count, a
 * selection background and a new-videos badge. Selection is changed through toggleSelection, read
 * back with getSelectedCount and getSelectedPositions, and reset with clearSelection. removeItem
 * deletes from the list given to the constructor, so the caller's list changes too.
 */
package com.welvirio.videoplayers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mxplayer.mmxplayer.playermx.R;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private Context context;
    private List<Folder> folders;
    /**
     * Holds true for selected positions only; unselected positions are deleted rather than stored
     * as false, so size() is the selected count.
     */
    private SparseBooleanArray selectedItems;

    public FolderAdapter(Context context, List<Folder> folders) {
        selectedItems = new SparseBooleanArray();
        this.context = context;
        this.folders = folders;
    }

    /**
     * Uppercases only the first character, so "movies" becomes "Movies"; an empty string comes
     * back as is, and a null input is returned unchanged through the catch.
     */
    private String capitalizeFirst(String text) {
        try {
            return text.length() > 0 ? (text.substring(0, 1).toUpperCase() + text.substring(1)) : text;
        } catch (Exception err) {
            return text;
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        Folder folder = folders.get(position);

        // A name of "0" is shown as internal storage. A null name throws here.
        if (folder.getName().equals("0"))
            holder.nameView.setText("Internal Storage");
        else
            holder.nameView.setText(capitalizeFirst(folder.getName()));

        // Counts above one get "Videos"; 0 and 1 both get "Video".
        if (folder.getVideoCount() > 1)
            holder.countView.setText(folder.getVideoCount() + " Videos");
        else
            holder.countView.setText(folder.getVideoCount() + " Video");

        // Highlighting follows the position-keyed selection map, not Folder.hasNewVideos, which
        // drives the badge instead.
        if (selectedItems.get(position, false))
            holder.showSelected();
        else
            holder.showUnselected();

        if (folder.hasNewVideos()) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Keys come back in the ascending order SparseBooleanArray keeps them in, so selecting rows 5
     * then 2 yields [2, 5]; FolderListFragment walks this list backwards when removing.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView nameView;
        TextView countView;
        ImageView badge;

        FolderViewHolder(View v) {
            super(v);
            this.layout = (RelativeLayout) v.findViewById(R.id.folder_item_layout);
            this.nameView = (TextView) v.findViewById(R.id.tv_folder_name);
            this.countView = (TextView) v.findViewById(R.id.tv_total_videos);
            this.badge = (ImageView) v.findViewById(R.id.tv_folder_new);
        }

        public void showSelected() {
            layout.setBackgroundResource(R.drawable.selected_item);
        }

        public void showUnselected() {
            layout.setBackgroundResource(R.color.back);
        }
    }

    /**
     * Positions after selectedPos shift down by one while the selection map is not re-keyed, so a
     * caller removing several rows has to go from the highest position down.
     */
    public void removeItem(int selectedPos) {
        folders.remove(selectedPos);
        notifyItemRemoved(selectedPos);

    }
}
