/*
 * Feedback screen: submitting blank text shows a toast and keeps the screen open, while any other
 * text shows a thank-you toast and closes the activity; the typed text goes no further than this
 * check.
 */
package com.obvetro.atsong.newfolder;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.obvetro.atsong.R;

import base.BaseActivity;

/** Feedback: an empty text is refused, a filled one is thanked and the screen closes. */
public class FeedbackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_simple);
        EditText feedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // trim makes whitespace-only input count as empty, so "   " is refused the same way as
            // nothing at all.
            if (feedback.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                // Returning here keeps the activity open so the user can type something.
                return;
            }
            Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
