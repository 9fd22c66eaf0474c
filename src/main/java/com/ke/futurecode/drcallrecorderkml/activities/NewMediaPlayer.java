/*
 * Plays one call recording at a time from a list picked by the launching screen, with play/pause,
 * next, previous, seek, share, delete and favourite controls. onCreate reads position, search flag
 * and sender from the intent, shows the entry's name, time and photo, points currentList at the
 * matching static list of Home, OutgoingCalls, FavoriteCalls or IncomingCalls, and calls
 * preparePlayer so playback starts at once. Next and previous release the current MediaPlayer,
 * move position with wrap-around and build a fresh player; the progress task and seek listeners
 * read the shared mediaPlayer field on each call. A Handler reposts updateTimeTask every 100 ms to
 * move the seek bar and time labels until it is removed on seek, back or destroy. Leaving through
 * the back button or key stops the player, cancels updates, finishes and reopens the sender's list
 * screen.
 */
package com.ke.futurecode.drcallrecorderkml.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ke.futurecode.drcallrecorderkml.R;
import com.ke.futurecode.drcallrecorderkml.utils.AppPreferences;
import com.ke.futurecode.drcallrecorderkml.utils.CallRecord;
import com.ke.futurecode.drcallrecorderkml.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewMediaPlayer extends AppCompatActivity {
    /**
     * Shows playback as a percentage from getProgressPercentage; when the user lets go of it, its
     * progress is turned back into milliseconds by getSeekPosition.
     */
    SeekBar seekBar;
    ImageView btnNext;
    ImageView btnPlay;
    ImageView btnPrevious;
    ImageView callerImage;
    int counter = 1;
    /**
     * Number of entries in currentList, set once in onCreate after the list is chosen and not
     * recomputed later; next and previous wrap with it.
     */
    int totalCount;
    /**
     * Process-wide loader instance; it is configured with init in onCreate before any displayImage
     * call.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageView btnBack;
    /**
     * Current player. Next and previous release it and assign a new one, and the progress task and
     * seek listeners read this field each time they run, so they act on the latest player.
     */
    MediaPlayer mediaPlayer;
    /**
     * Index of the shown recording in currentList and in the sender's static list it refers to;
     * every lookup uses it, so it must stay within 0 to totalCount - 1.
     */
    int position;
    TextView tvCurrentTime;
    TextView tvName;
    TextView tvTime;
    TextView tvTotalTime;
    ImageView btnDelete;
    ImageView btnShare;
    ImageView btnFavorite;
    /**
     * Set by next when it wraps from the last entry to index 0 and re-clicks itself, telling the
     * re-entered handler not to increment; cleared after that handler has run.
     */
    boolean wrappedAround = false;
    /**
     * When true the sender's searchResults list is used instead of its full list.
     */
    boolean isSearch = false;
    /**
     * Mirror of the stored favourite flag for the current entry, refreshed from AppPreferences
     * whenever the entry changes or the star is toggled.
     */
    private boolean isFavorite;
    /**
     * Source screen key: home, out, fav or in. Any other value matches no branch, so no list, no
     * data source and no return screen is chosen.
     */
    String sender = "";
    /**
     * Is assigned a reference to the chosen static list, so changes made to that list elsewhere
     * show through here.
     */
    List<CallRecord> currentList = new ArrayList();
    /**
     * Created with the activity on the main thread, so the progress task posted to it runs on the
     * UI thread and may update views.
     */
    Handler handler = new Handler();
    
    /**
     * Updates the seek bar and both labels, then reposts itself 100 ms later, so it keeps running
     * until removeCallbacks takes it off the handler. Example: at 30,000 of 120,000 ms the bar is
     * set to 25 and the labels read 0:30 and 2:00.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {

            // Both values are in milliseconds and are read from the field on every run, so after
            // next or previous the loop follows the new player.
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            seekBar.setProgress(getProgressPercentage(currentDuration, totalDuration));
            
            tvCurrentTime.setText(formatTime(currentDuration));
            tvTotalTime.setText(formatTime(totalDuration));
            
            // Each run schedules exactly one follow-up, so one post gives one loop; posting again
            // without removing first would give two loops, which is why each seek removes the task
            // before restarting it.
            handler.postDelayed(this, 100);
        }
    };
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.new_media_player);
          
        // Registers a test device with the ad SDK and loads the banner shown on this screen.
        com.facebook.ads.AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        ((AdView) findViewById(R.id.adView_mediascreenen)).loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        // Launch parameters arrive inside a nested Bundle under the key bundlen; without it
        // position stays 0, isSearch false and sender the empty string, which matches no list.
        Bundle bundleExtra = getIntent().getBundleExtra("bundlen");
        if (bundleExtra != null) {
            this.position = bundleExtra.getInt("position");
            isSearch = bundleExtra.getBoolean("isSearch");
            this.sender = bundleExtra.getString("sender");
        }
        this.seekBar = (SeekBar) findViewById(R.id.seekBarn);
        this.tvName = (TextView) findViewById(R.id.tvNameen);
        this.tvTotalTime = (TextView) findViewById(R.id.tvTotaltimeen);
        this.tvCurrentTime = (TextView) findViewById(R.id.tvCurrenttimeen);
        this.tvTime = (TextView) findViewById(R.id.tvTimeen);
        this.btnNext = (ImageView) findViewById(R.id.btnNexten);
        this.btnPrevious = (ImageView) findViewById(R.id.btnPreviousen);
        this.btnPlay = (ImageView) findViewById(R.id.btnPlayen);

        this.btnDelete = (ImageView) findViewById(R.id.fragment_del_btnn);
        this.btnShare = (ImageView) findViewById(R.id.fragment_share_btnn);
        this.btnFavorite = (ImageView) findViewById(R.id.fragment_fav_btnn);
        this.callerImage = (ImageView) findViewById(R.id.callerimageen);
        this.btnBack = (ImageView) findViewById(R.id.imgBacken);
        // The loader must be configured here, before the displayImage calls further down in
        // onCreate.
        this.imageLoader.init(ImageLoaderUtil.getConfiguration(this));
        this.btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Removes only the file on disk; the entry stays in currentList and the player
                // keeps its open source. The toast appears only when File.delete returns true, so
                // a failed delete shows nothing.
                if (NewMediaPlayer.this.currentList.get(NewMediaPlayer.this.position).file.delete()) {
                    Toast.makeText(view.getContext(), NewMediaPlayer.this.getResources().getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.btnShare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Shares the current file as an audio stream through a system chooser;
                // Uri.fromFile gives a file: scheme URI built from the file's path.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(NewMediaPlayer.this.currentList.get(NewMediaPlayer.this.position).file));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NewMediaPlayer.this.startActivity(Intent.createChooser(intent, NewMediaPlayer.this.getResources().getString(R.string.share__)));
            }
        });
        // In search mode the displayed record and currentList come from the sender's
        // searchResults.
        if (this.isSearch) {
            // The sender keys are distinct, so at most one of these separate if blocks runs; each
            // fills name, time and photo for the entry at position before taking the list.
            if (this.sender.equals("home")) {
                this.tvName.setText(Home.searchResults.get(this.position).contactName);
                this.tvTime.setText(Home.searchResults.get(this.position).time);
                this.imageLoader.displayImage(Home.searchResults.get(this.position).uri.toString(), this.callerImage);
                // currentList is assigned last in each branch; until then it is the empty list
                // from the field initializer.
                this.currentList = Home.searchResults;
            }
            if (this.sender.equals("out")) {
                this.tvName.setText(OutgoingCalls.searchResults.get(this.position).contactName);
                this.tvTime.setText(OutgoingCalls.searchResults.get(this.position).time);
                this.imageLoader.displayImage(OutgoingCalls.searchResults.get(this.position).uri.toString(), this.callerImage);
                this.currentList = OutgoingCalls.searchResults;
            }
            if (this.sender.equals("fav")) {
                this.tvName.setText(FavoriteCalls.searchResults.get(this.position).contactName);
                this.tvTime.setText(FavoriteCalls.searchResults.get(this.position).time);
                this.imageLoader.displayImage(FavoriteCalls.searchResults.get(this.position).uri.toString(), this.callerImage);
                this.currentList = FavoriteCalls.searchResults;
            }
            if (this.sender.equals("in")) {
                this.tvName.setText(IncomingCalls.searchResults.get(this.position).contactName);
                this.tvTime.setText(IncomingCalls.searchResults.get(this.position).time);
                this.imageLoader.displayImage(IncomingCalls.searchResults.get(this.position).uri.toString(), this.callerImage);
                this.currentList = IncomingCalls.searchResults;
            }
        } else {
            // Full lists per sender: recordings for home, outgoingCalls for out, visibleRecordings
            // for fav and inCallRecordings for in.
            if (this.sender.equals("home")) {
                this.tvName.setText(Home.recordings.get(this.position).contactName);
                this.tvTime.setText(Home.recordings.get(this.position).time);
                this.imageLoader.displayImage(Home.recordings.get(this.position).uri.toString(), this.callerImage);
                this.currentList = Home.recordings;
            }
            if (this.sender.equals("out")) {
                this.tvName.setText(OutgoingCalls.outgoingCalls.get(this.position).contactName);
                this.tvTime.setText(OutgoingCalls.outgoingCalls.get(this.position).time);
                this.imageLoader.displayImage(OutgoingCalls.outgoingCalls.get(this.position).uri.toString(), this.callerImage);
                this.currentList = OutgoingCalls.outgoingCalls;
            }
            if (this.sender.equals("fav")) {
                this.tvName.setText(FavoriteCalls.visibleRecordings.get(this.position).contactName);
                this.tvTime.setText(FavoriteCalls.visibleRecordings.get(this.position).time);
                this.imageLoader.displayImage(FavoriteCalls.visibleRecordings.get(this.position).uri.toString(), this.callerImage);
                this.currentList = FavoriteCalls.visibleRecordings;
            }
            if (this.sender.equals("in")) {
                this.tvName.setText(IncomingCalls.inCallRecordings.get(this.position).contactName);
                this.tvTime.setText(IncomingCalls.inCallRecordings.get(this.position).time);
                this.imageLoader.displayImage(IncomingCalls.inCallRecordings.get(this.position).uri.toString(), this.callerImage);
                this.currentList = IncomingCalls.inCallRecordings;
            }
        }
        // sender picks the source list: "home", "out", "fav" or "in", and isSearch its search
        // results. next counts the entries of that list; for any other sender totalCount is 0 and
        // currentList stays the empty list.
        this.totalCount = this.currentList.size();
        // Favourite state is stored under the record's time string, so entries with the same time
        // share one flag. This get needs position to be valid for currentList; with an empty list
        // it throws IndexOutOfBoundsException.
        this.isFavorite = AppPreferences.getBoolean(getApplicationContext(), this.currentList.get(this.position).time);
        if (this.isFavorite) {
            this.btnFavorite.setImageResource(android.R.drawable.btn_star_big_on);
        } else {
            this.btnFavorite.setImageResource(android.R.drawable.btn_star_big_off);
        }
        this.btnFavorite.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Writes the opposite of the current flag, swaps the star icon, then reads the
                // stored value back so isFavorite matches what AppPreferences now holds.
                if (!NewMediaPlayer.this.isFavorite) {
                    AppPreferences.putBoolean(NewMediaPlayer.this.getApplicationContext(), NewMediaPlayer.this.currentList.get(NewMediaPlayer.this.position).time, true);
                    NewMediaPlayer.this.btnFavorite.setImageResource(android.R.drawable.btn_star_big_on);
                    NewMediaPlayer.this.isFavorite = AppPreferences.getBoolean(NewMediaPlayer.this.getApplicationContext(), NewMediaPlayer.this.currentList.get(NewMediaPlayer.this.position).time);
                } else {
                    AppPreferences.putBoolean(NewMediaPlayer.this.getApplicationContext(), NewMediaPlayer.this.currentList.get(NewMediaPlayer.this.position).time, false);
                    NewMediaPlayer.this.btnFavorite.setImageResource(android.R.drawable.btn_star_big_off);
                    NewMediaPlayer.this.isFavorite = AppPreferences.getBoolean(NewMediaPlayer.this.getApplicationContext(), NewMediaPlayer.this.currentList.get(NewMediaPlayer.this.position).time);
                }
            }
        });
        // Runs after currentList, position and the favourite icon are set; playback begins here
        // without a tap, before the play button listener below is attached.
        preparePlayer();
        this.btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggles on the player's own isPlaying state rather than a flag, so the icon
                // follows the player; pausing keeps the position for the next start.
                if (NewMediaPlayer.this.mediaPlayer.isPlaying()) {
                    NewMediaPlayer.this.mediaPlayer.pause();
                    NewMediaPlayer.this.btnPlay.setImageResource(R.drawable.btnplay);
                    return;
                }
                NewMediaPlayer.this.mediaPlayer.start();
                NewMediaPlayer.this.btnPlay.setImageResource(R.drawable.btn_pause);
            }
        });
        this.btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(NewMediaPlayer.this.getApplicationContext(), NewMediaPlayer.this.getResources().getString(R.string.next), Toast.LENGTH_SHORT).show();
                // Advances only while position + 1 is not totalCount. Example with three
                // recordings: from 0 or 1 it moves up one; from 2 it takes the wrap path below.
                if (NewMediaPlayer.this.totalCount != NewMediaPlayer.this.position + 1) {
                    try {
                        // The playing recording is stopped and released before the field is
                        // pointed at a new MediaPlayer for the next entry.
                        NewMediaPlayer.this.mediaPlayer.stop();
                        // After release the old object must not be used again, so the field is
                        // reassigned in the sender branches below before prepare is called.
                        NewMediaPlayer.this.mediaPlayer.release();
                        // After a wrap, position is already 0 and must not be increased, so the
                        // first recording is loaded rather than the second. The favourite icon is
                        // refreshed on both paths.
                        if (!NewMediaPlayer.this.wrappedAround) {
                            NewMediaPlayer.this.position++;
                        }
                        // The avatar is reset first so the previous caller's photo is not left up
                        // while the new one loads.
                        NewMediaPlayer.this.callerImage.setImageResource(R.drawable.default_avatar);
                        // The flag is read from currentList, the same list the branches below
                        // index, so the star and the loaded entry agree.
                        NewMediaPlayer.this.isFavorite = AppPreferences.getBoolean(NewMediaPlayer.this.getApplicationContext(), NewMediaPlayer.this.currentList.get(NewMediaPlayer.this.position).time);
                        if (NewMediaPlayer.this.isFavorite) {
                            NewMediaPlayer.this.btnFavorite.setImageResource(android.R.drawable.btn_star_big_on);
                        } else {
                            NewMediaPlayer.this.btnFavorite.setImageResource(android.R.drawable.btn_star_big_off);
                        }
                        if (NewMediaPlayer.this.isSearch) {
                            if (NewMediaPlayer.this.sender.equals("home")) {
                                NewMediaPlayer.this.tvName.setText(Home.searchResults.get(NewMediaPlayer.this.position).contactName);
                                NewMediaPlayer.this.tvTime.setText(Home.searchResults.get(NewMediaPlayer.this.position).time);
                                NewMediaPlayer.this.imageLoader.displayImage(Home.searchResults.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                                // A fresh player for the new entry; reset leaves it in the idle
                                // state that setDataSource requires.
                                NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                                NewMediaPlayer.this.mediaPlayer.reset();
                                NewMediaPlayer.this.mediaPlayer.setDataSource(Home.searchResults.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                            }
                            if (NewMediaPlayer.this.sender.equals("out")) {
                                NewMediaPlayer.this.tvName.setText(OutgoingCalls.searchResults.get(NewMediaPlayer.this.position).contactName);
                                NewMediaPlayer.this.tvTime.setText(OutgoingCalls.searchResults.get(NewMediaPlayer.this.position).time);
                                NewMediaPlayer.this.imageLoader.displayImage(OutgoingCalls.searchResults.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                                NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                                NewMediaPlayer.this.mediaPlayer.reset();
                                NewMediaPlayer.this.mediaPlayer.setDataSource(OutgoingCalls.searchResults.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                            }
                            if (NewMediaPlayer.this.sender.equals("fav")) {
                                NewMediaPlayer.this.tvName.setText(FavoriteCalls.searchResults.get(NewMediaPlayer.this.position).contactName);
                                NewMediaPlayer.this.tvTime.setText(FavoriteCalls.searchResults.get(NewMediaPlayer.this.position).time);
                                NewMediaPlayer.this.imageLoader.displayImage(FavoriteCalls.searchResults.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                                NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                                NewMediaPlayer.this.mediaPlayer.reset();
                                NewMediaPlayer.this.mediaPlayer.setDataSource(FavoriteCalls.searchResults.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                            }
                            if (NewMediaPlayer.this.sender.equals("in")) {
                                NewMediaPlayer.this.tvName.setText(IncomingCalls.searchResults.get(NewMediaPlayer.this.position).contactName);
                                NewMediaPlayer.this.tvTime.setText(IncomingCalls.searchResults.get(NewMediaPlayer.this.position).time);
                                NewMediaPlayer.this.imageLoader.displayImage(IncomingCalls.searchResults.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                                NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                                NewMediaPlayer.this.mediaPlayer.reset();
                                NewMediaPlayer.this.mediaPlayer.setDataSource(IncomingCalls.searchResults.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                            }
                        } else {
                            if (NewMediaPlayer.this.sender.equals("home")) {
                                NewMediaPlayer.this.tvName.setText(Home.recordings.get(NewMediaPlayer.this.position).contactName);
                                NewMediaPlayer.this.tvTime.setText(Home.recordings.get(NewMediaPlayer.this.position).time);
                                NewMediaPlayer.this.imageLoader.displayImage(Home.recordings.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                                NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                                NewMediaPlayer.this.mediaPlayer.reset();
                                NewMediaPlayer.this.mediaPlayer.setDataSource(Home.recordings.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                            }
                            if (NewMediaPlayer.this.sender.equals("out")) {
                                NewMediaPlayer.this.tvName.setText(OutgoingCalls.outgoingCalls.get(NewMediaPlayer.this.position).contactName);
                                NewMediaPlayer.this.tvTime.setText(OutgoingCalls.outgoingCalls.get(NewMediaPlayer.this.position).time);
                                NewMediaPlayer.this.imageLoader.displayImage(OutgoingCalls.outgoingCalls.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                                NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                                NewMediaPlayer.this.mediaPlayer.reset();
                                NewMediaPlayer.this.mediaPlayer.setDataSource(OutgoingCalls.outgoingCalls.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                            }
                            if (NewMediaPlayer.this.sender.equals("fav")) {
                                NewMediaPlayer.this.tvName.setText(FavoriteCalls.visibleRecordings.get(NewMediaPlayer.this.position).contactName);
                                NewMediaPlayer.this.tvTime.setText(FavoriteCalls.visibleRecordings.get(NewMediaPlayer.this.position).time);
                                NewMediaPlayer.this.imageLoader.displayImage(FavoriteCalls.visibleRecordings.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                                NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                                NewMediaPlayer.this.mediaPlayer.reset();
                                NewMediaPlayer.this.mediaPlayer.setDataSource(FavoriteCalls.visibleRecordings.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                            }
                            if (NewMediaPlayer.this.sender.equals("in")) {
                                NewMediaPlayer.this.tvName.setText(IncomingCalls.inCallRecordings.get(NewMediaPlayer.this.position).contactName);
                                NewMediaPlayer.this.tvTime.setText(IncomingCalls.inCallRecordings.get(NewMediaPlayer.this.position).time);
                                NewMediaPlayer.this.imageLoader.displayImage(IncomingCalls.inCallRecordings.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                                NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                                NewMediaPlayer.this.mediaPlayer.reset();
                                NewMediaPlayer.this.mediaPlayer.setDataSource(IncomingCalls.inCallRecordings.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                            }
                        }
                        // Synchronous prepare blocks the UI thread until the file is ready;
                        // playback then starts at once, so the icon is switched to pause.
                        NewMediaPlayer.this.mediaPlayer.prepare();
                        NewMediaPlayer.this.mediaPlayer.start();
                        // When the recording ends only the icon returns to play; position is not
                        // advanced automatically.
                        NewMediaPlayer.this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                NewMediaPlayer.this.btnPlay.setImageResource(R.drawable.btnplay);
                            }
                        });
                        NewMediaPlayer.this.btnPlay.setImageResource(R.drawable.btn_pause);
                        // Progress updates are started through startProgressUpdates, from this
                        // listener and after a seek ends.
                        NewMediaPlayer.this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                NewMediaPlayer.this.startProgressUpdates();
                            }
                        });
                        // Replaces the seek listener. Dragging removes the progress task so it
                        // does not overwrite the thumb; on release the player seeks to the chosen
                        // point and the task is posted again.
                        NewMediaPlayer.this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {}

                            public void onStartTrackingTouch(SeekBar seekBar) {
                                NewMediaPlayer.this.handler.removeCallbacks(NewMediaPlayer.this.updateTimeTask);
                            }

                            public void onStopTrackingTouch(SeekBar seekBar) {
                                NewMediaPlayer.this.handler.removeCallbacks(NewMediaPlayer.this.updateTimeTask);
                                // getDuration is read at the moment of release, so the percentage
                                // maps onto the recording playing now.
                                NewMediaPlayer.this.mediaPlayer.seekTo(NewMediaPlayer.this.getSeekPosition(seekBar.getProgress(), NewMediaPlayer.this.mediaPlayer.getDuration()));
                                NewMediaPlayer.this.startProgressUpdates();
                            }
                        });
                    } catch (Exception e) {
                        // Any exception in the block is only printed; the screen keeps whatever
                        // state had been reached before the failure.
                        e.printStackTrace();
                    }
                    // Cleared on every pass through this branch, so a wrap affects only the single
                    // re-entered click.
                    NewMediaPlayer.this.wrappedAround = false;
                    return;
                }
                // Past the last recording: start again from the first one
                NewMediaPlayer.this.position = 0;
                // Worked wrap with three entries at position 2: position becomes 0, the flag is
                // set and performClick re-enters this handler; 3 != 1, so it releases the player
                // and, seeing the flag, loads index 0 without incrementing.
                NewMediaPlayer.this.wrappedAround = true;
                // With a single recording there is nothing to advance to
                if (NewMediaPlayer.this.totalCount > 1) {
                    // The re-entered handler shows a second Next toast. With exactly one entry no
                    // click happens, playback is left as it is and wrappedAround stays true.
                    btnNext.performClick();
                }
            }
        });
        this.btnPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(NewMediaPlayer.this.getApplicationContext(), NewMediaPlayer.this.getResources().getString(R.string.previous), Toast.LENGTH_SHORT).show();
                // Unlike next, this path always releases and reloads. With three entries an index
                // of 0 becomes 2 and 2 becomes 1; with one entry it stays 0, so the same recording
                // restarts.
                try {
                    NewMediaPlayer.this.mediaPlayer.stop();
                    NewMediaPlayer.this.mediaPlayer.release();
                    // The index goes down by one on every click; before the first recording it
                    // wraps to the last, as next wraps to the first.
                    NewMediaPlayer.this.position = (NewMediaPlayer.this.position == 0 ? NewMediaPlayer.this.totalCount : NewMediaPlayer.this.position) - 1;
                    // Shows the default avatar until the image loader fills in the new caller's
                    // photo.
                    NewMediaPlayer.this.callerImage.setImageResource(R.drawable.default_avatar);
                    NewMediaPlayer.this.isFavorite = AppPreferences.getBoolean(NewMediaPlayer.this.getApplicationContext(), NewMediaPlayer.this.currentList.get(NewMediaPlayer.this.position).time);
                    if (NewMediaPlayer.this.isFavorite) {
                        NewMediaPlayer.this.btnFavorite.setImageResource(android.R.drawable.btn_star_big_on);
                    } else {
                        NewMediaPlayer.this.btnFavorite.setImageResource(android.R.drawable.btn_star_big_off);
                    }
                    // These branches mirror those in next; a change to the sender keys or lists
                    // has to be made in onCreate, preparePlayer, both buttons and returnToList
                    // together.
                    if (NewMediaPlayer.this.isSearch) {
                        if (NewMediaPlayer.this.sender.equals("home")) {
                            NewMediaPlayer.this.tvName.setText(Home.searchResults.get(NewMediaPlayer.this.position).contactName);
                            NewMediaPlayer.this.tvTime.setText(Home.searchResults.get(NewMediaPlayer.this.position).time);
                            NewMediaPlayer.this.imageLoader.displayImage(Home.searchResults.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                            NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                            NewMediaPlayer.this.mediaPlayer.reset();
                            NewMediaPlayer.this.mediaPlayer.setDataSource(Home.searchResults.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                        }
                        if (NewMediaPlayer.this.sender.equals("out")) {
                            NewMediaPlayer.this.tvName.setText(OutgoingCalls.searchResults.get(NewMediaPlayer.this.position).contactName);
                            NewMediaPlayer.this.tvTime.setText(OutgoingCalls.searchResults.get(NewMediaPlayer.this.position).time);
                            NewMediaPlayer.this.imageLoader.displayImage(OutgoingCalls.searchResults.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                            NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                            NewMediaPlayer.this.mediaPlayer.reset();
                            NewMediaPlayer.this.mediaPlayer.setDataSource(OutgoingCalls.searchResults.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                        }
                        if (NewMediaPlayer.this.sender.equals("fav")) {
                            NewMediaPlayer.this.tvName.setText(FavoriteCalls.searchResults.get(NewMediaPlayer.this.position).contactName);
                            NewMediaPlayer.this.tvTime.setText(FavoriteCalls.searchResults.get(NewMediaPlayer.this.position).time);
                            NewMediaPlayer.this.imageLoader.displayImage(FavoriteCalls.searchResults.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                            NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                            NewMediaPlayer.this.mediaPlayer.reset();
                            NewMediaPlayer.this.mediaPlayer.setDataSource(FavoriteCalls.searchResults.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                        }
                        if (NewMediaPlayer.this.sender.equals("in")) {
                            NewMediaPlayer.this.tvName.setText(IncomingCalls.searchResults.get(NewMediaPlayer.this.position).contactName);
                            NewMediaPlayer.this.tvTime.setText(IncomingCalls.searchResults.get(NewMediaPlayer.this.position).time);
                            NewMediaPlayer.this.imageLoader.displayImage(IncomingCalls.searchResults.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                            NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                            NewMediaPlayer.this.mediaPlayer.reset();
                            NewMediaPlayer.this.mediaPlayer.setDataSource(IncomingCalls.searchResults.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                        }
                    } else {
                        if (NewMediaPlayer.this.sender.equals("home")) {
                            NewMediaPlayer.this.tvName.setText(Home.recordings.get(NewMediaPlayer.this.position).contactName);
                            NewMediaPlayer.this.tvTime.setText(Home.recordings.get(NewMediaPlayer.this.position).time);
                            NewMediaPlayer.this.imageLoader.displayImage(Home.recordings.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                            NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                            NewMediaPlayer.this.mediaPlayer.reset();
                            NewMediaPlayer.this.mediaPlayer.setDataSource(Home.recordings.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                        }
                        if (NewMediaPlayer.this.sender.equals("out")) {
                            NewMediaPlayer.this.tvName.setText(OutgoingCalls.outgoingCalls.get(NewMediaPlayer.this.position).contactName);
                            NewMediaPlayer.this.tvTime.setText(OutgoingCalls.outgoingCalls.get(NewMediaPlayer.this.position).time);
                            NewMediaPlayer.this.imageLoader.displayImage(OutgoingCalls.outgoingCalls.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                            NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                            NewMediaPlayer.this.mediaPlayer.reset();
                            NewMediaPlayer.this.mediaPlayer.setDataSource(OutgoingCalls.outgoingCalls.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                        }
                        if (NewMediaPlayer.this.sender.equals("fav")) {
                            NewMediaPlayer.this.tvName.setText(FavoriteCalls.visibleRecordings.get(NewMediaPlayer.this.position).contactName);
                            NewMediaPlayer.this.tvTime.setText(FavoriteCalls.visibleRecordings.get(NewMediaPlayer.this.position).time);
                            NewMediaPlayer.this.imageLoader.displayImage(FavoriteCalls.visibleRecordings.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                            NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                            NewMediaPlayer.this.mediaPlayer.reset();
                            NewMediaPlayer.this.mediaPlayer.setDataSource(FavoriteCalls.visibleRecordings.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                        }
                        if (NewMediaPlayer.this.sender.equals("in")) {
                            NewMediaPlayer.this.tvName.setText(IncomingCalls.inCallRecordings.get(NewMediaPlayer.this.position).contactName);
                            NewMediaPlayer.this.tvTime.setText(IncomingCalls.inCallRecordings.get(NewMediaPlayer.this.position).time);
                            NewMediaPlayer.this.imageLoader.displayImage(IncomingCalls.inCallRecordings.get(NewMediaPlayer.this.position).uri.toString(), NewMediaPlayer.this.callerImage);
                            NewMediaPlayer.this.mediaPlayer = new MediaPlayer();
                            NewMediaPlayer.this.mediaPlayer.reset();
                            NewMediaPlayer.this.mediaPlayer.setDataSource(IncomingCalls.inCallRecordings.get(NewMediaPlayer.this.position).file.getAbsolutePath());
                        }
                    }
                    // Same start sequence as next: blocking prepare, start, then listeners; the
                    // pause icon is set because playback is already running.
                    NewMediaPlayer.this.mediaPlayer.prepare();
                    NewMediaPlayer.this.mediaPlayer.start();
                    NewMediaPlayer.this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            NewMediaPlayer.this.btnPlay.setImageResource(R.drawable.btnplay);
                        }
                    });
                    NewMediaPlayer.this.btnPlay.setImageResource(R.drawable.btn_pause);
                    NewMediaPlayer.this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            NewMediaPlayer.this.startProgressUpdates();
                        }
                    });
                    NewMediaPlayer.this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {}

                        public void onStartTrackingTouch(SeekBar seekBar) {
                            NewMediaPlayer.this.handler.removeCallbacks(NewMediaPlayer.this.updateTimeTask);
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                            NewMediaPlayer.this.handler.removeCallbacks(NewMediaPlayer.this.updateTimeTask);
                            NewMediaPlayer.this.mediaPlayer.seekTo(NewMediaPlayer.this.getSeekPosition(seekBar.getProgress(), NewMediaPlayer.this.mediaPlayer.getDuration()));
                            NewMediaPlayer.this.startProgressUpdates();
                        }
                    });
                } catch (Exception e) {
                    // Failures are printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Both branches stop and release the player, whatever isPlaying returns; the
                // progress task is then removed so it does not run against a released player.
                if (mediaPlayer.isPlaying() && mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                if (handler != null) {
                    handler.removeCallbacks(updateTimeTask);
                }
                // finish is called first, then returnToList starts the sender's list screen from
                // this activity's context.
                NewMediaPlayer.this.finish();
                NewMediaPlayer.this.returnToList();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mediaPlayer.release();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.updateTimeTask);
        }
    }

    /**
     * Adds nothing to the superclass; playback is neither resumed nor restarted here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the first player for position in the sender's list, prepares it synchronously and
     * starts playback, then attaches completion, prepared and seek listeners. Any exception is
     * swallowed without a log, leaving mediaPlayer as assigned before the failure.
     */
    private void preparePlayer() {
        try {
            // A new MediaPlayer is created in both branches before the sender test, so an unknown
            // sender still leaves a player assigned, though with no data source.
            if (this.isSearch) {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.reset();
                if (this.sender.equals("home")) {
                    this.mediaPlayer.setDataSource(Home.searchResults.get(this.position).file.getAbsolutePath());
                }
                if (this.sender.equals("out")) {
                    this.mediaPlayer.setDataSource(OutgoingCalls.searchResults.get(this.position).file.getAbsolutePath());
                }
                if (this.sender.equals("fav")) {
                    this.mediaPlayer.setDataSource(FavoriteCalls.searchResults.get(this.position).file.getAbsolutePath());
                }
                if (this.sender.equals("in")) {
                    this.mediaPlayer.setDataSource(IncomingCalls.searchResults.get(this.position).file.getAbsolutePath());
                }
            } else {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.reset();
                if (this.sender.equals("home")) {
                    this.mediaPlayer.setDataSource(Home.recordings.get(this.position).file.getAbsolutePath());
                }
                if (this.sender.equals("out")) {
                    this.mediaPlayer.setDataSource(OutgoingCalls.outgoingCalls.get(this.position).file.getAbsolutePath());
                }
                if (this.sender.equals("fav")) {
                    this.mediaPlayer.setDataSource(FavoriteCalls.visibleRecordings.get(this.position).file.getAbsolutePath());
                }
                if (this.sender.equals("in")) {
                    this.mediaPlayer.setDataSource(IncomingCalls.inCallRecordings.get(this.position).file.getAbsolutePath());
                }
            }
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    NewMediaPlayer.this.btnPlay.setImageResource(R.drawable.btnplay);
                }
            });
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    NewMediaPlayer.this.startProgressUpdates();
                }
            });
            // Percentages assume a bar from 0 to 100, the scale getProgressPercentage writes and
            // getSeekPosition reads.
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {}

                public void onStartTrackingTouch(SeekBar seekBar) {
                    NewMediaPlayer.this.handler.removeCallbacks(NewMediaPlayer.this.updateTimeTask);
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    NewMediaPlayer.this.handler.removeCallbacks(NewMediaPlayer.this.updateTimeTask);
                    NewMediaPlayer.this.mediaPlayer.seekTo(NewMediaPlayer.this.getSeekPosition(seekBar.getProgress(), NewMediaPlayer.this.mediaPlayer.getDuration()));
                    NewMediaPlayer.this.startProgressUpdates();
                }
            });
        } catch (Exception e) {
        }
    }

    // Converts a percentage of the seek bar into a position in milliseconds, rounded down to whole seconds
    public int getSeekPosition(int progress, int duration) {
        // Example: duration 95,500 ms and progress 40 gives 95 * 0.4 = 38.0, so the player seeks
        // to 38,000 ms; the part-second of the duration is dropped before multiplying.
        return (int) (((double) (duration / 1000)) * (((double) progress) / 100.0d)) * 1000;
    }

    /**
     * Posts the first run of updateTimeTask 100 ms ahead; the task then keeps reposting itself, so
     * callers remove any pending run first to avoid a second chain.
     */
    public void startProgressUpdates() {
        handler.postDelayed(updateTimeTask, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same teardown as btnBack, then the event still goes to the
        // superclass, whose result is returned. Other keys go straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mediaPlayer.isPlaying() && this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
            } else {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
            }
            if (this.handler != null) {
                this.handler.removeCallbacks(this.updateTimeTask);
            }
            finish();
            returnToList();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the list screen matching sender with CLEAR_TOP and NEW_TASK, so if that screen is
     * already in the task the activities above it are cleared. An unknown sender starts nothing.
     */
    private void returnToList() {
        if (this.sender.equals("home")) {
            Intent intent = new Intent(getApplicationContext(), Home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        if (this.sender.equals("fav")) {
            Intent intent2 = new Intent(getApplicationContext(), FavoriteCalls.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
        }
        if (this.sender.equals("in")) {
            Intent intent3 = new Intent(getApplicationContext(), IncomingCalls.class);
            intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent3);
        }
        if (this.sender.equals("out")) {
            Intent intent4 = new Intent(getApplicationContext(), OutgoingCalls.class);
            intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent4);
        }
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // Whole seconds played over whole seconds total, times 100, truncated. Example: 45,900 of
        // 180,000 ms gives 45 / 180 * 100 = 25. Under one second total the division is 0.0 / 0.0,
        // which is NaN and casts to 0.
        return (int) ((double) (currentDuration / 1000) / (totalDuration / 1000) * 100.0d);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; hours appear only when non-zero,
     * minutes are not padded and seconds always have two digits. Examples: 65,000 gives 1:05 and
     * 3,725,000 gives 1:2:05.
     */
    public String formatTime(long milliseconds) {
        String str;
        int hours = (int) (milliseconds / 3600000);
        milliseconds %= 3600000;
        int minutes = (int) (milliseconds / 60000);
        // Fractions of a second are dropped, so 59,999 ms shows as 0:59.
        int seconds = (int) ((milliseconds % 60000) / 1000);
        if (hours > 0) {
            str = hours + ":";
        } else {
            str = "";
        }
        str = str + minutes + ":";
        if (seconds < 10) {
            return str + "0" + seconds;
        }
        return str + seconds;
    }
}
