package com.rentatec.navigator_select.hmi.syvirel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import org.syvirel.base.data.SyvirelPrivacySettings;
import org.syvirel.sdk.activity.SyvirelBaseLocationSharingActivity;

/**
 * Whether passengers see the user's live position, as the carpool server holds it.
 */
public class NaviSyvirelLocationSharingActivity extends SyvirelBaseLocationSharingActivity implements AdapterView.OnItemClickListener {

    private TextView message;
    private ListView list;

    @Override
    protected int getLayoutId() {
        return R.layout.screens_list;
    }

    @Override
    protected void bindViews() {
        setTitle(R.string.syvirel_sdk_live_position_title);
        message = (TextView) findViewById(R.id.message);
        list = (ListView) findViewById(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, new String[] {
                getString(R.string.syvirel_sdk_live_position_option_enabled_title), getString(R.string.syvirel_sdk_live_position_option_disabled_title) }));
        message.setText(R.string.TXT_PLEASE_WAIT);
    }

    @Override
    protected void bindActions() {
        list.setOnItemClickListener(this);
        performRetrievePrivacySettings();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        message.setText(R.string.TXT_PLEASE_WAIT);
        performUpdatePrivacySettings(position == 0);
    }

    private void show(SyvirelPrivacySettings settings) {
        list.setItemChecked(settings.isSharedLivePosition() ? 0 : 1, true);
        message.setText(settings.isSharedLivePosition() ? R.string.syvirel_sdk_live_position_option_enabled_text
                : R.string.syvirel_sdk_live_position_option_disabled_text);
    }

    @Override
    protected void privacySettingsUpdated(SyvirelPrivacySettings privacySettings) {
        show(privacySettings);
    }

    @Override
    protected void privacySettingsUpdateError(Throwable error) {
        message.setText(getController().getUIErrorText(error));
    }

    @Override
    protected void privacySettingsRetrieved(SyvirelPrivacySettings privacySettings) {
        show(privacySettings);
    }

    @Override
    protected void privacySettingsRetrieveError(Throwable error) {
        message.setText(getController().getUIErrorText(error));
    }

    @Override
    public void refreshView() {
    }

    @Override
    public boolean isUserSpecificActivity() {
        return true;
    }
}
