/*
 * Defines a tree of protocol buffer messages for the nano runtime. RootMessage can hold a Response
 * of Records, an Envelope with a Route, a RegionList of Regions with Polygons, and a Session of
 * Tags and Segments. Update wraps a Request, LocalizedText, Position and Counter. Every message
 * keeps its optional fields as nullable boxed values or arrays and implements three methods that
 * work as a set: computeSerializedSize counts exactly the bytes writeTo emits, in the same field
 * order, and mergeFrom reads tags back until the input or enclosing limit ends. Null fields are
 * left off the wire, and tags the parser does not recognise are kept as unknown field data and
 * written back after the known fields.
 */
package com.garmin.proto.generated;

import com.garmin.proto.generated.DataTypesProto.Currency;
import com.garmin.proto.generated.DataTypesProto.Language;
import com.garmin.proto.generated.DataTypesProto.Place;
import com.garmin.proto.generated.DataTypesProto.RequestRecordData;
import com.garmin.proto.generated.DataTypesProto.ResponseRecordData;
import com.garmin.proto.generated.DataTypesProto.ScPoint;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a namespace: each message type is a nested static final class, so callers name
 * them as ProtoMessages.Record, ProtoMessages.Session and so on.
 */
public interface ProtoMessages {
    /**
     * Pairs an unsigned id in field 1 with a signed offset in field 2; the offset uses zigzag
     * encoding so that small negative numbers stay short on the wire, for example -3 becomes 5 and
     * fits in one byte.
     */
    public final static class Counter extends ExtendableMessageNano<Counter> {
        /**
         * Both fields stay null until assigned or parsed, and a null field is omitted from the
         * encoding entirely, which is how an absent value is told apart from an explicit zero.
         */
        public Integer
                id = null,
                offset = null;

        /**
         * Starts with no stored unknown fields and a cached size of -1, which the nano runtime
         * reads as "size not yet computed"; every message constructor in this interface makes the
         * same two assignments.
         */
        public Counter() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            // Begins from the base class total, which covers any stored unknown fields, so the
            // bytes that super.writeTo appends at the end are part of the size.
            int computedSize = super.computeSerializedSize();
            if (this.id != null) {
                // computeUInt32Size counts the one-byte tag plus the varint body; an id of 300
                // needs two varint bytes, so this field costs three bytes in all.
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(1, this.id.intValue());
            }
            // The last optional field is folded into the return through a conditional expression;
            // it adds to the total exactly as the earlier if blocks do.
            return this.offset != null ? computedSize + CodedOutputByteBufferNano.computeSInt32Size(2, this.offset.intValue()) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in ascending field number, the same order computeSerializedSize
            // counts them, so the sum and the output cannot drift apart as long as both methods
            // change together.
            if (this.id != null) {
                output.writeUInt32(1, this.id.intValue());
            }
            if (this.offset != null) {
                output.writeSInt32(2, this.offset.intValue());
            }
            // Unknown fields are appended after all known ones; when this message is nested, its
            // parent writes the length prefix from the computed size first, so the size method
            // must count every byte written here.
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Loops one tag at a time; readTag returns 0 at the end of the data or at the end of
            // the length limit set for an enclosing message, which is the normal way out.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 with wire type 0 (varint), since a tag is the field number
                    // shifted left three bits combined with the wire type; a later occurrence of
                    // the field overwrites an earlier one.
                    case 8:
                        this.id = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 16 is field 2 as a varint; readSInt32 reverses the zigzag mapping done
                    // by writeSInt32, so a wire value of 5 is stored as -3.
                    case 16:
                        this.offset = Integer.valueOf(input.readSInt32());
                        break;
                    default:
                        // Any other tag is skipped and its raw bytes kept so they survive a round
                        // trip; storeUnknownField returns false only for an end-group tag, which
                        // ends this message instead.
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Carries an unsigned status in field 1 and an optional Route in field 2, the Route written as
     * a length-delimited nested message.
     */
    public final static class Envelope extends ExtendableMessageNano<Envelope> {
        public Integer
                status = null;
        public Route
                route = null;

