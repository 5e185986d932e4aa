/*
 * Defines the messages of a place-search exchange and their binary wire encoding: a ClientRequest
 * holds a RecordRequest and/or a PlaceQuery, and a ServerResponse holds a status plus a
 * SearchResponse and/or a PlaceResult, which lead down to PlaceDetails, AttributeSet and
 * Attribute. Each class pairs computeSerializedSize, writeTo and mergeFrom, and the three must
 * agree on field numbers and wire types. Sizes must be computed before writing, because nested
 * messages are written with a length prefix taken from their cached size. Parsing loops over tags
 * until the input ends, merges into existing nested objects, appends to repeated arrays and keeps
 * unrecognised fields so they are written back out.
 */
package com.garmin.proto.generated;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a namespace for the nested message classes; it declares no methods of its own.
 */
public interface PlaceSearchProtos {

   /**
    * Outer request envelope with two optional sub-messages at field numbers 11 and 12; neither,
    * either or both may be set, and a null field is left off the wire.
    */
   public final static class ClientRequest extends ExtendableMessageNano<ClientRequest> {

      public PlaceSearchProtos.RecordRequest recordRequest = null;
      public PlaceSearchProtos.PlaceQuery query = null;

      /**
       * Starts with no stored unknown fields and a cachedSize of -1, which marks the serialized
       * size as not yet computed so the next size query recalculates it.
       */
      public ClientRequest() {
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      @Override
      protected final int computeSerializedSize() {
         // The base size counts any unknown fields kept by mergeFrom; each set field then adds its
         // tag, length prefix and body.
         int size = super.computeSerializedSize();
         if (this.recordRequest != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, this.recordRequest);
         }

         if (this.query != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(12, this.query);
         }

         return size;
      }

      /**
       * Fields are emitted in ascending field number; nested messages are prefixed with their
       * cached size, so getSerializedSize must run first, as MessageNano.toByteArray does before
       * calling writeTo.
       */
      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         if (this.recordRequest != null) {
            output.writeMessage(11, this.recordRequest);
         }

         if (this.query != null) {
            output.writeMessage(12, this.query);
         }

         // Unknown fields kept from parsing are written last, after every known field.
         super.writeTo(output);
      }

      /**
       * Reads until the end of input or a group end tag and returns this; fields already set but
       * absent from the input keep their values.
       */
      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            // readTag returns 0 at the end of the input, which ends the loop through case 0.
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            // Tag 90 is field 11 with wire type 2 (length-delimited), since 11 << 3 | 2 = 90;
            // likewise 98 is 12 << 3 | 2.
            case 90:
               // An existing sub-message is reused, so a field seen twice merges both occurrences
               // into one object instead of replacing it.
               if (this.recordRequest == null) {
                  this.recordRequest = new PlaceSearchProtos.RecordRequest();
               }

               input.readMessage(this.recordRequest);
               break;
            case 98:
               if (this.query == null) {
                  this.query = new PlaceSearchProtos.PlaceQuery();
               }

