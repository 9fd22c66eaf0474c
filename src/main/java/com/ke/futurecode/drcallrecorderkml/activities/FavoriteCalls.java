/*
 * Lists the call recordings the user has marked as favorites, lets them search the list by caller
 * name, and opens a tapped recording in the player screen. A background task scans the recordings
 * folder and builds one CallRecord per file, with a time key, caller name, contact link, duration
 * and call direction. When the task finishes, it copies into the static visibleRecordings only the
 * records whose time key is set true in AppPreferences, and binds both a RecyclerView and a
 * ListView to that list. Typing fills the static searchResults from visibleRecordings and rebinds
 * the views to it. The navigation drawer opens other screens, sometimes showing an interstitial ad
 * first.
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
import com.ke.futurecode.drcallrecorderkml.utils.AppPreferences;
import com.ke.futurecode.drcallrecorderkml.utils.CallListAdapter;
import com.ke.futurecode.drcallrecorderkml.utils.CallRecord;
import com.ke.futurecode.drcallrecorderkml.utils.CustomEditTextRoboto;
import com.ke.futurecode.drcallrecorderkml.utils.CustomRecyclerView;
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

/**
 * Both list views are always rebound together to the same list, but only the ListView gets an item
 * click handler here, so taps are read through it.
 */
public class FavoriteCalls extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Static, so it is shared by every instance of this screen and can be read from outside;
     * onCreate resets it to 5 each time the screen is created.
     */
    public static int adCounter;
    /**
     * Tells the click handler which list a tapped position indexes: searchResults when true,
     * visibleRecordings when false.
     */
    private boolean isSearching=false;
    /**
     * Public and static, so these lists outlive any one instance and hold the entries that the
     * positions sent to the player refer to.
     */
    public static List<CallRecord> visibleRecordings=new ArrayList<CallRecord>();
    public static List<CallRecord> searchResults=new ArrayList<CallRecord>();
    private CallListAdapter listAdapter;
    private RecordingsAdapter recyclerAdapter;
    /**
     * Holds every scanned recording, favorite or not, and is replaced by each run of
     * LoadRecordingsTask.
     */
    private static List<CallRecord> allRecordings;

    private LinearLayoutManager layoutManager;

    /**
     * Records which drawer destination was picked, so openSelectedScreen and the interstitial
     * close handler can launch it later by comparing against the fixed strings "home", "incoming",
     * "outgoing", "favorite" and "options".
     */
    private String selectedScreen="";

    /**
     * Built when the field is initialised with this activity as its context, and shown two seconds
     * after a recording is opened.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_layout);

        setupDrawer();

        initViews();

     adCounter=5;

       setupAds();


    }

    /**
     * Loads the banner at once and preloads one interstitial; openSelectedScreen only shows the
     * interstitial if this load has finished, and its close handler requests the next one.
     */
    private void setupAds() {

        com.facebook.ads.AdSettings.addTestDevice("FACEBOOK_ID_PLACEHOLDER");

        // Request an ad
        ((AdView) findViewById(R.id.adView_f)).loadAd(new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID").build());

        // Initiate a request to load an ad.
        interstitialAd = new InterstitialAd(this);
        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit));
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Finds the views, starts LoadRecordingsTask, and wires up search typing, the keyboard search
     * key, the close icon and list taps.
     */
    private void initViews() {

        listView=(ListView)findViewById(R.id.lv_fav);

          searchEdit=(CustomEditTextRoboto)findViewById(R.id.edtSearchf);
          searchIcon=(ImageView)findViewById(R.id.imgSearchf);

         closeIcon=(ImageView)findViewById(R.id.imgClosef);

            recyclerView=(CustomRecyclerView)findViewById(R.id.recycler_viewf);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Runs off the main thread; the adapters are first attached in the task's onPostExecute,
        // so the lists stay empty until then.
        new LoadRecordingsTask().execute();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is filtered on every keystroke, case-insensitively, against the caller
                // name.
                filterRecordings(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed here: it hides the keyboard and
                // simulates a tap on the search icon. Any other action returns false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchIcon.performClick();
                    return true;
                }
                return false;
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text to empty fires the TextWatcher, which calls filterRecordings
                // with an empty query before the pruning loop below runs.
                if(FavoriteCalls.searchResults.size()>0)
                {
                    FavoriteCalls.searchResults.clear();
                    isSearching=false;
                }
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                // This keeps only entries whose time is still marked as a favorite.
                // Removing an entry shifts later ones down, so the index steps back after each
                // removal.
                for(int i=0;i<visibleRecordings.size();i++)
                {

                    CallRecord recordings=visibleRecordings.get(i);
                    String time=recordings.time;

                    if(AppPreferences.getBoolean(FavoriteCalls.this,time)==false)
                    {
                        visibleRecordings.remove(i);
                        // stay on this index, the next entry moved into it
                        i--;
                    }
                }

                // Both views are rebound to the pruned visibleRecordings, so they show every
                // remaining favorite whatever was typed before.
                recyclerAdapter=new RecordingsAdapter(FavoriteCalls.this,visibleRecordings);
                recyclerView.setAdapter(recyclerAdapter);
                listAdapter=new CallListAdapter(FavoriteCalls.this,visibleRecordings);
                listView.setAdapter(listAdapter);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                String recName="";
                // The position is looked up in searchResults while searching, and in
                // visibleRecordings otherwise.
                if(isSearching==true)
                {
                    recName=searchResults.get(i).file.getAbsolutePath();

                }else
                {
                    CallRecord recordings=visibleRecordings.get(i);
                    recName=recordings.file.getAbsolutePath();

                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                Bundle b=new Bundle();
                b.putBoolean("isSearch",isSearching);
                b.putInt("position",i);
                b.putString("sender","fav");
                Intent play=new Intent(getApplicationContext(), NewMediaPlayer.class);
                play.putExtra("bundlen",b);
                startActivity(play);

                // show StartApp ad

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startAppAd.showAd();
                        startAppAd.loadAd();

                    }
                },2000);



            }
        });

        
    }

    /**
     * Rebuilds searchResults from scratch each call, so results never pile up across keystrokes. A
     * match is a case-insensitive substring of contactName. An empty query matches every entry,
     * because any string contains "": with three favorites and query "", all three are copied.
     * isSearching becomes true even then.
     */
    private void filterRecordings(String query)
    {

        isSearching=true;
        if(searchResults.size()>0)
        {
            searchResults.clear();
        }

        for(int i=0;i<visibleRecordings.size();i++)
        {
            CallRecord recordings=visibleRecordings.get(i);
            String recName=recordings.contactName;
            if(recName.toLowerCase().contains(query.toLowerCase()))
            {

                searchResults.add(recordings);

            }
        }
        // New adapters are created each time instead of notifying the old ones, so both views
        // always show the current searchResults.
        recyclerAdapter=new RecordingsAdapter(FavoriteCalls.this,searchResults);
        recyclerView.setAdapter(recyclerAdapter);
        listAdapter=new CallListAdapter(FavoriteCalls.this,searchResults);
        listView.setAdapter(listAdapter);


    }


    private void setupDrawer() {
        // Picked once per call, from 1 to 6. It stays fixed for this activity's lifetime, so every
        // drawer choice made on this screen takes the same path: through openSelectedScreen for 1,
        // 3 or 5 (three values in six), or straight to the screen otherwise.
        int randomnum=(new Random().nextInt(6))+1;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarss);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout=(DrawerLayout)findViewById(R.id.f_drawerlayout);
        ActionBarDrawerToggle actionBarDrawerToggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        NavigationView navigationView=(NavigationView)findViewById(R.id.navigation_viewf);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {

                // Every destination case stores its name in selectedScreen before branching,
                // because openSelectedScreen and its ad close handler read that field rather than
                // taking an argument.
                switch(menuItem.getItemId())
                {
                    case R.id.favoritess:
                        selectedScreen="favorite";

                        if(randomnum==1||randomnum==3||randomnum==5)
                        {
                            openSelectedScreen();

                        }else
                        {

                            // Picking Favorites from this screen starts another FavoriteCalls
                            // instance on top, which runs the full load again.
                            Intent favorite=new Intent(getApplicationContext(),FavoriteCalls.class);
                            startActivity(favorite);


                        }
                        break;

                    case R.id.incoming_calls:
                        selectedScreen="incoming";

                        if(randomnum==1||randomnum==3||randomnum==5)
                        {
                            openSelectedScreen();

                        }else
                        {
                            Intent incoming=new Intent(getApplicationContext(),IncomingCalls.class);
                            startActivity(incoming);

                        }
                        break;
                    case R.id.out_going_calls:
                        selectedScreen="outgoing";

                        if(randomnum==1||randomnum==3||randomnum==5)
                        {
                            openSelectedScreen();

                        }else
                        {
                            Intent outgoing=new Intent(getApplicationContext(),OutgoingCalls.class);
                            startActivity(outgoing);

                        }
                        break;
                    case R.id.home_id_:
                        selectedScreen="home";

                        if(randomnum==1||randomnum==3||randomnum==5)
                        {
                            openSelectedScreen();

                        }else
                        {
                            Intent home=new Intent(getApplicationContext(),Home.class);
                            startActivity(home);

                        }
                        break;
                    case R.id.options:
                        selectedScreen="options";

                        if(randomnum==1||randomnum==3||randomnum==5)
                        {
                            openSelectedScreen();

                        }else
                        {
                            Intent options=new Intent(getApplicationContext(),UserSettings.class);
                            startActivity(options);

                        }
                        break;
                    case R.id.rate_us:

                        // The store link is opened only when a network is available; if no app can
                        // handle the market: URI, the exception is caught and printed, and nothing
                        // else happens.
                        boolean isOnline = new NetworkChecker().isNetworkAvailable(getApplicationContext());
                        if(isOnline) {
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(rateIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network),Toast.LENGTH_SHORT).show();

                        }


                        break;



                }

                // Returning false means the tapped item is not shown as selected in the drawer.
                return false;
            }
        });

        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setTitle(R.string.favorites);

        }

    }



    /**
     * Shows the interstitial if it has finished loading. Otherwise it starts the screen named by
     * selectedScreen right away. In both cases it then installs a close handler that starts that
     * same screen and loads the next ad, so when an ad is showing, navigation waits until the user
     * closes it.
     */
    private void openSelectedScreen()
    {
        // When the ad has not loaded, no ad is shown now and the close handler installed below
        // only runs after some later ad is shown and closed.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }else
        {

            if(selectedScreen.equals("home"))
            {
                Intent home=new Intent(getApplicationContext(),Home.class);
                startActivity(home);
            }

            if(selectedScreen.equals("incoming"))
            {
                Intent in=new Intent(getApplicationContext(),IncomingCalls.class);
                startActivity(in);
            }
            if(selectedScreen.equals("outgoing"))
            {
                Intent out=new Intent(getApplicationContext(),OutgoingCalls.class);
                startActivity(out);
            }
            if(selectedScreen.equals("favorite"))
            {
                Intent fav=new Intent(getApplicationContext(),FavoriteCalls.class);
                startActivity(fav);
            }
            if(selectedScreen.equals("options"))
            {
                Intent options=new Intent(getApplicationContext(),UserSettings.class);
                startActivity(options);
            }

        }

        // The listener is installed again on each call; it reads selectedScreen when the ad
        // closes, so it uses the latest drawer choice, not the value at install time.
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {

                if(selectedScreen.equals("home"))
                {
                    Intent home=new Intent(getApplicationContext(),Home.class);
                    startActivity(home);
                }

                if(selectedScreen.equals("incoming"))
                {
                    Intent in=new Intent(getApplicationContext(),IncomingCalls.class);
                    startActivity(in);
                }
                if(selectedScreen.equals("outgoing"))
                {
                    Intent out=new Intent(getApplicationContext(),OutgoingCalls.class);
                    startActivity(out);
                }
                if(selectedScreen.equals("favorite"))
                {
                    Intent fav=new Intent(getApplicationContext(),FavoriteCalls.class);
                    startActivity(fav);
                }
                if(selectedScreen.equals("options"))
                {
                    Intent options=new Intent(getApplicationContext(),UserSettings.class);
                    startActivity(options);
                }

                // Begin loading the next interstitial.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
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
     * Scans the recordings folder on a worker thread and publishes percentage progress to a
     * horizontal dialog. The dialog cannot be cancelled and is dismissed in onPostExecute, which
     * then filters to favorites and binds the views.
     */
    public class LoadRecordingsTask extends AsyncTask<Void, Integer, Void>
    {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(FavoriteCalls.this);
            progressDialog.setMessage(getResources().getString(R.string.loading__));
            progressDialog.setTitle(getResources().getString(R.string.plz_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void doInBackground(Void... params) {
            File dir = new File(AppConstants.recordingsPath);
            // allRecordings is static and replaced on every load. If the folder does not exist or
            // cannot be listed, it stays empty.
            allRecordings = new ArrayList<CallRecord>();
            // A missing folder skips the loop, leaving allRecordings empty; onPostExecute then
            // binds nothing.
            if  (dir.exists()) {
                String[] children = dir.list();
                if (children == null) children = new String[0];
                // The loop walks the names from last to first in the order dir.list returns them,
                // and that order is not guaranteed to be sorted.
                int max = children.length - 1;

                int processed = 0;
                for (int i = max; i >= 0; i--) {
                    CallRecord record = new CallRecord();
                    String fileName = children[i];
                    // The path is built by plain string concatenation, so recordingsPath has to
                    // end with a path separator for this to name a file inside the folder.
                    File recording = new File(AppConstants.recordingsPath + fileName);

                    try {
                        // time is set to the file's last-modified time in the pattern "MMM
                        // dd , HH:mm", and this string is the key checked by
                        // AppPreferences.getBoolean when picking favorites. Two recordings made
                        // in the same minute share one key.
                        String dateStr = new SimpleDateFormat("MMM dd , HH:mm", Locale.getDefault()).format(new Date(recording.lastModified()));
                        record.time = dateStr;
                    } catch (Exception e) {
                    }

                    record.file = recording;
                    // Overwritten on every pass, so after the loop it points at the file at index
                    // 0 of the listing, the last one visited.
                    CallRecord.lastRecording = recording;

                    // The caller is the text between the first "(" and the first ")" in the file
                    // name. For example, "rec(555)_inCall" gives "555"; with no ")" after the "("
                    // there is none.
                    String caller = fileName.indexOf(")") > fileName.indexOf("(") ? fileName.substring(fileName.indexOf("(") + 1, fileName.indexOf(")")) : null;
                    if (caller == null) {
                        record.contactName = "";
                    } else {

                        ContentResolver resolver = getContentResolver();
                        // This query only reads the _ID column. The while loop overwrites id on
                        // each row, so id ends as the last matching contact's id, or null when
                        // nothing matched.
                        Cursor phones = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(caller)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
                     String id = null;


                        if (phones != null) {

                            while (phones.moveToNext()) {
                                 id = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));

                            }
                            phones.close();
                        }


                        try {
                            // If id is null or not numeric, the conversion throws, the exception
                            // is swallowed, and record.uri is left as it was.
                            record.uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id));


                        } catch (Exception e) {

                        }

                        // retrieving contact name
                        Cursor cursor = null;
                        try {
                            cursor = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(caller)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
                            if (cursor == null) {
                                record.contactName = caller;
                            }
                            // record.contactName ends up holding the matched contact's display name, or
                            // the raw caller text when no contact matches.
                            if (cursor.moveToFirst()) {
                                String name = cursor.getString(0);
                                // Strips the characters | \ ? * < : " > from the display name; for
                                // example "Ann | Work" becomes "Ann  Work".
                                name = name.replaceAll("(\\||\\\\|\\?|\\*|<|:|\"|>)", "");
                                record.contactName = name;
                            } else {
                                record.contactName = caller;
                            }
                        } catch (Exception e) {

                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    }

                    // Opens each file with MediaPlayer, so scan time grows with the number of
                    // recordings.
                    record.duration = formatDuration(recording);

                    // The direction comes from name markers. "_outCall" is checked second, so it
                    // wins if both markers appear; a name with neither leaves incoming untouched.
                    if (fileName.contains("_inCall")) {
                        record.incoming = true;
                    }

                    if (fileName.contains("_outCall")) {
                        record.incoming = false;
                    }

                    allRecordings.add(record);
                    processed++;
                    // children.length is at least 1 inside the loop, so there is no division by
                    // zero; for example, after 3 of 12 files this publishes 3 * 100 / 12 = 25.
                    publishProgress(processed * 100 / children.length);
                }
            }
            return null;
        }

        /**
         * Runs on the main thread with the percentage from publishProgress.
         */
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            // visibleRecordings is static: cleared first so a repeated load does not list a
            // recording twice.
            FavoriteCalls.visibleRecordings.clear();
            // If no recordings were scanned, neither the adapters nor the no-recordings toast are
            // touched.
            if(FavoriteCalls.allRecordings.size()>0)
            {
                for(int i=0;i<FavoriteCalls.allRecordings.size();i++)
                {
                    CallRecord recordings=FavoriteCalls.allRecordings.get(i);
                    String time=recordings.time;
                    // The preference key is the record's formatted time string, so every recording
                    // made in the same minute is a favorite or not together.
                    if(AppPreferences.getBoolean(FavoriteCalls.this,time)==true)
                    {
                        FavoriteCalls.visibleRecordings.add(recordings);
                    }else
                    {
                        FavoriteCalls.visibleRecordings.remove(recordings);

                    }
                }

                // Shown when recordings exist but none is a favorite; the empty list is still
                // bound below.
                if(FavoriteCalls.visibleRecordings.size()<1)
                {

                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_rec),Toast.LENGTH_SHORT).show();
                }
                recyclerAdapter=new RecordingsAdapter(FavoriteCalls.this,FavoriteCalls.visibleRecordings);
                recyclerView.setAdapter(recyclerAdapter);
                listAdapter=new CallListAdapter(FavoriteCalls.this,FavoriteCalls.visibleRecordings);
                listView.setAdapter(listAdapter);

            }
        }
    }

    /**
     * Reads the file's length through MediaPlayer and formats it as "MM : SS", with spaces around
     * the colon. Any failure, such as an unreadable or unsupported file, returns "00:00" with no
     * spaces. The player is released in every case.
     */
    private String formatDuration(File file) {
        long durationMs = 0;
        String duration;
        MediaPlayer mp = new MediaPlayer();
        try {
            FileInputStream input = new FileInputStream(file);
            try {
                // The stream is closed right after setDataSource, before prepare; the player keeps
                // working from the file descriptor it was given.
                mp.setDataSource(input.getFD());
            } finally {
                input.close();
            }
            mp.prepare();
            durationMs = mp.getDuration();
            // Seconds are the whole-second count modulo 60. Minutes subtract that seconds count
            // from the milliseconds and then divide; the integer division absorbs the difference.
            // For 125000 ms: seconds = 125 % 60 = 5, minutes = (125000 - 5) / 1000 / 60 = 124 / 60
            // = 2, giving "02 : 05".
            int durationSeconds = (int) (durationMs / 1000) % 60;
            int durationMinutes = (int) ((durationMs - durationSeconds) / 1000 / 60);
            // Minutes are padded to two digits only below 10; 10 or more are written as is, so 75
            // minutes prints "75".
            if (durationMinutes<10){
                duration=("0"+durationMinutes);
            }
            else{
                duration=(""+durationMinutes);
            }
            if (durationSeconds<10){
                duration+=(" : 0"+durationSeconds);
            }
            else {
                duration+=(" : "+durationSeconds);
            }
        } catch (Exception e) {
            return "00:00";
        } finally {
            mp.release();
        }

        return duration;
    }


    /**
     * These view fields are assigned in initViews, which must run before any listener or the load
     * task touches them.
     */
    private CustomRecyclerView recyclerView;
    private ListView listView;

    private ImageView searchIcon, closeIcon;
    private CustomEditTextRoboto searchEdit;






}
