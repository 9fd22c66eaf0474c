/*
 * Lists recorded calls that are not marked incoming, lets the user filter them by contact name,
 * and opens a player when a row is tapped. On creation the activity builds the drawer, finds its
 * views and starts LoadCallsTask. That task scans the recordings folder on a worker thread and
 * turns each file into a CallRecord with time, duration, contact name and contact uri. Back on the
 * main thread it copies the non-incoming records into outgoingCalls and shows them. Search
 * rebuilds searchResults from outgoingCalls on each keystroke, and isSearching tells the tap
 * handler which of the two static lists a row position refers to. Drawer taps and row taps may
 * show interstitial or StartApp ads around navigation.
 */
package com.ke.futurecode.drcallrecorderkml.activities;

import android.app.ProgressDialog;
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
import com.ke.futurecode.drcallrecorderkml.utils.CallListAdapter;
import com.ke.futurecode.drcallrecorderkml.utils.CallRecord;
import com.ke.futurecode.drcallrecorderkml.utils.CustomEditTextRoboto;
import com.ke.futurecode.drcallrecorderkml.utils.CustomRecyclerView;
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

public class OutgoingCalls extends AppCompatActivity {
    private ListView listView;
    /**
     * Drawer key of the screen chosen last ("home", "incoming", "outgoing", "favorite" or
     * "options"); it must be set before showAdThenNavigate runs, because both its direct path and
     * its ad-closed callback read it to pick the target activity.
     */
    private String lastScreen = "";
    /**
     * True once filterCalls has run, meaning list rows index into searchResults rather than
     * outgoingCalls; the tap handler relies on this matching whatever adapter is currently on the
     * list.
     */
    private boolean isSearching = false;
    private CustomEditTextRoboto searchBox;
    private CustomRecyclerView recyclerView;
    private ImageView searchIcon, closeIcon;
    /**
     * Every parsed recording from the last LoadCallsTask run, rebuilt from scratch in
     * doInBackground; being public static, the lists here outlive this activity instance and are
     * shared with other classes.
     */
    public static List<CallRecord> allCalls;
    /**
     * Subset of allCalls whose incoming flag is false, in the same order, refilled in
     * onPostExecute.
     */
    public static List<CallRecord> outgoingCalls = new ArrayList<>();
    /**
     * Records from outgoingCalls whose contact name contains the search text, kept in
     * outgoingCalls order.
     */
    public static List<CallRecord> searchResults = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;


