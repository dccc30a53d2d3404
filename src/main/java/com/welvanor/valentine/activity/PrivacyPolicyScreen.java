/*
 * Shows the privacy policy screen. onCreate inflates the layout, puts the privacy string in the
 * shared header and hides the header's option icon. back lets a layout button act like the system
 * back key.
 */
package com.welvanor.valentine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvanor.valentine.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/* shows the app's privacy policy */
public class PrivacyPolicyScreen extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.privacy);
        // INVISIBLE keeps the icon's space in the header, so the title stays where it is on the
        // other screens.
        findViewById(R.id.ivoption).setVisibility(View.INVISIBLE);
    }

    /**
     * The method is public and takes a View so that it can be named as an onClick target in the
     * layout.
     */
    public void back(View view) {
        onBackPressed();
    }
}
