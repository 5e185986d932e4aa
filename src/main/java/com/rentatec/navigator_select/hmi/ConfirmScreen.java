/*
 * A confirmation screen set up entirely from intent extras. onCreate fills the title, message and
 * buttons; onClick maps the pressed button to the result code taken from the extras and finishes.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

/**
 * A message with one or two buttons. Extras: "screen_title", "title", "text_message",
 * "text_button" and "result_button" (default RESULT_OK), "text_button_2" and "result_button_2",
 * "cancelable" (back closes with RESULT_CANCELED, default true), "show_back_button", and
 * "intent", a screen the first button opens.
 */
public class ConfirmScreen extends NavigatorBaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; when false, back does nothing at all.
     */
    private boolean cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_confirm);
        Intent intent = getIntent();
        cancelable = intent.getBooleanExtra("cancelable", true);
        setToolbarNavigationType(intent.getBooleanExtra("show_back_button", false) ? ToolbarNavigation.BACK : ToolbarNavigation.NONE);
        if (intent.hasExtra("screen_title")) {
            setToolbarTitle(intent.getStringExtra("screen_title"));
        }
        setText(R.id.title, intent.getStringExtra("title"));
        setText(R.id.message, intent.getStringExtra("text_message"));
        Button first = (Button) findViewById(R.id.button);
        // Without text_button the first button reads the OK text; the first button is always
        // shown.
        first.setText(intent.hasExtra("text_button") ? intent.getStringExtra("text_button") : getString(R.string.TXT_BTN_OK));
        first.setOnClickListener(this);
        Button second = (Button) findViewById(R.id.button_2);
        if (intent.hasExtra("text_button_2")) {
            second.setText(intent.getStringExtra("text_button_2"));
            second.setOnClickListener(this);
        } else {
            // Without text_button_2 the second button is hidden and gets no listener, so onClick
            // then only ever sees the first button.
            second.setVisibility(View.GONE);
        }
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        // Null or empty text hides the view, so a missing title or message takes no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            // The follow-up screen starts before this one finishes, so it takes this screen's
            // place on top.
            Intent next = getIntent().getParcelableExtra("intent");
            if (next != null) {
                startActivity(next);
            }
            setResult(getIntent().getIntExtra("result_button", RESULT_OK));
        } else {
            // Any other clicked view counts as the second button, whose result defaults to
            // RESULT_CANCELED.
            setResult(getIntent().getIntExtra("result_button_2", RESULT_CANCELED));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