    /**
     * StartApp ad shown two seconds after a recording is opened, then reloaded for the next time.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outgoing_layout);
        // The drawer is set up before initViews and initAds, and setupDrawer never touches
        // interstitialAd directly; it is only read later, when a drawer item is picked.
        setupDrawer();
        initViews();

        initAds();
    }

    private void initAds() {
        com.facebook.ads.AdSettings.addTestDevice("YOUR_FACEBOOK_ADS_ID");

        // Banner ad at the bottom of the layout; the interstitial below is requested once here and
        // again after every close in showAdThenNavigate.
        AdView adView=(AdView)findViewById(R.id.adView_o);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);

        interstitialAd = new InterstitialAd(this);
        adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit));

        interstitialAd.loadAd(adRequest);
    }

    private void initViews(){
        listView = (ListView)findViewById(R.id.lv_outgoing);
        searchBox = (CustomEditTextRoboto)findViewById(R.id.edtSearcho);
        searchIcon = (ImageView)findViewById(R.id.imgSearcho);
        closeIcon = (ImageView)findViewById(R.id.imgCloseo);
        recyclerView=(CustomRecyclerView)findViewById(R.id.recycler_viewo);
        // The recycler view only gets a layout manager here; the call list itself is shown in
        // listView.
        recyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // Loading runs before the listeners are attached, but results reach listView only in
        // onPostExecute, on the main thread.
        new LoadCallsTask().execute();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the programmatic setText("") in the close handler.
                filterCalls(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // The search key hides the keyboard and simulates a tap on the search icon;
                    // other actions return false so default handling still applies.
                    case EditorInfo.IME_ACTION_SEARCH:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                        searchIcon.performClick();
                        return true;
                }
                return false;
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchResults is emptied only when it has entries.
                if (searchResults.size()>0){
                    searchResults.clear();
                    isSearching=false;
                }
                // Setting the text to empty fires the watcher, so filterCalls("") runs, refills
                // searchResults with every outgoing call and sets isSearching to true again; that
                // list is in outgoingCalls order, so a tap after closing still resolves to the
                // same record.
                searchBox.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

                // Puts the full outgoing list back on the view, replacing the filtered adapter.
                callsAdapter=new CallListAdapter(OutgoingCalls.this,outgoingCalls);
                listView.setAdapter(callsAdapter);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String path = null;

                // The row position is valid only for the list backing the current adapter, so the
                // flag picks which static list to read.
                if (isSearching)
                    path = searchResults.get(position).file.getAbsolutePath();
                else
                    path = outgoingCalls.get(position).file.getAbsolutePath();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

                Bundle bundle= new Bundle();
                // The receiver gets the position, which list it indexes into and the sender "out"
                // instead of the path computed above.
                bundle.putBoolean("isSearch",isSearching);
                bundle.putInt("position",position);
                bundle.putString("sender","out");


                Intent intent=new Intent(getApplicationContext(),NewMediaPlayer.class);
                intent.putExtra("bundlen",bundle);
                startActivity(intent);
                // The Handler is made on the main thread, so the StartApp ad shows there two
                // seconds after the player starts, and a new one is then requested.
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

    private void filterCalls(String s){
        // Any call, even with empty text, switches taps over to searchResults.
        isSearching=true;

        if (searchResults.size()>0)
            searchResults.clear();

        for (int i=0;i<outgoingCalls.size();i++){
            CallRecord record = outgoingCalls.get(i);
            // Matching is a case-insensitive substring test, so empty text matches every record;
            // for example "an" matches both "Anna" and "Dan".
            if (record.contactName.toLowerCase().contains(s.toLowerCase())){
                searchResults.add(record);
            }

        }

        // A new adapter is built on every keystroke rather than updating the old one.
        callsAdapter=new CallListAdapter(OutgoingCalls.this,searchResults);
        listView.setAdapter(callsAdapter);

    }


    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so the
     * dialog and listView are touched only from the main-thread callbacks.
     */
    public class LoadCallsTask extends AsyncTask<Void,Integer,Void>{
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(OutgoingCalls.this);
            progressDialog.setMessage(getResources().getString(R.string.loading__));
            progressDialog.setTitle(getResources().getString(R.string.plz_wait));
            progressDialog.setIndeterminate(false);
            // A horizontal bar from 0 to 100, fed with percentages from publishProgress.
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            CallRecord call;
            File f = new File(AppConstants.recordingsPath);
            allCalls = new ArrayList<>();
            int totalFiles=0;
            // A folder that is missing or cannot be listed gives no recordings.
            if(f.exists()){
                String[] files = f.list();
                if (files == null) files = new String[0];
                totalFiles=files.length;
                int between=0;

                // Walks the listing from its last entry to its first, so allCalls holds records in
                // reverse listing order.
                for(int i=totalFiles-1;i>=0;i--){

                    call=new CallRecord();
                    String file = files[i];
                    // The name is appended directly, so the full path is right only when
                    // recordingsPath ends with a separator.
                    File recordedFile = new File(AppConstants.recordingsPath + file);

                    try {
                        // Month name follows the default locale, e.g. a file modified on 5 March
                        // at 14:07 gives "Mar 05 , 14:07". On failure time is left unset.
                        String dateTimeText = new SimpleDateFormat("MMM dd , HH:mm", Locale.getDefault()).
                                format(new Date(recordedFile.lastModified()));
                        call.time=dateTimeText;
                    }catch (Exception e){}

                    call.file=recordedFile;
                    // Overwritten on each pass, so after the loop it holds the file at index 0 of
                    // the listing.
                    CallRecord.lastRecording=recordedFile;

                    // the phone number is stored between parentheses in the file name
                    int startIndex = file.indexOf("(");
                    // For a name such as "a(123)b.amr" the indexes are 1 and 5, giving the number
                    // "123".
                    int endIndex = file.indexOf(")");
                    // Takes the text between the first "(" and the first ")". With no "("
                    // startIndex is -1, so the substring starts at 0; with no ")" after it there
                    // is no number.
                    String number = endIndex>startIndex ? file.substring(startIndex+1,endIndex) : null;

                    if(number==null){
                        // With no number there is no contact lookup and uri stays unset.
                        call.contactName= "" ;

                    }
                    else{

                        ContentResolver contentResolver= getContentResolver();
                        String id=null;
                        // PhoneLookup matches the number against contact phone entries; the loop
                        // keeps the _ID of the last row returned.
                        Cursor c= contentResolver.query( Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(number)),new String[]{ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Contacts._ID},null,null,null);

                        if(c!=null) {
                            while(c.moveToNext()){
                                id=c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                            }
                            c.close();
                        }

                        try {

                            // With no matching contact id is null, the conversion throws, and
                            // uri stays unset.
                            call.uri= ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,new Long(id));
                        }
                        catch(Exception e){}


                        Cursor cursor=null;
                        try {
                            // Second lookup for the display name; when a row exists, characters
                            // such as | \ ? * < : " > are removed, so "Ann: Work" becomes "Ann
                            // Work", and with no row the number itself is shown as the name.
                            cursor = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.Contacts.Photo.PHOTO_URI}, null, null, null);
                            if(cursor==null)
                                call.contactName=number;


