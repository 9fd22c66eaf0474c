/*
 * Shows the Options screen, with a toolbar titled from R.string.options and a text view holding
 * AppConstants.recordingsPath, the folder the list screens read.
 */
package com.ke.futurecode.drcallrecorderkml.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ke.futurecode.drcallrecorderkml.R;
import com.ke.futurecode.drcallrecorderkml.utils.AppConstants;

/**
 * The Options screen: shows the folder the recordings are read from.
 */
public class UserSettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbarss));
        // The title is set only after setSupportActionBar, so it goes onto the toolbar just
        // installed.
        getSupportActionBar().setTitle(R.string.options);
        ((TextView) findViewById(R.id.tvRecordingsPath)).setText(AppConstants.recordingsPath);
    }
}
