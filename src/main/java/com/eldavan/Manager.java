/*
 * Holds the app's shared radio state in static fields: the full and displayed station lists, the
 * current station and index, favorites and recently played stations, the song title and review
 * settings. getInstance builds the single instance. Its constructor loads saved lists from
 * SharedPreferences, takes the country from the package name and starts the requests for
 * countries, app data, pending favorites and stations. Their callbacks feed results back through
 * setUserData and the activity. Most methods are static and use activity, preferences and editor,
 * so getInstance must run before them. Favorites and recents are kept as station JSON, while id
 * lists are stored as bracketed, comma-separated text.
 */
package com.eldavan;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.eldavan.data.AnalyticsApplication;
import com.eldavan.data.DataParser;
import com.eldavan.models.Station;
import com.eldavan.player.RadioManager;
import com.eldavan.util.GetUrlContentTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Manager {


    /**
     * Position in stations of the current station; onStationSelected sets it, and getNext and
     * getPrevious move it with wrap-around.
     */
    public static int currentStationIndex;
    static MainActivity activity;
    static String country = "germany";
    public static String lastSongTitle = "";
    public static final String FAVORITES_LIST_JSON = "favorites";
    public static final String FAVORITES_LIST = "favoritesId";
    public static final String FAVORITES_LIST_NEW = "favoritesIdNew";
    public static int defaultImage ;
    public static final String FAVORITES_LIST_ALL = "favoritesIdAll";
    public static final String RECENT_LIST = "recent";
    /**
     * originalStations holds the full list; stations is the displayed list that the search
     * listeners refill from it, and the one getNext and getPrevious walk.
     */
    private static ArrayList<Station> originalStations, stations, recentStations;
    public static ArrayList<Station> favorites;
    public static Gson gson;
    /**
     * Together with lastSongTitle, remembers what setSongTitle last sent to the activity, so a
     * repeated title for the same station is not sent again.
     */
    private static String lastStationName = "";
    private static Station currentStation ;
    private static SharedPreferences preferences;
    static SharedPreferences.Editor editor;
    private static Manager instance;
    private static int openCounter;
    private static int adCounter;
    private static String songTitle = "";
    public static String appPackageName;
    private static boolean paused;

    protected static boolean showReview = true;
    protected static String removeAdsMessage ="100% Ad Free, 25000+ stations, Unlimited favorites";


    /**
     * The review and interstitial values below are defaults until setUserData replaces them with
     * server data.
     */
    protected static int reviewInterstitialFirst = 5;

    /**
     * While the open count is at most this value, setUserData uses reviewInterstitialFirstFirst in
     * place of the received reviewInterstitialFirst.
     */
    public static int reviewInterstitialFirstCounter = 3 ;
    public static int reviewInterstitialFirstFirst = 3 ;
    protected static int reviewInterstitialSecond = 5;

    public static int reviewShowRate = 5;

    public static int reviewShowRateSecond = 5;

    public static String titleMessage = "Best radio player";

    public static  boolean setStation = true;
    public static final boolean buildForHuawei = false;

    ArrayList<String> countries = new ArrayList<>() ;
    boolean userDataLoaded = false ;

    protected static  String starReviewMessage = "Confirm that we are doing a good job with a 5 star review!\n Thank you";
    protected static  String starReviewTitle = "Do you like this app?";

    static Tracker tracker ;

    private Manager(MainActivity act){

        activity = act ;
        stations = new ArrayList<>();
        originalStations = new ArrayList<>();
        recentStations = new ArrayList<>();
        favorites = new ArrayList<>();
        gson = new Gson();
        // getIdentifier looks the drawable up by name at run time and yields 0 if the package has
        // no such resource.
        defaultImage = activity.getResources().getIdentifier("ic_slow_motion_video_black_24dp", "drawable", activity.getPackageName());
        // preferences and editor must be set here, before updateOpenCounter, SendData and any
        // getList call, which all read or write through them.
        preferences = activity.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Recent and favorite stations are restored from the JSON that setRecent and saveFavorites
        // write; the default is an empty string when nothing was saved yet.
        String recent = preferences.getString(RECENT_LIST, "");
        recentStations.addAll(DataParser.getStationsLocal(recent));
        String favs = preferences.getString(FAVORITES_LIST_JSON, "");
        favorites.addAll(DataParser.getStationsLocal(favs));
        appPackageName = activity.getPackageName();
        // For example, "com.eldavan_france" gives country "france". Without an underscore the
        // whole package name is used.
        List<String> appTokens = Arrays.asList(appPackageName.split("_"));

        // the last part of the package name selects the country
        country = appTokens.get(appTokens.size()-1) ;

        // Each request below hands its reply to a callback rather than returning it; the open
        // count is updated before loadApplicationData, whose reply setUserData compares against
        // it.
        loadCountries();
        updateOpenCounter();

        loadApplicationData();
        SendData();
        getStations(false);
        initAnalytics();
    }


    /**
     * Every increment also goes through setAdCounter, which calls activity.showAds.
     */
    public static void addAdCounter(){
        adCounter ++ ;
        setAdCounter(adCounter);
    }

    /**
     * Skips a station whose id is already in FAVORITES_LIST; otherwise puts it first in favorites
     * and saves the JSON. FAVORITES_LIST_ALL remembers every id ever added, so only a first-time
     * id is queued in FAVORITES_LIST_NEW for SendData. For example, removing id 17 and adding it
     * again updates FAVORITES_LIST but queues nothing.
     */
    public static void addFavorite(Station station){


        ArrayList<Integer> list = getList(FAVORITES_LIST) ;

        for(int fs: list ){
            if(fs == station.getId()){
               return;
           }
        }


        favorites.add(0,station);
        saveFavorites(favorites);

        if(addToList(station.getId() , FAVORITES_LIST_ALL)){
            addToList(station.getId() , FAVORITES_LIST_NEW);
        }

        addToList(station.getId() , FAVORITES_LIST);
    }

    public static void addRecent(Station station) {
        addRecent(station, 0, false);
    }

    public static void closeApp() {
        activity.closeApp();
    }

    /**
     * Storing an empty string makes getList return an empty list for that key.
     */
    public static void emptyFavorites(String list){
        editor.putString(list, "").commit();
    }

    public static void eraseSongTitle(){
        Manager.songTitle = "";


    }

    public static int getAdCounter() {
        return adCounter;
    }

    /**
     * Stores ids as ArrayList text, for example "[3, 17]", which getList parses back. The list is
     * written even when unchanged; the result is true only if the id was new, and addFavorite
     * relies on that.
     */
    public static boolean addToList(int stationId , String list){
        ArrayList<Integer> ids = getList(list);
        boolean added = false ;
        if(!ids.contains(stationId)){
            ids.add(stationId);
            added = true ;
        }

        editor.putString(list, ids.toString()).commit();
        return added;
    }

    public static void removeFromList(int stationId , String list){
        ArrayList<Integer> ids = getList(list);
        try {
            // The Integer cast selects remove(Object), deleting the value rather than the element
            // at that position: with ids [3, 17], id 3 leaves [17]. An absent id changes nothing.
            ids.remove((Integer) stationId);

        }catch (Exception e){
        }
        editor.putString(list, ids.toString()).commit();
    }

    public static Station getCurrentStation() {
        return currentStation;
    }

    public static SharedPreferences.Editor getEditor() {
        return editor;
    }


    /**
     * Synchronized so only one instance is built; the activity passed on the first call is kept
     * and later arguments are ignored.
     */
    public synchronized static Manager getInstance(MainActivity act) {
        if (instance == null) {
            instance = new Manager(act);
        }
        return instance;
    }

    public static String getLastStationName() {
        return lastStationName;
    }
    /**
     * Reverses addToList's format: "[3, 17]" loses its first and last characters and all
     * whitespace, giving tokens "3" and "17". A missing key gives an empty list. "[]" yields one
     * empty token that fails to parse and is skipped, so it also gives an empty list.
     */
    public static ArrayList<Integer> getList(String list){
         String listS = preferences.getString(list, "");
        if(listS.length() == 0)
            return new ArrayList<>();

        String[] tokens = listS.substring(1, listS.length()-1).replaceAll("\\s", "").split(",");
        ArrayList<Integer> ids = new ArrayList<>();
        for(int i = 0; i < tokens.length; i++){
            try {
                ids.add(Integer.parseInt(tokens[i]));
            }catch (NumberFormatException e){
            }
        }
        return ids;
    }

    /**
     * Wraps to index 0 after the last station. An empty stations list, as a search that matches
     * nothing leaves it, has no next station and changes nothing.
     */
    public static void getNext(boolean autoPlay){
        if (stations.isEmpty()) return;
        currentStationIndex ++ ;
        // With 4 stations and index 3, the index becomes 4 % 4 = 0, the first station.
        currentStationIndex %= stations.size();
        currentStation = stations.get(currentStationIndex);

        // Without autoPlay only the current station changes and nothing is played.
        if(autoPlay)
        RadioManager.getService().playOrPause(currentStation.getUrl());

    }

    public static int getOpenCounter() {
        return openCounter;
    }

    public static ArrayList<Station> getOriginalStations() {
        return originalStations;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Wraps from the first station to the last. An empty stations list changes nothing.
     */
    public static void getPrevious(boolean autoPlay){
        if (stations.isEmpty()) return;
        currentStationIndex -- ;
        // From index 0 the index drops to -1 and is reset to the last position, size - 1.
        if (currentStationIndex < 0) {
            currentStationIndex = stations.size() - 1;
        }
        currentStation = stations.get(currentStationIndex%stations.size());

        if(autoPlay)
        RadioManager.getService().playOrPause(currentStation.getUrl());

    }


    public static ArrayList<Station> getRecent() {
        return recentStations;
    }


    public static String getRemoveAdsMessage() {
        return removeAdsMessage;
    }

    public static int getReviewInterstitialFirst() {
        return reviewInterstitialFirst;
    }

    public static int getReviewInterstitialSecond() {
        return reviewInterstitialSecond;
    }

    public static int getReviewShowRate() {
        return reviewShowRate;
    }



    public static int getReviewShowRateSecond() {
        return reviewShowRateSecond;
    }

    public static String getSongTitle() {
        return songTitle;
    }

    public static String getStarReviewMessage() {
        return starReviewMessage;
    }

    public static String getStarReviewTitle() {
        return starReviewTitle;
    }

    /**
     * The URL ends with the country name; isCountryChanged decides whether StationsCallback gives
     * the result to setListSimple or setList.
     */
    public static void getStations(boolean isCountryChanged){
        GetUrlContentTask task = new GetUrlContentTask();
        task.setCallbackResult(new StationsCallback(isCountryChanged));
        task.execute(activity.getString(R.string.base_url) + activity.getString(R.string.get_stations_url) + country);
    }

    public static ArrayList<Station> getStations() {
        return stations;
    }

    public ArrayList<String>  getCountries(){
        return countries ;
    }


    public static boolean isPaused() {
        return paused;
    }


    public boolean isBuildForHuaweiShowCountries(){
        return buildForHuaweiShowCountries ;
    }

    public static boolean isShowReview() {
        return showReview;
    }

    /**
     * The new country is stored first because getStations builds its URL from it.
     */
    public static void onCountrySelected(String name){
        country = name;
        getStations(true);
    }



    /**
     * position should be the station's index in stations so getNext and getPrevious continue from
     * it; addRecent puts the station at the front of the recent list.
     */
    public static void onStationSelected(Station station, boolean addRecent, int position) {
        setStation = false ;

        currentStation = station ;
        currentStationIndex = position;
        if (addRecent)
            Manager.addRecent(station);

    }

    /**
     * Needs a current station; playOrPause receives its stream URL.
     */
    public static void playStation(){
        RadioManager.getService().playOrPause(currentStation.getUrl());
    }

    /**
     * Removes the station from favorites and FAVORITES_LIST but keeps its id in
     * FAVORITES_LIST_ALL, so adding it again won't queue it for upload.
     */
    public static void removeFavorite(Station station){
        for(int i = 0 ; i < favorites.size() ; i++){
            if(station.getId() == favorites.get(i).getId()){
                favorites.remove(i);
            }
        }
        saveFavorites(favorites);
        removeFromList(station.getId() , FAVORITES_LIST);
    }

    public static int removeRecent(Station station ){
        // k ends as the index of the last entry removed, or 0 if none; it is the position given to
        // notifyItemRemoved and returned to the caller.
        int k = 0 ;
        for(int i = 0 ; i < recentStations.size() ; i++){

            // drop the matching station and anything beyond the first ten
            if(i >= 10 || station.getId() == recentStations.get(i).getId()){
                k = i ;
                recentStations.remove(i);
            }
        }

        setRecent(recentStations);

        activity.recentRadioListAdapter.notifyItemRemoved(k);
        return k ;
    }

    /**
     * titleMessage acts as the placeholder shown when no song title is known.
     */
    public static void resetSongTitle(){
        songTitle = titleMessage;

    }


    /**
     * Unlike addRecent, inserts at the given index and tells the adapter of just that one
     * insertion.
     */
    public static void restoreRecent(Station station, int index ){
        addRecent(station, index, true );
    }

    /**
     * Writes the station list as JSON under FAVORITES_LIST_JSON, which the constructor reads back
     * on the next start.
     */
    public static void saveFavorites(ArrayList<Station> list){
        editor.putString(FAVORITES_LIST_JSON, gson.toJson(list)).commit();
    }

    /**
     * The package name is sent as the event category, the category argument as its action, and the
     * value is 1; tracker must be set by initAnalytics first.
     */
    public static void sendData(String category , String label ){
        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(activity.getPackageName())
                .setAction(category)
                .setLabel(label)
                .setValue(1)
                .build());

    }

    /**
     * Every set also calls activity.showAds.
     */
    public static void setAdCounter(int adCounter) {
        Manager.adCounter = adCounter;
        activity.showAds();
    }

    public static void setBottom(boolean b){
        activity.SetBottomSlider(b);
    }

    public static void setCurrentStation(Station station) {
        currentStation = station;
    }

    public static void setEditor(SharedPreferences.Editor editor1) {
        editor = editor1;
    }

    public static void setOpenCounter(int openCounter) {
        Manager.openCounter = openCounter;
    }

    public static void setOriginalStations(ArrayList<Station> list){
        originalStations = list;
    }

    public static void setPaused(boolean paused) {
        Manager.paused = paused;
    }

    public static void setPreferences(SharedPreferences preferences1) {
        preferences = preferences1;
    }

    /**
     * Replaces the list reference and persists it as JSON under RECENT_LIST.
     */
    public static void setRecent(ArrayList<Station> list ){
        recentStations = list;
        editor.putString(RECENT_LIST, gson.toJson(recentStations)).commit();
    }

    public static void setRemoveAdsMessage(String removeAdsMessage1) {
        removeAdsMessage = removeAdsMessage1;

    }

    public static void setReviewInterstitialFirst(int reviewInterstitialFirst1) {
        reviewInterstitialFirst = reviewInterstitialFirst1;

    }




    public static void setReviewInterstitialSecond(int reviewInterstitialSecond1) {
        reviewInterstitialSecond = reviewInterstitialSecond1;

    }

    public static void setReviewShowRate(int reviewShowRate1) {
        reviewShowRate = reviewShowRate1;

    }

    public static void setReviewShowRateSecond(int reviewShowRateSecond1) {
        reviewShowRateSecond = reviewShowRateSecond1;

    }

    public static void setShowReview(boolean showReview) {
        Manager.showReview = showReview;
    }

    /**
     * An empty title shows titleMessage instead. The activity is updated only when the station
     * name or the raw title differs from the last call, or playback was paused; then paused is
     * cleared and both values are recorded. For example, the same station sending "Song A" twice
     * updates once. lastSongTitle keeps the argument, so an empty title stays empty there.
     * currentStation must be set.
     */
    public static void setSongTitle(String songTitle) {
        if(songTitle.equals("")){
            resetSongTitle();
        }else
        Manager.songTitle = songTitle;
        setStation = false  ;

        if(!getCurrentStation().getName().equals(lastStationName) || !songTitle.equals(lastSongTitle) || paused)
        MainActivity.OnMainLooperOSS( getCurrentStation(), false  , false );

        paused = false ;
        lastStationName = currentStation.getName();
        lastSongTitle = songTitle ;
    }

    public static void setStarReviewMessage(String starReviewMessage1) {
        starReviewMessage = starReviewMessage1;

    }

    public static void setStarReviewTitle(String starReviewTitle1) {
        starReviewTitle = starReviewTitle1;
    }

    public static void setStations(ArrayList<Station> l ){
        stations = l;
    }

    /**
     * Uploads ids waiting in FAVORITES_LIST_NEW: stored "[3, 17]" loses its brackets and "3, 17"
     * is appended to the URL. Nothing is sent when the list is empty; FavoritesSyncCallback clears
     * it once the server replies with anything other than empty or "-1".
     */
    public void SendData() {
        if (preferences.getString(Manager.FAVORITES_LIST_NEW, "").equals("")) return;
        GetUrlContentTask task = new GetUrlContentTask();
        task.setCallbackResult(new FavoritesSyncCallback(this));
        String list = preferences.getString(Manager.FAVORITES_LIST_NEW, "");
        if (list.equals(""))
            return;
        list = list.substring(1, list.length() - 1);
        task.execute(activity.getString(R.string.base_url) + activity.getString(R.string.set_favorites) + list);

    }

    /**
     * The URL ends with the package name; UserDataCallback passes the reply to setUserData.
     */
    void loadApplicationData(){
        GetUrlContentTask getUrlContentTask = new GetUrlContentTask();
        getUrlContentTask.setCallbackResult(new UserDataCallback(this));
        getUrlContentTask.execute(activity.getResources().getString(R.string.base_url) + activity.getResources().getString(R.string.get_application_data_url) + appPackageName);
    }

    /**
     * Requires the application to be an AnalyticsApplication; sends one MainActivity screen view
     * and keeps the tracker for sendData.
     */
    void initAnalytics(){
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        tracker = application.getDefaultTracker();
        tracker.setScreenName("MainActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Set from the tenth field of the app data in setUserData, true only for "1".
     */
    protected boolean buildForHuaweiShowCountries = false ;

    public void setCountries(ArrayList<String> c ){
        countries = c;
    }



    /**
     * Clears countries before the request; CountriesCallback handles the reply.
     */
    private void loadCountries(){
        countries.clear();
        final GetUrlContentTask getUrlContentTask = new GetUrlContentTask();
        getUrlContentTask.setCallbackResult(new CountriesCallback(this));
        getUrlContentTask.execute(activity.getResources().getString(R.string.base_url) + activity.getResources().getString(R.string.get_countries_url));

    }

    /**
     * Repeats the three startup requests; the station request keeps the current country, and
     * SendData is not repeated.
     */
    public void retryConnection(){
        loadApplicationData();
        getStations(false);
        loadCountries();
    }

    /**
     * Expects ten fields split on "/": four interstitial numbers, two show rates, three texts and
     * a "1" flag, e.g. "5/5/3/3/5/5/msg/text/title/1". A bad number or missing field throws and
     * stops assignment there, leaving earlier fields updated and the rest at their old values. The
     * texts can't contain "/".
     */
    public void setUserData(String result) {
        if (result != "") {
            String[] data = result.split("/");
            try {
                reviewInterstitialFirst = Integer.parseInt(data[0]);
                reviewInterstitialSecond = Integer.parseInt(data[1]);
                reviewInterstitialFirstFirst = Integer.parseInt(data[2]);
                reviewInterstitialFirstCounter = Integer.parseInt(data[3]);
                reviewShowRate = Integer.parseInt(data[4]);
                reviewShowRateSecond = Integer.parseInt(data[5]);
                removeAdsMessage = String.valueOf(data[6]);
                starReviewMessage = String.valueOf(data[7]);
                starReviewTitle = String.valueOf(data[8]);
                buildForHuaweiShowCountries = data[9].equals("1");

            } catch (Exception exception) {
            }

        }
        // Reached even for an empty or unparsable reply, so the activity is notified in every
        // case.
        userDataLoaded = true ;
        // With open count 2 and reviewInterstitialFirstCounter 3, reviewInterstitialFirst takes
        // reviewInterstitialFirstFirst.
        if(getOpenCounter() <= reviewInterstitialFirstCounter)
            reviewInterstitialFirst = reviewInterstitialFirstFirst;
         activity.OnAppDataSet();
    }

    /**
     * position 0 puts the station first, as addRecent(Station) does; restore picks a single-item
     * insert notification instead of a full refresh.
     */
    public static void addRecent(Station station, int position, boolean restore) {

        for (int i = 0; i < recentStations.size(); i++) {
            // drop the same station and anything beyond the first ten
            if (i >= 10 || station.getId() == recentStations.get(i).getId()) {
                recentStations.remove(i);

            }
        }

         // position must be within the list after the removals, or add throws
         // IndexOutOfBoundsException.
         recentStations.add(position, station);
        setRecent(recentStations);

        if(!restore)
            activity.recentRadioListAdapter.notifyDataSetChanged();
        else
            activity.recentRadioListAdapter.notifyItemInserted(position);
    }

    /**
     * Counts each construction of Manager as one app open; the first ever gives 1.
     */
    void updateOpenCounter(){
        openCounter = preferences.getInt("openCounter", 0) + 1;
        editor.putInt("openCounter", openCounter).commit();
    }

}