        public Envelope() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.status != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(1, this.status.intValue());
            }
            // computeMessageSize adds the tag, the length varint and the Route's own size, which
            // the Route caches; writeMessage later reads that cached size for the length prefix,
            // so the Route should not change between sizing and writing.
            return this.route != null ? computedSize + CodedOutputByteBufferNano.computeMessageSize(2, this.route) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.status != null) {
                output.writeUInt32(1, this.status.intValue());
            }
            if (this.route != null) {
                // Writes the tag, then the Route's length, then the Route's own writeTo output
                // including its unknown fields.
                output.writeMessage(2, this.route);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint; the value is boxed so that a parsed zero is
                    // still distinguishable from absent.
                    case 8:
                        this.status = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 18 is field 2 with wire type 2 (length-delimited); an existing Route is
                    // reused so that repeated occurrences merge field by field rather than the
                    // last one replacing the first.
                    case 18:
                        if (this.route == null) {
                            this.route = new Route();
                        }
                        // readMessage limits the stream to the declared length, runs the Route's
                        // own mergeFrom and restores the outer limit afterwards.
                        input.readMessage(this.route);
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Holds a repeated list of Price messages in field 1 and a name string in field 2; it is
     * nested inside Record and repeated inside Route.
     */
    public final static class ItemList extends ExtendableMessageNano<ItemList> {
        /**
         * Shared zero-length array handed out by emptyArray; it is volatile so the double-checked
         * lazy initialisation below publishes it correctly to other threads.
         */
        private volatile static ItemList[] defaultInstances = null;
        public Price[]
                prices = Price.emptyArray();
        public String
                name = null;

        public ItemList() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Creates the empty array at most once: the first null check avoids the lock on the common
         * path, and the second, inside the runtime's lazy-init lock, stops two threads from each
         * creating one. Sharing one instance is harmless because a zero-length array has no
         * elements to change.
         */
        public static ItemList[] emptyArray() {
            if (defaultInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultInstances == null) {
                        defaultInstances = new ItemList[0];
                    }
                }
            }
            return defaultInstances;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            // Each non-null Price adds its own tag, length prefix and body; null slots are skipped
            // here exactly as writeTo skips them, so the count still matches the bytes written.
            if (this.prices != null && this.prices.length > 0) {
                for (Price element : this.prices) {
                    if (element != null) {
                        computedSize += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            // computeStringSize counts the UTF-8 encoded length plus the tag and length prefix, so
            // a name with non-ASCII characters costs more bytes than characters.
            return this.name != null ? computedSize + CodedOutputByteBufferNano.computeStringSize(2, this.name) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.prices != null && this.prices.length > 0) {
                for (Price element : this.prices) {
                    if (element != null) {
                        // Each Price goes out as its own field-1 entry; repeated messages are
                        // never packed, so a list of three yields three tags.
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.name != null) {
                output.writeString(2, this.name);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                int arrayLength;
                int index;
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2; the prices arrive as a run of identical
                    // tags, each followed by one Price body.
                    case 10:
                        // Counts the run of consecutive tag-10 fields starting with the one just
                        // read and rewinds to where it began, so the result is at least 1 and
                        // nothing has been consumed yet.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Appends after any prices already present, which keeps entries from an
                        // earlier merge or from an earlier, non-adjacent run of the same field.
                        index = this.prices == null ? 0 : this.prices.length;
                        // With 2 prices held and a run of 3 on the wire, the new array has 5
                        // slots: slots 0 and 1 are copied, the loop fills 2 and 3, and slot 4 is
                        // read after the loop.
                        Price[] newPrices = new Price[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.prices, 0, newPrices, 0, index);
                        }
                        // Each pass reads one Price and then consumes the next tag-10 header,
                        // which the run count guarantees is present; the loop stops one short
                        // because the tag after the last element belongs to some other field.
                        for (; index < (newPrices.length - 1); index++) {
                            newPrices[index] = new Price();
                            input.readMessage(newPrices[index]);
                            input.readTag();
                        }
                        // The final element is read without a following readTag, leaving the next
                        // unread tag for the outer loop to dispatch.
                        newPrices[index] = new Price();
                        input.readMessage(newPrices[index]);
                        // The field is replaced only after the array is filled, so an exception
                        // part way through leaves the previous array in place.
                        this.prices = newPrices;
                        break;
                    // Tag 18 is field 2 as a length-delimited string; a later occurrence replaces
                    // the name.
                    case 18:
                        this.name = input.readString();
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Combines an unsigned id in field 1 with a nested Language message in field 2.
     */
    public final static class LocalizedText extends ExtendableMessageNano<LocalizedText> {
        public Integer
                id = null;
        public Language
                language = null;

        public LocalizedText() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.id != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(1, this.id.intValue());
            }
            // The Language's size is computed and cached here, then reused by writeMessage when
            // writeTo emits the length prefix.
            return this.language != null ? computedSize + CodedOutputByteBufferNano.computeMessageSize(2, this.language) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != null) {
                output.writeUInt32(1, this.id.intValue());
            }
            if (this.language != null) {
                output.writeMessage(2, this.language);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.id = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 18 is field 2, length-delimited; parsing into an existing Language
                    // merges new fields over it rather than starting from an empty one.
                    case 18:
                        if (this.language == null) {
                            this.language = new Language();
                        }
                        input.readMessage(this.language);
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Describes a weighted entry with a label string in field 1, a 32-bit float weight in field 2
     * and a description string in field 3; Segment holds a repeated list of these.
     */
    public final static class Metric extends ExtendableMessageNano<Metric> {
        /**
         * Backs emptyArray, which supplies the default for Segment's metrics list.
         */
        private volatile static Metric[] defaultInstances = null;
        public String
                label = null;
        public Float
                weight = null;
        public String
                description = null;

        public Metric() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        public static Metric[] emptyArray() {
            if (defaultInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultInstances == null) {
                        defaultInstances = new Metric[0];
                    }
                }
            }
            return defaultInstances;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.label != null) {
                computedSize += CodedOutputByteBufferNano.computeStringSize(1, this.label);
            }
            if (this.weight != null) {
                // A float is always written as four fixed bytes, so this field costs the one-byte
                // tag plus four, whatever the value.
                computedSize += CodedOutputByteBufferNano.computeFloatSize(2, this.weight.floatValue());
            }
            return this.description != null ? computedSize + CodedOutputByteBufferNano.computeStringSize(3, this.description) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.label != null) {
                output.writeString(1, this.label);
            }
            if (this.weight != null) {
                output.writeFloat(2, this.weight.floatValue());
            }
            if (this.description != null) {
                output.writeString(3, this.description);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 as a length-delimited string.
                    case 10:
                        this.label = input.readString();
                        break;
                    // Tag 21 is field 2 with wire type 5 (fixed 32-bit): the four bytes are read
                    // little-endian and reinterpreted as IEEE 754 bits, so 1.0f arrives as
                    // 0x3F800000.
                    case 21:
                        this.weight = Float.valueOf(Float.intBitsToFloat(input.readRawLittleEndian32()));
                        break;
                    // Tag 26 is field 3 as a length-delimited string.
                    case 26:
                        this.description = input.readString();
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Places a nested ScPoint coordinate in field 1 alongside an unsigned distance in field 2 and
     * a zigzag-encoded signed bearing in field 3.
     */
    public final static class Position extends ExtendableMessageNano<Position> {
        public ScPoint
                coordinate = null;

        public Integer
                distance = null,
                bearing = null;

        public Position() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.coordinate != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.coordinate);
            }
            if (this.distance != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(2, this.distance.intValue());
            }
            // The bearing uses sint32 so negative angles stay short: -90 zigzags to 179 and takes
            // two varint bytes, where a plain int32 encoding of a negative number would take ten.
            return this.bearing != null ? computedSize + CodedOutputByteBufferNano.computeSInt32Size(3, this.bearing.intValue()) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.coordinate != null) {
                output.writeMessage(1, this.coordinate);
            }
            if (this.distance != null) {
                // writeUInt32 takes a Java int; a negative distance is written as its unsigned
                // 32-bit pattern and costs five varint bytes, matching what computeUInt32Size
                // counted.
                output.writeUInt32(2, this.distance.intValue());
            }
            if (this.bearing != null) {
                output.writeSInt32(3, this.bearing.intValue());
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, length-delimited; an existing coordinate is merged into
                    // rather than replaced.
                    case 10:
                        if (this.coordinate == null) {
                            this.coordinate = new ScPoint();
                        }
                        input.readMessage(this.coordinate);
                        break;
                    // Tag 16 is field 2 as an unsigned varint.
                    case 16:
                        this.distance = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 24 is field 3; readSInt32 reverses the zigzag mapping, so a wire value
                    // of 179 becomes -90.
                    case 24:
                        this.bearing = Integer.valueOf(input.readSInt32());
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Holds only a repeated list of ScPoint vertices in field 1; Region nests one of these as its
     * outline.
     */
    public final static class Polygon extends ExtendableMessageNano<Polygon> {
        /**
         * Starts as ScPoint's shared empty array, so a fresh Polygon reports no points rather than
         * null.
         */
        public ScPoint[]
                points = ScPoint.emptyArray();

        public Polygon() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.points != null && this.points.length > 0) {
                for (ScPoint element : this.points) {
                    if (element != null) {
                        computedSize += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            // With no points and no unknown fields the size is 0, so an empty Polygon nested in a
            // Region costs just the Region's tag and a zero length byte.
            return computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.points != null && this.points.length > 0) {
                for (ScPoint element : this.points) {
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                int arrayLength;
                int index;
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Sizes the run of consecutive tag-10 points up front so the array grows
                        // once per run instead of once per point.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        index = this.points == null ? 0 : this.points.length;
                        // Example: 4 points already held plus a run of 2 gives 6 slots; 4 are
                        // copied, one is read in the loop with the tag after it consumed, and the
                        // sixth is read below.
                        final ScPoint[] newPoints = new ScPoint[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.points, 0, newPoints, 0, index);
                        }
                        for (; index < (newPoints.length - 1); index++) {
                            newPoints[index] = new ScPoint();
                            input.readMessage(newPoints[index]);
                            input.readTag();
                        }
                        // The last point of the run is read without consuming a tag, because
                        // whatever follows is a different field or the end of input.
                        newPoints[index] = new ScPoint();
                        input.readMessage(newPoints[index]);
                        this.points = newPoints;
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }

        }
    }

    /**
     * Represents an amount with an unsigned scale, a nested Currency message and an optional
     * currency type that mergeFrom only ever sets to 1 or 2.
     */
    public final static class Price extends ExtendableMessageNano<Price> {
        /**
         * Backs emptyArray, which supplies ItemList's default prices list.
         */
        private volatile static Price[] defaultInstances = null;
        public Integer
                amount = null,
                scale = null;
        public Currency
                currency = null;
        public Integer
                currencyType = null;

        public Price() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        public static Price[] emptyArray() {
            if (defaultInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultInstances == null) {
                        defaultInstances = new Price[0];
                    }
                }
            }
            return defaultInstances;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.amount != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(1, this.amount.intValue());
            }
            if (this.scale != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(2, this.scale.intValue());
            }
            if (this.currency != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(3, this.currency);
            }
            // currencyType is written as int32; mergeFrom never stores a negative value, but one
            // assigned directly would cost ten varint bytes.
            return this.currencyType != null ? computedSize + CodedOutputByteBufferNano.computeInt32Size(4, this.currencyType.intValue()) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.amount != null) {
                output.writeUInt32(1, this.amount.intValue());
            }
            if (this.scale != null) {
                output.writeUInt32(2, this.scale.intValue());
            }
            if (this.currency != null) {
                output.writeMessage(3, this.currency);
            }
            if (this.currencyType != null) {
                output.writeInt32(4, this.currencyType.intValue());
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // Tag 8 is field 1 as an unsigned varint.
                        this.amount = Integer.valueOf(input.readUInt32());
                        break;
                    case 16:
                        // Tag 16 is field 2 as an unsigned varint.
                        this.scale = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 26 is field 3, length-delimited; an existing Currency is merged into.
                    case 26:
                        if (this.currency == null) {
                            this.currency = new Currency();
                        }
                        input.readMessage(this.currency);
                        break;
                    // Tag 32 is field 4 as a varint; only 1 and 2 are kept, and any other number
                    // is consumed and dropped, so currencyType keeps its previous value, null if
                    // never set.
                    case 32:
                        int enumValue = input.readInt32();
                        switch (enumValue) {
                            case 1:
                            case 2:
                                this.currencyType = Integer.valueOf(enumValue);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Carries fifteen optional fields numbered 1 to 15 that mix nested messages (Place, ItemList,
     * Waypoint, Route), strings, signed and unsigned integers, a boolean and two floats; Response
     * holds a repeated list of these.
     */
    public final static class Record extends ExtendableMessageNano<Record> {
        private volatile static Record[] defaultInstances = null;
        public Place
                place = null;
        public String
                text = null;
        public Integer
                sequence = null;
        public Boolean
                enabled = null;
        public Integer
                priority = null,
                status = null;
        /**
         * latitude and longitude are floats in fields 7 and 11, each always costing five bytes on
         * the wire when set.
         */
        public Float
                latitude = null;
        public ItemList
                items = null;
        public Waypoint
                waypoint = null;
        public String
                url = null;
        public Float
                longitude = null;
        public String
                title = null,
                summary = null;
        public Integer
                code = null;
        public Route
                route = null;

        public Record() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        public static Record[] emptyArray() {
            if (defaultInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultInstances == null) {
                        defaultInstances = new Record[0];
                    }
                }
            }
            return defaultInstances;
        }

        @Override
        protected final int computeSerializedSize() {
            // Every field number here is 15 or less, so each tag fits in one byte and each field's
            // cost is one byte plus its value or length-prefixed body.
            int computedSize = super.computeSerializedSize();
            if (this.place != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.place);
            }
            if (this.text != null) {
                computedSize += CodedOutputByteBufferNano.computeStringSize(2, this.text);
            }
            if (this.sequence != null) {
                // sequence is plain int32, so a negative value costs the tag plus ten bytes; the
                // same holds for priority and status.
                computedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.sequence.intValue());
            }
            if (this.enabled != null) {
                // A boolean always costs two bytes, the tag plus one varint byte, whether true or
                // false.
                computedSize += CodedOutputByteBufferNano.computeBoolSize(4, this.enabled.booleanValue());
            }
            if (this.priority != null) {
                computedSize += CodedOutputByteBufferNano.computeInt32Size(5, this.priority.intValue());
            }
            if (this.status != null) {
                computedSize += CodedOutputByteBufferNano.computeInt32Size(6, this.status.intValue());
            }
            if (this.latitude != null) {
                computedSize += CodedOutputByteBufferNano.computeFloatSize(7, this.latitude.floatValue());
            }
            if (this.items != null) {
                // The nested ItemList's size includes all its prices; the value is cached in the
                // ItemList for writeMessage to reuse.
                computedSize += CodedOutputByteBufferNano.computeMessageSize(8, this.items);
            }
            if (this.waypoint != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(9, this.waypoint);
            }
            if (this.url != null) {
                computedSize += CodedOutputByteBufferNano.computeStringSize(10, this.url);
            }
            if (this.longitude != null) {
                computedSize += CodedOutputByteBufferNano.computeFloatSize(11, this.longitude.floatValue());
            }
            if (this.title != null) {
                computedSize += CodedOutputByteBufferNano.computeStringSize(12, this.title);
            }
            if (this.summary != null) {
                computedSize += CodedOutputByteBufferNano.computeStringSize(13, this.summary);
            }
            if (this.code != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(14, this.code.intValue());
            }
            // Route is counted last, matching its position at the end of writeTo before the
            // unknown fields.
            return this.route != null ? computedSize + CodedOutputByteBufferNano.computeMessageSize(15, this.route) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.place != null) {
                output.writeMessage(1, this.place);
            }
            if (this.text != null) {
                output.writeString(2, this.text);
            }
            if (this.sequence != null) {
                output.writeInt32(3, this.sequence.intValue());
            }
            if (this.enabled != null) {
                output.writeBool(4, this.enabled.booleanValue());
            }
            if (this.priority != null) {
                output.writeInt32(5, this.priority.intValue());
            }
            if (this.status != null) {
                output.writeInt32(6, this.status.intValue());
            }
            if (this.latitude != null) {
                output.writeFloat(7, this.latitude.floatValue());
            }
            if (this.items != null) {
                output.writeMessage(8, this.items);
            }
            if (this.waypoint != null) {
                output.writeMessage(9, this.waypoint);
            }
            if (this.url != null) {
                output.writeString(10, this.url);
            }
            if (this.longitude != null) {
                output.writeFloat(11, this.longitude.floatValue());
            }
            if (this.title != null) {
                output.writeString(12, this.title);
            }
            if (this.summary != null) {
                output.writeString(13, this.summary);
            }
            if (this.code != null) {
                output.writeUInt32(14, this.code.intValue());
            }
            if (this.route != null) {
                output.writeMessage(15, this.route);
            }
            // Unknown fields from an earlier parse follow field 15, so a round trip keeps them but
            // not necessarily in their original position.
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, length-delimited; an existing Place is merged into.
                    case 10:
                        if (this.place == null) {
                            this.place = new Place();
                        }
                        input.readMessage(this.place);
                        break;
                    case 18:
                        this.text = input.readString();
                        break;
                    // Tag 24 is field 3 as a signed int32 varint.
                    case 24:
                        this.sequence = Integer.valueOf(input.readInt32());
                        break;
                    // Tag 32 is field 4; readBool treats any non-zero varint as true.
                    case 32:
                        this.enabled = Boolean.valueOf(input.readBool());
                        break;
                    // Tag 40 is field 5, read as int32 with no filtering.
                    case 40:
                        this.priority = Integer.valueOf(input.readInt32());
                        break;
                    // Tag 48 is field 6; values other than 1, 2 or 3 are consumed and discarded,
                    // leaving status unchanged.
                    case 48:
                        int enumValue = input.readInt32();
                        switch (enumValue) {
                            case 1:
                            case 2:
                            case 3:
                                this.status = Integer.valueOf(enumValue);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Tag 61 is field 7 with wire type 5: 7 shifted left three bits is 56, plus 5;
                    // the four little-endian bytes become the latitude float.
                    case 61:
                        this.latitude = Float.valueOf(Float.intBitsToFloat(input.readRawLittleEndian32()));
                        break;
                    // Tag 66 is field 8, length-delimited; an existing ItemList is merged into, so
                    // its prices from both occurrences are concatenated.
                    case 66:
                        if (this.items == null) {
                            this.items = new ItemList();
                        }
                        input.readMessage(this.items);
                        break;
                    // Tag 74 is field 9, length-delimited, merged into any existing Waypoint.
                    case 74:
                        if (this.waypoint == null) {
                            this.waypoint = new Waypoint();
                        }
                        input.readMessage(this.waypoint);
                        break;
                    // Tag 82 is field 10 as a string.
                    case 82:
                        this.url = input.readString();
                        break;
                    // Tag 93 is field 11 as fixed 32-bit, 88 plus 5, decoded the same way as
                    // latitude.
                    case 93:
                        this.longitude = Float.valueOf(Float.intBitsToFloat(input.readRawLittleEndian32()));
                        break;
                    // Tags 98 and 106 are fields 12 and 13, both strings.
                    case 98:
                        this.title = input.readString();
                        break;
                    case 106:
                        this.summary = input.readString();
                        break;
                    // Tag 112 is field 14 as an unsigned varint.
                    case 112:
                        this.code = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 122 is field 15, length-delimited, the largest single-byte tag this
                    // message uses.
                    case 122:
                        if (this.route == null) {
                            this.route = new Route();
                        }
                        input.readMessage(this.route);
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Wraps a repeated list of Region messages in field 1 and nothing else.
     */
    public final static class RegionList extends ExtendableMessageNano<RegionList> {
        public Region[]
                regions = Region.emptyArray();

        public RegionList() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.regions != null && this.regions.length > 0) {
                for (Region element : this.regions) {
                    if (element != null) {
                        computedSize += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            // An empty or null list yields only the unknown-field bytes, so an empty RegionList
            // nested in RootMessage costs its tag and a zero length.
            return computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.regions != null && this.regions.length > 0) {
                for (Region element : this.regions) {
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                int arrayLength;
                int index;
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Counts the run of consecutive tag-10 regions and rewinds, giving at
                        // least 1.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        index = this.regions == null ? 0 : this.regions.length;
                        Region[] newRegions = new Region[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.regions, 0, newRegions, 0, index);
                        }
                        // Reads each region but the last, consuming the repeated tag-10 header
                        // that follows each one.
                        for (; index < (newRegions.length - 1); index++) {
                            newRegions[index] = new Region();
                            input.readMessage(newRegions[index]);
                            input.readTag();
                        }
                        // The last region is read without a trailing readTag, so the next tag is
                        // left for the outer loop.
                        newRegions[index] = new Region();
                        input.readMessage(newRegions[index]);
                        this.regions = newRegions;
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Describes one region by unsigned id, a float ratio, a mode that mergeFrom only sets to 1, 2
     * or 3, and an outline Polygon.
     */
    public final static class Region extends ExtendableMessageNano<Region> {
        /**
         * Backs emptyArray, which supplies RegionList's default list.
         */
        private volatile static Region[] defaultInstances = null;
        public Integer
                id = null;
        public Float
                ratio = null;
        public Integer
                mode = null;
        public Polygon
                polygon = null;

        public Region() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        public static Region[] emptyArray() {
            if (defaultInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultInstances == null) {
                        defaultInstances = new Region[0];
                    }
                }
            }
            return defaultInstances;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.id != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(1, this.id.intValue());
            }
            if (this.ratio != null) {
                computedSize += CodedOutputByteBufferNano.computeFloatSize(2, this.ratio.floatValue());
            }
            if (this.mode != null) {
                // mode is written as int32; values assigned in code are written unfiltered, unlike
                // values read from the wire.
                computedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.mode.intValue());
            }
            return this.polygon != null ? computedSize + CodedOutputByteBufferNano.computeMessageSize(4, this.polygon) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != null) {
                output.writeUInt32(1, this.id.intValue());
            }
            if (this.ratio != null) {
                output.writeFloat(2, this.ratio.floatValue());
            }
            if (this.mode != null) {
                output.writeInt32(3, this.mode.intValue());
            }
            if (this.polygon != null) {
                output.writeMessage(4, this.polygon);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.id = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 21 is field 2 as fixed 32-bit, decoded from four little-endian bytes
                    // into the ratio.
                    case 21:
                        this.ratio = Float.valueOf(Float.intBitsToFloat(input.readRawLittleEndian32()));
                        break;
                    // Tag 24 is field 3; only 1, 2 and 3 are stored, other numbers are read and
                    // discarded.
                    case 24:
                        int enumValue = input.readInt32();
                        switch (enumValue) {
                            case 1:
                            case 2:
                            case 3:
                                this.mode = Integer.valueOf(enumValue);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Tag 34 is field 4, length-delimited; an existing Polygon is merged into, so
                    // a second occurrence appends its points to the first.
                    case 34:
                        if (this.polygon == null) {
                            this.polygon = new Polygon();
                        }
                        input.readMessage(this.polygon);
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Bundles the inputs of a query: an origin point, an active flag, an unsigned count, a nested
     * RequestRecordData, a zigzag-encoded timeout and a Language, in fields 1 to 6.
     */
    public final static class Request extends ExtendableMessageNano<Request> {
        public ScPoint
                origin = null;
        public Boolean
                active = null;
        public Integer
                count = null;
        public RequestRecordData
                query = null;
        public Integer
                timeout = null;
        public Language
                language = null;

        public Request() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.origin != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.origin);
            }
            if (this.active != null) {
                // A boolean always takes two bytes including its tag.
                computedSize += CodedOutputByteBufferNano.computeBoolSize(2, this.active.booleanValue());
            }
            if (this.count != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(3, this.count.intValue());
            }
            if (this.query != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(4, this.query);
            }
            if (this.timeout != null) {
                // timeout uses sint32, so -1 zigzags to 1 and costs a single varint byte.
                computedSize += CodedOutputByteBufferNano.computeSInt32Size(5, this.timeout.intValue());
            }
            return this.language != null ? computedSize + CodedOutputByteBufferNano.computeMessageSize(6, this.language) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.origin != null) {
                output.writeMessage(1, this.origin);
            }
            if (this.active != null) {
                output.writeBool(2, this.active.booleanValue());
            }
            if (this.count != null) {
                output.writeUInt32(3, this.count.intValue());
            }
            if (this.query != null) {
                output.writeMessage(4, this.query);
            }
            if (this.timeout != null) {
                output.writeSInt32(5, this.timeout.intValue());
            }
            if (this.language != null) {
                output.writeMessage(6, this.language);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, length-delimited, merged into any existing origin.
                    case 10:
                        if (this.origin == null) {
                            this.origin = new ScPoint();
                        }
                        input.readMessage(this.origin);
                        break;
                    // Tag 16 is field 2, the active flag.
                    case 16:
                        this.active = Boolean.valueOf(input.readBool());
                        break;
                    // Tag 24 is field 3 as an unsigned varint.
                    case 24:
                        this.count = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 34 is field 4, length-delimited; an existing query object is reused and
                    // merged into.
                    case 34:
                        if (this.query == null) {
                            this.query = new RequestRecordData();
                        }
                        input.readMessage(this.query);
                        break;
                    // Tag 40 is field 5, decoded with readSInt32 to undo the zigzag encoding.
                    case 40:
                        this.timeout = Integer.valueOf(input.readSInt32());
                        break;
                    // Tag 50 is field 6, length-delimited, merged into any existing Language.
                    case 50:
                        if (this.language == null) {
                            this.language = new Language();
                        }
                        input.readMessage(this.language);
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Carries a repeated list of Record messages in field 1 and one ResponseRecordData in field 2.
     */
    public final static class Response extends ExtendableMessageNano<Response> {
        /**
         * Defaults to Record's shared empty array, so a parsed Response with no records reports
         * length 0 rather than null.
         */
        public Record[]
                records = Record.emptyArray();
        public ResponseRecordData
                data = null;

        public Response() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.records != null && this.records.length > 0) {
                for (Record element : this.records) {
                    if (element != null) {
                        computedSize += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            // The data message is counted after all records, matching the order in writeTo.
            return this.data != null ? computedSize + CodedOutputByteBufferNano.computeMessageSize(2, this.data) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.records != null && this.records.length > 0) {
                for (Record element : this.records) {
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.data != null) {
                output.writeMessage(2, this.data);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                int arrayLength;
                int index;
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Counts the run of consecutive tag-10 records so the array grows once for
                        // the whole run.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        index = this.records == null ? 0 : this.records.length;
                        Record[] newRecords = new Record[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.records, 0, newRecords, 0, index);
                        }
                        // For a run of 3 with none held, slots 0 and 1 are read here, each
                        // followed by consuming the next tag-10 header, and slot 2 is read below.
                        for (; index < (newRecords.length - 1); index++) {
                            newRecords[index] = new Record();
                            input.readMessage(newRecords[index]);
                            input.readTag();
                        }
                        newRecords[index] = new Record();
                        input.readMessage(newRecords[index]);
                        this.records = newRecords;
                        break;
                    // Tag 18 is field 2, length-delimited, merged into any existing data object.
                    case 18:
                        if (this.data == null) {
                            this.data = new ResponseRecordData();
                        }
                        input.readMessage(this.data);
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Describes a named route with a repeated list of Waypoints in field 2 and a repeated list of
     * ItemLists in field 3; it is nested in both Envelope and Record.
     */
    public final static class Route extends ExtendableMessageNano<Route> {
        public String
                name = null;
        /**
         * Both lists default to shared empty arrays, so a Route without waypoints or item lists
         * encodes just its name.
         */
        public Waypoint[]
                waypoints = Waypoint.emptyArray();
        public ItemList[]
                itemLists = ItemList.emptyArray();

        public Route() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.name != null) {
                computedSize += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (this.waypoints != null && this.waypoints.length > 0) {
                for (Waypoint element : this.waypoints) {
                    if (element != null) {
                        computedSize += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            // Item lists are counted after waypoints, matching the write order; each non-null
            // ItemList includes all of its prices in its own size.
            if (this.itemLists != null && this.itemLists.length > 0) {
                for (ItemList element : this.itemLists) {
                    if (element != null) {
                        computedSize += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.name != null) {
                output.writeString(1, this.name);
            }
            if (this.waypoints != null && this.waypoints.length > 0) {
                for (Waypoint element : this.waypoints) {
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (this.itemLists != null && this.itemLists.length > 0) {
                for (ItemList element : this.itemLists) {
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                int arrayLength;
                int index;
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, the name string.
                    case 10:
                        this.name = input.readString();
                        break;
                    // Tag 18 is field 2, length-delimited; getRepeatedFieldArrayLength is passed
                    // 18 so it counts only the run of waypoints.
                    case 18:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        index = this.waypoints == null ? 0 : this.waypoints.length;
                        Waypoint[] newWaypoints = new Waypoint[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.waypoints, 0, newWaypoints, 0, index);
                        }
                        // Each waypoint but the last is followed by consuming the next tag-18
                        // header; the last leaves the following tag unread.
                        for (; index < (newWaypoints.length - 1); index++) {
                            newWaypoints[index] = new Waypoint();
                            input.readMessage(newWaypoints[index]);
                            input.readTag();
                        }
                        newWaypoints[index] = new Waypoint();
                        input.readMessage(newWaypoints[index]);
                        this.waypoints = newWaypoints;
                        break;
                    // Tag 26 is field 3; the run of item lists is counted with 26 and appended
                    // after any item lists already held.
                    case 26:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        index = this.itemLists == null ? 0 : this.itemLists.length;
                        ItemList[] newItemLists = new ItemList[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.itemLists, 0, newItemLists, 0, index);
                        }
                        for (; index < (newItemLists.length - 1); index++) {
                            newItemLists[index] = new ItemList();
                            input.readMessage(newItemLists[index]);
                            input.readTag();
                        }
                        // The last ItemList of the run is read without a trailing readTag, as with
                        // every repeated message list here.
                        newItemLists[index] = new ItemList();
                        input.readMessage(newItemLists[index]);
                        this.itemLists = newItemLists;
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Top-level message: an int32 type that mergeFrom only keeps when it equals 1, plus optional
     * Response, Envelope, RegionList and Session sub-messages in fields 11 to 14.
     */
    public final static class RootMessage extends ExtendableMessageNano<RootMessage> {
        public Integer
                type = null;
        public Response
                response = null;
        public Envelope
                envelope = null;
        public RegionList
                regionList = null;
        public Session
                session = null;

        public RootMessage() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.type != null) {
                // type is written as int32; since parsing only keeps 1, a parsed-then-written
                // message carries either 1 or no type.
                computedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.type.intValue());
            }
            if (this.response != null) {
                // Fields 11 to 14 still fit a one-byte tag because field numbers up to 15 do; tag
                // 90 is 11 times 8 plus 2.
                computedSize += CodedOutputByteBufferNano.computeMessageSize(11, this.response);
            }
            if (this.envelope != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(12, this.envelope);
            }
            if (this.regionList != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(13, this.regionList);
            }
            return this.session != null ? computedSize + CodedOutputByteBufferNano.computeMessageSize(14, this.session) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != null) {
                output.writeInt32(1, this.type.intValue());
            }
            if (this.response != null) {
                output.writeMessage(11, this.response);
            }
            if (this.envelope != null) {
                output.writeMessage(12, this.envelope);
            }
            if (this.regionList != null) {
                output.writeMessage(13, this.regionList);
            }
            if (this.session != null) {
                output.writeMessage(14, this.session);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1; any value other than 1 is read and dropped, leaving type
                    // as it was.
                    case 8:
                        int enumValue = input.readInt32();
                        switch (enumValue) {
                            case 1:
                                this.type = Integer.valueOf(enumValue);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Tag 90 is field 11, the Response, merged into any existing one.
                    case 90:
                        if (this.response == null) {
                            this.response = new Response();
                        }
                        input.readMessage(this.response);
                        break;
                    // Tags 98, 106 and 114 are fields 12, 13 and 14, each length-delimited and
                    // merged into an existing object if present.
                    case 98:
                        if (this.envelope == null) {
                            this.envelope = new Envelope();
                        }
                        input.readMessage(this.envelope);
                        break;
                    case 106:
                        if (this.regionList == null) {
                            this.regionList = new RegionList();
                        }
                        input.readMessage(this.regionList);
                        break;
                    case 114:
                        if (this.session == null) {
                            this.session = new Session();
                        }
                        input.readMessage(this.session);
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh RootMessage; MessageNano.mergeFrom also checks
         * that the last tag read was 0 and reports truncated or malformed input as
         * InvalidProtocolBufferNanoException.
         */
        public static RootMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RootMessage(), data);
        }
    }

    /**
     * Groups unsigned ids in field 1, a title and a note string, an enabled flag, and a repeated
     * list of Metrics in field 5; ids are accepted in both unpacked and packed form but always
     * written unpacked.
     */
    public final static class Segment extends ExtendableMessageNano<Segment> {
        /**
         * Backs emptyArray, which supplies Session's default segments list.
         */
        private volatile static Segment[] defaultInstances = null;
        /**
         * Defaults to the runtime's shared empty int array, so an unset id list has length 0.
         */
        public int[]
                ids = WireFormatNano.EMPTY_INT_ARRAY;
        public String
                title = null;
        public String
                note = null;
        public Boolean
                enabled = null;
        public Metric[]
                metrics = Metric.emptyArray();

        public Segment() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        public static Segment[] emptyArray() {
            if (defaultInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultInstances == null) {
                        defaultInstances = new Segment[0];
                    }
                }
            }
            return defaultInstances;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.ids != null && this.ids.length > 0) {
                // dataSize collects only the varint bytes of the id values; the tag bytes are
                // added separately below.
                int dataSize = 0;
                for (int element : this.ids) {
                    // A negative id is treated as unsigned and counts as five bytes, matching what
                    // writeUInt32 emits.
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(element);
                }
                // Adds one tag byte per id because writeTo emits each id as its own field-1 entry
                // rather than one packed block; ids {5, 300} take 1 plus 2 value bytes and 2 tag
                // bytes, 5 bytes in all.
                computedSize = (computedSize + dataSize) + (this.ids.length * 1);
            }
            if (this.title != null) {
                computedSize += CodedOutputByteBufferNano.computeStringSize(2, this.title);
            }
            if (this.note != null) {
                computedSize += CodedOutputByteBufferNano.computeStringSize(3, this.note);
            }
            if (this.enabled != null) {
                computedSize += CodedOutputByteBufferNano.computeBoolSize(4, this.enabled.booleanValue());
            }
            if (this.metrics != null && this.metrics.length > 0) {
                for (Metric element : this.metrics) {
                    if (element != null) {
                        computedSize += CodedOutputByteBufferNano.computeMessageSize(5, element);
                    }
                }
            }
            return computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.ids != null && this.ids.length > 0) {
                for (int element : this.ids) {
                    // Writes each id with its own tag, exactly the layout counted above; no
                    // length-prefixed packed block is produced.
                    output.writeUInt32(1, element);
                }
            }
            if (this.title != null) {
                output.writeString(2, this.title);
            }
            if (this.note != null) {
                output.writeString(3, this.note);
            }
            if (this.enabled != null) {
                output.writeBool(4, this.enabled.booleanValue());
            }
            if (this.metrics != null && this.metrics.length > 0) {
                for (Metric element : this.metrics) {
                    if (element != null) {
                        output.writeMessage(5, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                int arrayLength;
                int index;
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 with wire type 0, the unpacked form; a run of such tags is
                    // counted and read into a grown int array just as message lists are.
                    case 8:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                        index = this.ids == null ? 0 : this.ids.length;
                        final int[] newIds = new int[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.ids, 0, newIds, 0, index);
                        }
                        // Every id but the last is followed by consuming the next tag-8 header,
                        // which the run count guarantees; the last id is read below.
                        for (; index < (newIds.length - 1); index++) {
                            newIds[index] = input.readUInt32();
                            input.readTag();
                        }
                        newIds[index] = input.readUInt32();
                        this.ids = newIds;
                        break;
                    // Tag 10 is field 1 with wire type 2, the packed form, where one
                    // length-delimited block holds all values back to back with no tags between
                    // them.
                    case 10:
                        // Packed values: count them first, then rewind and read them.
                        int limit = input.pushLimit(input.readRawVarint32());
                        // Records the position at the start of the values so the counting pass can
                        // be undone.
                        int arrayLimit = input.getPosition();
                        // Decodes values only to count them; a block of bytes 05 AC 02 gives a
                        // count of 2, since AC 02 is one two-byte varint for 300.
                        for (arrayLength = 0; input.getBytesUntilLimit() > 0; arrayLength++) {
                            input.readUInt32();
                        }
                        input.rewindToPosition(arrayLimit);
                        // Packed ids are appended after any ids already held, so a mix of packed
                        // and unpacked occurrences accumulates in arrival order.
                        index = this.ids == null ? 0 : this.ids.length;
                        final int[] newIds2 = new int[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.ids, 0, newIds2, 0, index);
                        }
                        // No tags sit between packed values, so this loop fills every slot
                        // including the last, unlike the unpacked loop.
                        for (; index < newIds2.length; index++) {
                            newIds2[index] = input.readUInt32();
                        }
                        this.ids = newIds2;
                        // Restores the enclosing limit so parsing continues past the block with
                        // the next field.
                        input.popLimit(limit);
                        break;
                    // Tags 18 and 26 are fields 2 and 3, the title and note strings.
                    case 18:
                        this.title = input.readString();
                        break;
                    case 26:
                        this.note = input.readString();
                        break;
                    // Tag 32 is field 4, the enabled flag.
                    case 32:
                        this.enabled = Boolean.valueOf(input.readBool());
                        break;
                    // Tag 42 is field 5, length-delimited; the run of metrics is counted with 42
                    // and appended to any already held.
                    case 42:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        index = this.metrics == null ? 0 : this.metrics.length;
                        Metric[] newMetrics = new Metric[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.metrics, 0, newMetrics, 0, index);
                        }
                        for (; index < (newMetrics.length - 1); index++) {
                            newMetrics[index] = new Metric();
                            input.readMessage(newMetrics[index]);
                            input.readTag();
                        }
                        // The last metric of the run is read without a trailing readTag, leaving
                        // the next tag for the outer loop.
                        newMetrics[index] = new Metric();
                        input.readMessage(newMetrics[index]);
                        this.metrics = newMetrics;
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Describes a session with an unsigned id, a Place, repeated Tags and Segments, a mode that
     * mergeFrom only sets to 1, 2 or 3, and an unfiltered int32 version.
     */
    public final static class Session extends ExtendableMessageNano<Session> {
        public Integer
                sessionId = null;
        public Place
                place = null;
        public Tag[]
                tags = Tag.emptyArray();
        public Segment[]
                segments = Segment.emptyArray();
        public Integer
                mode = null,
                version = null;

        public Session() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.sessionId != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(1, this.sessionId.intValue());
            }
            if (this.place != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(2, this.place);
            }
            // Tags and segments are counted in field order 3 then 4; each non-null Segment's size
            // already includes its ids and metrics.
            if (this.tags != null && this.tags.length > 0) {
                for (Tag element : this.tags) {
                    if (element != null) {
                        computedSize += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.segments != null && this.segments.length > 0) {
                for (Segment element : this.segments) {
                    if (element != null) {
                        computedSize += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (this.mode != null) {
                computedSize += CodedOutputByteBufferNano.computeInt32Size(5, this.mode.intValue());
            }
            // version is int32, so a negative value costs ten varint bytes plus its tag.
            return this.version != null ? computedSize + CodedOutputByteBufferNano.computeInt32Size(6, this.version.intValue()) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sessionId != null) {
                output.writeUInt32(1, this.sessionId.intValue());
            }
            if (this.place != null) {
                output.writeMessage(2, this.place);
            }
            if (this.tags != null && this.tags.length > 0) {
                for (Tag element : this.tags) {
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.segments != null && this.segments.length > 0) {
                for (Segment element : this.segments) {
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if (this.mode != null) {
                output.writeInt32(5, this.mode.intValue());
            }
            if (this.version != null) {
                output.writeInt32(6, this.version.intValue());
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                int arrayLength;
                int index;
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as an unsigned varint.
                    case 8:
                        this.sessionId = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 18 is field 2, length-delimited, merged into any existing Place.
                    case 18:
                        if (this.place == null) {
                            this.place = new Place();
                        }
                        input.readMessage(this.place);
                        break;
                    case 26:
                        // Tag 26 is field 3; the run of tags is counted and appended to any
                        // already held.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        index = this.tags == null ? 0 : this.tags.length;
                        Tag[] newTags = new Tag[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.tags, 0, newTags, 0, index);
                        }
                        for (; index < (newTags.length - 1); index++) {
                            newTags[index] = new Tag();
                            input.readMessage(newTags[index]);
                            input.readTag();
                        }
                        newTags[index] = new Tag();
                        input.readMessage(newTags[index]);
                        this.tags = newTags;
                        break;
                    case 34:
                        // Tag 34 is field 4; the run of segments is counted with 34 so a following
                        // different field ends the run.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        index = this.segments == null ? 0 : this.segments.length;
                        Segment[] newSegments = new Segment[(arrayLength + index)];
                        if (index != 0) {
                            System.arraycopy(this.segments, 0, newSegments, 0, index);
                        }
                        for (; index < (newSegments.length - 1); index++) {
                            newSegments[index] = new Segment();
                            input.readMessage(newSegments[index]);
                            input.readTag();
                        }
                        newSegments[index] = new Segment();
                        input.readMessage(newSegments[index]);
                        this.segments = newSegments;
                        break;
                    // Tag 40 is field 5; values other than 1, 2 or 3 are consumed and dropped,
                    // leaving mode unchanged.
                    case 40:
                        int enumValue = input.readInt32();
                        switch (enumValue) {
                            case 1:
                            case 2:
                            case 3:
                                this.mode = Integer.valueOf(enumValue);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Tag 48 is field 6, stored as read with no range check.
                    case 48:
                        this.version = Integer.valueOf(input.readInt32());
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Names a tag with a kind that mergeFrom only sets to 1 or 2; Session holds a repeated list of
     * these.
     */
    public final static class Tag extends ExtendableMessageNano<Tag> {
        /**
         * Backs emptyArray, which supplies Session's default tags list.
         */
        private volatile static Tag[] defaultInstances = null;
        public String
                name = null;
        public Integer
                kind = null;

        public Tag() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        public static Tag[] emptyArray() {
            if (defaultInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultInstances == null) {
                        defaultInstances = new Tag[0];
                    }
                }
            }
            return defaultInstances;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.name != null) {
                computedSize += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            // kind is written as int32; values set in code are written even if outside the range
            // accepted on input.
            return this.kind != null ? computedSize + CodedOutputByteBufferNano.computeInt32Size(2, this.kind.intValue()) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.name != null) {
                output.writeString(1, this.name);
            }
            if (this.kind != null) {
                output.writeInt32(2, this.kind.intValue());
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, the name string.
                    case 10:
                        this.name = input.readString();
                        break;
                    // Tag 16 is field 2; any number other than 1 or 2 is read and discarded.
                    case 16:
                        int enumValue = input.readInt32();
                        switch (enumValue) {
                            case 1:
                            case 2:
                                this.kind = Integer.valueOf(enumValue);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Holds four optional sub-messages in fields 11 to 14 and no scalar fields: a Request, a
     * LocalizedText, a Position and a Counter.
     */
    public final static class Update extends ExtendableMessageNano<Update> {
        public Request
                request = null;
        public LocalizedText
                localizedText = null;
        public Position
                position = null;
        public Counter
                counter = null;

        public Update() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.request != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(11, this.request);
            }
            if (this.localizedText != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(12, this.localizedText);
            }
            if (this.position != null) {
                computedSize += CodedOutputByteBufferNano.computeMessageSize(13, this.position);
            }
            // Each sub-message contributes its tag, length varint and cached body size; with all
            // four null the size is just the unknown fields.
            return this.counter != null ? computedSize + CodedOutputByteBufferNano.computeMessageSize(14, this.counter) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.request != null) {
                output.writeMessage(11, this.request);
            }
            if (this.localizedText != null) {
                output.writeMessage(12, this.localizedText);
            }
            if (this.position != null) {
                output.writeMessage(13, this.position);
            }
            if (this.counter != null) {
                output.writeMessage(14, this.counter);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 90 is field 11 with wire type 2, the Request, merged into any existing
                    // one.
                    case 90:
                        if (this.request == null) {
                            this.request = new Request();
                        }
                        input.readMessage(this.request);
                        break;
                    // Tags 98, 106 and 114 are fields 12, 13 and 14, each length-delimited and
                    // merged into an existing object if present.
                    case 98:
                        if (this.localizedText == null) {
                            this.localizedText = new LocalizedText();
                        }
                        input.readMessage(this.localizedText);
                        break;
                    case 106:
                        if (this.position == null) {
                            this.position = new Position();
                        }
                        input.readMessage(this.position);
                        break;
                    case 114:
                        if (this.counter == null) {
                            this.counter = new Counter();
                        }
                        input.readMessage(this.counter);
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Holds four unsigned integers in fields 1 to 4 and a label string in field 5; Record nests
     * one and Route holds a repeated list.
     */
    public final static class Waypoint extends ExtendableMessageNano<Waypoint> {
        /**
         * Backs emptyArray, which supplies Route's default waypoints list.
         */
        private volatile static Waypoint[] defaultInstances = null;
        public Integer
                index = null,
                count = null,
                flags = null,
                level = null;
        public String
                label = null;

        public Waypoint() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        public static Waypoint[] emptyArray() {
            if (defaultInstances == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultInstances == null) {
                        defaultInstances = new Waypoint[0];
                    }
                }
            }
            return defaultInstances;
        }

        @Override
        protected final int computeSerializedSize() {
            int computedSize = super.computeSerializedSize();
            if (this.index != null) {
                // Each unsigned field costs the tag plus one to five varint bytes; values below
                // 128 fit one byte, so a waypoint with four small numbers and no label is 8 bytes.
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(1, this.index.intValue());
            }
            if (this.count != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(2, this.count.intValue());
            }
            if (this.flags != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(3, this.flags.intValue());
            }
            if (this.level != null) {
                computedSize += CodedOutputByteBufferNano.computeUInt32Size(4, this.level.intValue());
            }
            return this.label != null ? computedSize + CodedOutputByteBufferNano.computeStringSize(5, this.label) : computedSize;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.index != null) {
                output.writeUInt32(1, this.index.intValue());
            }
            if (this.count != null) {
                output.writeUInt32(2, this.count.intValue());
            }
            if (this.flags != null) {
                output.writeUInt32(3, this.flags.intValue());
            }
            if (this.level != null) {
                output.writeUInt32(4, this.level.intValue());
            }
            if (this.label != null) {
                output.writeString(5, this.label);
            }
            super.writeTo(output);
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 8, 16, 24 and 32 are fields 1 to 4 as unsigned varints, each
                    // overwriting any earlier value.
                    case 8:
                        this.index = Integer.valueOf(input.readUInt32());
                        break;
                    case 16:
                        this.count = Integer.valueOf(input.readUInt32());
                        break;
                    case 24:
                        this.flags = Integer.valueOf(input.readUInt32());
                        break;
                    case 32:
                        this.level = Integer.valueOf(input.readUInt32());
                        break;
                    // Tag 42 is field 5 with wire type 2, the label string.
                    case 42:
                        this.label = input.readString();
                        break;
                    default:
                        if (storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }
}
