/*
 * Copies the two string extras into their text views when the screen is created; an absent extra
 * reads as null, which a TextView shows as empty text.
 */
package com.galnonia.hindishayari.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.hindishayari.R;

/**
 * Shows one story, from the STORY_DESCRIPTION and STORY_AUTHOR extras.
 */
public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ((TextView) findViewById(R.id.story_description)).setText(getIntent().getStringExtra("STORY_DESCRIPTION"));
        ((TextView) findViewById(R.id.story_author)).setText(getIntent().getStringExtra("STORY_AUTHOR"));
    }
}
