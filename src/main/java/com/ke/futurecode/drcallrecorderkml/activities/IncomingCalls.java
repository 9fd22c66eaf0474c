/*
 * Lists the incoming call recordings found in the recordings folder and lets the user search them
 * and open them. onCreate builds the drawer, loads ads and then sets up the views. setupViews
 * starts LoadRecordingsTask, whose background pass turns each file into a CallRecord holding its
 * date, the contact name taken from the number in the file name, its duration and its direction.
 * Its onPostExecute keeps only the incoming records and binds them to both a ListView and a
 * RecyclerView. Typing filters those records into the static searchResults, and the searching flag
 * decides which of the two static lists a tapped position indexes. Drawer taps open other screens,
 * for some activity instances behind an interstitial ad.
 */
package com.ke.futurecode.drcallrecorderkml.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ke.futurecode.drcallrecorderkml.R;
import com.ke.futurecode.drcallrecorderkml.utils.AppConstants;
import com.ke.futurecode.drcallrecorderkml.utils.CustomEditTextRoboto;
import com.ke.futurecode.drcallrecorderkml.utils.CustomRecyclerView;
import com.ke.futurecode.drcallrecorderkml.utils.CallListAdapter;
import com.ke.futurecode.drcallrecorderkml.utils.CallRecord;
import com.ke.futurecode.drcallrecorderkml.utils.NetworkChecker;
import com.ke.futurecode.drcallrecorderkml.utils.RecordingsAdapter;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class IncomingCalls extends AppCompatActivity {

    /**
     * True while the lists show searchResults. filterRecordings sets it on every keystroke, and
     * the close icon resets it only when searchResults was non-empty. Both tap handlers read it to
     * choose the list that a position indexes.
     */
    private boolean searching = false;
    /**
     * Refilled in onPostExecute with only the records flagged incoming, i.e. those whose file
     * name contains "_inCall".
     */
    public static List<CallRecord> inCallRecordings = new ArrayList<>();
    /**
     * Static, so every instance shares it. filterRecordings clears and refills it in place rather
     * than replacing it.
     */
    public static List<CallRecord> searchResults = new ArrayList<>();

    /**
     * Every record from the last load, in both directions. doInBackground replaces it with a new
     * list on each run and onPostExecute reads it back.
     */
    private static List<CallRecord> allRecordings;

    private CallListAdapter listAdapter;
    private ListView listView;
    private LinearLayoutManager layoutManager;
    private CustomRecyclerView recyclerView;
    private RecordingsAdapter recordingsAdapter;
    private CustomEditTextRoboto searchEditText;
    private ImageView searchIcon, closeIcon;
    private StartAppAd startAppAd = new StartAppAd(this);
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Page chosen in the drawer. navigateWithAd and its onAdClosed listener read it to know which
     * activity to start. The empty start value matches none of their checks.
     */
    private String selectedPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_layout);

        setupDrawer();
        // loadAds creates interstitialAd, which navigateWithAd dereferences. A drawer tap can only
        // arrive after onCreate returns, so the field is set by then.
        loadAds();
        setupViews();
    }


    /**
     * Loads the banner and starts loading the interstitial; both requests name a test device, and
     * the Facebook ad settings get one too. The interstitial loads in the background, so isLoaded
     * in navigateWithAd can still be false on an early drawer tap.
     */
    private void loadAds() {

        com.facebook.ads.AdSettings.addTestDevice("f03f3f44-321b-49e1-91ee-b19cefc69d2f");

        AdView mAdView = (AdView) findViewById(R.id.adView_i);
        String TEST_DEVICE_ID = "9D9A47D959348575DC917A23F964EA49";
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(TEST_DEVICE_ID).build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit));
        // Kept in the field for this first interstitial load. onAdClosed builds its own request
        // for later reloads.
        this.adRequest = new AdRequest.Builder().addTestDevice(TEST_DEVICE_ID).build();
        interstitialAd.loadAd(this.adRequest);

    }


    /**
     * Binds the views, starts the background load, then wires search and item taps. Adapters are
     * attached only when LoadRecordingsTask finishes, so until then both lists show nothing.
     */
    private void setupViews() {

        listView = (ListView) findViewById(R.id.lv_in);
        searchEditText = (CustomEditTextRoboto) findViewById(R.id.edtSearchi);
        searchIcon = (ImageView) findViewById(R.id.imgSearchi);
        closeIcon = (ImageView) findViewById(R.id.imgClosei);

        recyclerView = (CustomRecyclerView) findViewById(R.id.recycler_viewi);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // execute runs doInBackground on a worker thread and the pre, progress and post callbacks
        // on the main thread. The listeners below are attached before loading ends, so an early
        // filter works on whatever inCallRecordings holds at that moment.
        new LoadRecordingsTask().execute();

        //search area logic below
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change, including deletions and programmatic setText, reruns the filter
                // against the full incoming list.
                filterRecordings(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // Only the search key is consumed. Other actions return false, so the view handles
                // them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                    searchIcon.performClick();

                    return true;
                }

                return false;
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchResults.size() > 0) {
                    searchResults.clear();
                    searching = false;
                }

                // setText triggers the text watcher, so filterRecordings("") runs here. That sets
                // searching true again and fills searchResults with every incoming record in the
                // same order, so tap positions still line up with inCallRecordings.
                searchEditText.setText("");

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);


                // Rebuilds both adapters over the full incoming list, replacing the filtered ones
                // that the watcher just set.
                recordingsAdapter = new RecordingsAdapter(IncomingCalls.this, inCallRecordings);
                recyclerView.setAdapter(recordingsAdapter);

                listAdapter = new CallListAdapter(IncomingCalls.this, inCallRecordings);
                listView.setAdapter(listAdapter);

            }
        });


        //list item click opens the player
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                String filePath = "";

                // position indexes the list the bound adapter was built from, so searching must
                // match whichever list is currently shown.
                if (searching) {
                    filePath = searchResults.get(position).file.getAbsolutePath();
                } else {
                    filePath = inCallRecordings.get(position).file.getAbsolutePath();
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                // The player receives only the search flag, the position and "in" as the sender,
                // not the file path.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSearch", searching);
                bundle.putInt("position", position);
                bundle.putString("sender", "in");
                Intent intent = new Intent(getApplicationContext(), NewMediaPlayer.class);
                intent.putExtra("bundlen", bundle);
                startActivity(intent);

                // After 2000 ms a StartApp ad is shown over the player, and then the next one is
                // requested.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAppAd.showAd();
                        startAppAd.loadAd();
                    }
                }, 2000);


            }
        });


        // Recycler taps only pick the record and hide the keyboard; long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.RecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {

                String filePath = "";

                if (searching) {
                    filePath = searchResults.get(position).file.getAbsolutePath();
                } else {
                    filePath = inCallRecordings.get(position).file.getAbsolutePath();
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }


    /**
     * Case-insensitive substring match on record.contactName: the contact name, or the number for
     * unknown callers. An empty query matches every record, but searching
     * still becomes true.
     */
    private void filterRecordings(String query) {

        // Set before the loop, so even a query that matches nothing leaves the lists bound to
        // searchResults.
        searching = true;

        if (searchResults.size() > 0) {
            searchResults.clear();
        }

        for (int i = 0; i < inCallRecordings.size(); i++) {

            CallRecord record = inCallRecordings.get(i);

            // Uses toLowerCase in the default locale. Example: "AN" matches "Anna Bell" and
            // "Joan". Records whose contactName is empty match only an empty query.
            if (record.contactName.toLowerCase().contains(query.toLowerCase())) {
                searchResults.add(record);
            }

        }


        // Both adapters are rebuilt on each keystroke over the shared searchResults list.
        recordingsAdapter = new RecordingsAdapter(IncomingCalls.this, searchResults);
        recyclerView.setAdapter(recordingsAdapter);

        listAdapter = new CallListAdapter(IncomingCalls.this, searchResults);
        listView.setAdapter(listAdapter);

    }

    /**
     * Makes the toolbar the action bar, links the drawer toggle, and routes each menu item to an
     * activity. randomValue is drawn once here, so the same choice holds for every drawer tap
     * during this activity's lifetime.
     */
    private void setupDrawer() {

        Random r = new Random();
        // nextInt(6) + 1 gives 1 to 6. The values 1 and 5 send every navigation through
        // navigateWithAd, so two of six draws use the ad path and the other four start activities
        // directly.
        int randomValue = r.nextInt(6) + 1;


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarss);
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.in_drawerlayout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar,
                R.string.drawer_open,
                R.string.drawer_close);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_viewi);
        // Matches the toggle icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                switch (menuItem.getItemId()) {

                    case R.id.home_id_:

                        // selectedPage is set before branching, because navigateWithAd and its
                        // close listener read it later.
                        selectedPage = "home";

                        if (randomValue == 1 || randomValue == 5) {
                            navigateWithAd();
                        } else {
                            Intent home = new Intent(getApplicationContext(), Home.class);
                            startActivity(home);
                        }

                        break;

                    case R.id.favoritess:

                        selectedPage = "favorite";

                        if (randomValue == 1 || randomValue == 5) {
                            navigateWithAd();
                        } else {
                            Intent favorite = new Intent(getApplicationContext(), FavoriteCalls.class);
                            startActivity(favorite);
                        }

                        break;

                    case R.id.incoming_calls:

                        selectedPage = "incoming";

                        if (randomValue == 1 || randomValue == 5) {
                            navigateWithAd();
                        } else {
                            // Choosing the current page starts another IncomingCalls on top, and
                            // that instance runs its own load.
                            Intent in = new Intent(getApplicationContext(), IncomingCalls.class);
                            startActivity(in);
                        }

                        break;

                    case R.id.out_going_calls:

                        selectedPage = "outgoing";

                        if (randomValue == 1 || randomValue == 5) {
                            navigateWithAd();
                        } else {
                            Intent out = new Intent(getApplicationContext(), OutgoingCalls.class);
                            startActivity(out);
                        }

                        break;

                    case R.id.options:

                        selectedPage = "options";

                        if (randomValue == 1 || randomValue == 5) {
                            navigateWithAd();
                        } else {
                            Intent options = new Intent(getApplicationContext(), UserSettings.class);
                            startActivity(options);
                        }

                        break;

                    case R.id.rate_us:

                        // Opens this package's store page through a market: URI. With no network a
                        // toast is shown instead, and if no app handles the URI the exception is
                        // only logged.
                        boolean hasNetwork = new NetworkChecker().isNetworkAvailable(getApplicationContext());

                        if (hasNetwork) {
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                        break;

                }

                // Returning false leaves the tapped item unmarked as selected in the
                // NavigationView.
                return false;
            }
        });

        if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.incoming_calls);

    }

    /**
     * If the interstitial has loaded, it is shown and navigation waits for onAdClosed; otherwise
     * the selected page opens at once. Each call replaces the listener, which reads selectedPage
     * only when the ad closes, so it uses the page chosen last.
     */
    private void navigateWithAd() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (selectedPage.equals("home")) {
                startActivity(new Intent(getApplicationContext(), Home.class));
            }
            if (selectedPage.equals("incoming")) {
                startActivity(new Intent(getApplicationContext(), IncomingCalls.class));
            }
            if (selectedPage.equals("outgoing")) {
                startActivity(new Intent(getApplicationContext(), OutgoingCalls.class));
            }
            if (selectedPage.equals("favorite")) {
                startActivity(new Intent(getApplicationContext(), FavoriteCalls.class));
            }
            if (selectedPage.equals("options")) {
                startActivity(new Intent(getApplicationContext(), UserSettings.class));
            }
        }

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                if (selectedPage.equals("home")) {
                    startActivity(new Intent(getApplicationContext(), Home.class));
                }
                if (selectedPage.equals("incoming")) {
                    startActivity(new Intent(getApplicationContext(), IncomingCalls.class));
                }
                if (selectedPage.equals("outgoing")) {
                    startActivity(new Intent(getApplicationContext(), OutgoingCalls.class));
                }
                if (selectedPage.equals("favorite")) {
                    startActivity(new Intent(getApplicationContext(), FavoriteCalls.class));
                }
                if (selectedPage.equals("options")) {
                    startActivity(new Intent(getApplicationContext(), UserSettings.class));
                }

                // A fresh request after each close lets a later navigateWithAd find a loaded ad.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("9D9A47D959348575DC917A23F964EA49").build());
            }
        });


    }

    /**
     * Prepares a MediaPlayer on the file to read its length in ms, then formats minutes and
     * seconds. Example: 125400 ms is 125 s, giving minval 2 and secval 5, so "02 : 05". Any
     * failure while opening or preparing returns "00:00", without the spaces of the normal form.
     * release runs in every case.
     */
    private String formatDuration(File file) {

        long dur = 0;
        String min = "";
        String sec = "";
        MediaPlayer mp = new MediaPlayer();
        try {


            FileInputStream fis = new FileInputStream(file);

            try {
                // Once setDataSource holds the descriptor, the stream can be closed.
                mp.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }

            mp.prepare();
            dur = mp.getDuration();

            // Minutes are not capped at 59: 3725000 ms is 3725 s, giving minval 62 and secval 5,
            // so "62 : 05".
            int minval = (int) (dur / 1000) / 60;
            int secval = (int) ((dur / 1000L) % 60L);

            min = (minval < 10) ? ("0" + minval) : String.valueOf(minval);
            sec = (secval < 10) ? (" : 0" + secval) : (" : " + secval);

        } catch (Exception e) {
            return "00:00";
        } finally {
            mp.release();
        }

        return min + sec;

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
     * Scans the folder off the main thread while a progress dialog covers the screen.
     * doInBackground writes allRecordings, and onPostExecute reads it on the main thread after
     * doInBackground has returned.
     */
    public class LoadRecordingsTask extends AsyncTask<Void, Integer, Void> {

        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressDialog = new ProgressDialog(IncomingCalls.this);
            progressDialog.setMessage(getResources().getString(R.string.loading__));
            progressDialog.setTitle(getResources().getString(R.string.plz_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            File f = new File(AppConstants.recordingsPath);
            allRecordings = new ArrayList<>();

            // A folder that is missing or cannot be listed gives no recordings.
            if (f.exists()) {
                String[] list = f.list();
                if (list == null) list = new String[0];
                int listLength = list.length - 1;
                int processed = 0;

                // Walks the names from last to first in the order f.list returned them, so records
                // are added in reverse of that order.
                for (int i = listLength; i >= 0; i--) {
                    CallRecord record = new CallRecord();

                    String name = list[i];

                    // Built by plain concatenation, so recordingsPath must end with a separator
                    // for the path to point inside the folder.
                    String path = AppConstants.recordingsPath + name;

                    File fs = new File(path);

                    try {
                        // The formatted date is stored in time, e.g. "Mar 04 , 14:07" under
                        // an English locale.
                        SimpleDateFormat sfz = new SimpleDateFormat("MMM dd , HH:mm", Locale.getDefault());
                        String formatedDate = sfz.format(new Date(fs.lastModified()));
                        record.time = formatedDate;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    record.file = fs;

                    // Overwritten on each pass, so after the loop it holds the file for list[0],
                    // the last one processed.
                    CallRecord.lastRecording = fs;

                    int si = name.indexOf("(");
                    int ei = name.indexOf(")");

                    // The number is the text between the first "(" and the first ")" of the file
                    // name; with no ")" after the "(" there is none.
                    String number = ei > si ? name.substring(si + 1, ei) : null;

                    if (number == null) {
                        record.contactName = "";
                    } else {
                        //retrieve contact name lookup

                        ContentResolver cr = getContentResolver();
                        // The PhoneLookup filter URI matches contacts by phone number. The number
                        // is encoded so it can serve as a path segment.
                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                        Cursor cursor = cr.query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data._ID, ContactsContract.Data.PHOTO_URI}, null, null, null);
                        String id = null;

                        if (cursor != null) {
                            // After the loop, id holds the _ID of the last matching row.
                            while (cursor.moveToNext()) {
                                id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                            }
                        }

                        try {

                            // If the cursor was null or had no rows, id is still null, new
                            // Long(id) throws, and the catch uses the number as the name.
                            record.uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id));

                            if (cursor == null) {
                                record.contactName = number;
                            }

                            if (cursor.moveToFirst()) {

                                // Takes the display name from the first row and strips the
                                // characters | \ ? * < : " > from it.
                                String result = cursor.getString(0).replaceAll("(\\||\\\\|\\?|\\*|<|:|\"|>)", "");
                                record.contactName = result;

                            } else {

                                record.contactName = number;
                            }

                        } catch (Throwable throwable) {
                            // unknown caller: fall back to the number
                            record.contactName = number;
                        } finally {
                            // Runs on every path, including after the catch, so each cursor opened
                            // for a file is closed before the next file.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }

                    // Each file is decoded with MediaPlayer, so load time grows with the number of
                    // recordings.
                    record.duration = formatDuration(fs);

                    // If a name contains both tags, "_outCall"
                    // wins because it is checked second. If it contains neither, the field keeps
                    // CallRecord's default.
                    if (name.contains("_inCall")) {
                        record.incoming = true;
                    }
                    if (name.contains("_outCall")) {
                        record.incoming = false;
                    }

                    allRecordings.add(record);
                    //update progress
                    processed++;
                    // Example: with 8 files, the third pass publishes 3*100/8 = 37 and the last
                    // publishes 100. Multiplying before dividing keeps the integer percentage from
                    // dropping to 0.
                    publishProgress((processed * 100) / list.length);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Runs on the main thread; values[0] is the percentage, matching the dialog's maximum
            // of 100.
            progressDialog.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();

            // Cleared first so a repeated load does not list a recording twice.
            inCallRecordings.clear();
            // Only records flagged incoming are added to inCallRecordings for display.
            if (allRecordings.size() > 0) {//if recordings were found

                for (int i = 0; i < allRecordings.size(); i++) {
                    CallRecord r = allRecordings.get(i);
                    // The incoming flag comes from the file name tags set in doInBackground.
                    if (r.incoming) {
                        inCallRecordings.add(r);

                    }
                }

                recordingsAdapter = new RecordingsAdapter(IncomingCalls.this, inCallRecordings);
                recyclerView.setAdapter(recordingsAdapter);

                //setup the listview adapter
                listAdapter = new CallListAdapter(IncomingCalls.this, inCallRecordings);
                listView.setAdapter(listAdapter);
            } else {
                // Reached only when the folder gave no files at all, and the adapters are left as
                // they were. If files exist but none is incoming, both views get empty adapters
                // and no toast appears.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_rec), Toast.LENGTH_SHORT).show();
            }

        }
    }

}