                            // strip characters that are not allowed in file names
                            if(cursor.moveToFirst())
                                call.contactName=cursor.getString(0).replaceAll("(\\||\\\\|\\?|\\*|<|:|\"|>)", "");
                            else
                                call.contactName=number;

                            cursor.close();
                        }
                        catch (Exception e){}
                    }

                    // Each file is opened and prepared by MediaPlayer here, one at a time on the
                    // worker thread.
                    call.duration=getDurationText(recordedFile);
                    // A name with neither marker keeps CallRecord's default for incoming; with
                    // both markers, "_outCall" wins because it is tested last.
                    if(file.contains("_inCall"))
                        call.incoming=true;
                    if (file.contains("_outCall"))
                        call.incoming=false;

                    allCalls.add(call);
                    between++;
                    // Integer percentage of files done; with 4 files the bar reads 25, 50, 75 and
                    // 100. The loop only runs when totalFiles is above zero.
                    publishProgress(between * 100/totalFiles);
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

            // Cleared first so a repeated load does not append duplicates to the static list.
            outgoingCalls.clear();
            // An empty allCalls only gets a toast and leaves the old adapter in place; a non-empty
            // allCalls with no outgoing calls still sets an adapter over an empty list.
            if (allCalls.size()>0) {
                for (int i=0;i<allCalls.size();i++){
                    CallRecord record = allCalls.get(i);
                    if (!record.incoming)
                        outgoingCalls.add(record);
                }

                callsAdapter = new CallListAdapter(OutgoingCalls.this, outgoingCalls);
                listView.setAdapter(callsAdapter);
            }else
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_rec),Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Replaced with a new adapter whenever the shown list changes: after loading, on each search
     * edit and on close.
     */
    private CallListAdapter callsAdapter;

    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    private void setupDrawer(){
        // Drawn once per setupDrawer call, so for the life of this screen either every drawer
        // navigation goes through showAdThenNavigate or none does.
        Random random = new Random();
        // on odd choices an interstitial is shown before navigating
        final int choice=random.nextInt(6)+1;

        final Toolbar toolbar=(Toolbar)findViewById(R.id.toolbarss);
        setSupportActionBar(toolbar);

        DrawerLayout  dl   = (DrawerLayout)findViewById(R.id.out_drawerlayout);

        ActionBarDrawerToggle abdt = new ActionBarDrawerToggle(this,dl,toolbar,R.string.drawer_open,R.string.drawer_close);

        dl.addDrawerListener(abdt);
        NavigationView nav=(NavigationView)findViewById(R.id.navigation_viewo);

        // Syncs the toggle icon with the drawer's current open or closed state.
        abdt.syncState();
        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.home_id_:
                        lastScreen="home";
                        if(choice==1||choice==3||choice==5)
                            showAdThenNavigate();
                        else{
                            Intent intent=new Intent(getApplicationContext(),Home.class);
                            startActivity(intent);
                        }

                        break;

                    case R.id.incoming_calls:
                        lastScreen="incoming";
                        if(choice==1||choice==3||choice==5)
                            showAdThenNavigate();
                        else{
                            Intent intent=new Intent(getApplicationContext(),IncomingCalls.class);
                            startActivity(intent);
                        }

                        break;

                    case R.id.out_going_calls:
                        lastScreen="outgoing";
                        if(choice==1||choice==3||choice==5)
                            showAdThenNavigate();
                        else{
                            // Picking this screen opens a new instance of it on top rather than
                            // staying put.
                            Intent intent=new Intent(getApplicationContext(),OutgoingCalls.class);
                            startActivity(intent);
                        }

                        break;
                    case R.id.favoritess:
                        lastScreen="favorite";
                        if(choice==1||choice==3||choice==5)
                            showAdThenNavigate();
                        else{
                            Intent intent=new Intent(getApplicationContext(),FavoriteCalls.class);
                            startActivity(intent);
                        }

                        break;

                    case R.id.options:
                        lastScreen="options";
                        if(choice==1||choice==3||choice==5)
                            showAdThenNavigate();
                        else{
                            Intent intent=new Intent(getApplicationContext(),UserSettings.class);
                            startActivity(intent);
                        }

                        break;

                    case R.id.rate_us:
                        NetworkChecker networkChecker=new NetworkChecker();
                        // The store link opens only when a network is available; a missing handler
                        // for the market URI throws ActivityNotFoundException, which is caught so
                        // the tap does nothing.
                        if (networkChecker.isNetworkAvailable(getApplicationContext())) {
                            final String APP_PACKAGE_NAME = getApplicationContext().getPackageName();
                            Uri uri = Uri.parse("market://details?id=" + APP_PACKAGE_NAME);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                            }
                        }else
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_network),Toast.LENGTH_SHORT).show();
                        break;
                }

                // Returning false leaves the tapped item not shown as selected in the drawer.
                return false;
            }
        });

        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(R.string.out_going_calls);

        }
    }

    private void showAdThenNavigate(){
        // With an ad ready it is shown and navigation waits for its close callback; otherwise the
        // screen named by lastScreen opens at once.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else {
            if (lastScreen.equals("home")) {
                Intent intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
            }

            if (lastScreen.equals("incoming")) {
                Intent intent = new Intent(getApplicationContext(), IncomingCalls.class);
                startActivity(intent);
            }

            if (lastScreen.equals("outgoing")) {
                Intent intent = new Intent(getApplicationContext(), OutgoingCalls.class);
                startActivity(intent);
            }

            if (lastScreen.equals("favorite")) {
                Intent intent = new Intent(getApplicationContext(), FavoriteCalls.class);
                startActivity(intent);
            }

            if (lastScreen.equals("options")) {
                Intent intent = new Intent(getApplicationContext(), UserSettings.class);
                startActivity(intent);
            }
        }


        // The listener is installed on every call and replaces the previous one; on close it opens
        // the screen named by lastScreen and requests a new interstitial so the next ad path can
        // show one.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (lastScreen.equals("home")) {
                    Intent intent = new Intent(getApplicationContext(), Home.class);
                    startActivity(intent);
                }

                if (lastScreen.equals("incoming")) {
                    Intent intent = new Intent(getApplicationContext(), IncomingCalls.class);
                    startActivity(intent);
                }

                if (lastScreen.equals("outgoing")) {
                    Intent intent = new Intent(getApplicationContext(), OutgoingCalls.class);
                    startActivity(intent);
                }

                if (lastScreen.equals("favorite")) {
                    Intent intent = new Intent(getApplicationContext(), FavoriteCalls.class);
                    startActivity(intent);
                }
                if (lastScreen.equals("options")) {
                    Intent intent = new Intent(getApplicationContext(), UserSettings.class);
                    startActivity(intent);
                }
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }


    /**
     * Returns "mm : ss", or "00:00" when the file cannot be opened or prepared.
     */
    private String getDurationText(File file){
        String play_length="00:00";
        MediaPlayer mp  = new MediaPlayer();
        try {
            final FileInputStream fileInputStream = new FileInputStream(file);
            try {
                // The data source is taken from the descriptor before the stream is closed, and
                // prepare follows the close.
                mp.setDataSource(fileInputStream.getFD());
            } finally {
                fileInputStream.close();
            }
            mp.prepare();
            long duration = mp.getDuration();
            // For 125000 ms: seconds = 125 % 60 = 5, and minutes = (125000 - 5) / 1000 / 60 = 124
            // / 60 = 2, giving "02 : 05".
            int seconds = (int) (duration/1000 % 60);
            int minutes = (int) ((duration-seconds)/1000 / 60);
            // Numbers below 10 get a leading zero; 10 minutes or more are printed as is, such as
            // "12 : 30".
            if (minutes<10){
                if (seconds<10)
                    play_length="0"+minutes+" : 0"+seconds;
                else
                    play_length="0"+minutes+" : "+seconds;
            }else {
                if (seconds<10)
                    play_length=minutes+" : 0"+seconds;
                else
                    play_length=minutes+" : "+seconds;
            }

        }catch (Exception e){}
        finally {
            // Released in every case, including failure, so each call frees its player before
            // returning.
            mp.release();
        }

        return play_length;
    }

}
