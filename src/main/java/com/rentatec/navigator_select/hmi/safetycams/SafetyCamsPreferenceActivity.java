/*
 * Lets the user switch the camera warnings on or off, or remove them, and reports the choice only
 * as the activity result. The result is set at start from the switch's initial state, updated on
 * each toggle, and replaced by 2 on a confirmed removal.
 */
package com.rentatec.navigator_select.hmi.safetycams;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

/**
 * Switches the safety camera warnings on (result 1) or off (result 0), or removes them (result 2,
 * after the confirmation text "text_confirm"); "switch_state" is the current state.
 */
public class SafetyCamsPreferenceActivity extends NavigatorBaseActivity {

    /**
     * Set by the first tap on the remove button, so the second tap confirms.
     */
    private boolean confirmingUninstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_switch);
        setToolbarTitle(R.string.title_safety_cams);
        Switch toggle = (Switch) findViewById(R.id.toggle);
        toggle.setText(R.string.safety_cams_warnings);
        toggle.setChecked(getIntent().getBooleanExtra("switch_state", true));
        // Set at once, so leaving without touching anything still returns the initial state, e.g.
        // 1 when "switch_state" is absent.
        setResult(toggle.isChecked() ? 1 : 0);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setResult(isChecked ? 1 : 0);
            }
        });
        final TextView message = (TextView) findViewById(R.id.message);
        final Button uninstall = (Button) findViewById(R.id.button);
        uninstall.setText(R.string.safety_cams_uninstall);
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmingUninstall) {
                    confirmingUninstall = true;
                    message.setText(getIntent().getStringExtra("text_confirm"));
                    uninstall.setText(R.string.TXT_YES);
                } else {
                    // Removal replaces any on/off result set before and closes the screen.
                    setResult(2);
                    finish();
                }
            }
        });
    }
}
