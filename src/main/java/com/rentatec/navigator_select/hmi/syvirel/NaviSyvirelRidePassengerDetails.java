/*
 * Shows one ride-match passenger's profile, route and earnings, and offers a dial action and a map
 * of the passenger's start and destination. onCreate reads the serialized match from the
 * "ride_match" extra and fills the views from it in one pass. While the screen is in front,
 * onResume and onPause pair NFC foreground dispatch with the shared lifecycle's foreground and
 * background notifications.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.hmi.syvirel.tasks.AvatarLoadTask;
import com.rentatec.navigator_select.util.DeviceCapabilities;
import com.rentatec.navigator_select.util.DistanceFormatter;
import com.rentatec.navigator_select.util.image.ImageManager;
import com.rentatec.navigator_select.util.SyvirelLifecycle;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelUserProfile;

/**
 * Lint's API-level check is suppressed for this whole class.
 */
@SuppressLint("NewApi")
public class NaviSyvirelRidePassengerDetails extends NavigatorBaseActivity {

    private SyvirelRideMatch rideMatch;
    /**
     * 24-hour clock, used for pickup and drop-off times.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private Button callButton;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private ImageView avatarView;
    private NaviApp app;
    private DistanceFormatter distanceFormatter;

    /**
     * NFC technology filter for foreground dispatch, limited to NfcA tags.
     */
    private String[][] techLists;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Toast.makeText(this, "Refresh not implemented", Toast.LENGTH_SHORT).show();
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syvirel_ride_match_and_passenger_details);
        setToolbarTitle(R.string.syvirel_sdk_match_details_title);
        View v = findViewById(R.id.passenger_details_root);
        int padding = (int) getResources().getDimension(R.dimen.syvirel_layout_padding);
        // Bottom padding stays at zero while the other three sides take the layout padding
        // dimension.
        v.setPadding(padding, padding, padding, 0);

        app = (NaviApp) getApplication();
        // The match must be in the launch intent; the rest of onCreate reads from it.
        rideMatch = (SyvirelRideMatch) getIntent().getSerializableExtra("ride_match");
        distanceFormatter = DistanceFormatter.getInstance(this);
        callButton = (Button) findViewById(R.id.call_button);
        final SyvirelUserProfile profile = rideMatch.getRideSearchUser();
        // The call button is only wired when the number is verified and non-empty; otherwise it is
        // disabled and restyled to say no number is available.
        if (!profile.isPhoneNumberVerified() || profile.getPhoneNumber() == null || TextUtils.isEmpty(profile.getPhoneNumber())) {
            callButton.setEnabled(false);
            callButton.setText(R.string.syvirel_sdk_match_details_call_btn_no_phone);
            callButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.syvirel_match_phone_not_available_icon, 0, 0, 0);
            callButton.setTextColor(getResources().getColor(R.color.syvirel_no_number_provided));

        } else {
            callButton.setOnClickListener(createOnCallListener(profile));
        }
        avatarView = (ImageView) findViewById(R.id.image);

        // 120 dpi screens use the medium-sized avatar
        String url = null;
        // Only 120 dpi screens take the medium avatar; every other density loads the large one.
        if (DeviceCapabilities.screenDensity == 120) {
            url = profile.getAvatarMediumUrl();
        } else {
            url = profile.getAvatarLargeUrl();
        }

        Bitmap avatar = null;
        // A cached bitmap is shown at once; otherwise the default avatar stands in while
        // AvatarLoadTask fetches the URL into the same view.
        if (url != null && (avatar = ImageManager.getInstance().getBitmap(url)) != null) {
            avatarView.setImageBitmap(avatar);
        } else {
            avatarView.setImageResource(R.drawable.syvirel_default_user_avatar);
            AvatarLoadTask avatarLoadTask = new AvatarLoadTask(this, avatarView);
            avatarLoadTask.execute(url);
        }

        TextView name = (TextView) findViewById(R.id.name);
        // First and last names go on separate lines.
        name.setText(profile.getFirstname() + "\n" + profile.getLastname());

        TextView pos = (TextView) findViewById(R.id.pos_ratings);
        pos.setText(profile.getStatistics().getNumRatingsPositive() + "");

        TextView neg = (TextView) findViewById(R.id.neg_ratings);
        neg.setText(profile.getStatistics().getNumRatingsNegative() + "");

        TextView age = (TextView) findViewById(R.id.age);
        age.setText(getResources().getString(R.string.syvirel_sdk_match_details_age, profile.getAge()));

        final int numPassengers = rideMatch.getRideSearch().getNumPassengers();
        // Shown only for more than one passenger, e.g. 3 gives " x 3".
        if (numPassengers > 1) {
            TextView passengersCount = (TextView) findViewById(R.id.passengers_count);
            passengersCount.setText(" x " + numPassengers);
            passengersCount.setVisibility(View.VISIBLE);
        }

        DecimalFormat df = new DecimalFormat("0.00");
        TextView priceValue = (TextView) findViewById(R.id.price_value);
        // Earnings are in cents: 1250 becomes "12.50 €", with two decimals.
        priceValue.setText(df.format(rideMatch.getEarningsForOfferer().intValue() / 100.0) + " €");

        TextView detourValue = (TextView) findViewById(R.id.detour_value);
        detourValue.setText(
                distanceFormatter.formatDistance(app.getNaviKernel().getSettings().getMeasurementUnit(), rideMatch.getDetourDistance().intValue() > 0 ? rideMatch.getDetourDistance().intValue() : 0.0F));

        TextView startTime = (TextView) findViewById(R.id.start_time);
        startTime.setText(timeFormat.format(rideMatch.getSearcherPickupTime()));
        TextView startPoint = (TextView) findViewById(R.id.start_point);
        startPoint.setText(rideMatch.getRideSearch().getStartWaypoint().getFormattedAddress());

        TextView endTime = (TextView) findViewById(R.id.end_time);
        endTime.setText(timeFormat.format(rideMatch.getSearcherDropdownTime()));
        TextView endPoint = (TextView) findViewById(R.id.end_point);
        endPoint.setText(rideMatch.getRideSearch().getDestinationWaypoint().getFormattedAddress());

        ImageView showMapImage = (ImageView) findViewById(R.id.show_map_image);
        showMapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(NaviSyvirelRidePassengerDetails.this, NaviSyvirelPassengerMapActivity.class);
                // Both coordinates go into a nested Bundle under "match_coords" for the map
                // activity.
                Bundle b = new Bundle();
                b.putSerializable("depart_coords",
                        rideMatch.getRideSearch().getStartWaypoint().getAsPlacemark().getCoordinate());
                b.putSerializable("dest_coords",
                        rideMatch.getRideSearch().getDestinationWaypoint().getAsPlacemark().getCoordinate());
                i.putExtra("match_coords", b);
                startActivity(i);
            }
        });

        String comment = rideMatch.getRideSearch().getComment();

        // The comment view stays hidden unless the comment has text.
        if (comment != null && !TextUtils.isEmpty(comment)) {
            TextView commentText = (TextView) findViewById(R.id.comment);
            commentText.setText(comment);
            commentText.setVisibility(View.VISIBLE);
        }

        // Null on devices without NFC; onResume and onPause check for that before touching it.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        techLists = new String[][]{{NfcA.class.getName()}};
        // The pending intent targets this activity with FLAG_ACTIVITY_SINGLE_TOP, so a detected
        // tag is delivered to the running instance through onNewIntent instead of creating a new
        // one.
        pendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    private View.OnClickListener createOnCallListener(final SyvirelUserProfile profile) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in from the tel: URI,
                // without placing the call.
                intent.setData(Uri.parse("tel:" + profile.getPhoneNumber()));
                startActivity(intent);
            }
        };
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(R.string.syvirel_sdk_cm_refresh);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the app's current activity each time it returns to the front.
        app.setCurrentActivity(this);
        if (nfcAdapter != null) {
            // Android allows foreground dispatch only while the activity is resumed, so it is
            // enabled here and disabled in onPause.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, techLists);
        }

        SyvirelLifecycle.getInstance(app).onAppForeground(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Disabled before the activity leaves the foreground, matching the enable in onResume.
            nfcAdapter.disableForegroundDispatch(this);
        }

        // Pairs with the onAppForeground call in onResume.
        SyvirelLifecycle.getInstance(app).onAppBackground();
    }

    @Override
    protected void onNewIntent(Intent intent) {

    }
}
