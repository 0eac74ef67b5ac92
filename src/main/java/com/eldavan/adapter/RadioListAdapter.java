/*
 * Binds the manager's shared station list to RecyclerView rows. Each row shows the name, the like
 * count, a favorite icon chosen from the station's flag, and a logo loaded asynchronously by
 * Picasso. Two listeners are attached per bind: one toggles the favorite, one selects and plays
 * the station. Both carry the bind-time position and use it to index the same static list, so that
 * list must not be reordered without notifying the adapter.
 */
package com.eldavan.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavan.MainActivity;
import com.eldavan.Manager;
import com.eldavan.R;
import com.eldavan.models.Station;
import com.squareup.picasso.Picasso;

public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.StationViewHolder> {
    MainActivity activity;

    public RadioListAdapter(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public int getItemCount() {
        // Always the current size of the static station list, with no copy held here.
        return Manager.getStations().size();
    }

    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int position) {
        Station station = Manager.getStations().get(position);
        holder.name.setText(station.getName());
        holder.likes.setText(String.valueOf(station.getLikes()));

        // The drawable is looked up by name at runtime, so these resource names must stay in the
        // project under exactly these spellings.
        if (station.isFavorite()) {
            int resId = activity.getResources().getIdentifier("ic_favorite_black_24dp", "drawable", activity.getPackageName());
            holder.favoriteIcon.setImageResource(resId);
        } else {
            int resId = activity.getResources().getIdentifier("ic_favorite_border_black_24dp", "drawable", activity.getPackageName());
            holder.favoriteIcon.setImageResource(resId);
        }

        // The logo URL is the "images" string resource, then the numeric station id, then the
        // "pass" string resource joined with no separator.
        String imgUrl = activity.getResources().getString(R.string.images)+ station.getId() + activity.getResources().getString(R.string.pass);
        // The load is asynchronous. When it fails, the callback swaps in the manager's default
        // image.
        Picasso.get().load(imgUrl).into(holder.logo, new PicassoErrorCallback(this, holder));

        // Position is captured at bind time. If the list changes without a rebind, the listeners
        // would index the wrong station.
        holder.favoriteButton.setOnClickListener(new FavoriteClickListener(this, station, position));
        holder.layout.setOnClickListener(new PlayClickListener(this, station, position));
    }


    @Override
    @NonNull
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.list_item, parent, false);
        StationViewHolder stationViewHolder = new StationViewHolder(listItem);

        return stationViewHolder;
    }

    /**
     * Caches the row's view lookups once per inflated view, so binding does no findViewById calls.
     */
    class StationViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        ImageView favoriteIcon;
        LinearLayout favoriteButton;
        TextView name;
        TextView likes;
        ConstraintLayout layout;

        public StationViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.imageView11);
            favoriteIcon = itemView.findViewById(R.id.imageView6);
            favoriteButton = itemView.findViewById(R.id.linearLayout2);
            name = itemView.findViewById(R.id.station_name);
            likes = itemView.findViewById(R.id.like);
            layout = itemView.findViewById(R.id.station_layout);
        }
    }
}
