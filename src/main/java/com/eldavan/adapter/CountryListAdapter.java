/*
 * Feeds country names from the manager into a RecyclerView. Each bound row shows the name with its
 * first letter capitalised and gets its own click listener carrying that name. The adapter owns no
 * data, so the row count and contents always come from the manager's list at bind time.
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

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryViewHolder> {
    MainActivity activity;
    Manager manager;

    public CountryListAdapter(MainActivity context) {
        activity = context;
        manager = Manager.getInstance(activity);
    }

    @Override
    public int getItemCount() {
        // Read live from the manager, so a change to that list shows only after the adapter is
        // notified.
        return manager.getCountries().size();
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        String sCountry = manager.getCountries().get(position);
        // Capitalises only the first character, e.g. "france" becomes "France". Every name must be
        // non-empty, since substring(0, 1) throws on an empty string.
        holder.countryName.setText(sCountry.substring(0, 1).toUpperCase() + sCountry.substring(1));

        // A fresh listener is made on every bind, so a recycled row always carries the name it
        // currently shows.
        holder.layout.setOnClickListener(new CountryClickListener(this, sCountry));
    }

    @Override
    @NonNull
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The parent is passed only for layout parameters; RecyclerView attaches the view itself,
        // hence false.
        View listItem = layoutInflater.inflate(R.layout.country_list_item, parent, false);
        CountryViewHolder countryViewHolder = new CountryViewHolder(listItem);

        return countryViewHolder;
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {


        ImageView flagImage;
        TextView countryName;
        ConstraintLayout layout;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.imageView11);
            countryName = itemView.findViewById(R.id.country_name);
            layout = itemView.findViewById(R.id.station_layout);
        }
    }
}
