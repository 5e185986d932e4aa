/*
 * Holds protocol buffer nano messages for shared data types, plus int constants for their
 * enum-like fields. The data types include points, boxes, places, device identity, locations and
 * compressed track logs. Most messages are mutable holders with public fields. In those, clear
 * resets the fields, computeSerializedSize sums the encoded size field by field, and writeTo emits
 * the same fields in field-number order followed by stored unknown fields. Reading goes through
 * parseFrom, which builds a fresh instance and runs mergeFrom, a loop that dispatches on wire tags
 * until the reader yields tag 0. Messages nest (Place, Bbox and Polygon hold ScPoint;
 * DeltaTrackLog holds a Location), and a nested field is merged into an existing instance rather
 * than replaced.
 */
package com.garmin.proto.generated;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Groups the message classes as nested static classes alongside the int constants, so callers
 * reach them as DataTypesProto.Location or DataTypesProto.GPS; fields declared in an interface are
 * implicitly public, static and final.
 */
public interface DataTypesProto
{

    /**
     * Pairs an unsigned length (field 1) with a term (field 2) whose accepted values are the four
     * constants just below. writeTo and computeSerializedSize unbox both without null checks, so
     * both must be set before the message is sized or written.
     */
    public static final class TimePeriod extends ExtendableMessageNano<TimePeriod>
    {
        /**
         * Term values; mergeFrom keeps a term only when it is 0 to 3, the range these four
         * constants cover.
         */
        public static final int DAY = 0;
        public static final int MONTH = 1;
        public static final int YEAR = 2;
        public static final int LIFETIME = 3;
        /**
         * Shared zero-length array for callers that need an empty TimePeriod[]; volatile so a
         * thread that sees it non-null also sees the finished array.
         */
        private static volatile TimePeriod[] _emptyArray;
        public Integer length;
        public Integer term;

        /**
         * Reads the field once without locking and again inside the library-wide lock, so at most
         * one array is created even when threads race on first use; every later call returns that
         * same instance.
         */
        public static TimePeriod[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new TimePeriod[0];
                    
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear so a new message starts with every field null and no cached size.
         */
        public TimePeriod()
        {
            clear();
        }

        /**
         * Returns this so a reused instance can be reset and refilled in one expression; stored
         * unknown fields are discarded along with the known ones.
         */
        public TimePeriod clear()
        {
            length = null;
            term = null;
            unknownFieldData = null;
            // -1 marks the serialized size as not yet computed, so the next size query recomputes
            // it instead of trusting a value from before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes known fields in number order, then lets the superclass append stored unknown
         * fields, so bytes that were read but not understood go back out after the known ones.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // intValue() on a null length throws NullPointerException, which makes length required
            // in practice; a negative int is written as its unsigned 32-bit value, so -1 takes
            // five varint bytes.
            output.writeUInt32(1, length.intValue());
            // Term is a plain int32: values 0 to 3 take one byte, so with its one-byte tag this
            // field costs two bytes.
            output.writeInt32(2, term.intValue());
            super.writeTo(output);
        }

        /**
         * Must count exactly what writeTo writes, because the size becomes the length prefix when
         * this message is nested. For length 300 and term 2 it gives 1+2 bytes for field 1 and 1+1
         * bytes for field 2, five bytes plus unknown fields.
         */
        protected int computeSerializedSize()
        {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, length.intValue()) + CodedOutputByteBufferNano.computeInt32Size(2, term.intValue());
        }

        /**
         * Reads tag after tag until the reader returns 0, so parsing runs to the end of the buffer
         * or of the limit pushed for an embedded message; a scalar seen twice keeps the last
         * accepted value.
         */
        public TimePeriod mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                // Unknown tags are stored so they can be written back. storeUnknownField returns
                // false on an end-group tag, and the missing break then falls into case 0 and
                // returns, ending the parse at the group boundary.
                default:
                    if (storeUnknownField(input, tag))
                        break;

                // Tag 0 means the reader hit the end of its input or of the current limit;
                // returning hands control back to parseFrom or to the readMessage call of an
                // enclosing message.
                case 0: // '\0'
                    return this;

                // Tag 8 is field 1 shifted left three bits with wire type 0 (varint).
                case 8: // '\b'
                    length = input.readUInt32();
                    break;

