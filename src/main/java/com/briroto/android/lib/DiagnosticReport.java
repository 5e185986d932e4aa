/*
 * Builds plain-text diagnostics: an underscore-joined device identifier, a labelled report of
 * build and API details with optional runtime and error sections, and a per-platform dump of
 * config, accounts, timings and ticket invite codes. Every method is static and reads the static
 * fields baseUrl, appKey, deviceId and m_contextHolder, which callers set beforehand. Each method
 * only appends to a local StringBuilder and returns its text, so producing a report changes no
 * platform or ticket state.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.DebugBase;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.Enumeration;

final class DiagnosticReport
{
    /**
     * Returns string id for device. Contains the given time, a random part,
     * the device id, build and version information, language, OS version
     * and device brand/model.
     *
     * @param time      Time to use in the header.
     * @param submit    Not used.
     *
     * @return Device header string.
     */
    public static String buildDeviceHeader(long time, boolean submit) {
        // Build unique id for device
        StringBuilder headerId = new StringBuilder(256);
        // Fields are joined by '_' in a fixed order. The three integer appends below yield
        // "2.20_94", so those version parts are split by both '.' and '_'.
        headerId.append(Platform.timeToString(time));
        headerId.append('_');
        headerId.append(Platform.getRandom4Hex());
        headerId.append('_');
        // A null deviceId is replaced by a fixed placeholder, so the field count stays the same.
        headerId.append((null != deviceId) ? deviceId : Helpers.staticString("unknown-device-id"));
        headerId.append('_');
        headerId.append(StaticConfig.BUILD_NAME);
        headerId.append('_');
        headerId.append(2);
        headerId.append('.');
        headerId.append(20);
        headerId.append('_');
        headerId.append(94);
        headerId.append('_');
        headerId.append('R');
        headerId.append('_');
        headerId.append(Platform.getLanguage());
        headerId.append('_');
        headerId.append(Platform.getOsVersion());
        headerId.append('_');
        headerId.append(Platform.getDeviceBrand());
        headerId.append('_');
        headerId.append(Platform.getDeviceModel());
        return headerId.toString();
    }

    public static String buildReport(String reportType, String runtimeInfo, String errorInfo) {
        StringBuilder result = new StringBuilder(10240);

        // Build report header
        String appKeyHeader = Helpers.substrlen(Helpers.safeStr(appKey), 0, 6);
        result.append("Properties:");
        result.append("\nReport Name:       ");
        result.append(reportType);
        result.append("\nBase Url:          ");
        result.append(Helpers.safeStr(baseUrl));
        result.append("\nApplication Key:   ");
        result.append(appKeyHeader);
        result.append("...");
        result.append("\nApi Version:       ");
        // The integer appends produce "2.20.94" here and "2.20.94.0.0.0" below. The device header
        // writes the same first three numbers.
        result.append(2);
        result.append('.');
        result.append(20);
        result.append('.');
        result.append(94);
        result.append("\nApi Version Full:  ");
        result.append(2);
        result.append('.');
        result.append(20);
        result.append('.');
        result.append(94);
        result.append('.');
        result.append(0);
        result.append('.');
        result.append(0);
        result.append('.');
        result.append(0);
        result.append("\nApp Build Name:    ");
        result.append(StaticConfig.BUILD_NAME);

        // DebugBase adds its section to the same builder, after the header and before the optional
        // sections. If m_contextHolder is null, this dereference throws NullPointerException.
        DebugBase.appendReport(m_contextHolder.getContext(), result);

        // The runtime and error sections appear only when their text is non-empty. A report with
        // neither ends right after the DebugBase section.
        if (!Helpers.isEmpty(runtimeInfo)) {
            result.append("\n\nRuntime:");
            result.append(runtimeInfo);
        }

        if (!Helpers.isEmpty(errorInfo)) {
            result.append("\n\nError Details:");
            result.append(errorInfo);
        }

        return result.toString();
    }

    public static String describePlatforms(GVector<GBrirotoPrivate> vector, boolean showTickets) {
        // A null or empty vector skips building entirely and returns the fixed "No platforms
        // found" line.
        if ((null != vector) && (0 != vector.size())) {
            // The time is read once, so every platform's lifetime and state duration are measured
            // against the same instant.
            long curTime = Concurrent.getTime();
            StringBuilder result = new StringBuilder(10240);
            int startIndex = 0;
            int endIndex = vector.size();
            for (int i = startIndex; i < endIndex; ++i) {
                GBrirotoPrivate ping = vector.elementAt(i);
                // A platform that is not started gets a single line, and none of its config,
                // accounts or tickets are read.
                if (!ping.isStarted()) {
                    result.append("\nNot started platform found");
                } else {
                    // Log config info
                    GConfigPrivate config = (GConfigPrivate) ping.getConfig();
                    result.append("\nConfig:            ");
                    result.append(JsonSerializer.toString(config.getContents()));
                    result.append("\nDevice Id:         ");
                    result.append(Helpers.safeStr(config.getDeviceId()));

                    // Log accounts info
                    GPrimitive accounts = config.getAccounts();
                    if ((null != accounts) && (0 != accounts.size())) {
                        GPrimitive names = new Primitive(2);
                        Enumeration<String> keys = accounts.getKeys();
                        while (keys.hasMoreElements()) {
                            String key = keys.nextElement();
                            GPrimitive info = accounts.get(key);
                            if (null != info) {
                                names.put(key, info.getString(Helpers.staticString("un")));
                            }
                        }
                        result.append("\nAccounts:          ");
                        result.append(JsonSerializer.toString(names));
                    }

                    // Log info about this platform runtime
                    GCorrectedTime correctedTime = ping.getCorrectedTime();
                    // Timings print in whole seconds via integer division: a start 125900 ms
                    // before curTime prints 125. Without a corrected-time object, all four timing
                    // lines are omitted.
                    if (null != correctedTime) {
                        result.append("\nLifetime:          ");
                        result.append((curTime - correctedTime.getPlatformStartTime()) / 1000L);
                        result.append("\nSwitches:          ");
                        result.append(correctedTime.getStateChangesCount());
                        result.append("\nState:             ");
                        result.append((ping.isActive()) ? "active" : "passive");
                        result.append("\nState Duration:    ");
                        result.append((curTime - correctedTime.getLastStateChangeTime()) / 1000L);
                    }

                    // Optionally show info about tickets in the history
                    if (showTickets) {
                        GHistoryManager historyManager = ping.getHistoryManager();
                        if (null != historyManager) {
                            GArray<GTicket> tickets = historyManager.getTickets();
                            if (null != tickets) {
                                // Figure out how many tickets we will show
                                int ticketCount = tickets.length();
                                // An empty history prints nothing, not even a zero count.
                                if (0 != ticketCount) {
                                    result.append("\nTickets Count:     ");
                                    result.append(ticketCount);
                                    result.append("\nTickets:          ");
                                    // At most the first three tickets are examined. With 10
                                    // tickets, the count line shows 10, but at most three codes
                                    // follow.
                                    int shownCount = Math.min(ticketCount, 3);
                                    int i2;
                                    for (i2 = 0; i2 < shownCount; ++i2) {
                                        GTicket ticket = tickets.at(i2);
                                        if (null != ticket) {
                                            GArray<GInvite> invites = ticket.getInvites();
                                            // Only each ticket's first invite is used. Null
                                            // tickets, tickets with no invites, null invites and
                                            // empty codes add nothing, so fewer than three codes
                                            // may appear.
                                            if ((null != invites) && (0 != invites.length())) {
                                                GInvite invite = invites.at(0);
                                                if (null != invite) {
                                                    String inviteCode = invite.getCode();
                                                    if (!Helpers.isEmpty(inviteCode)) {
                                                        // Each code gets one leading space, which separates
                                                        // it from the label and from the previous code.
                                                        result.append(' ');
                                                        result.append(inviteCode);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return result.toString();
        }

        return Helpers.staticString("\nNo platforms found");
    }

    /**
     * Static fields are shared by every call and read at report time, so a value set later shows
     * up in later reports.
     */
    public static GContextHolder m_contextHolder;

    public static String baseUrl;
    public static String appKey;
    public static String deviceId;
}
