/*
 * Builds one HTML page that loads the tracking server's script and posts one track point to it.
 * create takes the point and default parameters, and the setters add optional head markup, the
 * script address and extra events. buildHtml then turns the parameters and events into a JSON data
 * object, embeds it in an inline script as adfJson, and appends calls to adf.createOrder and
 * adf.post. Missing inputs raise SdkException, while a JSON failure returns null instead of a
 * page.
 */
package com.ixridor.adformtrackingsdk.web;

import android.text.TextUtils;

import com.ixridor.adformtrackingsdk.TrackPoint;
import com.ixridor.adformtrackingsdk.exceptions.SdkException;
import com.ixridor.adformtrackingsdk.d.FbEventInfo;
import com.ixridor.adformtrackingsdk.d.ParamsHolder;
import com.ixridor.adformtrackingsdk.entities.DefaultParameters;
import com.ixridor.adformtrackingsdk.entities.FBEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdHtmlPageBuilder {
    /**
     * The page is htmlDocStart, then the optional extra head markup, then htmlBodyStart, then the
     * scripts, then htmlFooter, so extra head content lands inside the head element ahead of the
     * meta and title tags.
     */
    public String htmlDocStart =
        "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"\n" +
        "\"http://www.w3.org/TR/html4/loose.dtd\">\n" +
        "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
        "<head>\n";
    public String htmlBodyStart =
        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
        "<title>Android.1.1</title>\n" +
        "</head>\n" +
        "<body>\n";
    public final String htmlFooter = "</body>\n" +
        "</html>";

    private TrackPoint trackPoint;
    /**
     * Null or empty adds nothing to the head.
     */
    private String extraHead;
    private String trackingUrl;
    private DefaultParameters defaultParams;
    /**
     * Sent only for START and REGULAR points; null or empty adds no extra events.
     */
    private ArrayList<FBEvent> fbEvents;

    /**
     * Private, so instances come only from create.
     */
    private AdHtmlPageBuilder(TrackPoint trackPoint, DefaultParameters defaultParameters){
        this.trackPoint = trackPoint;
        this.defaultParams = defaultParameters;
    }

    public static AdHtmlPageBuilder create(TrackPoint trackPoint, DefaultParameters defaultParams){
        return new AdHtmlPageBuilder(trackPoint, defaultParams);
    }

    public AdHtmlPageBuilder setExtraHead(String extraHead){
        this.extraHead = extraHead;
        return this;
    }

    /** The address of the tracking server's track point script. */
    public AdHtmlPageBuilder setTrackingUrl(String trackingUrl){
        this.trackingUrl = trackingUrl;
        return this;
    }

    public AdHtmlPageBuilder setFbEvents(ArrayList<FBEvent> events){
        this.fbEvents = events;
        return this;
    }

    public String buildHtml() throws SdkException {
        if (trackPoint == null)
            throw new SdkException("TrackPoint is missing.");
        if (defaultParams == null)
            throw new SdkException("DefaultParameters are missing.");

        try {
            JSONObject data = new JSONObject();
            data.put("sdk", defaultParams.getSdk());

            // A null advertising id leaves the advertiser_id key out rather than writing a JSON
            // null.
            if (defaultParams.getAdvertisingId() != null)
                data.put("advertiser_id", defaultParams.getAdvertisingId());

            data.put("advertiser_tracking_enabled", defaultParams.isAdvertisingIdEnabled());
            data.put("application_tracking_enabled", defaultParams.isApplicationTrackingEnabled());
            data.put("application_package_name", defaultParams.getApplicationPackageName());
            data.put("bundle_version", defaultParams.getBundleVersion());
            data.put("bundle_short_version", String.valueOf(defaultParams.getBundleShortVersion()));

            data.put("extinfo", defaultParams.toJsonArray());

            if (defaultParams.getAttributionId() != null) {
                data.put("attribution", defaultParams.getAttributionId());
            }

            data.put("format", "json");

            data.put("auto_publish", false);

            // The event key is MOBILE_APP_INSTALL for DOWNLOAD and CUSTOM_APP_EVENTS for START,
            // UPDATE and REGULAR; a type outside these four gets no event key.
            if (trackPoint.getType() == TrackPoint.PointType.DOWNLOAD) {
                data.put("event", "MOBILE_APP_INSTALL");
            }

            if (trackPoint.getType() == TrackPoint.PointType.START || trackPoint.getType() == TrackPoint.PointType.UPDATE ||
                trackPoint.getType() == TrackPoint.PointType.REGULAR) {
                data.put("event", "CUSTOM_APP_EVENTS");
            }

            data.put("facebook_api", "2.2");

            // Entries keep their order: the FBEvents first, then the point's own named event, so
            // two FBEvents and a named START point give three entries. UPDATE and DOWNLOAD points
            // get no custom_events_file key.
            if (trackPoint.getType() == TrackPoint.PointType.START || trackPoint.getType() == TrackPoint.PointType.REGULAR) {
                final JSONArray customEvents = new JSONArray();
                if (fbEvents != null && fbEvents.size() > 0) {
                    for (FBEvent e : fbEvents) {
                        // Each FBEvent is passed as both the event info and the parameter holder,
                        // so its own parameters are merged into its entry; an event that fails to
                        // convert is skipped.
                        JSONObject json = eventToJson(e, e);
                        if (json != null) {
                            customEvents.put(json);
                        }
                    }
                }
                if (!TextUtils.isEmpty(trackPoint.getEventName())) {
                    // The point passes a null holder, so its parameters stay out of this entry and
                    // go to adf.createOrder instead.
                    JSONObject json = eventToJson(trackPoint, null);
                    if (json != null) {
                        customEvents.put(json);
                    }
                }
                data.put("custom_events_file", customEvents);
            }

            StringBuilder htmlBuilder = new StringBuilder();
            htmlBuilder.append(htmlDocStart);
            htmlBuilder.append(!TextUtils.isEmpty(extraHead) ? extraHead : "");
            htmlBuilder.append(htmlBodyStart);

            htmlBuilder.append("    <script type=\"text/javascript\" src=\"").append(trackingUrl).append("\"></script>\n");
            htmlBuilder.append("    <script type=\"text/javascript\">\n");
            htmlBuilder.append("        var adfJson = {\n");
            htmlBuilder.append("            \"version\": \"1.0\",\n");
            htmlBuilder.append("            \"tracker\": \"Android.1.1\",\n");

            // The outer event name is chosen separately from the data object's: an UPDATE point
            // gets MOBILE_APP_UPDATE here but CUSTOM_APP_EVENTS inside data.
            if (trackPoint.getType() == TrackPoint.PointType.DOWNLOAD) {
                htmlBuilder.append("            \"event\": \"MOBILE_APP_INSTALL\",\n");
            }
            if (trackPoint.getType() == TrackPoint.PointType.UPDATE) {
                htmlBuilder.append("            \"event\": \"MOBILE_APP_UPDATE\",\n");
            }
            if (trackPoint.getType() == TrackPoint.PointType.START) {
                htmlBuilder.append("            \"event\": \"MOBILE_APP_START\",\n");
            }
            if (trackPoint.getType() == TrackPoint.PointType.REGULAR) {
                htmlBuilder.append("            \"event\": \"CUSTOM_APP_EVENT\",\n");
            }

            final int indent = 4;
            // toString(4) pretty-prints the data object, indenting each nesting level by four
            // spaces.
            htmlBuilder.append("            \"data\": " + data.toString(indent));
            htmlBuilder.append("\n");
            htmlBuilder.append("        };\n");

            // adf.createOrder is written only when the point has at least one parameter.
            JSONObject params = paramsToJson(trackPoint.getParameters());
            if (params != null) {
                htmlBuilder.append(String.format("        adf.createOrder(%s);\n", params.toString(indent)));
            }

            // The post target is the app name and section name joined by a pipe, e.g. app "Shop"
            // and section "Cart" give "Shop|Cart"; String.valueOf writes a null app name as
            // "null".
            String postUrl = String.valueOf(trackPoint.getAppName());
            if (trackPoint.getSectionName() != null) {
                postUrl += "|" + trackPoint.getSectionName();
            } else {
                // A missing section name aborts the whole page even though the data object is
                // already built.
                throw new SdkException("Trying to send TrackPoint with empty section name.");
            }

            // The track point id is written as a raw literal, while the post target is JSON-quoted
            // so quotes and backslashes stay inside a valid script string.
            htmlBuilder.append(String.format("        adf.post(%s,%s, adfJson);\n", trackPoint.getTrackPointId(), JSONObject.quote(postUrl)));
            htmlBuilder.append("    </script>\n");
            htmlBuilder.append(htmlFooter);

            return htmlBuilder.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Uses an instance initializer in an anonymous JSONObject subclass so all puts run inside the
     * constructor. _valueToSum is added only when positive, _ui falls back to "no_ui", and holder
     * parameters are copied afterwards, so a parameter with the same key overwrites an underscore
     * field. Returns null if any put fails.
     */
    private JSONObject eventToJson(final FbEventInfo info, final ParamsHolder holder) {
        try {
            return new JSONObject() {{
                put("_eventName", info.getEventName());
                put("_logTime", info.getLogTime());
                if (info.getValueToSum() > 0) {
                    put("_valueToSum", info.getValueToSum());
                }
                if (!TextUtils.isEmpty(info.getUi())) {
                    put("_ui", info.getUi());
                } else {
                    put("_ui", "no_ui");
                }
                if (holder != null && holder.getParams() != null && holder.getParams().size() > 0) {
                    for (String key : holder.getParams().keySet()) {
                        put(key, holder.getParams().get(key));
                    }
                }
            }};
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null for a null or empty map so buildHtml can skip the createOrder call; otherwise
     * copies each entry as a string value.
     */
    private JSONObject paramsToJson(HashMap<String, String> params) throws JSONException {
        if (params == null || params.size() == 0) {
            return null;
        }
        JSONObject obj = new JSONObject();
        for (String key : params.keySet()) {
            obj.put(key, params.get(key));
        }
        return obj;
    }
}
