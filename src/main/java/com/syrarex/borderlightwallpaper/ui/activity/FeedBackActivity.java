/*
 * Collects a feedback subject and message and hands them to an email app. Each submit click reads
 * and trims both fields, then checks in order that the subject is non-empty, that it has at least
 * 10 characters, and the same two rules for the message. The first failing check shows a toast and
 * stops there. When every check passes, a mailto intent with a fixed recipient, the subject and
 * the message is started only if some app can handle it.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syrarex.borderlightwallpaper.R;

public class FeedBackActivity extends AppCompatActivity {

    private Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        findViewById(R.id.viewSubmitText).setOnClickListener(v -> {

            // The fields are looked up on every click, so the text current at that moment is
            // validated.
            EditText mEditSubject = findViewById(R.id.viewSubjectText);
            EditText mEditMessage = findViewById(R.id.viewMessageEditText);

            String subject = mEditSubject.getText().toString().trim();
            String message = mEditMessage.getText().toString().trim();

            // Lengths are counted after trimming, so a subject of "  hi there  " becomes "hi
            // there", 8 characters, and gets "Enter Subject Properly".
            if (subject.isEmpty()) Toast.makeText(activity, "Enter Subject", Toast.LENGTH_SHORT).show();
            else if (subject.length() < 10) Toast.makeText(activity, "Enter Subject Properly", Toast.LENGTH_SHORT).show();
            else if (message.isEmpty()) Toast.makeText(activity, "Enter Message", Toast.LENGTH_SHORT).show();
            else if (message.length() < 10) Toast.makeText(activity, "Enter Message Properly", Toast.LENGTH_SHORT).show();
            else {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, while
                // the recipient travels in EXTRA_EMAIL.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                // When no app resolves the intent, nothing is started and no message is shown.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
            }

        });
    }
}
