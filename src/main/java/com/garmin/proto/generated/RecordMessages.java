/*
 * Declares message classes for the protobuf nano runtime: a record request, an envelope that wraps
 * it, and a record response with nested error, place and price entries. Each class parses itself
 * in mergeFrom. It loops over wire tags until readTag yields 0 or storeUnknownField declines a
 * tag. writeTo emits the non-null fields in ascending field number. computeSerializedSize reports
 * the encoded length and must agree byte for byte with writeTo, because the base class caches that
 * size and uses it for the length prefixes of nested messages. A null field is absent from the
 * wire, and each repeated field defaults to a shared zero-length array.
 */
package com.garmin.proto.generated;

import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only to group the static nested message classes; it declares no methods of its own.
 */
public interface RecordMessages {

  /**
   * Request with ten optional fields numbered 1 to 10; each field stays null until set or parsed,
   * and null means the field is left off the wire.
   */
  public final static class RecordRequest extends com.google.protobuf.nano.ExtendableMessageNano<RecordRequest> {

    public DataTypesProto.ScPoint point = null;

    public Integer count = null;

    public Boolean enabled = null;

    public Integer sortOrder = null;

    public DataTypesProto.RequestRecordData requestData = null;

    public Integer limit = null;

    public String query = null;

    public DataTypesProto.Language language = null;

    public Boolean includeDetails = null;

    public DataTypesProto.RouteLine routeLine = null;

