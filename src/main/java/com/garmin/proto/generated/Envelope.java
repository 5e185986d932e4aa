/*
 * Defines two protobuf nano wire messages. Request carries an optional status, a Session header, a
 * RecordBatch and a repeated list of Sessions. Reply carries an optional kind, a Profile and a
 * Region. Both classes parse with a readTag loop that switches on raw tag values and write their
 * non-null fields in field-number order. Both compute a size with the same null checks as writeTo,
 * so the size cached by the nano base class matches the bytes written. Unrecognised tags are kept
 * by the base class and written back out after the known fields.
 */
package com.garmin.proto.generated;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Envelope {
  
  public static final class Request extends ExtendableMessageNano<Request> {
    
    /**
     * Null means absent, so writeTo and computeSerializedSize skip it; parsing assigns it only
     * when the wire value is 0.
     */
    public Integer status = null;

    public RouteProtos.Session header = null;
    
    public Payloads.RecordBatch batch = null;
    
    /**
     * Starts as the shared zero-length array from Session.emptyArray(), so a fresh Request writes
     * no field-17 entries; parsing replaces it with a longer copy.
     */
    public RouteProtos.Session[] items = RouteProtos.Session.emptyArray();
    
    public Request() {
      super();
      // A cachedSize of -1 marks that no serialized size has been computed yet for this instance.
      this.unknownFieldData=null;
      this.cachedSize=-1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if(status != null) {
        output.writeInt32(1, status);
      }
      if(header != null) {
        output.writeMessage(11, header);
      }
      if (batch != null) {
        output.writeMessage(13, batch);
      }
      // Null slots in the array are skipped, and computeSerializedSize skips the same slots so the
      // two results agree.
      if(items != null && items.length > 0) {
        for(int i = 0; i < items.length; i++) {
          RouteProtos.Session sesh = items[i];
          if(sesh != null) {
            output.writeMessage(17, sesh);
          }
        }
      }
      // Unknown fields stored while parsing, and any extensions, are written after the known
      // fields.
      super.writeTo(output);
    }
    
    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if(this.status != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.status);
      }
      if(this.header != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(11, this.header);
      }
      if (this.batch != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(13, this.batch);
      }
      if(this.items != null && this.items.length > 0) {
        for(int i = 0; i < this.items.length; i++) {
          RouteProtos.Session sesh = this.items[i];
          if(sesh != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(17, sesh);
          }
        }
      }
      return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      return mergeFields(input);
    }
    
    /**
     * Tags are (field number << 3) | wire type: 8 is field 1 varint, 90 is 11*8+2, 106 is 13*8+2
     * and 138 is 17*8+2. Calling this again merges: status is overwritten, an existing header or
     * batch is merged into, and items grows.
     */
    public final Request mergeFields(CodedInputByteBufferNano input) throws IOException {
      for(;;) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 8: {
            int status = input.readInt32();
            // Only 0 is stored. Any other status value is read and dropped without being kept as
            // an unknown field, so the previous value stays.
            switch (status) {
              case 0:
                this.status = status;
            }
            break;
          }
          case 90: {
            if (this.header == null) {
              this.header = new RouteProtos.Session();
            }
            input.readMessage(this.header);
            break;
          }
          case 106: {
            if (this.batch == null) {
              this.batch = new Payloads.RecordBatch();
            }
            input.readMessage(this.batch);
            break;
          }
          case 138: {
            // Append all consecutive entries of this repeated field to the existing array
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 138);
            RouteProtos.Session[] _array;
            int i;
            if (this.items == null) {
              i = 0;
            } else {
              i = this.items.length;
            }
            _array = new RouteProtos.Session[arrayLength + i];
            if (i != 0) {
              System.arraycopy(this.items, 0, _array, 0, i);
            }
            // For example, 2 existing items and a run of 3 entries give a 5-slot array. Slots 2
            // and 3 are each read and followed by readTag, which consumes the next tag 138. Slot 4
            // is read after the loop without consuming a tag, so the outer loop reads whatever
            // follows.
            while (i < _array.length - 1) {
              _array[i] = new RouteProtos.Session();
              input.readMessage(_array[i]);
              input.readTag();
              i++;
            }
            _array[i] = new RouteProtos.Session();
            input.readMessage(_array[i]);
            this.items = _array;
            break;
          }
          default:
            // When storeUnknownField returns false, parsing stops and returns the message as
            // filled so far.
            if (!this.storeUnknownField(input, tag)) {
              return this;                
            }
          break;
         }
       }
    }
  }
  
  
  public static final class Reply extends ExtendableMessageNano<Reply> {
    
    /**
     * Null until set; parsing stores only the values in the accepted list below.
     */
    public Integer kind = null;
    
    public RouteProtos.Profile info = null;
    
    public Payloads.Region region = null;
    
    public Reply() {
      super();
      this.unknownFieldData = null;
      this.cachedSize = -1;
    }

    /**
     * Uses the same tag layout as Request without the repeated field: 8 is kind, 90 is info and
     * 106 is region. An existing info or region is merged into rather than replaced.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      for(;;) {
        int tag = input.readTag();
        switch (tag) {
          case 0:  
            return this;
          case 8: {
            int kind = input.readInt32();
            // Values 0–4 and 6–20 are stored. Both 5 and any value outside that list are read and
            // discarded, so kind keeps its previous value.
            switch (kind) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 6:
              case 7:
              case 8:
              case 9:
              case 10:
              case 11:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
              case 17:
              case 18:
              case 19:
              case 20:
                this.kind = kind;
            }
            break;
          }
          case 90: {
            if (this.info == null) {
              this.info = new RouteProtos.Profile();
            }
            input.readMessage(this.info);
            break;
          }
          case 106: {
            if (this.region == null) {
              this.region = new Payloads.Region();
            }
            input.readMessage(this.region);
            break;
          }
          default:
            if (!this.storeUnknownField(input, tag)) {
              return this;                
            }
          break;
        } 
      }
    }
    
    @Override 
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.kind != null) {
        output.writeInt32(1, this.kind);
      }
      if (this.info != null) {
        output.writeMessage(11, this.info);
      }
      if (this.region != null) {
        output.writeMessage(13, this.region);
      }
      super.writeTo(output);
    }

    @Override 
    protected final int computeSerializedSize() {
      int i = super.computeSerializedSize();
      if (this.kind != null) {
        i += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      if (this.info != null) {
        i += CodedOutputByteBufferNano.computeMessageSize(11, this.info);
      }
      if (this.region != null) {
        i += CodedOutputByteBufferNano.computeMessageSize(13, this.region);
      }
      return i;
    }
  }
  
}
