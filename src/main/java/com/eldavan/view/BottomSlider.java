/*
 * Bottom panel of the player. It inflates bottom_layout, shows two horizontal lists (recent
 * stations and countries), and displays the current station's name, song title and cover next to
 * play/pause, previous and next buttons. Station data comes from static Manager state and from the
 * activity's recent-list adapter. setStation refreshes the panel, playOrPause swaps the button
 * icon, and setCountries shows or hides the country list. Button taps are passed to Manager
 * through separate listener classes, and CoverLoadCallback falls back to Manager.defaultImage when
 * a cover fails to load.
 */
package com.eldavan.view;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldavan.MainActivity;
import com.eldavan.Manager;
import com.eldavan.R;
import com.eldavan.adapter.CountryListAdapter;
import com.squareup.picasso.Picasso;

public class BottomSlider extends ConstraintLayout {

    /**
     * Static, so it is shared by every BottomSlider, and each constructor overwrites it with its
     * own activity.
     */
    static MainActivity activity;

    RecyclerView recentList;
    RecyclerView countriesList;

    CountryListAdapter countryAdapter;

    ImageView stationImage;
    ProgressBar progressBar;

    ImageView previousButton;
    ImageView playPauseButton;
    ImageView nextButton;

    TextView stationNameText;
    TextView songTitleText;

    public BottomSlider(MainActivity context) {
        // The superclass gets the application context, while inflation and the list layout
        // managers use the activity.
        super(context.getApplicationContext());
        activity = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        // Inflated without a parent, so the XML root's layout params are not applied. addView at
        // the end of initViews attaches it to this layout.
        View view = layoutInflater.inflate(R.layout.bottom_layout, null, false);

        recentList = view.findViewById(R.id.recent_list);
        countriesList = view.findViewById(R.id.countries_list);

        recentList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recentList.setAdapter(activity.recentRadioListAdapter);
        activity.recentRadioListAdapter.notifyDataSetChanged();
        countryAdapter = new CountryListAdapter(activity);
        countriesList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        countriesList.setAdapter(countryAdapter);

        stationImage = view.findViewById(R.id.imageView10);
        progressBar = view.findViewById(R.id.progressBar2);

        previousButton = view.findViewById(R.id.imageView5);
        playPauseButton = view.findViewById(R.id.imageView4);
        nextButton = view.findViewById(R.id.imageView3);

        stationNameText = view.findViewById(R.id.textView3);
        songTitleText = view.findViewById(R.id.textView6);

        playPauseButton.setOnClickListener(new PlayClickListener(this));
        previousButton.setOnClickListener(new PreviousClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));

        addView(view);
    }

    public void playOrPause(boolean paused){
        if(paused) {
            // The drawable is resolved by name at runtime. Paused shows the play icon, and
            // otherwise the pause icon is shown.
            int id = getResources().getIdentifier("ic_play_white", "drawable", activity.getPackageName());
            playPauseButton.setImageResource(id);
        }
        else {
            int id = getResources().getIdentifier("ic_pause_white", "drawable", activity.getPackageName());
            playPauseButton.setImageResource(id);
        }
    }

    public void setCountries(boolean open){
        if (open){
            countryAdapter.notifyDataSetChanged();
            countriesList.setVisibility(VISIBLE);
        } else countriesList.setVisibility(GONE);
    }

    /**
     * On a fresh app start, it clears the song title and shows the progress bar in place of the
     * cover. Otherwise it shows the cover and the current title.
     */
    public void setStation(boolean justOpenedApp, boolean isStopped){
        playOrPause(isStopped);

        if (!justOpenedApp) {
            stationImage.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            String baseImagesLink = activity.getResources().getString(R.string.images);
            int id = Manager.getCurrentStation().getId();
            String password = activity.getResources().getString(R.string.pass);
            songTitleText.setText(Manager.getSongTitle());
            // The image URL is the images base string, then the station id, then the pass string.
            // Failures are handled by CoverLoadCallback.
            Picasso.get().load(baseImagesLink + id + password).into(stationImage, new CoverLoadCallback(this));
        } else {
            Manager.eraseSongTitle();
            songTitleText.setText(Manager.getSongTitle());
            stationImage.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }

        // Runs in both branches, so setStation always needs a current station from Manager.
        stationNameText.setText(Manager.getCurrentStation().getName());
    }
}