    /**
     * A tag is (field number << 3) | wire type, so tag 10 is field 1 length-delimited and tag 16
     * is field 2 varint. Existing nested messages are reused, so a field that appears twice is
     * merged into the same object, while scalars take the last value read.
     */
    @Override
    public final MessageNano mergeFrom(
        com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tags with no case here are kept by storeUnknownField so that writeTo can emit them
          // again; a false return means the tag closes a group, so parsing of this message stops.
          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            if (point == null) {
              point = new DataTypesProto.ScPoint();
            }
            // readMessage reads the length prefix and merges exactly that many bytes into point,
            // leaving the stream at the next field.
            input.readMessage(point);
            break;
          }
          case 16: {
            // readUInt32 returns a Java int, so a wire value above 2147483647 lands here as a
            // negative number.
            count = input.readUInt32();
            break;
          }
          case 24: {
            enabled = input.readBool();
            break;
          }
          // Tag 32 is field 4 as a varint. Only 0 and 1 are kept; any other value read, for
          // example 2, is consumed and dropped, and sortOrder keeps its earlier value.
          case 32: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
                sortOrder = value;
                break;
            }
            break;
          }
          case 42: {
            if (requestData == null) {
              requestData = new DataTypesProto.RequestRecordData();
            }
            input.readMessage(requestData);
            break;
          }
          case 48: {
            limit = input.readUInt32();
            break;
          }
          case 58: {
            query = input.readString();
            break;
          }
          case 66: {
            if (language == null) {
              language = new DataTypesProto.Language();
            }
            input.readMessage(language);
            break;
          }
          case 72: {
            includeDetails = input.readBool();
            break;
          }
          // Tag 82 is 10 << 3 | 2, field 10 length-delimited, matching writeMessage(10, ...) in
          // writeTo.
          case 82: {
            if (routeLine == null) {
              routeLine = new DataTypesProto.RouteLine();
            }
            input.readMessage(routeLine);
            break;
          }
        }
      }
    }

    /**
     * A cachedSize of -1 marks the encoded size as not yet computed, and a null unknownFieldData
     * means no unparsed fields are held.
     */
    public RecordRequest() {
      unknownFieldData = null;
      cachedSize = -1;
    }

    /**
     * Presence is tracked by null, not by default value, so a field set to 0 or false is still
     * written.
     */
    @Override
    public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
      if (point != null) {
        output.writeMessage(1, point);
      }
      if (count != null) {
        output.writeUInt32(2, count.intValue());
      }
      if (enabled != null) {
        output.writeBool(3, enabled.booleanValue());
      }
      // Writes whatever is stored; the 0 or 1 check applies only when parsing.
      if (sortOrder != null) {
        output.writeInt32(4, sortOrder.intValue());
      }
      if (requestData != null) {
        output.writeMessage(5, requestData);
      }
      if (limit != null) {
        output.writeUInt32(6, limit.intValue());
      }
      if (query != null) {
        output.writeString(7, query);
      }
      if (language != null) {
        output.writeMessage(8, language);
      }
      if (includeDetails != null) {
        output.writeBool(9, includeDetails.booleanValue());
      }
      if (routeLine != null) {
        output.writeMessage(10, routeLine);
      }
      // Appends any kept unknown fields and extensions after the named fields.
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo field for field, so a field added to one method must be added to the other.
     * For example, enabled set to true adds 2 bytes: one tag byte for field 3 and one varint byte
     * for the value.
     */
    @Override
    protected final int computeSerializedSize() {
      int n = super.computeSerializedSize();
      if (point != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, point);
      }
      if (count != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(2, count.intValue());
      }
      if (enabled != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(3, enabled.booleanValue());
      }
      if (sortOrder != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, sortOrder.intValue());
      }
      if (requestData != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, requestData);
      }
      if (limit != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(6, limit.intValue());
      }
      if (query != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, query);
      }
      if (language != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(8, language);
      }
      if (includeDetails != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(9, includeDetails.booleanValue());
      }
      if (routeLine != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(10, routeLine);
      }
      return n;
    }
  }

  /**
   * Wraps one RecordRequest under field number 11; every other tag passes through as an unknown
   * field.
   */
  public final static class RequestEnvelope extends com.google.protobuf.nano.ExtendableMessageNano<RequestEnvelope> {

    public RecordRequest request = null;

    @Override
    public final MessageNano mergeFrom(
        com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 90 is 11 << 3 | 2, a length-delimited field 11; repeated occurrences merge into
          // the same RecordRequest.
          case 90: {
            if (request == null) {
              request = new RecordRequest();
            }
            input.readMessage(request);
            break;
          }
        }
      }
    }

    public RequestEnvelope() {
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
      if (request != null) {
        // Uses field number 11 to match tag 90 in mergeFrom, so a written envelope reads back into
        // request.
        output.writeMessage(11, request);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int n = super.computeSerializedSize();
      if (request != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(11, request);
      }
      return n;
    }
  }

  /**
   * Response holding a result code, optional record data and currency, and two repeated lists,
   * errors under field 3 and places under field 5.
   */
  public final static class RecordResponse extends com.google.protobuf.nano.ExtendableMessageNano<RecordResponse> {

    public Integer resultCode = null;

    public DataTypesProto.ResponseRecordData recordData = null;

    public ErrorInfo[] errors = ErrorInfo.emptyArray();

    public DataTypesProto.Currency currency = null;

    public PlaceResult[] places = PlaceResult.emptyArray();

    @Override
    public final MessageNano mergeFrom(
        com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            resultCode = input.readUInt32();
            break;
          }
          case 18: {
            if (recordData == null) {
              recordData = new DataTypesProto.ResponseRecordData();
            }
            input.readMessage(recordData);
            break;
          }
          // getRepeatedFieldArrayLength counts how many field-3 entries follow back to back,
          // starting with the current one, and leaves the stream where it was. The new array holds
          // that count plus the entries already present, so earlier errors are kept and new ones
          // appended. Example: with 2 existing errors and 3 consecutive tags, newArray has 5 slots
          // and indices 2 to 4 are parsed.
          case 26: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            // errors is null only if a caller assigned null; parsing then starts from an empty
            // list.
            int i = errors == null ? 0 : errors.length;
            ErrorInfo[] newArray = new ErrorInfo[arrayLength + i];
            if (i != 0) {
              System.arraycopy(errors, 0, newArray, 0, i);
            }
            // Each element but the last is followed by a readTag that consumes the next repeated
            // tag already counted. The last element is read without one, so the outer loop's
            // readTag picks up whatever field comes next.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new ErrorInfo();
              input.readMessage(newArray[i]);
              tag = input.readTag();
            }
            newArray[i] = new ErrorInfo();
            input.readMessage(newArray[i]);
            errors = newArray;
            break;
          }
          case 34: {
            if (currency == null) {
              currency = new DataTypesProto.Currency();
            }
            input.readMessage(currency);
            break;
          }
          case 42: {
            // Tag 42 is field 5 length-delimited; places are appended with the same count-and-copy
            // scheme as errors.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
            int i = places == null ? 0 : places.length;
            PlaceResult[] newArray = new PlaceResult[arrayLength + i];
            if (i != 0) {
              System.arraycopy(places, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new PlaceResult();
              input.readMessage(newArray[i]);
              tag = input.readTag();
            }
            newArray[i] = new PlaceResult();
            input.readMessage(newArray[i]);
            places = newArray;
            break;
          }
        }
      }
    }

    public RecordResponse() {
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
      if (resultCode != null) {
        output.writeUInt32(1, resultCode.intValue());
      }
      if (recordData != null) {
        output.writeMessage(2, recordData);
      }
      // Null slots are skipped, so a list with gaps writes only its present entries and reads back
      // shorter.
      if (errors != null && errors.length > 0) {
        for (int i = 0; i < errors.length; i++) {
          ErrorInfo element = errors[i];
          if (element != null) {
            output.writeMessage(3, element);
          }
        }
      }
      if (currency != null) {
        output.writeMessage(4, currency);
      }
      if (places != null && places.length > 0) {
        for (int i = 0; i < places.length; i++) {
          PlaceResult element = places[i];
          if (element != null) {
            output.writeMessage(5, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int n = super.computeSerializedSize();
      if (resultCode != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(1, resultCode.intValue());
      }
      if (recordData != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, recordData);
      }
      // Skips null entries exactly as writeTo does, keeping the computed size equal to the bytes
      // written.
      if (errors != null && errors.length > 0) {
        for (int i = 0; i < errors.length; i++) {
          ErrorInfo element = errors[i];
          if (element != null) {
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, element);
          }
        }
      }
      if (currency != null) {
        n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, currency);
      }
      if (places != null && places.length > 0) {
        for (int i = 0; i < places.length; i++) {
          PlaceResult element = places[i];
          if (element != null) {
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, element);
          }
        }
      }
      return n;
    }

    /**
     * Error entry with an unsigned code under field 1 and message text under field 2.
     */
    public final static class ErrorInfo extends com.google.protobuf.nano.ExtendableMessageNano<ErrorInfo> {

      /**
       * Zero-length array shared by every default errors list; volatile makes an instance created
       * by one thread visible to the others.
       */
      private static volatile ErrorInfo[] EMPTY_ARRAY;

      public Integer code = null;

      public String message = null;

      @Override
      public final MessageNano mergeFrom(
          com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 is field 1 as a varint; a later occurrence overwrites code.
            case 8: {
              code = input.readUInt32();
              break;
            }
            case 18: {
              message = input.readString();
              break;
            }
          }
        }
      }

      /**
       * Double-checked initialization: the unlocked check avoids taking the lock once the array
       * exists, and the second check under InternalNano.LAZY_INIT_LOCK keeps two threads from each
       * creating one.
       */
      public static ErrorInfo[] emptyArray() {
        if (EMPTY_ARRAY == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (EMPTY_ARRAY == null) {
              EMPTY_ARRAY = new ErrorInfo[0];
            }
          }
        }
        return EMPTY_ARRAY;
      }

      public ErrorInfo() {
        unknownFieldData = null;
        cachedSize = -1;
      }

      @Override
      public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
        if (code != null) {
          output.writeUInt32(1, code.intValue());
        }
        if (message != null) {
          output.writeString(2, message);
        }
        super.writeTo(output);
      }

      @Override
      protected final int computeSerializedSize() {
        int n = super.computeSerializedSize();
        if (code != null) {
          n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(1, code.intValue());
        }
        if (message != null) {
          n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, message);
        }
        return n;
      }
    }

    /**
     * Place entry with an optional place message, a name and a repeated prices list under field 3.
     */
    public final static class PlaceResult extends com.google.protobuf.nano.ExtendableMessageNano<PlaceResult> {

      /**
       * Same lazily shared empty array scheme as ErrorInfo, with its own instance for this element
       * type.
       */
      private static volatile PlaceResult[] EMPTY_ARRAY;

      public DataTypesProto.Place place = null;

      public String name = null;

      public PriceInfo[] prices = PriceInfo.emptyArray();

      @Override
      public final MessageNano mergeFrom(
          com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 10: {
              if (place == null) {
                place = new DataTypesProto.Place();
              }
              input.readMessage(place);
              break;
            }
            case 18: {
              name = input.readString();
              break;
            }
            // Tag 26 is field 3 within PlaceResult, separate from the errors field of the same
            // number in RecordResponse; prices are appended with the same count-and-copy scheme.
            case 26: {
              int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
              int i = prices == null ? 0 : prices.length;
              PriceInfo[] newArray = new PriceInfo[arrayLength + i];
              if (i != 0) {
                System.arraycopy(prices, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; ++i) {
                newArray[i] = new PriceInfo();
                input.readMessage(newArray[i]);
                tag = input.readTag();
              }
              newArray[i] = new PriceInfo();
              input.readMessage(newArray[i]);
              prices = newArray;
              break;
            }
          }
        }
      }

      public static PlaceResult[] emptyArray() {
        if (EMPTY_ARRAY == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (EMPTY_ARRAY == null) {
              EMPTY_ARRAY = new PlaceResult[0];
            }
          }
        }
        return EMPTY_ARRAY;
      }

      public PlaceResult() {
        unknownFieldData = null;
        cachedSize = -1;
      }

      @Override
      public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
        if (place != null) {
          output.writeMessage(1, place);
        }
        if (name != null) {
          output.writeString(2, name);
        }
        // Writes every non-null price as its own field-3 entry in array order, which mergeFrom
        // reads back in that order.
        if (prices != null && prices.length > 0) {
          for (int i = 0; i < prices.length; i++) {
            PriceInfo element = prices[i];
            if (element != null) {
              output.writeMessage(3, element);
            }
          }
        }
        super.writeTo(output);
      }

      @Override
      protected final int computeSerializedSize() {
        int n = super.computeSerializedSize();
        if (place != null) {
          n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, place);
        }
        if (name != null) {
          n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, name);
        }
        // Same null-skipping loop as writeTo, so the PlaceResult length prefix written by its
        // parent matches its bytes.
        if (prices != null && prices.length > 0) {
          for (int i = 0; i < prices.length; i++) {
            PriceInfo element = prices[i];
            if (element != null) {
              n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, element);
            }
          }
        }
        return n;
      }

      /**
       * Price entry with an unsigned amount, a currency message and an unsigned 64-bit timestamp,
       * fields 1 to 3.
       */
      public final static class PriceInfo extends com.google.protobuf.nano.ExtendableMessageNano<PriceInfo> {

        /**
         * Shared empty default for prices lists, created once on first use.
         */
        private static volatile PriceInfo[] EMPTY_ARRAY;

        public Integer amount = null;

        public DataTypesProto.Currency currency = null;

        public Long timestamp = null;

        @Override
        public final MessageNano mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              }
              case 8: {
                amount = input.readUInt32();
                break;
              }
              case 18: {
                // Reuses an existing currency, so two field-2 entries merge into one Currency
                // object.
                if (currency == null) {
                  currency = new DataTypesProto.Currency();
                }
                input.readMessage(currency);
                break;
              }
              case 24: {
                // readUInt64 returns a signed long, so values of 2^63 or more appear negative;
                // writeUInt64 writes the same bits back.
                timestamp = input.readUInt64();
                break;
              }
            }
          }
        }

        /**
         * Returns the same zero-length array on every call, so callers must not rely on identity
         * to tell lists apart.
         */
        public static PriceInfo[] emptyArray() {
          if (EMPTY_ARRAY == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (EMPTY_ARRAY == null) {
                EMPTY_ARRAY = new PriceInfo[0];
              }
            }
          }
          return EMPTY_ARRAY;
        }

        public PriceInfo() {
          unknownFieldData = null;
          cachedSize = -1;
        }

        @Override
        public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
          if (amount != null) {
            output.writeUInt32(1, amount.intValue());
          }
          if (currency != null) {
            output.writeMessage(2, currency);
          }
          // The timestamp is written as a varint, taking 1 to 10 bytes depending on magnitude.
          if (timestamp != null) {
            output.writeUInt64(3, timestamp.longValue());
          }
          super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
          // An amount of 300 adds 3 bytes: 1 tag byte plus 2 varint bytes, since 300 exceeds the
          // 127 that one varint byte holds.
          int n = super.computeSerializedSize();
          if (amount != null) {
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt32Size(1, amount.intValue());
          }
          if (currency != null) {
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, currency);
          }
          if (timestamp != null) {
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt64Size(3, timestamp.longValue());
          }
          return n;
        }
      }
    }
  }
}
