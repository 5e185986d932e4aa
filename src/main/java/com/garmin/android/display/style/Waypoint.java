/*
 * Waypoint turns a protobuf Details message into a point, copying its strings as they are and
 * storing each missing Integer or Long as 0. The constructor decodes the level bits once into a
 * kind code and an optional comment text. The nested PointType table maps a small index onto
 * numbered kind constants, which Route uses with count to choose labels. After construction only
 * the x and y offsets can change.
 */
package com.garmin.android.display.style;

import com.garmin.android.display.geo.GeoPoint;
import com.garmin.proto.generated.RouteProtos.Session.Details;
import com.garmin.proto.generated.RouteProtos.Session.Details.DetailsMetric;
import com.garmin.proto.generated.DataTypesProto;

public final class Waypoint {
    private final int type;
    private final int altitude;
    private final int color;
    private final int opacity;
    private final int size;
    private final GeoPoint location;
    final int count;
    final int index;
    final int level;
    final int order;
    private final String displayName;
    private final String iconName;
    private final String iconKey;
    private final String thumbKey;
    private final String extra;
    int xOffset;
    int yOffset;
    final String address;
    final String phone;
    final String url;
    final String name;
    final String description;
    final String notes;
    final int timestamp;
    final int speed;
    final int heading;
    private final int flags;
    final long endTime;
    final long startTime;
    final String label;
    final String subtitle;
    final String summary;
    final String tag;
    final String source;
    final String target;
    final Integer rank;
    final String hint;
    final DetailsMetric extension;

    /**
     * details.origin must be non-null because its lat and lon are read directly, and a missing
     * coordinate becomes 0. The second argument is stored as index, while the timestamp field
     * comes from details.slot.
     */
    Waypoint(Details details, int timestamp) {
        name = details.subtitle;
        description = details.author;
        notes = details.note;
        displayName = details.title;
        iconName = details.source;
        iconKey = details.keyword;
        address = details.summary;
        phone = details.description;
        url = details.category;
        // thumbKey and iconKey both take details.keyword.
        thumbKey = details.keyword;
        altitude = (details.rank == null) ? 0 : details.rank;
        speed = details.weight == null ? 0 : details.weight;
        heading = details.score == null ? 0 : details.score;
        // flags keeps the raw level value, which is decoded into type below.
        flags = details.level == null ? 0 : details.level;
        this.timestamp = details.slot == null ? 0 : details.slot;

        DataTypesProto.ScPoint origin = details.origin;
        location = new GeoPoint((origin.lat == null) ? 0 : origin.lat,
                (origin.lon == null) ? 0 : origin.lon);

        this.index = timestamp;
        // Low five bits select the kind, bit 0x20 the alternate variant,
        // bit 0x80 marks that kind 7 carries the comment text.
        int level = (details.level == null) ? 0 : details.level;
        // Worked example: level 0x23 gives octet 3 with bit 0x20 set, so type becomes 12. Level
        // 0x87 gives octet 7 without 0x20, so type is 7 and extra takes details.comment.
        int octet = (level & 31);

        int o;
        if ((level & 32) != 0) {
            o = 1;
        } else {
            o = 0;
        }

        final int type;
        final String extra;

        // Kinds 1 to 7 move to 10 to 16 when the alternate bit is set, while 0, 8 and 9 ignore
        // that bit. Any octet from 10 to 31 becomes 17.
        switch (octet) {
            case 0:
                type = 0;
                extra = null;
                break;
            case 1:
                type = (o != 0 ? 10 : 1);
                extra = null;
                break;
            case 2:
                type = (o != 0 ? 11 : 2);
                extra = null;
                break;
            case 3:
                type = (o != 0 ? 12 : 3);
                extra = null;
                break;
            case 4:
                type = (o != 0 ? 13 : 4);
                extra = null;
                break;
            case 5:
                type = (o != 0 ? 14 : 5);
                extra = null;
                break;
            case 6:
                type = (o != 0 ? 15 : 6);
                extra = null;
                break;
            case 7:
                type = (o != 0 ? 16 : 7);
                // Only kind 7 can carry extra text, and every other branch leaves it null.
                if ((level & 128) != 0)
                    extra = details.comment;
                else
                    extra = null;
                break;
            case 8:
                type = 8;
                extra = null;
                break;
            case 9:
                type = 9;
                extra = null;
                break;
            default:
                type = 17;
                extra = null;
                break;
        }

        this.type = type;
        this.extra = extra;

        this.color = (details.flag == null) ? 0 : details.flag;
        this.opacity = (details.tier == null) ? 0 : details.tier;
        this.size = (details.code == null) ? 0 : details.code;
        this.level = (details.unitType == null) ? 0 : details.unitType;
        this.order = (details.axisMode == null) ? 0 : details.axisMode;
        this.count = (details.sampleCount == null) ? 0 : details.sampleCount;
        this.startTime = (details.startTime == null) ? 0L : details.startTime;
        this.endTime = (details.endTime == null) ? 0L : details.endTime;
        this.label = details.url;
        this.subtitle = details.link;
        this.summary = details.region;
        this.tag = details.zone;
        this.source = details.tag;
        this.target = details.alias;
        // The conditional unboxes to int before boxing back, so rank is never null and a missing
        // margin is stored as 0.
        this.rank = (details.margin == null) ? 0 : details.margin;
        this.hint = details.footer;
        this.extension = (details.metrics == null) ? null : details.metrics;
    }

    public final int getType() {
        return this.type;
    }

    public final int getAltitude() {
        return this.altitude;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final int getCount() {
        return this.count;
    }

    public final GeoPoint getLocation() {
        return this.location;
    }

    /**
     * Widens the int value that came from details.slot.
     */
    public final long getTimestamp() {
        return this.timestamp;
    }

    public final DetailsMetric getExtension() {
        return this.extension;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getLevel() {
        return this.level;
    }

    /**
     * The constants are numbered 1 to 9 and listed in that order in VALUES, so table position p
     * holds p + 1.
     */
    public static final class PointType {
        public static final int
                DOUBLE = 2,
                NONA = 9,
                OCT = 8,
                QUAD = 4,
                QUINT = 5,
                SEPT = 7,
                SEXT = 6,
                SINGLE = 1,
                TRIPLE = 3;
        private static final int[] VALUES = new int[]{
                SINGLE, DOUBLE, TRIPLE, QUAD, QUINT, SEXT, SEPT, OCT, NONA
        };

        /**
         * Hands out a fresh copy, so changes to the result do not reach the shared table.
         */
        public static int[] copyValues() {
            return VALUES.clone();
        }

        /**
         * Masks to the low four bits and looks the result up in the nine-entry table, so only
         * masked values 0 to 8 have an entry. For example, 4 gives QUINT (5) and 0 gives SINGLE
         * (1).
         */
        public static int fromIndex(int index) {
            return copyValues()[index & 0x0F];
        }
    }
}
