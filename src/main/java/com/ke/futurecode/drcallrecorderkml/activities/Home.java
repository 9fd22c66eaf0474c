/*
 * Shows the call recordings found in the recordings folder. A background task loads them, looking
 * up each number's contact name and reading each file's duration, and the user can filter the list
 * by name and open an entry in the player screen. The loaded list and the search results live in
 * static lists, and the player screen is handed only a position into one of them, so the adapter
 * shown, the searching flag and the list used in onItemClick must stay in step. A navigation
 * drawer opens the other screens, sometimes through an interstitial ad whose close handler
 * finishes the navigation. Pressing back shows an exit dialog or, now and then while the app is
 * unrated, a rating dialog that can lead to a feedback email. Exiting relaunches this activity
 * with an EXIT extra that makes the new instance finish at once.
 */
package com.ke.futurecode.drcallrecorderkml.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ke.futurecode.drcallrecorderkml.R;
import com.ke.futurecode.drcallrecorderkml.utils.AppConstants;
import com.ke.futurecode.drcallrecorderkml.utils.AppPreferences;
import com.ke.futurecode.drcallrecorderkml.utils.CallListAdapter;
import com.ke.futurecode.drcallrecorderkml.utils.CallRecord;
import com.ke.futurecode.drcallrecorderkml.utils.CustomEditTextRoboto;
import com.ke.futurecode.drcallrecorderkml.utils.NetworkChecker;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Home extends AppCompatActivity {
    /**
     * Static and shared. RecordingLoadTask replaces it with a new list on each load, and
     * onItemClick sends only a position into it or into searchResults, never the file itself.
     */
    public static List<CallRecord> recordings;
    /**
     * Rebuilt in place by filterRecordings on each text change and cleared by the close icon.
     */
    public static List<CallRecord> searchResults = new ArrayList<>();
    private ListView listView;
    private CallListAdapter adapter;
    private ImageView searchIcon;
    private ImageView closeIcon;
    /**
     * Set true whenever filterRecordings runs. It decides which static list onItemClick indexes
     * and is passed to the player as isSearch.
     */
    private boolean searching = false;
    private CustomEditTextRoboto searchEdit;
    private LinearLayoutManager layoutManager;
    private InterstitialAd interstitialAd;    // admob interstitial ads
    private AdRequest adRequest;
    private StartAppAd startAppAd = new StartAppAd(this); // StartApp ads
    /**
     * Read by navigateToTarget and by the ad listener's onAdClosed, so it must be set before
     * navigateToTarget is called.
     */
    private String targetScreen = "";  // set when the user chooses an item from the drawer
    //save the desired activity to be reopened after displaying the interstitial ad

    private PackageInfo packageInfo;
    private String versionName;
    private int sdkVersion;
    private String deviceModel;
    private String osRelease;
    private String deviceManufacturer;
    private String feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // when "EXIT" true - close the application any time the user click on exit button
        if (getIntent().getBooleanExtra("EXIT", false)) {
            // finish() does not end onCreate: the rest still runs, and initViews checks the same
            // extra to skip loading.
            finish();
        }
        // Ads are set up before the drawer because the drawer's handlers call navigateToTarget,
        // which uses interstitialAd.
        initAds();
        setupDrawer();
        initViews();
    }

    /**
     * initialise the banner ad and the interstitial ad
     */
    private void initAds() {
        com.facebook.ads.AdSettings.addTestDevice("f03f3f44-321b-49e1-91ee-b19cefc69d2f");
        AdView adView = (AdView) findViewById(R.id.adView_HOME);
        AdRequest bannerRequest = new AdRequest.Builder().addTestDevice("9DB4287E8DF81FF7DB5142F91DC88E8F").build();
        adView.loadAd(bannerRequest);

        // The interstitial is loaded here once and reloaded in onAdClosed after each showing, so
        // isLoaded() in navigateToTarget is true only when a fresh ad has arrived.
        interstitialAd = new InterstitialAd(this);
        adRequest = new AdRequest.Builder().addTestDevice("9DB4287E8DF81FF7DB5142F91DC88E8F").build();
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit));
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Gets the play length by preparing a MediaPlayer on the file and returns it as zero-padded
     * "mm : ss". Any failure, such as an unreadable or non-audio file, returns "00:00", and the
     * player is released in every case.
     */
    private String formatDuration(File recording) {
        MediaPlayer mp = new MediaPlayer();
        try {
            FileInputStream fis = new FileInputStream(recording);
            try {
                mp.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mp.prepare();
            long durationMillis = mp.getDuration();
            // Example: 125000 ms gives seconds 125 % 60 = 5 and minutes (125000 - 5) / 1000 / 60 =
            // 2, shown as "02 : 05". Minutes have no cap, so 6000000 ms shows "100 : 00".
            int seconds = (int) (durationMillis / 1000 % 60);
            int minutes = (int) ((durationMillis - seconds) / 1000 / 60);
            String mm = String.valueOf(minutes);
            String ss = String.valueOf(seconds);
            if (minutes < 10) {
                mm = "0" + minutes;
            }
            if (seconds < 10) {
                ss = "0" + seconds;
            }
            return mm + " : " + ss;

        } catch (Exception e) {return "00:00";} finally {mp.release();}
    }

    /**
     * init declared views
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.listv);
        searchEdit = (CustomEditTextRoboto) findViewById(R.id.edtSearch);
        searchIcon = (ImageView) findViewById(R.id.imgSearch);
        closeIcon = (ImageView) findViewById(R.id.imgClose);
        layoutManager = new LinearLayoutManager(this);
        // we shouldn't execute RecordingLoadTask() if EXIT==true;
        if (!getIntent().getBooleanExtra("EXIT", false)) {
            new RecordingLoadTask().execute();
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every keystroke and also when the close icon clears the text, so each
                // filter starts again from the full recordings list.
                filterRecordings(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // press search
                    // The search key only hides the keyboard and forwards to the search icon's
                    // click. The list was already filtered as the text changed.
                    searchIcon.performClick();
                    return true;
                }
                return false;
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text below fires onTextChanged, which runs filterRecordings("").
                // That makes searching true again and fills searchResults with every recording in
                // load order. The adapter is then set back to recordings, and because both lists
                // share the same order, a tapped position names the same file either way.
                if (searchResults.size() > 0) {
                    searchResults.clear();
                    searching = false;
                }
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                adapter = new CallListAdapter(Home.this, recordings);
                listView.setAdapter(adapter);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String recordingItem = "";
                if (searching) {
                    // position indexes whichever list backs the adapter, so reading the other list
                    // could open the wrong entry or go out of range.
                    recordingItem = searchResults.get(position).file.getAbsolutePath();
                } else {
                    recordingItem = recordings.get(position).file.getAbsolutePath();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                // No file path goes into the bundle. Only the search flag, the index and the
                // "home" sender tag travel, so changing either static list before the player opens
                // changes what that index refers to.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSearch", searching);
                bundle.putInt("position", position);
                bundle.putString("sender", "home");
                Intent i = new Intent(getApplicationContext(), NewMediaPlayer.class);
                i.putExtra("bundlen", bundle);
                startActivity(i);
            }
        });
    }

    /**
     * Case-insensitive substring match on contactName. An empty query matches every record.
     */
    private void filterRecordings(String query) {
        // Reads recordings, which RecordingLoadTask assigns. Its non-cancelable progress dialog
        // keeps the search box out of reach while loading.
        searching = true;
        if (searchResults.size() > 0) {
            searchResults.clear();
        }
        for (int i = 0; i < recordings.size(); i++) {
            CallRecord rec = recordings.get(i);
            if (rec.contactName.toLowerCase().contains(query.toLowerCase())) {
                searchResults.add(rec);
            }
        }
        // A new adapter is built for every change rather than updating the existing one.
        adapter = new CallListAdapter(Home.this, searchResults);
        listView.setAdapter(adapter);
    }


    private void setupDrawer() {
        // Drawn once per setupDrawer, so every drawer choice in this Home instance takes the same
        // path. Values 1, 3 and 5 (three of six) go through navigateToTarget and may show the
        // interstitial. The other three open the screen directly.
        final int randomValue = new Random().nextInt(6) + 1; //  in range [1..6]
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarss);
        setSupportActionBar(toolbar);
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.home_drawerlayout);
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(
                        Home.this,
                        drawerLayout,
                        toolbar,
                        R.string.drawer_open,
                        R.string.drawer_close
                );
        drawerLayout.addDrawerListener(drawerToggle);
        final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.home_id_:

                        // targetScreen is set before the branch so that both navigateToTarget and
                        // a later onAdClosed know which screen to open.
                        targetScreen = "home";
                        if (randomValue == 1 || randomValue == 3 || randomValue == 5) {
                            navigateToTarget();
                        } else {
                            Intent i = new Intent(getApplicationContext(), Home.class);
                            startActivity(i);
                        }
                        break;
                    case R.id.incoming_calls:
                        targetScreen = "incoming";
                        if (randomValue == 1 || randomValue == 3 || randomValue == 5) {
                            navigateToTarget();
                        } else {
                            Intent i = new Intent(getApplicationContext(), IncomingCalls.class);
                            startActivity(i);
                        }

                        break;
                    case R.id.out_going_calls:
                        targetScreen = "outgoing";
                        if (randomValue == 1 || randomValue == 3 || randomValue == 5) {
                            navigateToTarget();
                        } else {
                            Intent i = new Intent(getApplicationContext(), OutgoingCalls.class);
                            startActivity(i);
                        }

                        break;
                    case R.id.favoritess:
                        targetScreen = "favorite";
                        if (randomValue == 1 || randomValue == 3 || randomValue == 5) {
                            navigateToTarget();
                        } else {
                            Intent i = new Intent(getApplicationContext(), FavoriteCalls.class);
                            startActivity(i);
                        }
                        break;
                    case R.id.options:
                        targetScreen = "options";
                        if (randomValue == 1 || randomValue == 3 || randomValue == 5) {
                            navigateToTarget();
                        } else {
                            Intent i = new Intent(getApplicationContext(), UserSettings.class);
                            startActivity(i);
                        }
                        break;
                    case R.id.rate_us:
                        // Rating opens the store page through a market URI. With no app to handle
                        // it, the exception is only printed, and with no network a toast is shown
                        // instead.
                        NetworkChecker nChecker = new NetworkChecker();
                        if (nChecker.isNetworkAvailable(getApplicationContext())) {
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                }
                // Returning false means the tapped item is not shown as the selected drawer entry.
                return false;
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.all_calls);

        }

    }

    private void navigateToTarget() {
        // When an ad is ready it is shown and the navigation waits for onAdClosed. Otherwise the
        // target opens at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (targetScreen.equals("home")) {
                startActivity(new Intent(getApplicationContext(), Home.class));
            }
            if (targetScreen.equals("incoming")) {
                startActivity(new Intent(getApplicationContext(), IncomingCalls.class));
            }
            if (targetScreen.equals("outgoing")) {
                startActivity(new Intent(getApplicationContext(), OutgoingCalls.class));
            }
            if (targetScreen.equals("favorite")) {
                startActivity(new Intent(getApplicationContext(), FavoriteCalls.class));
            }
            if (targetScreen.equals("options")) {
                startActivity(new Intent(getApplicationContext(), UserSettings.class));
            }
        }
        // The listener is replaced on every call, and because onAdClosed reads targetScreen at
        // close time, it opens the screen chosen last.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (targetScreen.equals("home")) {
                    startActivity(new Intent(getApplicationContext(), Home.class));
                }
                if (targetScreen.equals("incoming")) {
                    startActivity(new Intent(getApplicationContext(), IncomingCalls.class));
                }
                if (targetScreen.equals("outgoing")) {
                    startActivity(new Intent(getApplicationContext(), OutgoingCalls.class));
                }
                if (targetScreen.equals("favorite")) {
                    startActivity(new Intent(getApplicationContext(), FavoriteCalls.class));
                }
                if (targetScreen.equals("options")) {
                    startActivity(new Intent(getApplicationContext(), UserSettings.class));
                }
                // Requests the next interstitial after each close. Until it arrives, isLoaded() is
                // false and navigation goes straight through.
                interstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("9DB4287E8DF81FF7DB5142F91DC88E8F")
                        .build());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inner task that builds the static recordings list on a worker thread and touches the dialog
     * and list views only in onPreExecute, onProgressUpdate and onPostExecute.
     */
    public class RecordingLoadTask extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog
                    (Home.this);
            progressDialog.setMessage(getResources().getString(R.string.loading__));
            progressDialog.setTitle(getResources().getString(R.string.plz_wait));
            progressDialog.setIndeterminate(false);
            // Max 100 matches the integer percentage published from doInBackground.
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the list and search box stay covered until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            File allRecorded = new File(AppConstants.recordingsPath);
            // Replaces the shared static list on each load. A missing or unlistable folder leaves
            // it empty, and onPostExecute then shows the no-recordings toast.
            recordings = new ArrayList();
            if (allRecorded.exists()) {
                String[] entries = allRecorded.list();
                if (entries == null) entries = new String[0];
                // Walks the listing from its last entry to its first, so the list order is the
                // reverse of what File.list returned. j counts processed entries for the progress
                // figure.
                for (int i = entries.length - 1, j = 0; i >= 0; i--) {
                    CallRecord tmpCallRecord = new CallRecord();
                    File fi = null;
                    String en = entries[i];
                    // The path is joined by plain concatenation, so the folder path needs its
                    // trailing separator for this to name the entry.
                    fi = new File(AppConstants.recordingsPath + en);
                    try {
                        Date lastModDate = new Date(fi.lastModified());
                        // Example: a file last modified at 14:05 on 3 March shows as "Mar 03 ,
                        // 14:05" in an English locale. A failure leaves time unset.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd , HH:mm", Locale.getDefault());
                        tmpCallRecord.time = simpleDateFormat.format(lastModDate);
                    } catch (Exception e) {
                    }
                    tmpCallRecord.file = fi;
                    // Overwritten for every entry, so after the loop it holds the file handled
                    // last, which is the first entry of the listing.
                    CallRecord.lastRecording = fi;

                    // Each file name is expected to hold the phone number between its first '('
                    // and the following ')'; with no ')' after the '(' there is none.
                    int startingIndex = en.indexOf("(");
                    int endingIndex = en.indexOf(")");
                    // Example: "rec(12345)_inCall" gives "12345". With no '(' the start index is
                    // -1 and the substring starts at 0, so "12345)x" also gives "12345". A ')'
                    // before the '(' gives null.
                    String number = endingIndex > startingIndex ? en.substring(startingIndex + 1, endingIndex) : null;
                    if (number == null) {
                        tmpCallRecord.contactName = "";
                    } else {
                        ////// retrieve contact name from number
                        Cursor cursor = null;
                        String extractedName = null;
                        ContentResolver contentResolver = getContentResolver();
                        // The number is URI-encoded into the lookup path so characters such as '+'
                        // or '#' survive as part of it.
                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                        String[] projection = {
                                ContactsContract.PhoneLookup.DISPLAY_NAME,
                                ContactsContract.PhoneLookup._ID};
                        cursor = contentResolver.query(uri, projection, null, null, null);
                        String contactId = null;
                        // retrieve contact content URI from its ID
                        if (cursor != null) {
                            // Looping to the end keeps the ID of the last matching row when a
                            // number matches several contacts.
                            while (cursor.moveToNext()) {
                                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                            }
                            cursor.close();
                        }
                        // When no contact matched, contactId stays null, the Long conversion
                        // throws, and the record keeps no contact URI.
                        try {
                            tmpCallRecord.uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId));
                        } catch (Exception e) {
                        }
                        Cursor c = null;
                        try {
                            // A second query on the same lookup URI reads the display name. When
                            // it finds no row, the raw number becomes the name, so search also
                            // matches digits.
                            c = contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
                            if (c == null) {
                                tmpCallRecord.contactName = number;
                            }
                            if (c.moveToFirst()) {
                                extractedName = c.getString(0);
                                // Strips the characters | \ ? * < : " > from the name. Any
                                // exception in this block is swallowed, leaving contactName as set
                                // so far.
                                tmpCallRecord.contactName = extractedName.replaceAll("(\\||\\\\|\\?|\\*|<|:|\"|>)", "");
                            } else {
                                tmpCallRecord.contactName = number;
                            }
                            c.close();
                        } catch (Exception e) {
                        }
                    }
                    // Each file is prepared in a MediaPlayer on this worker thread to get its
                    // length.
                    tmpCallRecord.duration =formatDuration(fi);
                    // "_inCall" sets incoming to true and "_outCall" sets it to false. A name
                    // containing both ends up false because it is checked last. A name with
                    // neither keeps the CallRecord default.
                    if (en.contains("_inCall")) {
                        tmpCallRecord.incoming = true;
                    }
                    if (en.contains("_outCall")) {
                        tmpCallRecord.incoming = false;
                    }
                    recordings.add(tmpCallRecord);
                    j++;
                    // Integer percentage: with 8 entries the third processed gives 3 * 100 / 8 =
                    // 37, and the last gives 100.
                    int progress = j * 100 / entries.length;
                    publishProgress(progress);
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // recordings is non-null here because doInBackground assigns it before checking the
            // folder.
            if (recordings.size() < 1) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_rec), Toast.LENGTH_SHORT).show();
            }
            // Binds recordings directly but does not touch searching, so the flag keeps whatever
            // value it had.
            adapter = new CallListAdapter(Home.this, recordings);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int curVer = AppPreferences.getInt(getApplicationContext(), AppConstants.versionKey);
            long currentm = System.currentTimeMillis();
            boolean isRatedApp = AppPreferences.getBoolean(getApplicationContext(), AppConstants.appRatedKey); // already rated or sent feedback?
            // Once rated or feedback was sent, only the exit dialog appears. Otherwise values 3
            // and 15 of 1..15 bring the rating dialog, a 2 in 15 chance per back press.
            if (isRatedApp) {
                showExitDialog();
            } else {
                int randomValue = new Random().nextInt(15) + 1; ///  [1..15]
                if (randomValue == 3 || randomValue == 15) {
                    showRatingDialog(); // RATE EXIT DIALOG
                } else {
                    showExitDialog();   // NORMAL EXIT DIALOG
                }
            }
            // Returning true consumes back, so the key never closes the activity itself. Leaving
            // goes through the exit dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /// SHOW NORMAL EXIT DIALOG

    public void showExitDialog() {
        // Cancelable, so back or an outside tap dismisses it just as btnCancel does.
        final Dialog exitDialog = new Dialog(Home.this, R.style.AlertDialog);
        exitDialog.setContentView(R.layout.exit_dialog);
        exitDialog.setCancelable(true);
        // btnExit closes the app, and btnCancel only dismisses.
        Button btnExit = (Button) exitDialog.findViewById(R.id.delete_d_exit);
        Button btnCancel = (Button) exitDialog.findViewById(R.id.close_d_exit);
        btnExit.setText(getResources().getString(R.string.exit));
        btnCancel.setText(getResources().getString(R.string.cancel));
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {             // close application
                // Starts Home in a fresh task with the old task cleared and EXIT set, so the new
                // instance finishes in onCreate and none of the cleared activities remain.
                Intent closeApp = new Intent(Home.this, Home.class);
                closeApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                closeApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                closeApp.putExtra("EXIT", true);
                startActivity(closeApp);
                exitDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {             // keep the application open
                exitDialog.dismiss();

            }
        });
        exitDialog.show();
    }

    /// SHOW RATING DIALOG
    private float ratingBarValue;

    public void showRatingDialog() {
        Dialog rankDialog = new Dialog(Home.this, R.style.Theme_Dialog__);
        rankDialog.setContentView(R.layout.rate_app_dialog);
        // Not cancelable, so only OK or Later closes it.
        rankDialog.setCancelable(false);
        RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.rating_bar);
        Button ok = (Button) rankDialog.findViewById(R.id.ok_rate_d);
        Button later = (Button) rankDialog.findViewById(R.id.later_rate_d);
        ratingBar.setVisibility(View.VISIBLE);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingBarValue = rating;
            }
        });
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Tints the third layer of the bar's drawable, the one that draws the filled stars.
        stars.getDrawable(2).setColorFilter(Color.rgb(255, 40, 50), PorterDuff.Mode.SRC_ATOP);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings of 3 or less ask for feedback instead of opening the store. A rating of
                // 3.5 opens the store and marks the app rated. A rating of 3.0 opens the feedback
                // dialog, which sets the flag only when Send is pressed.
                if (ratingBarValue <= 3.0f) {
                    showFeedbackDialog();
                } else {
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    AppPreferences.putBoolean(getApplicationContext(), AppConstants.appRatedKey, true);
                }
                rankDialog.dismiss();
            }
        });
        later.setOnClickListener(new View.OnClickListener() {       // LATER BUTTON
            @Override
            public void onClick(View v) {
                rankDialog.dismiss();
                // Later clears the rated flag, so the 2 in 15 chance applies again on the next
                // back press, and then the normal exit dialog follows.
                AppPreferences.putBoolean(getApplicationContext(), AppConstants.appRatedKey, false);
                showExitDialog();
            }
        });

        rankDialog.show();
    }

    public void showFeedbackDialog() {

        // Device and app details are gathered each time the dialog opens and appended below the
        // user's text in the email body.
        deviceManufacturer = Build.MANUFACTURER;
        deviceModel = Build.MODEL;
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        osRelease = Build.VERSION.RELEASE;
        try {
            packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final int appVersionCode = packageInfo.versionCode;
        final Dialog feedBackDialog = new Dialog(Home.this, R.style.Theme_Dialog__);
        feedBackDialog.setContentView(R.layout.feed_back_app_dialog);
        // Not cancelable, so only Send or Cancel closes it.
        feedBackDialog.setCancelable(false);
        final EditText feedbackEditText = (EditText) feedBackDialog.findViewById(R.id.feedback_et);


        Button send = (Button) feedBackDialog.findViewById(R.id.send_feedback_btn);
        Button cancel = (Button) feedBackDialog.findViewById(R.id.cancel_feedback_btn);
        feedbackEditText.setTextColor(Color.parseColor("#000000"));

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackText = feedbackEditText.getText().toString();
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Feedback ");
                emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackText
                        + "\n\n\n\n\nApp version : " + appVersionCode +
                        "\nmanufacturer :" + deviceManufacturer +
                        "\n model : " + deviceModel + "\n version SDK : "
                        + sdkVersion + "\n OS Version Relase : " + osRelease);
                // send only to email apps
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                // Marked rated as soon as the chooser starts, whether or not an email is actually
                // sent.
                AppPreferences.putBoolean(getApplicationContext(), AppConstants.appRatedKey, true);
                feedBackDialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the rated flag and returns the user to the exit dialog.
                AppPreferences.putBoolean(getApplicationContext(), AppConstants.appRatedKey, false);
                feedBackDialog.dismiss();
                showExitDialog();
            }
        });
        feedBackDialog.show();
    }
}
