/*
 * Shows a coordinate entry form in one of two formats and passes the entered position on to a map
 * search and then to a destination overview. onCreate picks the format from the "coords_type"
 * argument, onCreateView builds the matching viewer and starts it, and the done menu item stops
 * the viewer and reads latitude and longitude from it. Results come back through onActivityResult
 * in two steps: request 1 from the coordinate search, then request 2 from the overview, whose
 * success finishes the host activity.
 */
package com.rentatec.navigator_select.hmi.coordinatesInput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.CoordinatesSearchActivity;
import com.rentatec.navigator_select.hmi.DestinationOverviewActivity;
import com.rentatec.navigator_select.util.DialogFragmentUtil;

import java.text.DecimalFormat;

public class CoordinatesDetailsFragment extends Fragment {

    /**
     * Format chosen once in onCreate; onCreateView switches on it, so it must be set before the
     * view is built.
     */
    private CoordinatesFragment.CoordinatesType mType;

    /**
     * Viewer bound to the inflated layout; it is started when the view is created, and stopped in
     * onStop and when done is tapped.
     */
    private CoordinatesViewer mDetailsViewer;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the done item added in onCreateOptionsMenu appears in the host's menu.
        setHasOptionsMenu(true);
        mType =
                CoordinatesFragment
                        .CoordinatesType.fromKey(getArguments().getString(
                                "coords_type"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        // Cleared so a view built again after onStop never keeps the viewer of the previous
        // layout.
        mDetailsViewer = null;
        final View view;
        switch (mType) {
        case TYPE_DMS:
            view =
                    inflater.inflate(R.layout.coordinates_degree_min_sec,
                            container, false);
            mDetailsViewer = new DmsCoordinatesViewer(getActivity(), view);
            break;

        case TYPE_DEC_DEGREES:
            view =
                    inflater.inflate(R.layout.coordinates_decimal_degrees,
                            container, false);
            mDetailsViewer =
                    new DecimalCoordinatesViewer(getActivity(), view);
            break;

        default:
            view = null;
            break;
        }
        mDetailsViewer.start();

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        mDetailsViewer.stop();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_done:
            mDetailsViewer.stop();

            final Activity activity = getActivity();
            final Intent intent = new Intent(activity, CoordinatesSearchActivity.class);
            intent.putExtra("latitude", mDetailsViewer.getLatitude());
            intent.putExtra("longitude", mDetailsViewer.getLongitude());
            intent.setAction("android.intent.action.rentatec.ACTION_SEARCH_COORDS_ON_MAP");
            // Request code 1 routes the search's reply to the first branch of onActivityResult.
            startActivityForResult(intent, 1);

            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        switch (requestCode) {

        // Check the result of details request and start another activity if
        // everything was OK
        case 1:
            final FragmentActivity activity = getActivity();
            // Prints at most seven fraction digits and drops trailing zeros, so 48.1371 prints as
            // "48.1371" and 91.0 as "91".
            final DecimalFormat df = new DecimalFormat("###.#######");
            // When no data comes back, the fallbacks 91 and 191 are used and end up in the dialog
            // text.
            final float lat = data != null
                    ? data.getFloatExtra("latitude",
                            91.0F) : 91.0F;
            final float lng = data != null
                    ? data.getFloatExtra("longitude",
                            191.0F) : 191.0F;
            switch (resultCode) {
            case Activity.RESULT_OK:
                // On success the "location" bytes from the search are passed unchanged to the
                // overview, which replies under request code 2.
                final Intent intent = new Intent(getActivity(), DestinationOverviewActivity.class);
                intent.putExtra("location",
                        data.getByteArrayExtra("location"));
                // The host activity's own action is copied so the overview gets the same action
                // the flow was started with.
                intent.setAction(activity.getIntent().getAction());
                startActivityForResult(intent, 2);
                break;

            case Activity.RESULT_CANCELED:
                // A cancelled search shows a dialog with both coordinates inserted into the
                // message, formatted by df.
                DialogFragmentUtil.showDialog(activity.getSupportFragmentManager(),
                        DialogFragmentUtil.createAlertDialog(null,
                                getString(R.string.TXT_UNABLE_TO_ROUTE_TO_COORDINATE,
                                String.valueOf(df.format(lat)),
                                String.valueOf(df.format(lng))),
                                getString(R.string.TXT_BTN_POPUP_OK),
                                true), null);
                break;

            }
            break;

        // Result of the destination overview
        case 2:
            // Only a successful overview ends the flow: the host activity reports RESULT_OK to its
            // own caller and closes, and any other result leaves the user on this form.
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
            break;

        default:
            // Any other request code goes to the default Fragment handling.
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }
}
