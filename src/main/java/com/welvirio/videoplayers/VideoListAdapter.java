/*
 * Backs a RecyclerView list of PlaybackRecord rows. Each row gets its title, duration and
 * resolution, a thumbnail that Glide loads from the video path, and a "new" badge driven by
 * PlaybackPrefs. Selection lives in a SparseBooleanArray keyed by adapter position:
 * toggleSelection, clearSelection and getSelectedPositions read and write it, and onBindViewHolder
 * turns it into a highlighted background. The list is held by reference, so removeItem changes the
 * caller's list too and keeps the caller's indexes in line with the rows shown.
 */
package com.welvirio.videoplayers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bumptech.glide.Glide;
import com.mxplayer.mmxplayer.playermx.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    /**
     * Holds only selected positions, each mapped to true; unselecting deletes the key, so size()
     * is the selected count.
     */
    private SparseBooleanArray selectedItems;
    private Context context;
    ImageRequestListener imageRequestListener;
    private List<PlaybackRecord> videos;

    Picasso picasso;
    /**
     * The list is kept, not copied, so a caller that indexes into its own list sees the same rows
     * after removeItem.
     */
    public VideoListAdapter(Context context, List<PlaybackRecord> videos) {
        this.selectedItems = new SparseBooleanArray();
        this.context = context;
        this.videos = videos;
        imageRequestListener  = new ImageRequestListener();
         picasso = new Picasso.Builder(context.getApplicationContext())
                .listener(imageRequestListener)
                .build();

    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes from the shared list, then tells the view that only this row went away, so the
        // rows after it move up one place.
        videos.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item, viewGroup, false));
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        PlaybackRecord video = videos.get(position);
        holder.titleView.setText(video.getTitle());
        holder.durationView.setText( video.getDuration());
        holder.resolutionView.setText(video.getResolution());
        // The thumbnail is loaded straight from the video's path into the holder's ImageView,
        // with colorblack as the placeholder.
        Glide.with(context).load(video.getPath()).asBitmap().placeholder(R.color.colorblack).into(holder.thumbnailView);

        // Both branches are needed because holders are recycled; without unhighlight, a holder
        // that last showed a selected row would keep its highlight.
        if (selectedItems.get(position, false)) {
            holder.highlight();
        } else{
            holder.unhighlight();
        }
        // The media id is the watched key, and the same key is written when playback
        // starts. The "new" badge is shown until that key is marked watched.
        boolean watched = PlaybackPrefs.isWatched(context,String.valueOf(video.getId()));
        // Visibility is set both ways because a recycled holder may still carry the previous row's
        // badge state.
        if(watched){
            holder.newBadgeView.setVisibility(View.GONE);
        }else{
            holder.newBadgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void toggleSelection(int position) {
        // A selected row is deleted from the map and an unselected one is added; only that row is
        // then rebound to change its background.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public List<Integer> getSelectedPositions() {
        // SparseBooleanArray keeps its keys in ascending order, so selecting rows 5 then 2 yields
        // [2, 5]; callers walk this list from the end to remove higher positions first.
        List<Integer> selection = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            selection.add(selectedItems.keyAt(i));
        }
        return selection;
    }

    /**
     * Looks up the row's child views once, at creation, so binding does no view lookups.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView titleView;
        TextView durationView;
        TextView resolutionView;
        ImageView thumbnailView;
        ImageView newBadgeView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.video_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            resolutionView = (TextView) itemView.findViewById(R.id.tv_resolution);
            thumbnailView = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
            newBadgeView = (ImageView) itemView.findViewById(R.id.tv_title_new);

        }

        public void highlight() {
            container.setBackgroundResource(R.drawable.selected_item);
        }

        public void unhighlight() {
            container.setBackgroundResource(R.color.back);
        }
    }
}
