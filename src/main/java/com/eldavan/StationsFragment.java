/*
 * Shows stations in a RecyclerView inflated from radio_list_layout, with a RadioListAdapter built
 * on the main activity. setList copies the given stations into the fragment's own list and sets up
 * the view, so it must run after onCreateView has created recyclerView and context.
 */
package com.eldavan;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavan.adapter.RadioListAdapter;
import com.eldavan.models.Station;

import java.util.ArrayList;

public class StationsFragment extends  BaseFragment {
    public final static String FVLIST = "fvlist" , STLIST = "stlist" ;
    View rootView ;
    RecyclerView recyclerView;
    RadioListAdapter adapter ;
    ArrayList<Station> stations;
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.radio_list_layout , container, false);

        stations = new ArrayList<>();
        // Kept as the application context, which setList later uses for the layout manager and
        // divider.
        context = getActivity().getApplicationContext();
        recyclerView = rootView.findViewById(R.id.reciycler_id);
        adapter = new RadioListAdapter((MainActivity) getActivity());

        // Only the FAVORITES type takes part in favorites. A non-empty list here is also assigned to
        // Manager.favorites.
        if(type == FAVORITES) {
            if(stations.size() > 0)
            setList(Manager.favorites = stations);
        }
        return rootView;
    }


    public void setList(ArrayList<Station> stations){

        // Because the stations are copied rather than the caller's list kept, later changes to
        // that list are not seen here.
        this.stations.clear();
        this.stations.addAll(stations);
        // Set a RecyclerView adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // setList may run more than once; the count check adds the divider only the first time.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

       adapter.notifyDataSetChanged();
    }





}
