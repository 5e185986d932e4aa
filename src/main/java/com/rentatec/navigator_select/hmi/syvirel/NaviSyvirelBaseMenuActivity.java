package com.rentatec.navigator_select.hmi.syvirel;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.sdk.activity.SyvirelBaseMenuActivity;

/**
 * The carpool menu: who is logged in, whether ride requests are received, and log in or out.
 */
public class NaviSyvirelBaseMenuActivity extends SyvirelBaseMenuActivity {

    private TextView message;
    private Switch requests;
    private Button button;

    @Override
    protected int getLayoutId() {
        return R.layout.screens_switch;
    }

    @Override
    protected void bindViews() {
        message = (TextView) findViewById(R.id.message);
        requests = (Switch) findViewById(R.id.toggle);
        button = (Button) findViewById(R.id.button);
        requests.setText(R.string.syvirel_requests);
    }

    @Override
    protected void bindActions() {
        requests.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCarpoolRequestsEnabled(isChecked);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserLoggedIn()) {
                    performLogout();
                } else {
                    startActivity(new Intent(NaviSyvirelBaseMenuActivity.this, NaviSyvirelLoginActivity.class));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showState();
    }

    private void showState() {
        boolean loggedIn = isUserLoggedIn();
        SyvirelUserProfile user = loggedIn ? getLoggedInUser() : null;
        message.setText(loggedIn && user != null ? getString(R.string.syvirel_logged_in, user.getName()) : getString(R.string.syvirel_logged_out));
        requests.setEnabled(loggedIn);
        requests.setChecked(loggedIn && isCarpoolRequestsEnabled());
        button.setText(loggedIn ? R.string.syvirel_logout : R.string.syvirel_login);
    }

    @Override
    public void userLoggedOut() {
        showState();
    }

    @Override
    public void refreshView() {
        showState();
    }

    @Override
    public boolean isUserSpecificActivity() {
        return false;
    }
}