               input.readMessage(this.query);
               break;
            default:
               // Unrecognised tags are stored with their data; storeUnknownField returns false for
               // a group end tag, which ends this message.
               if (!this.storeUnknownField(input, tag)) {
                  return this;
               }
            }
         }
      }
   }

   /**
    * Outer response envelope: an int32 status at field 1 and two optional sub-messages at fields
    * 11 and 12.
    */
   public final static class ServerResponse extends ExtendableMessageNano<ServerResponse> {

      /**
       * After parsing this is either null or 0, since mergeFrom drops every other status value;
       * when null the field is omitted.
       */
      public Integer status = null;
      public PlaceSearchProtos.SearchResponse search = null;
      public PlaceSearchProtos.PlaceResult place = null;

      public ServerResponse() {
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      @Override
      protected final int computeSerializedSize() {
         int size = super.computeSerializedSize();
         if (this.status != null) {
            // int32 uses a plain varint, so a status of 0 costs two bytes (one tag, one value)
            // while a negative status would take ten value bytes.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.status.intValue());
         }

         if (this.search != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, this.search);
         }

         if (this.place != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(12, this.place);
         }

         return size;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         if (this.status != null) {
            output.writeInt32(1, this.status.intValue());
         }

         if (this.search != null) {
            output.writeMessage(11, this.search);
         }

         if (this.place != null) {
            output.writeMessage(12, this.place);
         }

         super.writeTo(output);
      }

      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            // Tag 8 is field 1 with wire type 0 (varint).
            case 8:
               // Unknown enum values are ignored.
               int enumValue = input.readInt32();
               // If the wire carries 3, the value is read and discarded, status keeps whatever it
               // held before (null on a fresh object), and the 3 is not kept among the unknown
               // fields either.
               switch(enumValue) {
               case 0:
                  this.status = Integer.valueOf(enumValue);
               default:
                  break;
               }
               break;
            // Field 11 (tag 90) is parsed as a SearchResponse and field 12 (tag 98) as a
            // PlaceResult, merging into any object already present.
            case 90:
               if (this.search == null) {
                  this.search = new PlaceSearchProtos.SearchResponse();
               }

               input.readMessage(this.search);
               break;
            case 98:
               if (this.place == null) {
                  this.place = new PlaceSearchProtos.PlaceResult();
               }

               input.readMessage(this.place);
               break;
            default:
               if (!this.storeUnknownField(input, tag)) {
                  return this;
               }
            }
         }
      }
   }

   /**
    * Request parameters at fields 1 to 6: three nested messages, an unsigned page size, a string
    * token and a boolean, each optional and omitted when null.
    */
   public final static class RecordRequest extends ExtendableMessageNano<RecordRequest> {

      public DataTypesProto.ScPoint location = null;
      public DataTypesProto.Locale locale = null;
      public DataTypesProto.RequestRecordData requestRecord = null;
      /**
       * Sent as uint32, so a negative Integer is encoded as its unsigned 32-bit value and takes
       * five bytes.
       */
      public Integer pageSize = null;
      public String token = null;
      public Boolean saveHistory = null;

      public RecordRequest() {
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      @Override
      protected final int computeSerializedSize() {
         int size = super.computeSerializedSize();
         if (this.location != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.location);
         }

         if (this.locale != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.locale);
         }

         if (this.requestRecord != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.requestRecord);
         }

         if (this.pageSize != null) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, this.pageSize.intValue());
         }

         if (this.token != null) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.token);
         }

         if (this.saveHistory != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(6, this.saveHistory.booleanValue());
         }

         return size;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         if (this.location != null) {
            output.writeMessage(1, this.location);
         }

         if (this.locale != null) {
            output.writeMessage(2, this.locale);
         }

         // The nested requestRecord is length-prefixed like location and locale, so its size must
         // already be cached.
         if (this.requestRecord != null) {
            output.writeMessage(3, this.requestRecord);
         }

         if (this.pageSize != null) {
            output.writeUInt32(4, this.pageSize.intValue());
         }

         if (this.token != null) {
            output.writeString(5, this.token);
         }

         if (this.saveHistory != null) {
            output.writeBool(6, this.saveHistory.booleanValue());
         }

         super.writeTo(output);
      }

      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            // Tags follow field << 3 | wire type: 10, 18 and 26 are fields 1 to 3 as
            // length-delimited messages, 32 and 48 are fields 4 and 6 as varints, and 42 is field
            // 5 as a string.
            case 10:
               if (this.location == null) {
                  this.location = new DataTypesProto.ScPoint();
               }

               input.readMessage(this.location);
               break;
            case 18:
               if (this.locale == null) {
                  this.locale = new DataTypesProto.Locale();
               }

               input.readMessage(this.locale);
               break;
            case 26:
               if (this.requestRecord == null) {
                  this.requestRecord = new DataTypesProto.RequestRecordData();
               }

               input.readMessage(this.requestRecord);
               break;
            case 32:
               // Scalars overwrite any earlier value, so when a field appears twice the last
               // occurrence wins; a uint32 above Integer.MAX_VALUE reads back as a negative
               // Integer.
               this.pageSize = Integer.valueOf(input.readUInt32());
               break;
            case 42:
               this.token = input.readString();
               break;
            case 48:
               this.saveHistory = Boolean.valueOf(input.readBool());
               break;
            default:
               if (!this.storeUnknownField(input, tag)) {
                  return this;
               }
            }
         }
      }
   }

   /**
    * A text query at field 1 with an optional location and locale at fields 2 and 3.
    */
   public final static class PlaceQuery extends ExtendableMessageNano<PlaceQuery> {

      public String query = null;
      public DataTypesProto.ScPoint location = null;
      public DataTypesProto.Locale locale = null;

      public PlaceQuery() {
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      @Override
      protected final int computeSerializedSize() {
         // The query is always written, without a null check.
         int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.query);
         if (this.location != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.location);
         }

         if (this.locale != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.locale);
         }

         return size;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         // Written the same way computeSerializedSize counted it, so the size an enclosing message
         // takes for this one matches the bytes produced.
         output.writeString(1, this.query);
         if (this.location != null) {
            output.writeMessage(2, this.location);
         }

         if (this.locale != null) {
            output.writeMessage(3, this.locale);
         }

         super.writeTo(output);
      }

      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            // Tag 10 is field 1 as a string; a later occurrence replaces the earlier text.
            case 10:
               this.query = input.readString();
               break;
            case 18:
               if (this.location == null) {
                  this.location = new DataTypesProto.ScPoint();
               }

               input.readMessage(this.location);
               break;
            case 26:
               if (this.locale == null) {
                  this.locale = new DataTypesProto.Locale();
               }

               input.readMessage(this.locale);
               break;
            default:
               if (!this.storeUnknownField(input, tag)) {
                  return this;
               }
            }
         }
      }
   }

   /**
    * A set of search results: a header message, a cursor string, a repeated list of PlaceDetails
    * at field 3 and a message string at field 4.
    */
   public final static class SearchResponse extends ExtendableMessageNano<SearchResponse> {

      public DataTypesProto.ResponseRecordData header = null;
      public String cursor = null;
      /**
       * Defaults to the shared zero-length array rather than null; sizing and writing both also
       * accept null and skip it.
       */
      public PlaceSearchProtos.PlaceDetails[] places = PlaceSearchProtos.PlaceDetails.emptyArray();
      public String message = null;

      public SearchResponse() {
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      @Override
      protected final int computeSerializedSize() {
         int size = super.computeSerializedSize();
         if (this.header != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
         }

         if (this.cursor != null) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.cursor);
         }

         // Each non-null element counts as its own field-3 entry with tag and length prefix; null
         // slots add nothing here and are not written in writeTo either.
         if (this.places != null && this.places.length > 0) {
            for(int i = 0; i < this.places.length; ++i) {
               PlaceSearchProtos.PlaceDetails details = this.places[i];
               if (details != null) {
                  size += CodedOutputByteBufferNano.computeMessageSize(3, details);
               }
            }
         }

         if (this.message != null) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.message);
         }

         return size;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         if (this.header != null) {
            output.writeMessage(1, this.header);
         }

         if (this.cursor != null) {
            output.writeString(2, this.cursor);
         }

         if (this.places != null && this.places.length > 0) {
            for(int i = 0; i < this.places.length; ++i) {
               PlaceSearchProtos.PlaceDetails details = this.places[i];
               if (details != null) {
                  output.writeMessage(3, details);
               }
            }
         }

         if (this.message != null) {
            output.writeString(4, this.message);
         }

         super.writeTo(output);
      }

      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            case 10:
               if (this.header == null) {
                  this.header = new DataTypesProto.ResponseRecordData();
               }

               input.readMessage(this.header);
               break;
            case 18:
               this.cursor = input.readString();
               break;
            case 26:
               // getRepeatedFieldArrayLength counts this element plus every immediately following
               // element with the same tag, then returns the input to where this element's payload
               // starts.
               int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
               // A null array is treated as empty, so merging into a message whose places was set
               // to null still works.
               int oldLength = this.places == null?0:this.places.length;
               PlaceSearchProtos.PlaceDetails[] newPlaces = new PlaceSearchProtos.PlaceDetails[oldLength + arrayLength];
               if (oldLength != 0) {
                  // Earlier elements are kept, so entries accumulate across separated runs of the
                  // field and across repeated mergeFrom calls.
                  System.arraycopy(this.places, 0, newPlaces, 0, oldLength);
               }

               // Example: with 2 places already held and 3 consecutive tag-26 entries on the wire,
               // the new array has 5 slots; indices 2 and 3 are read inside the loop and index 4
               // after it.
               int i = oldLength;

               // Every element except the last is followed by the tag of the next one.
               for(; i < newPlaces.length - 1; ++i) {
                  newPlaces[i] = new PlaceSearchProtos.PlaceDetails();
                  input.readMessage(newPlaces[i]);
                  input.readTag();
               }

               // The last element is read without consuming a following tag, leaving the next tag
               // for readTag at the top of the outer loop.
               newPlaces[i] = new PlaceSearchProtos.PlaceDetails();
               input.readMessage(newPlaces[i]);
               // The array is swapped in only after all reads succeed; an IOException mid-run
               // leaves places at its old value.
               this.places = newPlaces;
               break;
            case 34:
               this.message = input.readString();
               break;
            default:
               if (!this.storeUnknownField(input, tag)) {
                  return this;
               }
            }
         }
      }
   }

   /**
    * A single place result: a string id at field 2 and details at field 3; the class has no field
    * 1, so a field-1 entry on the wire is kept as an unknown field.
    */
   public final static class PlaceResult extends ExtendableMessageNano<PlaceResult> {

      public String placeId = null;
      public PlaceSearchProtos.PlaceDetails details = null;

      public PlaceResult() {
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      @Override
      protected final int computeSerializedSize() {
         int size = super.computeSerializedSize();
         if (this.placeId != null) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.placeId);
         }

         if (this.details != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.details);
         }

         return size;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         if (this.placeId != null) {
            output.writeString(2, this.placeId);
         }

         if (this.details != null) {
            output.writeMessage(3, this.details);
         }

         super.writeTo(output);
      }

      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            // Tag 18 is field 2 as a string and tag 26 is field 3 as a length-delimited message.
            case 18:
               this.placeId = input.readString();
               break;
            case 26:
               if (this.details == null) {
                  this.details = new PlaceSearchProtos.PlaceDetails();
               }

               input.readMessage(this.details);
               break;
            default:
               if (!this.storeUnknownField(input, tag)) {
                  return this;
               }
            }
         }
      }
   }

   /**
    * Description of one place at fields 1 to 9, including a repeated review list at field 3 and a
    * nested AttributeSet at field 9.
    */
   public final static class PlaceDetails extends ExtendableMessageNano<PlaceDetails> {

      /**
       * Lazily created zero-length array returned by every call to emptyArray once set.
       */
      private static volatile PlaceSearchProtos.PlaceDetails[] emptyArrayCache;
      public DataTypesProto.Place place = null;
      /**
       * Encoded as a fixed 32-bit float, so when set it always takes four bytes plus a one-byte
       * tag.
       */
      public Float rating = null;
      public DataTypesProto.Review[] reviews = DataTypesProto.Review.emptyArray();
      public String address = null;
      public Integer reviewCount = null;
      public Integer photoCount = null;
      public String website = null;
      public String iconUrl = null;
      public PlaceSearchProtos.AttributeSet extras = null;

      public PlaceDetails() {
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      /**
       * Double-checked locking on the library's shared lazy-init lock; the volatile field makes
       * the array visible to other threads once set. A zero-length array has no elements to
       * change, so one instance can be the default for every message's repeated field.
       */
      public static PlaceSearchProtos.PlaceDetails[] emptyArray() {
         if (emptyArrayCache == null) {
            synchronized(InternalNano.LAZY_INIT_LOCK) {
               if (emptyArrayCache == null) {
                  emptyArrayCache = new PlaceSearchProtos.PlaceDetails[0];
               }
            }
         }

         return emptyArrayCache;
      }

      @Override
      protected final int computeSerializedSize() {
         int size = super.computeSerializedSize();
         if (this.place != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.place);
         }

         if (this.rating != null) {
            size += CodedOutputByteBufferNano.computeFloatSize(2, this.rating.floatValue());
         }

         // Reviews follow the same rule as other repeated fields: one field-3 entry per non-null
         // element, and null slots are skipped in both sizing and writing.
         if (this.reviews != null && this.reviews.length > 0) {
            for(int i = 0; i < this.reviews.length; ++i) {
               DataTypesProto.Review review = this.reviews[i];
               if (review != null) {
                  size += CodedOutputByteBufferNano.computeMessageSize(3, review);
               }
            }
         }

         if (this.address != null) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.address);
         }

         if (this.reviewCount != null) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, this.reviewCount.intValue());
         }

         if (this.photoCount != null) {
            size += CodedOutputByteBufferNano.computeUInt32Size(6, this.photoCount.intValue());
         }

         if (this.website != null) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.website);
         }

         if (this.iconUrl != null) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.iconUrl);
         }

         if (this.extras != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, this.extras);
         }

         return size;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         if (this.place != null) {
            output.writeMessage(1, this.place);
         }

         if (this.rating != null) {
            output.writeFloat(2, this.rating.floatValue());
         }

         if (this.reviews != null && this.reviews.length > 0) {
            for(int i = 0; i < this.reviews.length; ++i) {
               DataTypesProto.Review review = this.reviews[i];
               if (review != null) {
                  output.writeMessage(3, review);
               }
            }
         }

         if (this.address != null) {
            output.writeString(4, this.address);
         }

         if (this.reviewCount != null) {
            output.writeUInt32(5, this.reviewCount.intValue());
         }

         if (this.photoCount != null) {
            output.writeUInt32(6, this.photoCount.intValue());
         }

         if (this.website != null) {
            output.writeString(7, this.website);
         }

         if (this.iconUrl != null) {
            output.writeString(8, this.iconUrl);
         }

         if (this.extras != null) {
            output.writeMessage(9, this.extras);
         }

         super.writeTo(output);
      }

      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            case 10:
               if (this.place == null) {
                  this.place = new DataTypesProto.Place();
               }

               input.readMessage(this.place);
               break;
            case 21:
               // Tag 21 is field 2 with wire type 5 (fixed32), since 2 << 3 | 5 = 21; the four
               // little-endian bytes are reinterpreted as IEEE float bits.
               this.rating = Float.valueOf(Float.intBitsToFloat(input.readRawLittleEndian32()));
               break;
            case 26:
               // Reviews use the same counted append as SearchResponse.places: existing reviews
               // are copied, the consecutive run is read in order, and the array is swapped in at
               // the end.
               int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
               int oldLength = this.reviews == null?0:this.reviews.length;
               DataTypesProto.Review[] newReviews = new DataTypesProto.Review[oldLength + arrayLength];
               if (oldLength != 0) {
                  System.arraycopy(this.reviews, 0, newReviews, 0, oldLength);
               }

               int i = oldLength;

               // Every element except the last is followed by the tag of the next one.
               for(; i < newReviews.length - 1; ++i) {
                  newReviews[i] = new DataTypesProto.Review();
                  input.readMessage(newReviews[i]);
                  input.readTag();
               }

               newReviews[i] = new DataTypesProto.Review();
               input.readMessage(newReviews[i]);
               this.reviews = newReviews;
               break;
            case 34:
               this.address = input.readString();
               break;
            case 40:
               // Tags 40 and 48 are fields 5 and 6 as varints; read as uint32, values above
               // Integer.MAX_VALUE come back negative.
               this.reviewCount = Integer.valueOf(input.readUInt32());
               break;
            case 48:
               this.photoCount = Integer.valueOf(input.readUInt32());
               break;
            // Tags 58 and 66 are fields 7 and 8 as strings, each replacing any earlier value.
            case 58:
               this.website = input.readString();
               break;
            case 66:
               this.iconUrl = input.readString();
               break;
            // Tag 74 is field 9, merged into any AttributeSet already present.
            case 74:
               if (this.extras == null) {
                  this.extras = new PlaceSearchProtos.AttributeSet();
               }

               input.readMessage(this.extras);
               break;
            default:
               if (!this.storeUnknownField(input, tag)) {
                  return this;
               }
            }
         }
      }
   }

   /**
    * A boolean at field 1 and a repeated list of Attribute messages at field 2.
    */
   public final static class AttributeSet extends ExtendableMessageNano<AttributeSet> {

      public Boolean flag = null;
      public PlaceSearchProtos.Attribute[] attributes = PlaceSearchProtos.Attribute.emptyArray();

      public AttributeSet() {
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      @Override
      protected final int computeSerializedSize() {
         int size = super.computeSerializedSize();
         if (this.flag != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(1, this.flag.booleanValue());
         }

         // Null elements are skipped both here and in writeTo, so the computed size matches the
         // bytes written.
         if (this.attributes != null && this.attributes.length > 0) {
            for(int i = 0; i < this.attributes.length; ++i) {
               PlaceSearchProtos.Attribute attribute = this.attributes[i];
               if (attribute != null) {
                  size += CodedOutputByteBufferNano.computeMessageSize(2, attribute);
               }
            }
         }

         return size;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         if (this.flag != null) {
            output.writeBool(1, this.flag.booleanValue());
         }

         if (this.attributes != null && this.attributes.length > 0) {
            for(int i = 0; i < this.attributes.length; ++i) {
               PlaceSearchProtos.Attribute attribute = this.attributes[i];
               if (attribute != null) {
                  output.writeMessage(2, attribute);
               }
            }
         }

         super.writeTo(output);
      }

      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            // Tag 8 is field 1 as a varint boolean.
            case 8:
               this.flag = Boolean.valueOf(input.readBool());
               break;
            case 18:
               // Tag 18 is field 2, length-delimited; consecutive attributes are counted, appended
               // after any existing ones and read one by one.
               int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
               int oldLength = this.attributes == null?0:this.attributes.length;
               PlaceSearchProtos.Attribute[] newAttributes = new PlaceSearchProtos.Attribute[oldLength + arrayLength];
               if (oldLength != 0) {
                  System.arraycopy(this.attributes, 0, newAttributes, 0, oldLength);
               }

               int i = oldLength;

               // Every element except the last is followed by the tag of the next one.
               for(; i < newAttributes.length - 1; ++i) {
                  newAttributes[i] = new PlaceSearchProtos.Attribute();
                  input.readMessage(newAttributes[i]);
                  input.readTag();
               }

               newAttributes[i] = new PlaceSearchProtos.Attribute();
               input.readMessage(newAttributes[i]);
               this.attributes = newAttributes;
               break;
            default:
               if (!this.storeUnknownField(input, tag)) {
                  return this;
               }
            }
         }
      }
   }

   /**
    * A typed name and value pair: an int32 type at field 1 and two strings at fields 2 and 3.
    */
   public final static class Attribute extends ExtendableMessageNano<Attribute> {

      private static volatile PlaceSearchProtos.Attribute[] emptyArrayCache;
      /**
       * After parsing this is null or a value from 1 to 7; a value set directly is written out as
       * it stands.
       */
      public Integer type = null;
      public String name = null;
      public String value = null;

      public Attribute() {
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      public static PlaceSearchProtos.Attribute[] emptyArray() {
         if (emptyArrayCache == null) {
            synchronized(InternalNano.LAZY_INIT_LOCK) {
               if (emptyArrayCache == null) {
                  emptyArrayCache = new PlaceSearchProtos.Attribute[0];
               }
            }
         }

         return emptyArrayCache;
      }

      @Override
      protected final int computeSerializedSize() {
         int size = super.computeSerializedSize();
         if (this.type != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.type.intValue());
         }

         if (this.name != null) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
         }

         if (this.value != null) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.value);
         }

         return size;
      }

      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         if (this.type != null) {
            output.writeInt32(1, this.type.intValue());
         }

         if (this.name != null) {
            output.writeString(2, this.name);
         }

         if (this.value != null) {
            output.writeString(3, this.value);
         }

         super.writeTo(output);
      }

      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            // Tag 8 is field 1 as a varint. Reading 9 (or 0) leaves type unchanged, null on a
            // fresh object, and the rejected value is not kept among the unknown fields.
            case 8:
               // Only enum values 1 to 7 are accepted; others are ignored.
               int enumValue = input.readInt32();
               switch(enumValue) {
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
                  this.type = Integer.valueOf(enumValue);
               default:
                  break;
               }
               break;
            // Tags 18 and 26 are fields 2 and 3 as strings; a repeated occurrence replaces the
            // earlier text.
            case 18:
               this.name = input.readString();
               break;
            case 26:
               this.value = input.readString();
               break;
            default:
               if (!this.storeUnknownField(input, tag)) {
                  return this;
               }
            }
         }
      }
   }
}
