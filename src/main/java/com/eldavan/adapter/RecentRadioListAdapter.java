/*
 * Shows the manager's recently played stations in a RecyclerView. Each row has its name, likes and
 * logo; a tap plays the station, and a long press removes it with an undo option. Like the other
 * adapters, it reads the static list afresh on every count and bind.
 */
package com.eldavan.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavan.MainActivity;
import com.eldavan.Manager;
import com.eldavan.R;
import com.eldavan.models.Station;
import com.squareup.picasso.Picasso;

public class RecentRadioListAdapter extends RecyclerView.Adapter<RecentRadioListAdapter.RecentViewHolder> {
    MainActivity activity;

    public RecentRadioListAdapter(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public int getItemCount() {
        // Counts the manager's recent list directly, so removals and restores need an adapter
        // notify to appear.
        return Manager.getRecent().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        Station station = Manager.getRecent().get(position);
        holder.name.setText(station.getName());
        holder.likes.setText(String.valueOf(station.getLikes()));

        // Unlike the main list, this listener carries no position, only the station itself.
        holder.layout.setOnClickListener(new RecentPlayClickListener(this, station));

        String imgUrl = activity.getResources().getString(R.string.images)+ station.getId() + activity.getResources().getString(R.string.pass);
        // Failure is handled by Picasso's own error drawable, set to the manager's default image,
        // instead of a callback.
        Picasso.get().load(imgUrl).error(Manager.defaultImage).into(holder.logo);
        // The holder is passed so the snackbar can anchor to this row's layout.
        holder.layout.setOnLongClickListener(new RecentLongClickListener(this, station, holder));
    }

    @Override
    @NonNull
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.recent_list_item, parent, false);
        RecentViewHolder recentViewHolder = new RecentViewHolder(listItem);

        return recentViewHolder;
    }

    /**
     * Caches the row views. The logo id here differs from the one used in the other two list
     * layouts.
     */
    class RecentViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView name;
        TextView likes;
        ConstraintLayout layout;

        public RecentViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.imageView7);
            name = itemView.findViewById(R.id.station_name);
            likes = itemView.findViewById(R.id.like);
            layout = itemView.findViewById(R.id.station_layout);
        }
    }
}
