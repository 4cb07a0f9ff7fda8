/*
 * Displays the consent HTML from a string resource in a scrollable text view and reports the
 * user's choice back to the launching activity only through the result code. Each button sets its
 * result before finish(), so the caller receives it in its activity-result callback.
 */
package com.garnovio.dronefinder;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.garnovio.dronefinder.databinding.ActivityConsentBinding;

/**
 * Shows the consent text. Accept returns RESULT_OK; Exit returns RESULT_CANCELED, and the caller
 * then ends the app.
 */
public class ConsentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConsentBinding binding = ActivityConsentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // FROM_HTML_MODE_LEGACY turns the resource's HTML markup into styled text, so tags are
        // rendered rather than shown.
        binding.txtConsent.setText(HtmlCompat.fromHtml(getString(R.string.html_consent), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Without a movement method the TextView does not scroll, and long consent text would be
        // cut off.
        binding.txtConsent.setMovementMethod(new ScrollingMovementMethod());

        binding.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        binding.btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
