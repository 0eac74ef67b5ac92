/*
 * Main screen of a radio player: it shows the station list, hosts a sliding layer that holds the
 * player panel, and decides when to show interstitial ads and a rating dialog from open and ad
 * counters kept by Manager. The list, its adapter, the layer and the panel are static so the
 * static entry points OnStationSelected and OnMainLooperOSS can reach them, which means onCreate
 * must have run before those are called. Station data arrives through setList or setListSimple,
 * which copy it into Manager's shared station list and switch between the list and the
 * no-connection view. Playback state strings arrive over EventBus between onStart and onStop.
 */
package com.eldavan;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.eldavan.adapter.RadioListAdapter;
import com.eldavan.adapter.RecentRadioListAdapter;
import com.eldavan.models.Station;
import com.eldavan.player.PlaybackStatus;
import com.eldavan.player.RadioManager;
import com.eldavan.slidinglayersample.slidinglayer.SlidingLayer;
import com.eldavan.util.DialogUtility;
import com.eldavan.view.BottomSlider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {
    /**
     * It is static so static code can reach the radio wrapper, and onCreate sets it from the
     * application context.
     */
    public static RadioManager radioManager;
    static RecyclerView stationList;
    static RadioListAdapter stationAdapter;
    ConnectivityManager connectivityManager;


    static BottomSlider bottomSlider;
    SearchView searchView;
    TextView titleText;
    public static SlidingLayer slidingLayer;
    ImageView menuButton, topImageButton, bottomImageView;
    StringBuilder titleBuilder;
    CountDownTimer sleepTimer;
    AlertDialog dialog;
    InterstitialAd interstitialAd;
    /**
     * Set when an interstitial load is scheduled and cleared when one is shown, this flag stops a
     * second load from being scheduled in between.
     */
    boolean interstitialPending = false;
    ConstraintLayout noInternetLayout;
    int minutes;
    int hours;
    int seconds;
    ConstraintLayout contentLayout;
    AdView adView;
    Manager manager;
    public RecentRadioListAdapter recentRadioListAdapter;
    /**
     * Because it is static, once the preview has opened it is not reopened for the life of the
     * process, even when the activity is recreated.
     */
    static boolean previewOpened;
    /**
     * One listener is shared by all five rating buttons of the review dialog.
     */
    View.OnClickListener reviewClickListener = new ReviewRateClickListener(this);

    /**
     * Callable from any thread: it only posts a StationSelectRunnable carrying the arguments onto
     * the main thread's queue and returns at once, so the work runs later on the UI thread.
     */
    public static void OnMainLooperOSS(final Station station, final boolean forInfo, final boolean autoPreview) {
        Log.d("MainActivity", "OnMainLooperOSS: ");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new StationSelectRunnable(station, forInfo, autoPreview));
    }

    public static void OnStationSelected(Station station, final boolean forInfo, final boolean autoPreview) {
        Log.d("MainActivity", "OnStationSelected: ");
        // No station, as when none was loaded, and stations with a null or empty URL are ignored.
        if (station == null || TextUtils.isEmpty(station.getUrl())) {
            return;
        }

        // The preview opens at most once per process, and only while the open counter is below
        // two.
        if (Manager.getOpenCounter() < 2 && !previewOpened) {
            slidingLayer.openPreview(true);
            previewOpened = true;
        }

        // setStation takes the auto-preview flag first and the info flag second.
        bottomSlider.setStation(autoPreview, forInfo);

        // Refreshes the notification with the service's current status, so RadioManager's service
        // must already exist.
        RadioManager.getService().notificationManager.startNotify(RadioManager.getService().getStatus(), autoPreview);

    }

    public void OnAppDataSet() {

        // The review check runs before the countries are set on the panel.
        maybeShowReview();
        setCountries();
    }

    /**
     * Auto-preview is always off here; autoplay true passes the info flag as false, and autoplay
     * false passes it as true.
     */
    public void SetBottomSlider(boolean autoplay) {

        if (autoplay) {
            bottomSlider.setStation(false, false);
        } else {
            bottomSlider.setStation(false, true);

        }

    }

    public void checkInternetConnection() {
        // Checks the shared station list, so the result reflects whatever setListSimple last
        // copied in.
        ArrayList<Station> stations = Manager.getStations();
        checkInternetConnection(stations);
    }

    public void closeApp() {
        // Finishes every activity of this task, then kills the process, which also drops all the
        // static state held here.
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The banner loads at once, but the interstitial is only created here, and showAds then
     * decides whether to show it or just start a load. interstitialAd must be assigned before
     * showAds runs, because showInterstitialAdd reads it directly.
     */
    public void initiateAds() {

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);

        // Interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        showAds();

    }

    @Override
    public void onBackPressed() {
        // Back closes the sliding layer if it is open; otherwise the task moves to the background,
        // so Back does not finish the activity.
        if (!slidingLayer.isClosed()) {
            slidingLayer.closeLayer(true);
        } else {
            this.moveTaskToBack(true);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        searchView = findViewById(R.id.search);
        titleText = findViewById(R.id.textView7);
        menuButton = findViewById(R.id.imageView12);
        noInternetLayout = findViewById(R.id.no_internet_connection);
        stationList = findViewById(R.id.list_view);
        // manager must be set before initiateAds at the end of onCreate, because showAds reads its
        // ad counter.
        manager = Manager.getInstance(MainActivity.this);
        adView = findViewById(R.id.adView);
        contentLayout = findViewById(R.id.constraintLayout);
        topImageButton = findViewById(R.id.imageView13);
        bottomImageView = findViewById(R.id.imageView15);
        radioManager = RadioManager.with(MainActivity.this.getApplicationContext());
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        stationAdapter = new RadioListAdapter(this);
        recentRadioListAdapter = new RecentRadioListAdapter(this);

        //Stations List
        stationList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        stationList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        stationList.setAdapter(stationAdapter);


        // The layer must be found before setLayerLocation and applySlidingOffset, which both use
        // it; the stored location defaults to "right".
        slidingLayer = findViewById(R.id.slidingLayer);
        setLayerLocation(Manager.getPreferences().getString("layer_location", "right"));

        slidingLayer.setShadowSize(0);
        slidingLayer.setShadowDrawable(null);
        applySlidingOffset(true);

        slidingLayer.setPreviewOffsetDistance(getResources().getDimensionPixelOffset(R.dimen.preview_offset_distance));
        // Taps do not toggle the layer, so its state changes only through calls such as
        // openPreview and closeLayer.
        slidingLayer.setChangeStateOnTap(false);

        // The player panel lives inside the sliding layer, and because the field is static each
        // onCreate replaces it.
        bottomSlider = new BottomSlider(MainActivity.this);

        slidingLayer.addView(bottomSlider);

        slidingLayer.invalidate();

        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnCloseListener(new SearchCloseListener(this));

        topImageButton.setOnClickListener(new OpenSettingsClickListener(this));

        contentLayout.setOnClickListener(new ActivityActionClickListener(this));

        menuButton.setOnClickListener(new RetryClickListener(this));

        // This runs last so that the ad view and manager are already in place.
        initiateAds();


    }

    @Override
    protected void onDestroy() {
        // Unbinds before the superclass teardown.
        radioManager.unbind();
        super.onDestroy();
    }

    /**
     * Receives String events posted on the default EventBus. Only ERROR reacts, with a toast;
     * LOADING and any other value do nothing.
     */
    @Subscribe
    public void onEvent(String playbackState) {
        switch (playbackState) {
            case PlaybackStatus.LOADING:
                break;
            case PlaybackStatus.ERROR:
                Toast.makeText(this, R.string.no_stream, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        radioManager.bind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so playback events arrive only while the activity
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void setCountries() {
        bottomSlider.setCountries(true);
    }

    /**
     * Replaces the list, then selects the first station and shows it in the panel with the info
     * flag set.
     */
    public void setList(ArrayList<Station> list) {
        setListSimple(list);
        // An empty answer leaves the no-connection view that setListSimple showed, with no station to select.
        if (Manager.getStations().isEmpty()) return;
        // Passes false and 0 for Manager.onStationSelected's remaining arguments.
        Manager.onStationSelected(Manager.getStations().get(0), false, 0);
        bottomSlider.setStation(false, true);

    }

    public void setListSimple(ArrayList<Station> list) {
        // An empty list keeps the old stations and shows the no-connection view instead.
        if (checkInternetConnection(list)) return;

        Manager.getStations().clear();
        Manager.getStations().addAll(list);
        // The caller's list is emptied after its items are copied, so callers must not reuse it
        // and expect the stations to still be there.
        list.clear();

        // A full refresh is used because the whole list was replaced.
        stationAdapter.notifyDataSetChanged();

    }

    /**
     * The ad counter picks, from a two-phase schedule, whether this call shows an interstitial or
     * only preloads one. For example, with a first limit of 3 and a second of 5, a counter of 3
     * gives 3 % 3 == 0 and shows. A counter of 7 exceeds 3, so the limit becomes 5 and the counter
     * 4, which preloads. A counter of 8 becomes 5 and shows. Both limits are used as divisors, so
     * they must be nonzero.
     */
    public void showAds() {

        int adCounter = manager.getAdCounter();

        int adLimit = Manager.getReviewInterstitialFirst();

        if (adCounter > adLimit) {
            adLimit = Manager.getReviewInterstitialSecond();
            adCounter -= Manager.getReviewInterstitialFirst();
        }

        // A counter of zero or below never shows an ad.
        if (adCounter <= 0 || adCounter % adLimit != 0) {
            loadInterstitial();
        } else {
            showInterstitialAdd();
        }
    }

    public void showInterstitialAdd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialPending = false;
        }

        // A load is requested whether or not an ad was ready; loadInterstitial skips it when one
        // is already loaded, loading or pending.
        loadInterstitial();

    }

    final void showTimerDialog() {
        Manager.sendData("showTimer", "showTimer");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.timer_layout, null);
        ListView listView = dialogView.findViewById(R.id.timer_list);
        // time and min are parallel arrays: the item at index i sets a timer of min[i] minutes,
        // and "OFF" maps to 0. Both must keep the same length and order.
        String[] time = {"OFF", "5 minutes", "10 minutes", "15 minutes", "30 minutes", "45 minutes", "1 hour", "2 hours", "3 hours", "4 hours", "5 hours", "6 hours"};
        Integer[] min = {0, 5, 10, 15, 30, 45, 60, 120, 180, 240, 300, 360};

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, time);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new SleepTimerItemClickListener(this, min));
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        // This is stored in the same dialog field the review dialog uses, so the field always
        // holds the dialog built most recently.
        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Uses the same two-phase schedule as showAds: with a first rate of 3 and a second of 5, opens
     * 3, 8 and 13 qualify. The dialog also needs the "showagain" preference to be true and
     * Manager's show flag to be set.
     */
    private void maybeShowReview() {
        int openCounter = Manager.getOpenCounter();
        // The first open also sends a "NewUser" event through Manager.sendData.
        if (openCounter == 1)
            Manager.sendData("NewUser", "NewUser");

        boolean showReview = manager.getPreferences().getBoolean("showagain", true);

        int openTimes = Manager.getReviewShowRate();

        if (openCounter > openTimes) {
            openTimes = Manager.getReviewShowRateSecond();
            openCounter -= Manager.getReviewShowRate();
        }

        if (showReview && Manager.isShowReview() && openCounter > 0 && openCounter % openTimes == 0) {
            // The flag is cleared before the dialog shows, so later calls skip it until the flag
            // is set again.
            Manager.setShowReview(false);
            showReviewDialog();
        }
    }

    /**
     * Returns true when stations is empty, hiding the layer and list and showing the no-connection
     * view; otherwise it restores them and returns false. The toast depends on the network, but
     * the views depend only on the list size.
     */
    public boolean checkInternetConnection(ArrayList<Station> stations) {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null)
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();

        if (stations.size() == 0) {
            slidingLayer.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
            stationList.setVisibility(View.GONE);
            return true;
        } else {
            slidingLayer.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            stationList.setVisibility(View.VISIBLE);
            return false;
        }
    }

    // The layer sticks to the bottom whatever location is stored
    private void setLayerLocation(String location) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slidingLayer.getLayoutParams();

        switch (location) {
            case "right":
                slidingLayer.setStickTo(SlidingLayer.STICK_TO_BOTTOM);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case "left":
                slidingLayer.setStickTo(SlidingLayer.STICK_TO_BOTTOM);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                slidingLayer.setStickTo(SlidingLayer.STICK_TO_BOTTOM);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }
        slidingLayer.setLayoutParams(layoutParams);
    }

    private void showReviewDialog() {
        Manager.sendData("showReview", "ShowOldReview");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dv = getLayoutInflater().inflate(R.layout.review_layout, null);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        LinearLayout r = dv.findViewById(R.id.window);
        Button backButton = dv.findViewById(R.id.backButton);

        r.startAnimation(animation);
        TextView title = dv.findViewById(R.id.textView32);
        title.setText(Manager.getStarReviewTitle());
        TextView message = dv.findViewById(R.id.textView34);
        message.setText(Manager.getStarReviewMessage());
        dv.findViewById(R.id.imageButton3).setOnClickListener(reviewClickListener);
        dv.findViewById(R.id.imageButton5).setOnClickListener(reviewClickListener);
        dv.findViewById(R.id.imageButton6).setOnClickListener(reviewClickListener);
        dv.findViewById(R.id.imageButton7).setOnClickListener(reviewClickListener);
        dv.findViewById(R.id.imageButton8).setOnClickListener(reviewClickListener);
        backButton.setOnClickListener(new ReviewBackClickListener(this));

        builder.setView(dv);
        // The dialog is not cancelable, so it closes only through the listeners on its buttons.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    void loadInterstitial() {
        // Schedules an AdLoaderRunnable one second later and marks it pending, so calls in the
        // meantime do not queue another. Nothing happens while the ad is null, loading, loaded or
        // already pending.
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded() && !interstitialPending) {
            try {
                // A Handler built this way binds to the calling thread's looper, so this must run
                // on a looper thread such as the main one; on a thread without a looper the
                // constructor throws, which the catch reports.
                Handler handler = new Handler();
                handler.postDelayed(new AdLoaderRunnable(this), 1000);
                interstitialPending = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only onCreate calls this, with true, so the layer gets the dimension offset; false would
     * give zero.
     */
    private void applySlidingOffset(final boolean hasShadow) {
        final int offset;

        if (hasShadow) {
            offset = getResources().getDimensionPixelOffset(R.dimen.offset_distance);
        } else {
            offset = 0;
        }

        slidingLayer.setOffsetDistance(offset);
    }

    void sendFeedbackEmail() {
        DialogUtility.SendEmail(getApplicationContext());

    }

    /**
     * Opens the store app through its market URI. When no activity handles that URI, it falls back
     * to the web page for the same package.
     */
    void openStorePage(String PackageName) {
        Intent marketIntent;
        try {
            marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName));
            startActivity(marketIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PackageName));
            startActivity(marketIntent);
        }

    }

}