                // Tag 16 is field 2 as a varint. The value is read first and kept only if it
                // matches a known term; anything else, say 5, is consumed and discarded, leaving
                // term as it was and storing nothing as an unknown field.
                case 16: // '\020'
                    int value = input.readInt32();
                    switch (value)
                    {
                    default:
                        break;

                    case 0: // '\0'
                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                        // Boxing the accepted int into term happens only on this branch; the
                        // default branch above leaves the field untouched.
                        term = value;
                        break;
                    }
                    break;
                }
            } while (true);
        }

        /**
         * Builds a fresh TimePeriod and merges the whole array into it; bytes that do not form a
         * valid message raise InvalidProtocolBufferNanoException.
         */
        public static TimePeriod parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new TimePeriod(), data);
        }

        /**
         * Merges from the reader's current position until it yields tag 0, so the caller decides
         * where reading stops through the limit it has pushed.
         */
        public static TimePeriod parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new TimePeriod()).mergeFrom(input);
        }
    }

    /**
     * Customer record of five optional strings (fields 1 to 5) and an optional postal address held
     * as a nested Place (field 6). Every field is null-checked, so an empty instance writes only
     * its stored unknown fields.
     */
    public static final class MyGarminCustomerInfo extends ExtendableMessageNano<MyGarminCustomerInfo>
    {
        private static volatile MyGarminCustomerInfo[] _emptyArray;
        public String firstName;
        public String lastName;
        public String customerId;
        public String email;
        public String displayName;
        /**
         * Nested address, written as a length-prefixed embedded message and read into the existing
         * Place when one is already set.
         */
        public Place postalAddress;

        public static MyGarminCustomerInfo[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new MyGarminCustomerInfo[0];
                
                }
            }
            return _emptyArray;
        }

        public MyGarminCustomerInfo()
        {
            clear();
        }

        /**
         * Drops the reference to postalAddress rather than clearing the Place itself, so a Place
         * also held elsewhere keeps its contents.
         */
        public MyGarminCustomerInfo clear()
        {
            firstName = null;
            lastName = null;
            customerId = null;
            email = null;
            displayName = null;
            postalAddress = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Each string goes out as tag, UTF-8 byte length and bytes; null fields are left out
         * entirely, so a reader sees no difference between an absent field and one never set.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (firstName != null)
                output.writeString(1, firstName);
            if (lastName != null)
                output.writeString(2, lastName);
            if (customerId != null)
                output.writeString(3, customerId);
            if (email != null)
                output.writeString(4, email);
            if (displayName != null)
                output.writeString(5, displayName);
            // writeMessage prefixes the Place with its size, so Place's own computeSerializedSize
            // must agree with its writeTo for the outer bytes to stay aligned.
            if (postalAddress != null)
                output.writeMessage(6, postalAddress);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            // Starts from the unknown-field size the superclass reports and adds each present
            // field; a customerId of "abc" adds 1 tag byte, 1 length byte and 3 data bytes.
            int size = super.computeSerializedSize();
            if (firstName != null)
                size += CodedOutputByteBufferNano.computeStringSize(1, firstName);
            if (lastName != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, lastName);
            if (customerId != null)
                size += CodedOutputByteBufferNano.computeStringSize(3, customerId);
            if (email != null)
                size += CodedOutputByteBufferNano.computeStringSize(4, email);
            if (displayName != null)
                size += CodedOutputByteBufferNano.computeStringSize(5, displayName);
            // computeMessageSize counts the tag, the length prefix and the Place's own size, so
            // once the address passes 127 bytes its length prefix grows to two bytes.
            if (postalAddress != null)
                size += CodedOutputByteBufferNano.computeMessageSize(6, postalAddress);
            return size;
        }

        public MyGarminCustomerInfo mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 with wire type 2
                // (length-delimited); a later occurrence of a string overwrites the earlier one.
                case 10: // '\n'
                    firstName = input.readString();
                    break;

                case 18: // '\022'
                    lastName = input.readString();
                    break;

                case 26: // '\032'
                    customerId = input.readString();
                    break;

                case 34: // '"'
                    email = input.readString();
                    break;

                case 42: // '*'
                    displayName = input.readString();
                    break;

                // Tag 50 is field 6, length-delimited. readMessage pushes a limit of the embedded
                // length so Place.mergeFrom stops at the end of the address, and it merges into an
                // existing Place, so two address records combine field by field.
                case 50: // '2'
                    if (postalAddress == null)
                        postalAddress = new Place();
                    input.readMessage(postalAddress);
                    break;
                }
            } while (true);
        }

        public static MyGarminCustomerInfo parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            // Fresh instance on each call, so fields from an earlier parse never carry over; a
            // truncated nested address inside the array raises InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new MyGarminCustomerInfo(), data);
        }

        public static MyGarminCustomerInfo parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new MyGarminCustomerInfo()).mergeFrom(input);
        }
    }

    /**
     * Two optional name strings, fields 1 and 2, with the same numbers and encoding as the first
     * two fields of the customer record above, so those two fields parse the same way in either
     * class.
     */
    public static final class Person extends ExtendableMessageNano<Person>
    {
        private static volatile Person[] _emptyArray;
        public String firstName;
        public String lastName;

        public static Person[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Person[0];
                    
                }
            }
            return _emptyArray;
        }

        public Person()
        {
            clear();
        }

        public Person clear()
        {
            firstName = null;
            lastName = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // Written only when non-null; an instance with both names null and no unknown fields
            // serializes to zero bytes.
            if (firstName != null)
                output.writeString(1, firstName);
            if (lastName != null)
                output.writeString(2, lastName);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (firstName != null)
                size += CodedOutputByteBufferNano.computeStringSize(1, firstName);
            if (lastName != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, lastName);
            return size;
        }

        /**
         * Reads fields 1 (tag 10) and 2 (tag 18); any other field is stored as unknown and written
         * back after the names.
         */
        public Person mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 10: // '\n'
                    firstName = input.readString();
                    break;

                case 18: // '\022'
                    lastName = input.readString();
                    break;
                }
            } while (true);
        }

        public static Person parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Person(), data);
        }

        public static Person parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Person()).mergeFrom(input);
        }
    }

    /**
     * Four optional unsigned 32-bit integers, fields 1 to 4, held in boxed Integers.
     */
    public static final class ASEG extends ExtendableMessageNano<ASEG>
    {
        private static volatile ASEG[] _emptyArray;
        /**
         * Holds an unsigned value in a signed int: a wire value of 3000000000 reads back as
         * -1294967296 and is written out as the same five bytes, so comparisons on these fields
         * see values above 2147483647 as negative.
         */
        public Integer mapId;
        public Integer linkId;
        public Integer asegStart;
        public Integer asegEnd;

        public static ASEG[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new ASEG[0];
                    
                }
            }
            return _emptyArray;
        }

        public ASEG()
        {
            clear();
        }

        public ASEG clear()
        {
            mapId = null;
            linkId = null;
            asegStart = null;
            asegEnd = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // Null fields are skipped, so any subset of the four can be sent.
            if (mapId != null)
                output.writeUInt32(1, mapId.intValue());
            if (linkId != null)
                output.writeUInt32(2, linkId.intValue());
            if (asegStart != null)
                output.writeUInt32(3, asegStart.intValue());
            if (asegEnd != null)
                output.writeUInt32(4, asegEnd.intValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            // Each present field costs one tag byte plus one to five varint bytes; a mapId of 200
            // adds 1+2.
            int size = super.computeSerializedSize();
            if (mapId != null)
                size += CodedOutputByteBufferNano.computeUInt32Size(1, mapId.intValue());
            if (linkId != null)
                size += CodedOutputByteBufferNano.computeUInt32Size(2, linkId.intValue());
            if (asegStart != null)
                size += CodedOutputByteBufferNano.computeUInt32Size(3, asegStart.intValue());
            if (asegEnd != null)
                size += CodedOutputByteBufferNano.computeUInt32Size(4, asegEnd.intValue());
            return size;
        }

        /**
         * Tags 8, 16, 24 and 32 are fields 1 to 4 as varints; readUInt32 returns the raw 32 bits
         * as an int.
         */
        public ASEG mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 8: // '\b'
                    mapId = input.readUInt32();
                    break;

                case 16: // '\020'
                    linkId = input.readUInt32();
                    break;

                case 24: // '\030'
                    asegStart = input.readUInt32();
                    break;

                case 32: // ' '
                    asegEnd = input.readUInt32();
                    break;
                }
            } while (true);
        }

        public static ASEG parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ASEG(), data);
        }

        public static ASEG parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new ASEG()).mergeFrom(input);
        }
    }

    /**
     * Five optional descriptive strings, fields 1 to 5, each null-checked on write and when
     * sizing.
     */
    public static final class MobileDeviceInformation extends ExtendableMessageNano<MobileDeviceInformation>
    {
        private static volatile MobileDeviceInformation[] _emptyArray;
        public String manufacturer;
        public String model;
        public String operatingSystem;
        public String version;
        public String carrier;

        public static MobileDeviceInformation[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new MobileDeviceInformation[0];
                    
                }
            }
            return _emptyArray;
        }

        public MobileDeviceInformation()
        {
            clear();
        }

        public MobileDeviceInformation clear()
        {
            manufacturer = null;
            model = null;
            operatingSystem = null;
            version = null;
            carrier = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // Field order on the wire follows field numbers here, but mergeFrom dispatches on each
            // tag, so readers accept the fields in any order.
            if (manufacturer != null)
                output.writeString(1, manufacturer);
            if (model != null)
                output.writeString(2, model);
            if (operatingSystem != null)
                output.writeString(3, operatingSystem);
            if (version != null)
                output.writeString(4, version);
            if (carrier != null)
                output.writeString(5, carrier);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (manufacturer != null)
                size += CodedOutputByteBufferNano.computeStringSize(1, manufacturer);
            if (model != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, model);
            if (operatingSystem != null)
                size += CodedOutputByteBufferNano.computeStringSize(3, operatingSystem);
            if (version != null)
                size += CodedOutputByteBufferNano.computeStringSize(4, version);
            if (carrier != null)
                size += CodedOutputByteBufferNano.computeStringSize(5, carrier);
            return size;
        }

        /**
         * Tags 10 to 42 in steps of 8 are fields 1 to 5, length-delimited; anything else is kept
         * as unknown.
         */
        public MobileDeviceInformation mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 10: // '\n'
                    manufacturer = input.readString();
                    break;

                case 18: // '\022'
                    model = input.readString();
                    break;

                case 26: // '\032'
                    operatingSystem = input.readString();
                    break;

                case 34: // '"'
                    version = input.readString();
                    break;

                case 42: // '*'
                    carrier = input.readString();
                    break;
                }
            } while (true);
        }

        public static MobileDeviceInformation parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new MobileDeviceInformation(), data);
        }

        public static MobileDeviceInformation parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new MobileDeviceInformation()).mergeFrom(input);
        }
    }

    /**
     * Two optional signed 64-bit counts, fields 1 and 2, held as boxed Longs.
     */
    public static final class ReviewsSummary extends ExtendableMessageNano<ReviewsSummary>
    {
        private static volatile ReviewsSummary[] _emptyArray;
        public Long numOfReviews;
        public Long ratingTotal;

        public static ReviewsSummary[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new ReviewsSummary[0];
                    
                }
            }
            return _emptyArray;
        }

        public ReviewsSummary()
        {
            clear();
        }

        public ReviewsSummary clear()
        {
            numOfReviews = null;
            ratingTotal = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // writeInt64 sign-extends, so a negative count takes ten varint bytes while 0 to 127
            // take one.
            if (numOfReviews != null)
                output.writeInt64(1, numOfReviews.longValue());
            if (ratingTotal != null)
                output.writeInt64(2, ratingTotal.longValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            // With numOfReviews 12 and ratingTotal 50 this adds two fields of two bytes each, four
            // bytes plus unknown fields.
            int size = super.computeSerializedSize();
            if (numOfReviews != null)
                size += CodedOutputByteBufferNano.computeInt64Size(1, numOfReviews.longValue());
            if (ratingTotal != null)
                size += CodedOutputByteBufferNano.computeInt64Size(2, ratingTotal.longValue());
            return size;
        }

        public ReviewsSummary mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tag 8 is field 1 and tag 16 is field 2, both varint; repeated occurrences keep
                // the last value.
                case 8: // '\b'
                    numOfReviews = input.readInt64();
                    break;

                case 16: // '\020'
                    ratingTotal = input.readInt64();
                    break;
                }
            } while (true);
        }

        public static ReviewsSummary parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ReviewsSummary(), data);
        }

        public static ReviewsSummary parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new ReviewsSummary()).mergeFrom(input);
        }
    }

    /**
     * An optional float price (field 1) with two optional strings (fields 2 and 3); the date is
     * carried as text and not parsed here.
     */
    public static final class PricingInfo extends ExtendableMessageNano<PricingInfo>
    {
        private static volatile PricingInfo[] _emptyArray;
        public Float price;
        public String priceDate;
        public String priceDescription;

        public static PricingInfo[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new PricingInfo[0];
                    
                }
            }
            return _emptyArray;
        }

        public PricingInfo()
        {
            clear();
        }

        public PricingInfo clear()
        {
            price = null;
            priceDate = null;
            priceDescription = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // A float is a fixed 32-bit field, so a present price always costs five bytes: one tag
            // byte and four little-endian data bytes.
            if (price != null)
                output.writeFloat(1, price.floatValue());
            if (priceDate != null)
                output.writeString(2, priceDate);
            if (priceDescription != null)
                output.writeString(3, priceDescription);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (price != null)
                size += CodedOutputByteBufferNano.computeFloatSize(1, price.floatValue());
            if (priceDate != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, priceDate);
            if (priceDescription != null)
                size += CodedOutputByteBufferNano.computeStringSize(3, priceDescription);
            return size;
        }

        public PricingInfo mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tag 13 is field 1 with wire type 5 (fixed 32-bit); the four little-endian bytes
                // are reinterpreted as IEEE float bits, not converted numerically.
                case 13: // '\r'
                    price = Float.intBitsToFloat(input.readRawLittleEndian32());
                    break;

                case 18: // '\022'
                    priceDate = input.readString();
                    break;

                case 26: // '\032'
                    priceDescription = input.readString();
                    break;
                }
            } while (true);
        }

        public static PricingInfo parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new PricingInfo(), data);
        }

        public static PricingInfo parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new PricingInfo()).mergeFrom(input);
        }
    }

    /**
     * A single account id string, field 1, which writeTo and computeSerializedSize use without a
     * null check, so it is treated as required.
     */
    public static final class MobileUserAccountIdentity extends ExtendableMessageNano<MobileUserAccountIdentity>
    {
        private static volatile MobileUserAccountIdentity[] _emptyArray;
        public String userAccountId;

        public static MobileUserAccountIdentity[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new MobileUserAccountIdentity[0];
                    
                }
            }
            return _emptyArray;
        }

        public MobileUserAccountIdentity()
        {
            clear();
        }

        public MobileUserAccountIdentity clear()
        {
            userAccountId = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // No null guard here, unlike most string fields in this interface, so the id must be
            // set before serializing, including when this message is nested as
            // MobileDeviceIdentifier.userId.
            output.writeString(1, userAccountId);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, userAccountId);
            return size;
        }

        public MobileUserAccountIdentity mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tag 10 is field 1, length-delimited; if the field never arrives, userAccountId
                // stays null after parsing, so a parsed message is not guaranteed to be writable.
                case 10: // '\n'
                    userAccountId = input.readString();
                    break;
                }
            } while (true);
        }

        public static MobileUserAccountIdentity parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new MobileUserAccountIdentity(), data);
        }

        public static MobileUserAccountIdentity parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new MobileUserAccountIdentity()).mergeFrom(input);
        }
    }

    /**
     * Twelve optional identifiers: eleven strings and one nested MobileUserAccountIdentity at
     * field 3. Every field is null-checked here, but a set userId must itself carry a non-null
     * userAccountId before it is sized or written.
     */
    public static final class MobileDeviceIdentifier extends ExtendableMessageNano<MobileDeviceIdentifier>
    {
        private static volatile MobileDeviceIdentifier[] _emptyArray;
        public String deviceId;
        public String cfuuid;
        public MobileUserAccountIdentity userId;
        public String imei;
        public String imsi;
        public String iccid;
        public String msisdn;
        public String esn;
        public String meid;
        public String serialNumber;
        public String androidId;
        public String macAddress;

        public static MobileDeviceIdentifier[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new MobileDeviceIdentifier[0];
                    
                }
            }
            return _emptyArray;
        }

        public MobileDeviceIdentifier()
        {
            clear();
        }

        /**
         * Resets all twelve fields to null; the nested userId is dropped, not cleared.
         */
        public MobileDeviceIdentifier clear()
        {
            deviceId = null;
            cfuuid = null;
            userId = null;
            imei = null;
            imsi = null;
            iccid = null;
            msisdn = null;
            esn = null;
            meid = null;
            serialNumber = null;
            androidId = null;
            macAddress = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (deviceId != null)
                output.writeString(1, deviceId);
            if (cfuuid != null)
                output.writeString(2, cfuuid);
            // Nested account identity, written as tag 26, a length prefix and its own bytes.
            if (userId != null)
                output.writeMessage(3, userId);
            if (imei != null)
                output.writeString(4, imei);
            if (imsi != null)
                output.writeString(5, imsi);
            if (iccid != null)
                output.writeString(6, iccid);
            if (msisdn != null)
                output.writeString(7, msisdn);
            if (esn != null)
                output.writeString(8, esn);
            if (meid != null)
                output.writeString(9, meid);
            if (serialNumber != null)
                output.writeString(10, serialNumber);
            if (androidId != null)
                output.writeString(11, androidId);
            if (macAddress != null)
                output.writeString(12, macAddress);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (deviceId != null)
                size += CodedOutputByteBufferNano.computeStringSize(1, deviceId);
            if (cfuuid != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, cfuuid);
            // Counts the nested message as one tag byte, its length varint and its own computed
            // size.
            if (userId != null)
                size += CodedOutputByteBufferNano.computeMessageSize(3, userId);
            if (imei != null)
                size += CodedOutputByteBufferNano.computeStringSize(4, imei);
            if (imsi != null)
                size += CodedOutputByteBufferNano.computeStringSize(5, imsi);
            if (iccid != null)
                size += CodedOutputByteBufferNano.computeStringSize(6, iccid);
            if (msisdn != null)
                size += CodedOutputByteBufferNano.computeStringSize(7, msisdn);
            if (esn != null)
                size += CodedOutputByteBufferNano.computeStringSize(8, esn);
            if (meid != null)
                size += CodedOutputByteBufferNano.computeStringSize(9, meid);
            if (serialNumber != null)
                size += CodedOutputByteBufferNano.computeStringSize(10, serialNumber);
            if (androidId != null)
                size += CodedOutputByteBufferNano.computeStringSize(11, androidId);
            if (macAddress != null)
                size += CodedOutputByteBufferNano.computeStringSize(12, macAddress);
            return size;
        }

        public MobileDeviceIdentifier mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 10: // '\n'
                    deviceId = input.readString();
                    break;

                case 18: // '\022'
                    cfuuid = input.readString();
                    break;

                // Tag 26 is field 3, length-delimited; a second occurrence merges into the same
                // MobileUserAccountIdentity, so userAccountId ends up holding the later value.
                case 26: // '\032'
                    if (userId == null)
                        userId = new MobileUserAccountIdentity();
                    input.readMessage(userId);
                    break;

                case 34: // '"'
                    imei = input.readString();
                    break;

                case 42: // '*'
                    imsi = input.readString();
                    break;

                case 50: // '2'
                    iccid = input.readString();
                    break;

                case 58: // ':'
                    msisdn = input.readString();
                    break;

                // Tags 66 through 98 are fields 8 to 12; every field here is numbered below 16, so
                // each tag fits in one byte.
                case 66: // 'B'
                    esn = input.readString();
                    break;

                case 74: // 'J'
                    meid = input.readString();
                    break;

                case 82: // 'R'
                    serialNumber = input.readString();
                    break;

                case 90: // 'Z'
                    androidId = input.readString();
                    break;

                case 98: // 'b'
                    macAddress = input.readString();
                    break;
                }
            } while (true);
        }

        public static MobileDeviceIdentifier parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new MobileDeviceIdentifier(), data);
        }

        public static MobileDeviceIdentifier parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new MobileDeviceIdentifier()).mergeFrom(input);
        }
    }

    /**
     * Pairs a device identifier string (field 1) with an unsigned token (field 2); both are
     * written without null checks, so both must be set before sizing or writing.
     */
    public static final class MobileDeviceIdentity extends ExtendableMessageNano<MobileDeviceIdentity>
    {
        private static volatile MobileDeviceIdentity[] _emptyArray;
        public String deviceIdentifier;
        /**
         * Unsigned on the wire but held in a signed Integer, so tokens above 2147483647 appear
         * negative in Java.
         */
        public Integer clientGeneratedToken;

        public static MobileDeviceIdentity[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new MobileDeviceIdentity[0];
                    
                }
            }
            return _emptyArray;
        }

        public MobileDeviceIdentity()
        {
            clear();
        }

        public MobileDeviceIdentity clear()
        {
            deviceIdentifier = null;
            clientGeneratedToken = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            output.writeString(1, deviceIdentifier);
            // intValue() on a null token throws NullPointerException; the token is written as
            // unsigned, so a negative int costs five bytes.
            output.writeUInt32(2, clientGeneratedToken.intValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, deviceIdentifier);
            size += CodedOutputByteBufferNano.computeUInt32Size(2, clientGeneratedToken.intValue());
            return size;
        }

        public MobileDeviceIdentity mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 10: // '\n'
                    deviceIdentifier = input.readString();
                    break;

                // Tag 16 is field 2 as a varint; readUInt32 keeps the raw 32 bits, so the sign
                // seen in Java depends only on the top bit.
                case 16: // '\020'
                    clientGeneratedToken = input.readUInt32();
                    break;
                }
            } while (true);
        }

        public static MobileDeviceIdentity parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new MobileDeviceIdentity(), data);
        }

        public static MobileDeviceIdentity parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new MobileDeviceIdentity()).mergeFrom(input);
        }
    }

    /**
     * A language code (field 1, required by writeTo) with an optional country code (field 2).
     */
    public static final class Locale extends ExtendableMessageNano<Locale>
    {
        private static volatile Locale[] _emptyArray;
        public String languageCode;
        public String countryCode;

        public static Locale[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Locale[0];
                    
                }
            }
            return _emptyArray;
        }

        public Locale()
        {
            clear();
        }

        public Locale clear()
        {
            languageCode = null;
            countryCode = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // Written without a null check, so languageCode must be set; countryCode on the next
            // line may be left null and is then omitted.
            output.writeString(1, languageCode);
            if (countryCode != null)
                output.writeString(2, countryCode);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // For languageCode "en" and no country this is one tag byte, one length byte and two
            // data bytes, four in all.
            size += CodedOutputByteBufferNano.computeStringSize(1, languageCode);
            if (countryCode != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, countryCode);
            return size;
        }

        public Locale mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 10: // '\n'
                    languageCode = input.readString();
                    break;

                case 18: // '\022'
                    countryCode = input.readString();
                    break;
                }
            } while (true);
        }

        public static Locale parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Locale(), data);
        }

        public static Locale parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Locale()).mergeFrom(input);
        }
    }

    /**
     * Same fields, numbers and encodings as Locale, so bytes of one parse as the other; the two
     * differ only as Java types.
     */
    public static final class Language extends ExtendableMessageNano<Language>
    {
        private static volatile Language[] _emptyArray;
        public String languageCode;
        public String countryCode;

        public static Language[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Language[0];
                    
                }
            }
            return _emptyArray;
        }

        public Language()
        {
            clear();
        }

        public Language clear()
        {
            languageCode = null;
            countryCode = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // As in Locale, the language code has no null guard and must be set before writing.
            output.writeString(1, languageCode);
            if (countryCode != null)
                output.writeString(2, countryCode);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, languageCode);
            if (countryCode != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, countryCode);
            return size;
        }

        public Language mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tags 10 and 18 are fields 1 and 2, length-delimited; a message lacking field 1
                // parses with languageCode left null.
                case 10: // '\n'
                    languageCode = input.readString();
                    break;

                case 18: // '\022'
                    countryCode = input.readString();
                    break;
                }
            } while (true);
        }

        public static Language parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Language(), data);
        }

        public static Language parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Language()).mergeFrom(input);
        }
    }

    /**
     * One location fix with seventeen optional fields in several encodings: int64, uint64, int32,
     * uint32, zigzag sint32, fixed 32-bit floats, strings and a nested ScPoint. It also serves as
     * the base of DeltaTrackLog, whose arrays are named after these fields.
     */
    public static final class Location extends ExtendableMessageNano<Location>
    {
        private static volatile Location[] _emptyArray;
        public Long locationId;
        public Long deviceId;
        public String accountId;
        public Long createdTimestamp;
        /**
         * Only 0 and 1 are kept when parsing, the values of GPS and CELL_TOWER at the end of the
         * interface.
         */
        public Integer fixType;
        /**
         * Nested point; when present it must have both lat and lon set, since ScPoint unboxes both
         * when sized or written.
         */
        public ScPoint point;
        public Float altitude;
        public Integer heading;
        public Float speed;
        /**
         * Spelled as it stands; renaming the Java field would not touch the wire format, which
         * uses only field number 10.
         */
        public Integer sateliteCount;
        public String dataType;
        public Integer accuracy;
        public String poi;
        public String pointSpecificData;
        public String gcsUuid;
        public Integer batteryLevel;
        public Long reportedTimestamp;

        public static Location[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Location[0];
                    
                }
            }
            return _emptyArray;
        }

        public Location()
        {
            clear();
        }

        /**
         * Every field goes back to null, including the nested point reference, and unknown fields
         * are dropped.
         */
        public Location clear()
        {
            locationId = null;
            deviceId = null;
            accountId = null;
            createdTimestamp = null;
            fixType = null;
            point = null;
            altitude = null;
            heading = null;
            speed = null;
            sateliteCount = null;
            dataType = null;
            accuracy = null;
            poi = null;
            pointSpecificData = null;
            gcsUuid = null;
            batteryLevel = null;
            reportedTimestamp = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // locationId is signed int64, so negative ids take ten bytes, unlike deviceId just
            // below, which is read and written unsigned.
            if (locationId != null)
                output.writeInt64(1, locationId.longValue());
            // A negative long here stands for an unsigned value of 2^63 or more and takes ten
            // bytes.
            if (deviceId != null)
                output.writeUInt64(2, deviceId.longValue());
            if (accountId != null)
                output.writeString(3, accountId);
            if (createdTimestamp != null)
                output.writeUInt64(4, createdTimestamp.longValue());
            // fixType is written whatever its value; the 0-or-1 filter applies only when parsing,
            // so an out-of-range value set in code goes out but is dropped by a reader using this
            // class.
            if (fixType != null)
                output.writeInt32(5, fixType.intValue());
            if (point != null)
                output.writeMessage(6, point);
            if (altitude != null)
                output.writeFloat(7, altitude.floatValue());
            // heading uses zigzag: -90 maps to 179 and takes two varint bytes, where a plain int32
            // of -90 would take ten.
            if (heading != null)
                output.writeSInt32(8, heading.intValue());
            if (speed != null)
                output.writeFloat(9, speed.floatValue());
            if (sateliteCount != null)
                output.writeUInt32(10, sateliteCount.intValue());
            if (dataType != null)
                output.writeString(11, dataType);
            if (accuracy != null)
                output.writeUInt32(12, accuracy.intValue());
            if (poi != null)
                output.writeString(13, poi);
            if (pointSpecificData != null)
                output.writeString(14, pointSpecificData);
            if (gcsUuid != null)
                output.writeString(15, gcsUuid);
            // Fields 16 and 17 have tag values 128 and 136, which need two varint bytes;
            // computeUInt32Size and computeUInt64Size account for that through the field number.
            if (batteryLevel != null)
                output.writeUInt32(16, batteryLevel.intValue());
            if (reportedTimestamp != null)
                output.writeUInt64(17, reportedTimestamp.longValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            // Must mirror writeTo field by field; the nested point contributes its tag, a length
            // prefix and its ScPoint size, which unboxes point.lat and point.lon.
            int size = super.computeSerializedSize();
            if (locationId != null)
                size += CodedOutputByteBufferNano.computeInt64Size(1, locationId.longValue());
            if (deviceId != null)
                size += CodedOutputByteBufferNano.computeUInt64Size(2, deviceId.longValue());
            if (accountId != null)
                size += CodedOutputByteBufferNano.computeStringSize(3, accountId);
            if (createdTimestamp != null)
                size += CodedOutputByteBufferNano.computeUInt64Size(4, createdTimestamp.longValue());
            if (fixType != null)
                size += CodedOutputByteBufferNano.computeInt32Size(5, fixType.intValue());
            if (point != null)
                size += CodedOutputByteBufferNano.computeMessageSize(6, point);
            if (altitude != null)
                size += CodedOutputByteBufferNano.computeFloatSize(7, altitude.floatValue());
            if (heading != null)
                size += CodedOutputByteBufferNano.computeSInt32Size(8, heading.intValue());
            if (speed != null)
                size += CodedOutputByteBufferNano.computeFloatSize(9, speed.floatValue());
            if (sateliteCount != null)
                size += CodedOutputByteBufferNano.computeUInt32Size(10, sateliteCount.intValue());
            if (dataType != null)
                size += CodedOutputByteBufferNano.computeStringSize(11, dataType);
            if (accuracy != null)
                size += CodedOutputByteBufferNano.computeUInt32Size(12, accuracy.intValue());
            if (poi != null)
                size += CodedOutputByteBufferNano.computeStringSize(13, poi);
            if (pointSpecificData != null)
                size += CodedOutputByteBufferNano.computeStringSize(14, pointSpecificData);
            if (gcsUuid != null)
                size += CodedOutputByteBufferNano.computeStringSize(15, gcsUuid);
            if (batteryLevel != null)
                size += CodedOutputByteBufferNano.computeUInt32Size(16, batteryLevel.intValue());
            if (reportedTimestamp != null)
                size += CodedOutputByteBufferNano.computeUInt64Size(17, reportedTimestamp.longValue());
            return size;
        }

        public Location mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 8: // '\b'
                    locationId = input.readInt64();
                    break;

                case 16: // '\020'
                    deviceId = input.readUInt64();
                    break;

                case 26: // '\032'
                    accountId = input.readString();
                    break;

                case 32: // ' '
                    createdTimestamp = input.readUInt64();
                    break;

                // Tag 40 is field 5 as a varint. Values other than 0 and 1 are read and thrown
                // away, so fixType keeps whatever it held before; they are not stored as unknown
                // fields either.
                case 40: // '('
                    int value = input.readInt32();
                    switch (value)
                    {
                    default:
                        break;

                    case 0: // '\0'
                    case 1: // '\001'
                        fixType = value;
                        break;
                    }
                    break;

                // Tag 50 is field 6; a repeated point merges into the existing ScPoint, so lat and
                // lon each take the latest value that arrived.
                case 50: // '2'
                    if (point == null)
                    {
                        point = new ScPoint();
                    }
                    input.readMessage(point);
                    break;

                // Tags 61 and 77 are fields 7 and 9 with wire type 5; each reads four
                // little-endian bytes and reinterprets them as float bits.
                case 61: // '='
                    altitude = Float.intBitsToFloat(input.readRawLittleEndian32());
                    break;

                // Tag 64 is field 8 as a varint; readSInt32 undoes zigzag, so a wire value of 179
                // gives a heading of -90.
                case 64: // '@'
                    heading = input.readSInt32();
                    break;

                case 77: // 'M'
                    speed = Float.intBitsToFloat(input.readRawLittleEndian32());
                    break;

                case 80: // 'P'
                    sateliteCount = input.readUInt32();
                    break;

                case 90: // 'Z'
                    dataType = input.readString();
                    break;

                case 96: // '`'
                    accuracy = input.readUInt32();
                    break;

                case 106: // 'j'
                    poi = input.readString();
                    break;

                case 114: // 'r'
                    pointSpecificData = input.readString();
                    break;

                case 122: // 'z'
                    gcsUuid = input.readString();
                    break;

                // Tag 128 is field 16 with wire type 0; readTag returns the decoded tag value, so
                // the two-byte varint on the wire still compares equal to 128 here.
                case 128: // '\200'
                    batteryLevel = input.readUInt32();
                    break;

                case 136: // '\210'
                    reportedTimestamp = input.readUInt64();
                    break;
                }
            } while (true);
        }

        /**
         * A parsed Location lacking field 6 has point null, so code reading point.lat from a parse
         * result needs a null check first.
         */
        public static Location parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Location(), data);
        }

        public static Location parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Location()).mergeFrom(input);
        }
    }

    /**
     * An address record: a nested ScPoint position (field 1), eleven optional strings and an int32
     * distance (field 12); every field is null-checked.
     */
    public static final class Place extends ExtendableMessageNano<Place>
    {
        private static volatile Place[] _emptyArray;
        /**
         * When set, its lat and lon must both be non-null before the Place is sized or written.
         */
        public ScPoint position;
        public String name;
        public String address;
        public String city;
        public String zip;
        public String country;
        public String countryCode;
        public String phoneNumber;
        public String streetNumber;
        public String streetName;
        public String state;
        public Integer distance;
        public String addressLine2;

        public static Place[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Place[0];
                    
                }
            }
            return _emptyArray;
        }

        public Place()
        {
            clear();
        }

        public Place clear()
        {
            position = null;
            name = null;
            address = null;
            city = null;
            zip = null;
            country = null;
            countryCode = null;
            phoneNumber = null;
            streetNumber = null;
            streetName = null;
            state = null;
            distance = null;
            addressLine2 = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // The position comes first on the wire because it is field 1; it is written as an
            // embedded message with its own length prefix.
            if (position != null)
                output.writeMessage(1, position);
            if (name != null)
                output.writeString(2, name);
            if (address != null)
                output.writeString(3, address);
            if (city != null)
                output.writeString(4, city);
            if (zip != null)
                output.writeString(5, zip);
            if (country != null)
                output.writeString(6, country);
            if (countryCode != null)
                output.writeString(7, countryCode);
            if (phoneNumber != null)
                output.writeString(8, phoneNumber);
            if (streetNumber != null)
                output.writeString(9, streetNumber);
            if (streetName != null)
                output.writeString(10, streetName);
            if (state != null)
                output.writeString(11, state);
            // distance uses plain int32, so a negative distance takes ten bytes while 0 to 127
            // take one.
            if (distance != null)
                output.writeInt32(12, distance.intValue());
            if (addressLine2 != null)
                output.writeString(13, addressLine2);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (position != null)
                size += CodedOutputByteBufferNano.computeMessageSize(1, position);
            if (name != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, name);
            if (address != null)
                size += CodedOutputByteBufferNano.computeStringSize(3, address);
            if (city != null)
                size += CodedOutputByteBufferNano.computeStringSize(4, city);
            if (zip != null)
                size += CodedOutputByteBufferNano.computeStringSize(5, zip);
            if (country != null)
                size += CodedOutputByteBufferNano.computeStringSize(6, country);
            if (countryCode != null)
                size += CodedOutputByteBufferNano.computeStringSize(7, countryCode);
            if (phoneNumber != null)
                size += CodedOutputByteBufferNano.computeStringSize(8, phoneNumber);
            if (streetNumber != null)
                size += CodedOutputByteBufferNano.computeStringSize(9, streetNumber);
            if (streetName != null)
                size += CodedOutputByteBufferNano.computeStringSize(10, streetName);
            if (state != null)
                size += CodedOutputByteBufferNano.computeStringSize(11, state);
            if (distance != null)
                size += CodedOutputByteBufferNano.computeInt32Size(12, distance.intValue());
            if (addressLine2 != null)
                size += CodedOutputByteBufferNano.computeStringSize(13, addressLine2);
            return size;
        }

        public Place mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tag 10 is field 1, an embedded ScPoint, merged into the current position if
                // there is one.
                case 10: // '\n'
                    if (position == null)
                        position = new ScPoint();
                    input.readMessage(position);
                    break;

                case 18: // '\022'
                    name = input.readString();
                    break;

                case 26: // '\032'
                    address = input.readString();
                    break;

                case 34: // '"'
                    city = input.readString();
                    break;

                case 42: // '*'
                    zip = input.readString();
                    break;

                case 50: // '2'
                    country = input.readString();
                    break;

                case 58: // ':'
                    countryCode = input.readString();
                    break;

                case 66: // 'B'
                    phoneNumber = input.readString();
                    break;

                case 74: // 'J'
                    streetNumber = input.readString();
                    break;

                case 82: // 'R'
                    streetName = input.readString();
                    break;

                case 90: // 'Z'
                    state = input.readString();
                    break;

                // Tag 96 is field 12 as a varint; the value is stored as read, with no range
                // check.
                case 96: // '`'
                    distance = input.readInt32();
                    break;

                // Tag 106 is field 13, the highest here; all tag values stay below 128, so each
                // fits one byte.
                case 106: // 'j'
                    addressLine2 = input.readString();
                    break;
                }
            } while (true);
        }

        public static Place parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Place(), data);
        }

        public static Place parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Place()).mergeFrom(input);
        }
    }

    /**
     * A box given by two ScPoint corners, nec (field 1) and swc (field 2), both optional; nothing
     * here checks how the two corners relate to each other.
     */
    public static final class Bbox extends ExtendableMessageNano<Bbox>
    {
        private static volatile Bbox[] _emptyArray;
        public ScPoint nec;
        public ScPoint swc;

        public static Bbox[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Bbox[0];
                    
                }
            }
            return _emptyArray;
        }

        public Bbox()
        {
            clear();
        }

        public Bbox clear()
        {
            nec = null;
            swc = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // Each corner is an embedded message; a set corner with a null lat or lon throws
            // NullPointerException while it is sized or written, because ScPoint unboxes both.
            if (nec != null)
                output.writeMessage(1, nec);
            if (swc != null)
                output.writeMessage(2, swc);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (nec != null)
                size += CodedOutputByteBufferNano.computeMessageSize(1, nec);
            if (swc != null)
                size += CodedOutputByteBufferNano.computeMessageSize(2, swc);
            return size;
        }

        public Bbox mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tags 10 and 18 are fields 1 and 2; each corner is read into an existing ScPoint
                // when present, so repeated corner fields combine.
                case 10: // '\n'
                    if (nec == null)
                        nec = new ScPoint();
                    input.readMessage(nec);
                    break;

                case 18: // '\022'
                    if (swc == null)
                        swc = new ScPoint();
                    input.readMessage(swc);
                    break;
                }
            } while (true);
        }

        public static Bbox parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Bbox(), data);
        }

        public static Bbox parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Bbox()).mergeFrom(input);
        }
    }

    /**
     * The Bbox layout with DecPoint corners carrying double coordinates; field numbers match Bbox,
     * but the nested encodings differ (fixed 64-bit doubles instead of zigzag varints).
     */
    public static final class DecBbox extends ExtendableMessageNano<DecBbox>
    {
        private static volatile DecBbox[] _emptyArray;
        public DecPoint nec;
        public DecPoint swc;

        public static DecBbox[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new DecBbox[0];
                    
                }
            }
            return _emptyArray;
        }

        public DecBbox()
        {
            clear();
        }

        public DecBbox clear()
        {
            nec = null;
            swc = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (nec != null)
                output.writeMessage(1, nec);
            if (swc != null)
                output.writeMessage(2, swc);
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Each DecPoint corner costs one tag byte, one length byte and eighteen payload bytes,
            // twenty in all, since both of its doubles are always written.
            if (nec != null)
                size += CodedOutputByteBufferNano.computeMessageSize(1, nec);
            if (swc != null)
                size += CodedOutputByteBufferNano.computeMessageSize(2, swc);
            return size;
        }

        public DecBbox mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // A corner is read under a limit set to its embedded length, so DecPoint.mergeFrom
                // stops at the corner's end and returns on tag 0.
                case 10: // '\n'
                    if (nec == null)
                        nec = new DecPoint();
                    input.readMessage(nec);
                    break;

                case 18: // '\022'
                    if (swc == null)
                        swc = new DecPoint();
                    input.readMessage(swc);
                    break;
                }
            } while (true);
        }

        public static DecBbox parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new DecBbox(), data);
        }

        public static DecBbox parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new DecBbox()).mergeFrom(input);
        }
    }

    /**
     * One review: id, reviewer, text and url strings, an unsigned 64-bit timestamp (field 3) and a
     * float rating (field 7), all optional.
     */
    public static final class Review extends ExtendableMessageNano<Review>
    {
        private static volatile Review[] _emptyArray;
        public String id;
        public String reviewer;
        public Long timestampMsEpoch;
        public String textShort;
        public String textLong;
        public String url;
        public Float rating;

        public static Review[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Review[0];
                    
                }
            }
            return _emptyArray;
        }

        public Review()
        {
            clear();
        }

        public Review clear()
        {
            id = null;
            reviewer = null;
            timestampMsEpoch = null;
            textShort = null;
            textLong = null;
            url = null;
            rating = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (id != null)
                output.writeString(1, id);
            if (reviewer != null)
                output.writeString(2, reviewer);
            // The timestamp is written as unsigned 64-bit; a value of 10^12 needs six varint
            // bytes, plus its tag.
            if (timestampMsEpoch != null)
                output.writeUInt64(3, timestampMsEpoch.longValue());
            if (textShort != null)
                output.writeString(4, textShort);
            if (textLong != null)
                output.writeString(5, textLong);
            if (url != null)
                output.writeString(6, url);
            // The rating is a fixed 32-bit float, always five bytes with its tag.
            if (rating != null)
                output.writeFloat(7, rating.floatValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (id != null)
                size += CodedOutputByteBufferNano.computeStringSize(1, id);
            if (reviewer != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, reviewer);
            if (timestampMsEpoch != null)
                size += CodedOutputByteBufferNano.computeUInt64Size(3, timestampMsEpoch.longValue());
            if (textShort != null)
                size += CodedOutputByteBufferNano.computeStringSize(4, textShort);
            if (textLong != null)
                size += CodedOutputByteBufferNano.computeStringSize(5, textLong);
            if (url != null)
                size += CodedOutputByteBufferNano.computeStringSize(6, url);
            if (rating != null)
                size += CodedOutputByteBufferNano.computeFloatSize(7, rating.floatValue());
            return size;
        }

        public Review mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 10: // '\n'
                    id = input.readString();
                    break;

                case 18: // '\022'
                    reviewer = input.readString();
                    break;

                // Tag 24 is field 3 as a varint; readUInt64 keeps all 64 bits, so values from 2^63
                // up appear negative in the Long.
                case 24: // '\030'
                    timestampMsEpoch = input.readUInt64();
                    break;

                case 34: // '"'
                    textShort = input.readString();
                    break;

                case 42: // '*'
                    textLong = input.readString();
                    break;

                case 50: // '2'
                    url = input.readString();
                    break;

                // Tag 61 is field 7 with wire type 5, read as four little-endian bytes
                // reinterpreted as float bits.
                case 61: // '='
                    rating = Float.intBitsToFloat(input.readRawLittleEndian32());
                    break;
                }
            } while (true);
        }

        public static Review parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Review(), data);
        }

        public static Review parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Review()).mergeFrom(input);
        }
    }

    /**
     * An integer point whose lat (field 1) and lon (field 2) use zigzag sint32. Both are unboxed
     * when sized or written, so both must be set before this point, or any message holding it, is
     * serialized.
     */
    public static final class ScPoint extends ExtendableMessageNano<ScPoint>
    {
        private static volatile ScPoint[] _emptyArray;
        public Integer lat;
        public Integer lon;

        public static ScPoint[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new ScPoint[0];
                    
                }
            }
            return _emptyArray;
        }

        public ScPoint()
        {
            clear();
        }

        public ScPoint clear()
        {
            lat = null;
            lon = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // Zigzag maps small magnitudes of either sign to short varints: 0 to 0, -1 to 1, 1 to
            // 2, -2 to 3, so values from -64 to 63 fit one byte.
            output.writeSInt32(1, lat.intValue());
            output.writeSInt32(2, lon.intValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // For lat 100 and lon -100 this gives 1+2 bytes for each field, since zigzag turns
            // them into 200 and 199, both above 127.
            size += CodedOutputByteBufferNano.computeSInt32Size(1, lat.intValue());
            size += CodedOutputByteBufferNano.computeSInt32Size(2, lon.intValue());
            return size;
        }

        public ScPoint mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tags 8 and 16 are fields 1 and 2 as varints; readSInt32 reverses the zigzag
                // mapping, so a wire value of 3 becomes -2.
                case 8: // '\b'
                    lat = input.readSInt32();
                    break;

                case 16: // '\020'
                    lon = input.readSInt32();
                    break;
                }
            } while (true);
        }

        public static ScPoint parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ScPoint(), data);
        }

        public static ScPoint parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new ScPoint()).mergeFrom(input);
        }
    }

    /**
     * A point with double lat (field 1) and lon (field 2), both unboxed on write, so both must be
     * set.
     */
    public static final class DecPoint extends ExtendableMessageNano<DecPoint>
    {
        private static volatile DecPoint[] _emptyArray;
        public Double lat;
        public Double lon;

        public static DecPoint[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new DecPoint[0];
                    
                }
            }
            return _emptyArray;
        }

        public DecPoint()
        {
            clear();
        }

        public DecPoint clear()
        {
            lat = null;
            lon = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // Doubles are fixed 64-bit fields: each costs one tag byte and eight data bytes
            // whatever its value.
            output.writeDouble(1, lat.doubleValue());
            output.writeDouble(2, lon.doubleValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Always eighteen bytes plus unknown fields, since both doubles are written and each
            // takes nine bytes.
            size += CodedOutputByteBufferNano.computeDoubleSize(1, lat.doubleValue());
            size += CodedOutputByteBufferNano.computeDoubleSize(2, lon.doubleValue());
            return size;
        }

        public DecPoint mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tag 9 is field 1 with wire type 1 (fixed 64-bit) and tag 17 is field 2; the
                // eight little-endian bytes are reinterpreted as double bits.
                case 9: // '\t'
                    lat = Double.longBitsToDouble(input.readRawLittleEndian64());
                    break;

                case 17: // '\021'
                    lon = Double.longBitsToDouble(input.readRawLittleEndian64());
                    break;
                }
            } while (true);
        }

        public static DecPoint parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new DecPoint(), data);
        }

        public static DecPoint parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new DecPoint()).mergeFrom(input);
        }
    }

    /**
     * Two optional unit selectors, speed (field 1) and temperature (field 2), filtered on read to
     * the ranges the unit constants use.
     */
    public static final class Units extends ExtendableMessageNano<Units>
    {
        private static volatile Units[] _emptyArray;
        /**
         * Holds one of the speed constants at the end of the interface; null means the field is
         * absent.
         */
        public Integer speed;
        public Integer temperature;

        public static Units[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Units[0];
                    
                }
            }
            return _emptyArray;
        }

        public Units()
        {
            clear();
        }

        public Units clear()
        {
            speed = null;
            temperature = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // Values are written as set, with no range check; the filter exists only on the read
            // side.
            if (speed != null)
                output.writeInt32(1, speed.intValue());
            if (temperature != null)
                output.writeInt32(2, temperature.intValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (speed != null)
                size += CodedOutputByteBufferNano.computeInt32Size(1, speed.intValue());
            if (temperature != null)
                size += CodedOutputByteBufferNano.computeInt32Size(2, temperature.intValue());
            return size;
        }

        public Units mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tag 8 is field 1. Speed keeps only 1 to 5, a range covering MILES_PER_HOUR
                // through KNOTS; a value of 0 or 7 is read and dropped, leaving speed unchanged.
                case 8: // '\b'
                    int value = input.readInt32();
                    switch (value)
                    {
                    default:
                        break;

                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                    case 5: // '\005'
                        speed = value;
                        break;
                    }
                    break;

                case 16: // '\020'
                    // Reuses the local value declared under case 8, since all cases of a switch
                    // share one scope; temperature keeps only 1 and 2, the values of CELSIUS and
                    // FAHRENHEIT.
                    value = input.readInt32();
                    switch (value)
                    {
                    default:
                        break;

                    case 1: // '\001'
                    case 2: // '\002'
                        temperature = value;
                        break;
                    }
                    break;
                }
            } while (true);
        }

        public static Units parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Units(), data);
        }

        public static Units parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Units()).mergeFrom(input);
        }
    }

    /**
     * A money amount as a float (field 1) with display hints: a symbol string, whether the symbol
     * leads (a bool) and a decimal position (uint32); all optional.
     */
    public static final class Currency extends ExtendableMessageNano<Currency>
    {
        private static volatile Currency[] _emptyArray;
        public Float currencyValue;
        public String currencySymbol;
        /**
         * Boxed so that null (absent) stays distinct from an explicit false.
         */
        public Boolean symbolBeforeValue;
        public Integer decimalPosition;

        public static Currency[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Currency[0];
                    
                }
            }
            return _emptyArray;
        }

        public Currency()
        {
            clear();
        }

        public Currency clear()
        {
            currencyValue = null;
            currencySymbol = null;
            symbolBeforeValue = null;
            decimalPosition = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (currencyValue != null)
                output.writeFloat(1, currencyValue.floatValue());
            if (currencySymbol != null)
                output.writeString(2, currencySymbol);
            // A boolean is a one-byte varint, so the field costs two bytes whether true or false.
            if (symbolBeforeValue != null)
                output.writeBool(3, symbolBeforeValue.booleanValue());
            // Written as unsigned, so a negative position costs five bytes; nothing here limits
            // its range.
            if (decimalPosition != null)
                output.writeUInt32(4, decimalPosition.intValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (currencyValue != null)
                size += CodedOutputByteBufferNano.computeFloatSize(1, currencyValue.floatValue());
            if (currencySymbol != null)
                size += CodedOutputByteBufferNano.computeStringSize(2, currencySymbol);
            if (symbolBeforeValue != null)
                size += CodedOutputByteBufferNano.computeBoolSize(3, symbolBeforeValue.booleanValue());
            if (decimalPosition != null)
                size += CodedOutputByteBufferNano.computeUInt32Size(4, decimalPosition.intValue());
            return size;
        }

        public Currency mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tag 13 is field 1 as a fixed 32-bit float; tag 24 below is field 3, read by
                // readBool, which treats any nonzero varint as true.
                case 13: // '\r'
                    currencyValue = Float.intBitsToFloat(input.readRawLittleEndian32());
                    break;

                case 18: // '\022'
                    currencySymbol = input.readString();
                    break;

                case 24: // '\030'
                    symbolBeforeValue = input.readBool();
                    break;

                case 32: // ' '
                    decimalPosition = input.readUInt32();
                    break;
                }
            } while (true);
        }

        public static Currency parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Currency(), data);
        }

        public static Currency parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Currency()).mergeFrom(input);
        }
    }

    /**
     * A list of ScPoint vertices stored as repeated field 1; the array order is the order on the
     * wire, and mergeFrom appends rather than replaces.
     */
    public static final class Polygon extends ExtendableMessageNano<Polygon>
    {
        private static volatile Polygon[] _emptyArray;
        /**
         * Never null after clear; each non-null element must have both coordinates set before
         * writing.
         */
        public ScPoint vertices[];

        public static Polygon[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new Polygon[0];
                    
                }
            }
            return _emptyArray;
        }

        public Polygon()
        {
            clear();
        }

        public Polygon clear()
        {
            // Starts from the shared zero-length array rather than null, so vertices.length can be
            // read without a null check after clear.
            vertices = ScPoint.emptyArray();
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // Null array slots are skipped on write, so an array of three with one null writes two
            // vertices and reads back with length two.
            if (vertices != null && vertices.length > 0)
            {
                for (int i = 0; i < vertices.length; i++)
                {
                    ScPoint element = vertices[i];
                    if (element != null)
                        output.writeMessage(1, element);
                }

            }
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Sizing skips the same null slots as writeTo, keeping the counted size and the
            // written bytes in step.
            if (vertices != null && vertices.length > 0)
            {
                for (int i = 0; i < vertices.length; i++)
                {
                    ScPoint element = vertices[i];
                    if (element != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }

            }
            return size;
        }

        public Polygon mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 10: // '\n'
                    // getRepeatedFieldArrayLength counts how many consecutive tag-10 entries start
                    // here and rewinds, so the array grows once per run rather than once per
                    // vertex.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // Existing vertices are kept and the run is appended: two old vertices plus a
                    // run of three gives an array of five, filled from index 2.
                    int i = vertices == null ? 0 : vertices.length;
                    ScPoint newArray[] = new ScPoint[i + arrayLength];
                    if (i != 0)
                        System.arraycopy(vertices, 0, newArray, 0, i);
                    // Every element but the last is followed by readTag to step over the next tag
                    // 10; that tag is already known from the count, so its value is not checked.
                    for (; i < newArray.length - 1; i++)
                    {
                        newArray[i] = new ScPoint();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }

                    // The last element is read without consuming another tag, so the tag after the
                    // run goes to the outer loop.
                    newArray[i] = new ScPoint();
                    input.readMessage(newArray[i]);
                    vertices = newArray;
                    break;
                }
            } while (true);
        }

        /**
         * An array with no tag-10 entries leaves vertices as the shared empty array set by clear,
         * not null.
         */
        public static Polygon parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Polygon(), data);
        }

        public static Polygon parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new Polygon()).mergeFrom(input);
        }
    }

    /**
     * A paging request: a start record number and a maximum record count, both optional int32.
     */
    public static final class RequestRecordData extends ExtendableMessageNano<RequestRecordData>
    {
        private static volatile RequestRecordData[] _emptyArray;
        public Integer startRecordNum;
        public Integer maxRecords;

        public static RequestRecordData[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new RequestRecordData[0];
                    
                }
            }
            return _emptyArray;
        }

        public RequestRecordData()
        {
            clear();
        }

        public RequestRecordData clear()
        {
            startRecordNum = null;
            maxRecords = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            // int32 values are sign-extended, so a negative start or maximum costs ten bytes;
            // nothing here limits either value.
            if (startRecordNum != null)
                output.writeInt32(1, startRecordNum.intValue());
            if (maxRecords != null)
                output.writeInt32(2, maxRecords.intValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (startRecordNum != null)
                size += CodedOutputByteBufferNano.computeInt32Size(1, startRecordNum.intValue());
            if (maxRecords != null)
                size += CodedOutputByteBufferNano.computeInt32Size(2, maxRecords.intValue());
            return size;
        }

        public RequestRecordData mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tags 8 and 16 are fields 1 and 2; values are stored without checks, so a
                // receiver sees exactly what the sender put.
                case 8: // '\b'
                    startRecordNum = input.readInt32();
                    break;

                case 16: // '\020'
                    maxRecords = input.readInt32();
                    break;
                }
            } while (true);
        }

        public static RequestRecordData parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new RequestRecordData(), data);
        }

        public static RequestRecordData parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new RequestRecordData()).mergeFrom(input);
        }
    }

    /**
     * The paging reply: overflowNum and nextPageNum, both optional int32, with the same numbers
     * and encoding as RequestRecordData, so bytes of one parse as the other.
     */
    public static final class ResponseRecordData extends ExtendableMessageNano<ResponseRecordData>
    {
        private static volatile ResponseRecordData[] _emptyArray;
        public Integer overflowNum;
        public Integer nextPageNum;

        public static ResponseRecordData[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new ResponseRecordData[0];
                    
                }
            }
            return _emptyArray;
        }

        public ResponseRecordData()
        {
            clear();
        }

        public ResponseRecordData clear()
        {
            overflowNum = null;
            nextPageNum = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (overflowNum != null)
                output.writeInt32(1, overflowNum.intValue());
            if (nextPageNum != null)
                output.writeInt32(2, nextPageNum.intValue());
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Mirrors writeTo; with overflowNum 0 and nextPageNum 2 each field costs two bytes,
            // four in all, since a present zero is still written.
            if (overflowNum != null)
                size += CodedOutputByteBufferNano.computeInt32Size(1, overflowNum.intValue());
            if (nextPageNum != null)
                size += CodedOutputByteBufferNano.computeInt32Size(2, nextPageNum.intValue());
            return size;
        }

        public ResponseRecordData mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                case 8: // '\b'
                    overflowNum = input.readInt32();
                    break;

                case 16: // '\020'
                    nextPageNum = input.readInt32();
                    break;
                }
            } while (true);
        }

        public static ResponseRecordData parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ResponseRecordData(), data);
        }

        public static ResponseRecordData parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new ResponseRecordData()).mergeFrom(input);
        }
    }

    /**
     * A series of locations: one full baseLocation (field 1), an unsigned count (field 2), and
     * parallel arrays named after Location fields, most with a Deltas suffix. The class only
     * stores and encodes these values and computes no deltas itself. On write, most numeric arrays
     * go out packed as one length-delimited block per field, while fixTypes and the string arrays
     * go out one element per tag.
     */
    public static final class DeltaTrackLog extends ExtendableMessageNano<DeltaTrackLog>
    {
        private static volatile DeltaTrackLog[] _emptyArray;
        /**
         * Merged rather than replaced when field 1 repeats; its nested point, if set, must carry
         * both coordinates before writing.
         */
        public Location baseLocation;
        /**
         * Carried as a separate uint32; nothing here compares it with the array lengths or the
         * arrays with each other.
         */
        public Integer numberDeltaPoints;
        /**
         * Encoded as plain varints, not zigzag, so a negative delta costs ten bytes, unlike the
         * zigzag arrays below.
         */
        public long locationIdDeltas[];
        /**
         * deviceIdDeltas, createdTimestampDeltas and reportedTimestampDeltas use zigzag 64-bit
         * varints, so a delta of -1 costs one byte.
         */
        public long deviceIdDeltas[];
        /**
         * Strings cannot be packed, so each element carries its own tag on the wire.
         */
        public String accountIds[];
        public long createdTimestampDeltas[];
        /**
         * Parsing keeps only 0 and 1 here, as Location does for fixType.
         */
        public int fixTypes[];
        public int latitudeDeltas[];
        public int longitudeDeltas[];
        /**
         * Float arrays take a fixed four bytes per value, so their packed size is known without
         * looking at the values.
         */
        public float altitudeDeltas[];
        public int headingDeltas[];
        public float speedDeltas[];
        public int sateliteCountDeltas[];
        public String dataTypes[];
        public int accuracyDeltas[];
        public String pois[];
        public String pointSpecificDatas[];
        public String gcsUuids[];
        public int batteryLevelDeltas[];
        public long reportedTimestampDeltas[];

        public static DeltaTrackLog[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new DeltaTrackLog[0];
                    
                }
            }
            return _emptyArray;
        }

        public DeltaTrackLog()
        {
            clear();
        }

        /**
         * Arrays reset to the library's shared empty arrays, never null, so length checks work
         * after clear; those arrays have length zero and cannot be written into.
         */
        public DeltaTrackLog clear()
        {
            baseLocation = null;
            numberDeltaPoints = null;
            locationIdDeltas = WireFormatNano.EMPTY_LONG_ARRAY;
            deviceIdDeltas = WireFormatNano.EMPTY_LONG_ARRAY;
            accountIds = WireFormatNano.EMPTY_STRING_ARRAY;
            createdTimestampDeltas = WireFormatNano.EMPTY_LONG_ARRAY;
            fixTypes = WireFormatNano.EMPTY_INT_ARRAY;
            latitudeDeltas = WireFormatNano.EMPTY_INT_ARRAY;
            longitudeDeltas = WireFormatNano.EMPTY_INT_ARRAY;
            altitudeDeltas = WireFormatNano.EMPTY_FLOAT_ARRAY;
            headingDeltas = WireFormatNano.EMPTY_INT_ARRAY;
            speedDeltas = WireFormatNano.EMPTY_FLOAT_ARRAY;
            sateliteCountDeltas = WireFormatNano.EMPTY_INT_ARRAY;
            dataTypes = WireFormatNano.EMPTY_STRING_ARRAY;
            accuracyDeltas = WireFormatNano.EMPTY_INT_ARRAY;
            pois = WireFormatNano.EMPTY_STRING_ARRAY;
            pointSpecificDatas = WireFormatNano.EMPTY_STRING_ARRAY;
            gcsUuids = WireFormatNano.EMPTY_STRING_ARRAY;
            batteryLevelDeltas = WireFormatNano.EMPTY_INT_ARRAY;
            reportedTimestampDeltas = WireFormatNano.EMPTY_LONG_ARRAY;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (baseLocation != null)
                output.writeMessage(1, baseLocation);
            if (numberDeltaPoints != null)
                output.writeUInt32(2, numberDeltaPoints.intValue());
            // Sizes the payload first because a packed block needs its byte length ahead of the
            // values: deltas 1, 300 and 5 give 1+2+1 = 4 payload bytes.
            if (locationIdDeltas != null && locationIdDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < locationIdDeltas.length; __i++)
                {
                    long element = locationIdDeltas[__i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
                }

                // 26 is field 3 with wire type 2; the raw tag and length are written by hand
                // because the values that follow carry no tags of their own.
                output.writeRawVarint32(26);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < locationIdDeltas.length; __i++)
                {
                    long element = locationIdDeltas[__i];
                    output.writeRawVarint64(element);
                }

            }
            if (deviceIdDeltas != null && deviceIdDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < deviceIdDeltas.length; __i++)
                {
                    long element = deviceIdDeltas[__i];
                    // Applies zigzag before measuring, matching writeSInt64NoTag below: -1 becomes
                    // 1 and takes one byte, 64 becomes 128 and takes two.
                    dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(CodedOutputByteBufferNano.encodeZigZag64(element));
                }

                // 34 is field 4 packed.
                output.writeRawVarint32(34);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < deviceIdDeltas.length; __i++)
                {
                    long element = deviceIdDeltas[__i];
                    output.writeSInt64NoTag(element);
                }

            }
            // Each non-null account id gets its own tag 42 (field 5); null slots vanish from the
            // output, so later entries shift down by one when read back.
            if (accountIds != null && accountIds.length > 0)
            {
                for (int i = 0; i < accountIds.length; i++)
                {
                    String element = accountIds[i];
                    if (element != null)
                        output.writeString(5, element);
                }

            }
            if (createdTimestampDeltas != null && createdTimestampDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < createdTimestampDeltas.length; __i++)
                {
                    long element = createdTimestampDeltas[__i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(CodedOutputByteBufferNano.encodeZigZag64(element));
                }

                // 50 is field 6 packed, zigzag 64-bit.
                output.writeRawVarint32(50);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < createdTimestampDeltas.length; __i++)
                {
                    long element = createdTimestampDeltas[__i];
                    output.writeSInt64NoTag(element);
                }

            }
            // fixTypes goes out one tag per element as plain int32 under tag 56 (field 7), not as
            // a packed block.
            if (fixTypes != null && fixTypes.length > 0)
            {
                for (int i = 0; i < fixTypes.length; i++)
                {
                    int element = fixTypes[i];
                    // Written whatever the value, with no filter; a reader using this class keeps
                    // only 0 and 1.
                    output.writeInt32(7, element);
                }

            }
            if (latitudeDeltas != null && latitudeDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < latitudeDeltas.length; __i++)
                {
                    int element = latitudeDeltas[__i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                // 66 is field 8 packed; latitude deltas are zigzag 32-bit, so a delta of -100
                // costs two bytes (zigzag 199).
                output.writeRawVarint32(66);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < latitudeDeltas.length; __i++)
                {
                    int element = latitudeDeltas[__i];
                    output.writeSInt32NoTag(element);
                }

            }
            if (longitudeDeltas != null && longitudeDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < longitudeDeltas.length; __i++)
                {
                    int element = longitudeDeltas[__i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                // 74 is field 9 packed, encoded the same way as latitude.
                output.writeRawVarint32(74);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < longitudeDeltas.length; __i++)
                {
                    int element = longitudeDeltas[__i];
                    output.writeSInt32NoTag(element);
                }

            }
            if (altitudeDeltas != null && altitudeDeltas.length > 0)
            {
                // Four bytes per float, so five altitude deltas give a 20-byte payload behind tag
                // 82 (field 10 packed) and a one-byte length.
                int dataSize = 4 * altitudeDeltas.length;
                output.writeRawVarint32(82);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < altitudeDeltas.length; __i++)
                {
                    float element = altitudeDeltas[__i];
                    output.writeFloatNoTag(element);
                }

            }
            if (headingDeltas != null && headingDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < headingDeltas.length; __i++)
                {
                    int element = headingDeltas[__i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                // 90 is field 11 packed.
                output.writeRawVarint32(90);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < headingDeltas.length; __i++)
                {
                    int element = headingDeltas[__i];
                    output.writeSInt32NoTag(element);
                }

            }
            if (speedDeltas != null && speedDeltas.length > 0)
            {
                // Same fixed-width rule as altitude, under tag 98 (field 12 packed).
                int dataSize = 4 * speedDeltas.length;
                output.writeRawVarint32(98);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < speedDeltas.length; __i++)
                {
                    float element = speedDeltas[__i];
                    output.writeFloatNoTag(element);
                }

            }
            if (sateliteCountDeltas != null && sateliteCountDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < sateliteCountDeltas.length; __i++)
                {
                    int element = sateliteCountDeltas[__i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                // 106 is field 13 packed, zigzag 32-bit.
                output.writeRawVarint32(106);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < sateliteCountDeltas.length; __i++)
                {
                    int element = sateliteCountDeltas[__i];
                    output.writeSInt32NoTag(element);
                }

            }
            // Each non-null data type string gets tag 114 (field 14); as with accountIds, nulls
            // are dropped.
            if (dataTypes != null && dataTypes.length > 0)
            {
                for (int i = 0; i < dataTypes.length; i++)
                {
                    String element = dataTypes[i];
                    if (element != null)
                        output.writeString(14, element);
                }

            }
            if (accuracyDeltas != null && accuracyDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < accuracyDeltas.length; __i++)
                {
                    int element = accuracyDeltas[__i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                // 122 is field 15 packed, the last packed tag that fits in one byte.
                output.writeRawVarint32(122);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < accuracyDeltas.length; __i++)
                {
                    int element = accuracyDeltas[__i];
                    output.writeSInt32NoTag(element);
                }

            }
            // Fields 16 to 18 have tag values 130, 138 and 146, each two varint bytes; writeString
            // encodes the tag from the field number, so only the size pass has to know about the
            // second byte.
            if (pois != null && pois.length > 0)
            {
                for (int i = 0; i < pois.length; i++)
                {
                    String element = pois[i];
                    if (element != null)
                        output.writeString(16, element);
                }

            }
            if (pointSpecificDatas != null && pointSpecificDatas.length > 0)
            {
                for (int i = 0; i < pointSpecificDatas.length; i++)
                {
                    String element = pointSpecificDatas[i];
                    if (element != null)
                        output.writeString(17, element);
                }

            }
            if (gcsUuids != null && gcsUuids.length > 0)
            {
                for (int i = 0; i < gcsUuids.length; i++)
                {
                    String element = gcsUuids[i];
                    if (element != null)
                        output.writeString(18, element);
                }

            }
            if (batteryLevelDeltas != null && batteryLevelDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < batteryLevelDeltas.length; __i++)
                {
                    int element = batteryLevelDeltas[__i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                // 154 is field 19 packed, written by hand and taking two varint bytes since it
                // exceeds 127.
                output.writeRawVarint32(154);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < batteryLevelDeltas.length; __i++)
                {
                    int element = batteryLevelDeltas[__i];
                    output.writeSInt32NoTag(element);
                }

            }
            if (reportedTimestampDeltas != null && reportedTimestampDeltas.length > 0)
            {
                int dataSize = 0;
                for (int __i = 0; __i < reportedTimestampDeltas.length; __i++)
                {
                    long element = reportedTimestampDeltas[__i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(CodedOutputByteBufferNano.encodeZigZag64(element));
                }

                // 162 is field 20 packed, zigzag 64-bit, likewise a two-byte tag.
                output.writeRawVarint32(162);
                output.writeRawVarint32(dataSize);
                for (int __i = 0; __i < reportedTimestampDeltas.length; __i++)
                {
                    long element = reportedTimestampDeltas[__i];
                    output.writeSInt64NoTag(element);
                }

            }
            // Unknown fields follow all known fields, so a message read with unknown entries
            // writes them back after the arrays.
            super.writeTo(output);
        }

        protected int computeSerializedSize()
        {
            // Mirrors writeTo block by block: each packed block adds its payload, its tag bytes
            // and the varint size of its length, and each unpacked element adds its own tag.
            int size = super.computeSerializedSize();
            if (baseLocation != null)
                size += CodedOutputByteBufferNano.computeMessageSize(1, baseLocation);
            if (numberDeltaPoints != null)
                size += CodedOutputByteBufferNano.computeUInt32Size(2, numberDeltaPoints.intValue());
            if (locationIdDeltas != null && locationIdDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < locationIdDeltas.length; i++)
                {
                    long element = locationIdDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
                }

                size += dataSize;
                // One byte for tag 26; every packed tag up to field 15 fits in one byte.
                size++;
                // The length prefix is itself a varint: a payload of 200 bytes needs two length
                // bytes.
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (deviceIdDeltas != null && deviceIdDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < deviceIdDeltas.length; i++)
                {
                    long element = deviceIdDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(CodedOutputByteBufferNano.encodeZigZag64(element));
                }

                size += dataSize;
                size++;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (accountIds != null && accountIds.length > 0)
            {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < accountIds.length; i++)
                {
                    String element = accountIds[i];
                    if (element != null)
                    {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }

                size += dataSize;
                // One tag byte per non-null string, matching the null skip in writeTo; ids "ab"
                // and "cde" give (1+2)+(1+3) plus 2 tag bytes, 9 in all.
                size += dataCount * 1;
            }
            if (createdTimestampDeltas != null && createdTimestampDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < createdTimestampDeltas.length; i++)
                {
                    long element = createdTimestampDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(CodedOutputByteBufferNano.encodeZigZag64(element));
                }

                size += dataSize;
                size++;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (fixTypes != null && fixTypes.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < fixTypes.length; i++)
                {
                    int element = fixTypes[i];
                    // Plain int32 sizing with no zigzag, matching writeInt32 above; values 0 and 1
                    // take one byte each.
                    dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(element);
                }

                size += dataSize;
                // One tag byte per element because fixTypes is written unpacked: three fix types
                // cost 3 + 3 = 6 bytes.
                size += 1 * fixTypes.length;
            }
            if (latitudeDeltas != null && latitudeDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < latitudeDeltas.length; i++)
                {
                    int element = latitudeDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                size += dataSize;
                size++;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (longitudeDeltas != null && longitudeDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < longitudeDeltas.length; i++)
                {
                    int element = longitudeDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                size += dataSize;
                size++;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (altitudeDeltas != null && altitudeDeltas.length > 0)
            {
                // No loop needed for floats: ten altitude deltas are 40 payload bytes plus 1 tag
                // byte and 1 length byte.
                int dataSize = altitudeDeltas.length * 4;
                size += dataSize;
                size++;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (headingDeltas != null && headingDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < headingDeltas.length; i++)
                {
                    int element = headingDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                size += dataSize;
                size++;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (speedDeltas != null && speedDeltas.length > 0)
            {
                int dataSize = speedDeltas.length * 4;
                size += dataSize;
                size++;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (sateliteCountDeltas != null && sateliteCountDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < sateliteCountDeltas.length; i++)
                {
                    int element = sateliteCountDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                size += dataSize;
                size++;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (dataTypes != null && dataTypes.length > 0)
            {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < dataTypes.length; i++)
                {
                    String element = dataTypes[i];
                    if (element != null)
                    {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }

                size += dataSize;
                size += dataCount * 1;
            }
            if (accuracyDeltas != null && accuracyDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < accuracyDeltas.length; i++)
                {
                    int element = accuracyDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                size += dataSize;
                size++;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (pois != null && pois.length > 0)
            {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < pois.length; i++)
                {
                    String element = pois[i];
                    if (element != null)
                    {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }

                size += dataSize;
                // Two tag bytes per string from field 16 on, because tag 130 is at least 128 and
                // needs a second varint byte.
                size += dataCount * 2;
            }
            if (pointSpecificDatas != null && pointSpecificDatas.length > 0)
            {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < pointSpecificDatas.length; i++)
                {
                    String element = pointSpecificDatas[i];
                    if (element != null)
                    {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }

                size += dataSize;
                size += dataCount * 2;
            }
            if (gcsUuids != null && gcsUuids.length > 0)
            {
                int dataSize = 0;
                int dataCount = 0;
                for (int i = 0; i < gcsUuids.length; i++)
                {
                    String element = gcsUuids[i];
                    if (element != null)
                    {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }

                size += dataSize;
                size += dataCount * 2;
            }
            if (batteryLevelDeltas != null && batteryLevelDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < batteryLevelDeltas.length; i++)
                {
                    int element = batteryLevelDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint32Size(CodedOutputByteBufferNano.encodeZigZag32(element));
                }

                size += dataSize;
                // Two bytes for packed tag 154 (field 19), whose value above 127 forces a second
                // varint byte.
                size += 2;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (reportedTimestampDeltas != null && reportedTimestampDeltas.length > 0)
            {
                int dataSize = 0;
                for (int i = 0; i < reportedTimestampDeltas.length; i++)
                {
                    long element = reportedTimestampDeltas[i];
                    dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(CodedOutputByteBufferNano.encodeZigZag64(element));
                }

                size += dataSize;
                // The same two-byte tag rule applies to field 20's packed tag 162.
                size += 2;
                size += CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            return size;
        }

        public DeltaTrackLog mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            // Repeated fields are accepted both element by element and packed in one length-delimited block.
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (storeUnknownField(input, tag))
                        break;

                case 0: // '\0'
                    return this;

                // Tag 10 merges into an existing baseLocation rather than replacing it, so a
                // second base location overwrites only the fields it carries.
                case 10: // '\n'
                    if (baseLocation == null)
                        baseLocation = new Location();
                    input.readMessage(baseLocation);
                    break;

                // Tag 16 is field 2 as a varint, stored without comparing it with the arrays.
                case 16: // '\020'
                    numberDeltaPoints = input.readUInt32();
                    break;

                // Tag 24 is field 3 sent one varint per tag. getRepeatedFieldArrayLength counts
                // the run of consecutive tag-24 entries and rewinds, so a run of three appended to
                // two existing deltas makes an array of five filled from index 2.
                case 24: // '\030'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
                    int __i = locationIdDeltas == null ? 0 : locationIdDeltas.length;
                    long newArray[] = new long[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(locationIdDeltas, 0, newArray, 0, __i);
                    // Each value but the last is followed by readTag to skip the next tag 24; the
                    // last is left alone so the following tag reaches the outer loop.
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readInt64();
                        input.readTag();
                    }

                    newArray[__i] = input.readInt64();
                    locationIdDeltas = newArray;
                    break;
                }

                // Tag 26 is field 3 packed. The block length becomes a limit; values are read once
                // only to count them, then the reader rewinds to the block start and reads them
                // again into the grown array.
                case 26: // '\032'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    // getBytesUntilLimit reaches 0 at the end of the block, so the count covers
                    // exactly the values inside it.
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readInt64();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = locationIdDeltas == null ? 0 : locationIdDeltas.length;
                    long newArray[] = new long[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(locationIdDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readInt64();

                    locationIdDeltas = newArray;
                    // Restores the outer limit so the loop goes on reading tags after the block.
                    input.popLimit(limit);
                    break;
                }

                // Tag 32 is field 4 unpacked; readSInt64 undoes zigzag, so a wire value of 1
                // becomes -1.
                case 32: // ' '
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 32);
                    int __i = deviceIdDeltas == null ? 0 : deviceIdDeltas.length;
                    long newArray[] = new long[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(deviceIdDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readSInt64();
                        input.readTag();
                    }

                    newArray[__i] = input.readSInt64();
                    deviceIdDeltas = newArray;
                    break;
                }

                // Tag 34 is field 4 packed, handled by the same count, rewind and read passes as
                // tag 26 but with zigzag decoding.
                case 34: // '"'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readSInt64();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = deviceIdDeltas == null ? 0 : deviceIdDeltas.length;
                    long newArray[] = new long[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(deviceIdDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readSInt64();

                    deviceIdDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 42 is field 5; strings come one per tag, and each run is appended after any
                // ids already present.
                case 42: // '*'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int __i = accountIds == null ? 0 : accountIds.length;
                    String newArray[] = new String[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(accountIds, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readString();
                        input.readTag();
                    }

                    newArray[__i] = input.readString();
                    accountIds = newArray;
                    break;
                }

                // Tag 48 is field 6 unpacked, zigzag 64-bit.
                case 48: // '0'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 48);
                    int __i = createdTimestampDeltas == null ? 0 : createdTimestampDeltas.length;
                    long newArray[] = new long[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(createdTimestampDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readSInt64();
                        input.readTag();
                    }

                    newArray[__i] = input.readSInt64();
                    createdTimestampDeltas = newArray;
                    break;
                }

                // Tag 50 is field 6 packed.
                case 50: // '2'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readSInt64();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = createdTimestampDeltas == null ? 0 : createdTimestampDeltas.length;
                    long newArray[] = new long[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(createdTimestampDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readSInt64();

                    createdTimestampDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 56 is field 7 unpacked. Values are first collected in a scratch array, and i
                // counts only the accepted 0 and 1 values, so a run of 0, 7, 1 ends with i at 2
                // and the 7 dropped.
                case 56: // '8'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 56);
                    int i = 0;
                    int newArray[] = new int[arrayLength];
                    for (int __i = 0; __i < arrayLength;)
                    {
                        // Here the tag is consumed before every element but the first, which
                        // leaves the reader just after the last value, the same end point as the
                        // other unpacked cases.
                        if (__i != 0)
                            input.readTag();
                        int value = input.readInt32();
                        switch (value)
                        {
                        default:
                            break;

                        case 0: // '\0'
                        case 1: // '\001'
                            newArray[i++] = value;
                            break;
                        }
                        __i++;
                    }

                    // When nothing was accepted, fixTypes is left as it was and no new array is
                    // built.
                    if (i != 0)
                    {
                        int __i = fixTypes == null ? 0 : fixTypes.length;
                        // With no earlier fix types and every value accepted, the scratch array is
                        // used as it is; otherwise the existing entries and the i accepted ones
                        // are copied into a right-sized array.
                        if (__i == 0 && i == newArray.length)
                        {
                            fixTypes = newArray;
                        } else
                        {
                            int resizedArray[] = new int[__i + i];
                            if (__i != 0)
                                System.arraycopy(fixTypes, 0, resizedArray, 0, __i);
                            System.arraycopy(newArray, 0, resizedArray, __i, i);
                            fixTypes = resizedArray;
                        }
                    }
                    break;
                }

                // Tag 58 is field 7 packed. The first pass counts only accepted values; if there
                // are none, the block has already been read to its limit, so popLimit follows
                // without a rewind.
                case 58: // ':'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    do
                    {
                        if (input.getBytesUntilLimit() <= 0)
                            break;
                        switch (input.readInt32())
                        {
                        case 0: // '\0'
                        case 1: // '\001'
                            arrayLength++;
                            break;
                        }
                    } while (true);
                    if (arrayLength != 0)
                    {
                        input.rewindToPosition(startPos);
                        int __i = fixTypes == null ? 0 : fixTypes.length;
                        int newArray[] = new int[__i + arrayLength];
                        if (__i != 0)
                            System.arraycopy(fixTypes, 0, newArray, 0, __i);
                        // The second pass stores accepted values from the old length upward; with
                        // two old entries and a block of 1, 9, 0 the array grows to four and ends
                        // as [old, old, 1, 0].
                        do
                        {
                            if (input.getBytesUntilLimit() <= 0)
                                break;
                            int value = input.readInt32();
                            switch (value)
                            {
                            case 0: // '\0'
                            case 1: // '\001'
                                newArray[__i++] = value;
                                break;
                            }
                        } while (true);
                        fixTypes = newArray;
                    }
                    input.popLimit(limit);
                    break;
                }

                // Tag 64 is field 8 unpacked, zigzag 32-bit; the run is appended to earlier
                // latitude deltas.
                case 64: // '@'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 64);
                    int __i = latitudeDeltas == null ? 0 : latitudeDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(latitudeDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readSInt32();
                        input.readTag();
                    }

                    newArray[__i] = input.readSInt32();
                    latitudeDeltas = newArray;
                    break;
                }

                // Tag 66 is field 8 packed, counted, rewound and read like the other packed cases.
                case 66: // 'B'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readSInt32();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = latitudeDeltas == null ? 0 : latitudeDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(latitudeDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readSInt32();

                    latitudeDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 72 is field 9 unpacked.
                case 72: // 'H'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 72);
                    int __i = longitudeDeltas == null ? 0 : longitudeDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(longitudeDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readSInt32();
                        input.readTag();
                    }

                    newArray[__i] = input.readSInt32();
                    longitudeDeltas = newArray;
                    break;
                }

                // Tag 74 is field 9 packed.
                case 74: // 'J'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readSInt32();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = longitudeDeltas == null ? 0 : longitudeDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(longitudeDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readSInt32();

                    longitudeDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 82 is field 10 packed. The count comes straight from the length at four
                // bytes per float, so a 12-byte block adds three values without a counting pass.
                case 82: // 'R'
                {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int arrayLength = length / 4;
                    int __i = altitudeDeltas == null ? 0 : altitudeDeltas.length;
                    float newArray[] = new float[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(altitudeDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = Float.intBitsToFloat(input.readRawLittleEndian32());

                    altitudeDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 85 is field 10 with wire type 5, one float per tag.
                case 85: // 'U'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 85);
                    int __i = altitudeDeltas == null ? 0 : altitudeDeltas.length;
                    float newArray[] = new float[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(altitudeDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = Float.intBitsToFloat(input.readRawLittleEndian32());
                        input.readTag();
                    }

                    newArray[__i] = Float.intBitsToFloat(input.readRawLittleEndian32());
                    altitudeDeltas = newArray;
                    break;
                }

                // Tag 88 is field 11 unpacked.
                case 88: // 'X'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 88);
                    int __i = headingDeltas == null ? 0 : headingDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(headingDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readSInt32();
                        input.readTag();
                    }

                    newArray[__i] = input.readSInt32();
                    headingDeltas = newArray;
                    break;
                }

                // Tag 90 is field 11 packed.
                case 90: // 'Z'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readSInt32();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = headingDeltas == null ? 0 : headingDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(headingDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readSInt32();

                    headingDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 98 is field 12 packed; the count is the length divided by four, as for
                // altitude.
                case 98: // 'b'
                {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int arrayLength = length / 4;
                    int __i = speedDeltas == null ? 0 : speedDeltas.length;
                    float newArray[] = new float[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(speedDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = Float.intBitsToFloat(input.readRawLittleEndian32());

                    speedDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 101 is field 12 with wire type 5, one float per tag.
                case 101: // 'e'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 101);
                    int __i = speedDeltas == null ? 0 : speedDeltas.length;
                    float newArray[] = new float[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(speedDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = Float.intBitsToFloat(input.readRawLittleEndian32());
                        input.readTag();
                    }

                    newArray[__i] = Float.intBitsToFloat(input.readRawLittleEndian32());
                    speedDeltas = newArray;
                    break;
                }

                // Tag 104 is field 13 unpacked.
                case 104: // 'h'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 104);
                    int __i = sateliteCountDeltas == null ? 0 : sateliteCountDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(sateliteCountDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readSInt32();
                        input.readTag();
                    }

                    newArray[__i] = input.readSInt32();
                    sateliteCountDeltas = newArray;
                    break;
                }

                // Tag 106 is field 13 packed.
                case 106: // 'j'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readSInt32();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = sateliteCountDeltas == null ? 0 : sateliteCountDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(sateliteCountDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readSInt32();

                    sateliteCountDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 114 is field 14, strings one per tag, appended to existing data types.
                case 114: // 'r'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 114);
                    int __i = dataTypes == null ? 0 : dataTypes.length;
                    String newArray[] = new String[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(dataTypes, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readString();
                        input.readTag();
                    }

                    newArray[__i] = input.readString();
                    dataTypes = newArray;
                    break;
                }

                // Tag 120 is field 15 unpacked.
                case 120: // 'x'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 120);
                    int __i = accuracyDeltas == null ? 0 : accuracyDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(accuracyDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readSInt32();
                        input.readTag();
                    }

                    newArray[__i] = input.readSInt32();
                    accuracyDeltas = newArray;
                    break;
                }

                // Tag 122 is field 15 packed.
                case 122: // 'z'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readSInt32();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = accuracyDeltas == null ? 0 : accuracyDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(accuracyDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readSInt32();

                    accuracyDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 130 is field 16; readTag returns the whole decoded tag, so the two-byte
                // varint on the wire compares equal to 130 here.
                case 130: // '\202'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 130);
                    int __i = pois == null ? 0 : pois.length;
                    String newArray[] = new String[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(pois, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readString();
                        input.readTag();
                    }

                    newArray[__i] = input.readString();
                    pois = newArray;
                    break;
                }

                // Tag 138 is field 17, strings one per tag.
                case 138: // '\212'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 138);
                    int __i = pointSpecificDatas == null ? 0 : pointSpecificDatas.length;
                    String newArray[] = new String[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(pointSpecificDatas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readString();
                        input.readTag();
                    }

                    newArray[__i] = input.readString();
                    pointSpecificDatas = newArray;
                    break;
                }

                // Tag 146 is field 18, strings one per tag.
                case 146: // '\222'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 146);
                    int __i = gcsUuids == null ? 0 : gcsUuids.length;
                    String newArray[] = new String[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(gcsUuids, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readString();
                        input.readTag();
                    }

                    newArray[__i] = input.readString();
                    gcsUuids = newArray;
                    break;
                }

                // Tag 152 is field 19 unpacked.
                case 152: // '\230'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 152);
                    int __i = batteryLevelDeltas == null ? 0 : batteryLevelDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(batteryLevelDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readSInt32();
                        input.readTag();
                    }

                    newArray[__i] = input.readSInt32();
                    batteryLevelDeltas = newArray;
                    break;
                }

                // Tag 154 is field 19 packed.
                case 154: // '\232'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readSInt32();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = batteryLevelDeltas == null ? 0 : batteryLevelDeltas.length;
                    int newArray[] = new int[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(batteryLevelDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readSInt32();

                    batteryLevelDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }

                // Tag 160 is field 20 unpacked, zigzag 64-bit.
                case 160: // '\240'
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 160);
                    int __i = reportedTimestampDeltas == null ? 0 : reportedTimestampDeltas.length;
                    long newArray[] = new long[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(reportedTimestampDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length - 1; __i++)
                    {
                        newArray[__i] = input.readSInt64();
                        input.readTag();
                    }

                    newArray[__i] = input.readSInt64();
                    reportedTimestampDeltas = newArray;
                    break;
                }

                // Tag 162 is field 20 packed, the last field handled.
                case 162: // '\242'
                {
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int arrayLength = 0;
                    while (input.getBytesUntilLimit() > 0) 
                    {
                        input.readSInt64();
                        arrayLength++;
                    }
                    input.rewindToPosition(startPos);
                    int __i = reportedTimestampDeltas == null ? 0 : reportedTimestampDeltas.length;
                    long newArray[] = new long[__i + arrayLength];
                    if (__i != 0)
                        System.arraycopy(reportedTimestampDeltas, 0, newArray, 0, __i);
                    for (; __i < newArray.length; __i++)
                        newArray[__i] = input.readSInt64();

                    reportedTimestampDeltas = newArray;
                    input.popLimit(limit);
                    break;
                }
                }
            } while (true);
        }

        public static DeltaTrackLog parseFrom(byte data[])
            throws InvalidProtocolBufferNanoException
        {
            // Parses into a fresh instance whose arrays start as the shared empty arrays, so a
            // field absent from the bytes reads back with length zero, not null.
            return MessageNano.mergeFrom(new DeltaTrackLog(), data);
        }

        public static DeltaTrackLog parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return (new DeltaTrackLog()).mergeFrom(input);
        }
    }

    /**
     * A network SSID. No field of it is read here: every field is kept as an unknown field, so a
     * parsed SSID writes back the same bytes.
     */
    public static final class SSID extends ExtendableMessageNano<SSID>
    {
        /**
         * Shared empty SSID array, created lazily under the library lock.
         */
        private static volatile SSID[] _emptyArray;

        public static SSID[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                        _emptyArray = new SSID[0];
                }
            }
            return _emptyArray;
        }

        /**
         * With no clear method in this class, the constructor resets the inherited unknown-field
         * list and cached size directly.
         */
        public SSID()
        {
            unknownFieldData = null;
            cachedSize = -1;
        }

        /**
         * Every tag goes to storeUnknownField; the loop stops on tag 0 or when storeUnknownField
         * returns false at an end-group tag, then returns this.
         */
        public SSID mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            int tag;
            while ((tag = input.readTag()) != 0 && storeUnknownField(input, tag));
            return this;
        }
    }

    /**
     * A route line. Like SSID, it keeps every field as an unknown field and writes it back as read.
     */
    public static final class RouteLine extends ExtendableMessageNano<RouteLine>
    {
        /**
         * Resets only the inherited unknown-field list and cached size, the only state this class
         * carries.
         */
        public RouteLine()
        {
            unknownFieldData = null;
            cachedSize = -1;
        }

        /**
         * Stores each field until tag 0 or an end-group tag stops the loop.
         */
        public RouteLine mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            int tag;
            while ((tag = input.readTag()) != 0 && storeUnknownField(input, tag));
            return this;
        }
    }

    /**
     * Enum values for several unrelated fields share one namespace as plain ints, so numbers
     * repeat across groups: UNKNOWN and GPS are both 0, CELL_TOWER and SUN are both 1. Compare a
     * field only with the group that belongs to it.
     */
    public static final int UNKNOWN = 0;
    /**
     * GPS and CELL_TOWER are the two values that Location.mergeFrom and DeltaTrackLog.mergeFrom
     * keep for fix types.
     */
    public static final int GPS = 0;
    public static final int CELL_TOWER = 1;
    /**
     * Day constants run from SUN at 1 to SAT at 7.
     */
    public static final int SUN = 1;
    public static final int MON = 2;
    public static final int TUE = 3;
    public static final int WED = 4;
    public static final int THU = 5;
    public static final int FRI = 6;
    public static final int SAT = 7;
    /**
     * Region constants are not declared in numeric order: MIDDLE_EAST is 2 and AUSTRALIA 3, and
     * EURASIA is 20, so code must go by the values and not by declaration order.
     */
    public static final int US = 0;
    public static final int EUROPE = 1;
    public static final int AUSTRALIA = 3;
    public static final int SOUTH_AFRICA = 4;
    public static final int MIDDLE_EAST = 2;
    public static final int EURASIA = 20;
    /**
     * Charset constants run from US_ASCII at 1 to UTF_16 at 6, interleaved with regions; BFT
     * shares 5 with UTF_16LE, and BRAZIL shares 6 with UTF_16.
     */
    public static final int UTF_8 = 3;
    public static final int US_ASCII = 1;
    public static final int ISO_8859_1 = 2;
    public static final int UTF_16BE = 4;
    public static final int UTF_16LE = 5;
    public static final int BFT = 5;
    public static final int UTF_16 = 6;
    public static final int BRAZIL = 6;
    public static final int INDONESIA = 9;
    public static final int ARGENTINA = 8;
    public static final int CHILE = 7;
    public static final int MEXICO = 15;
    public static final int CROATIA = 10;
    public static final int SINGAPORE = 11;
    public static final int INDIA = 19;
    public static final int TAIWAN = 12;
    public static final int THAILAND = 13;
    public static final int TURKEY = 14;
    public static final int NORTH_AMERICA = 16;
    public static final int SOUTH_AMERICA = 18;
    public static final int RUSSIA = 17;
    /**
     * Speed units; Units.mergeFrom keeps 1 to 5 for speed. METER_PER_SEC is 3 and KNOTS is 4,
     * whatever their order here.
     */
    public static final int MILES_PER_HOUR = 1;
    public static final int KILOMETER_PER_HOUR = 2;
    public static final int KNOTS = 4;
    public static final int METER_PER_SEC = 3;
    /**
     * Temperature units; Units.mergeFrom keeps exactly these two values, 1 and 2.
     */
    public static final int FAHRENHEIT = 2;
    public static final int CELSIUS = 1;
    /**
     * Language constants run from AFRIKAANS at 1 to WELSH at 74 in alphabetical order, with no
     * gaps.
     */
    public static final int AFRIKAANS = 1;
    public static final int ALBANIAN = 2;
    public static final int ARABIC = 3;
    public static final int ARMENIAN = 4;
    public static final int AZERBAIJANI = 5;
    public static final int BASQUE = 6;
    public static final int BELARUSIAN = 7;
    public static final int BENGALI = 8;
    public static final int BOSNIAN = 9;
    public static final int BULGARIAN = 10;
    public static final int CATALAN = 11;
    public static final int CHINESE_SIMPLIFIED = 12;
    public static final int CHINESE_TRADITIONAL_HONG_KONG = 13;
    public static final int CHINESE_TRADITIONAL_TAIWAN = 14;
    public static final int CROATIAN = 15;
    public static final int CZECH = 16;
    public static final int DANISH = 17;
    public static final int DUTCH = 18;
    public static final int ENGLISH_UK = 19;
    public static final int ENGLISH_US = 20;
    public static final int ESPERANTO = 21;
    public static final int ESTONIAN = 22;
    public static final int FAROESE = 23;
    public static final int FILIPINO = 24;
    public static final int FINNISH = 25;
    public static final int FRENCH_CANADA = 26;
    public static final int FRENCH_FRANCE = 27;
    public static final int FRISIAN = 28;
    public static final int GALICIAN = 29;
    public static final int GEORGIAN = 30;
    public static final int GERMAN = 31;
    public static final int GREEK = 32;
    public static final int HEBREW = 33;
    public static final int HINDI = 34;
    public static final int HUNGARIAN = 35;
    public static final int ICELANDIC = 36;
    public static final int INDONESIAN = 37;
    public static final int IRISH = 38;
    public static final int ITALIAN = 39;
    public static final int JAPANESE = 40;
    public static final int KHMER = 41;
    public static final int KOREAN = 42;
    public static final int KURDISH = 43;
    public static final int LATIN = 44;
    public static final int LATVIAN = 45;
    public static final int LITHUANIAN = 46;
    public static final int MACEDONIAN = 47;
    public static final int MALAY = 48;
    public static final int MALAYALAM = 49;
    public static final int NEPALI = 50;
    public static final int NORWEGIAN_BOKMAL = 51;
    public static final int NORWEGIAN_NYNORSK = 52;
    public static final int PASHTO = 53;
    public static final int PERSIAN = 54;
    public static final int POLISH = 55;
    public static final int PORTUGUESE_BRAZIL = 56;
    public static final int PORTUGUESE_PORTUGAL = 57;
    public static final int PUNJABI = 58;
    public static final int ROMANIAN = 59;
    public static final int RUSSIAN = 60;
    public static final int SERBIAN = 61;
    public static final int SLOVAK = 62;
    public static final int SLOVENIAN = 63;
    public static final int SPANISH = 64;
    public static final int SPANISH_SPAIN = 65;
    public static final int SWAHILI = 66;
    public static final int SWEDISH = 67;
    public static final int TAMIL = 68;
    public static final int TELUGU = 69;
    public static final int THAI = 70;
    public static final int TURKISH = 71;
    public static final int UKRAINIAN = 72;
    public static final int VIETNAMESE = 73;
    public static final int WELSH = 74;
}
