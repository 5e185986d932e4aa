/*
 * Defines nested protobuf nano messages. RecordBatch holds repeated RecordSets and a count. A
 * RecordSet holds an optional Marker and repeated Records, and a Record holds an Activity with its
 * ActivityStats, a timestamp and a Marker. Region is a standalone message with bounds, a center
 * point, and integer and string settings. Each class reads with a readTag loop over raw tag
 * values, writes non-null fields in field-number order, and computes a size that must match
 * writeTo so the base class's cached size is right. Repeated fields grow by copying once per run
 * of entries and default to lazily created shared zero-length arrays.
 */
package com.garmin.proto.generated;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Payloads {
  
  public static final class RecordBatch extends ExtendableMessageNano<RecordBatch> {
    
    /**
     * Defaults to the shared empty RecordSet array, so writeTo sees length 0 and emits nothing for
     * field 1.
     */
    public RecordSet[] sets = RecordSet.emptyArray();
    
    /**
     * Carried as uint32 in a Java int, so wire values above 2147483647 read back as negative ints.
     * writeUInt32 sends the same 32 bits back out unchanged.
     */
    public Integer count = null;
    
    public RecordBatch() {
      super();
      // Null unknownFieldData means no unknown fields are stored yet, and a cachedSize of -1 means
      // no size has been computed.
      this.unknownFieldData = null;
      this.cachedSize = -1;
    }
    
    @Override 
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Tag 10 is field 1, length-delimited (1*8+2). Tag 16 is field 2 as a varint (2*8+0).
      for(;;) {
        int tag = input.readTag();
        switch (tag) {
          case 0: 
            return this;
          case 10: { 
            // Counts the consecutive tag-10 entries starting at the current one, then rewinds, so
            // the array is sized once per run. Entries separated by other fields arrive in later
            // runs and are appended again.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10); 
            RecordSet[] _arrayRS;
            int i;
            if (this.sets == null) {
              i = 0;
            } else {
              i = this.sets.length;
            }
            _arrayRS = new RecordSet[arrayLength + i];
            if (i != 0) {
              System.arraycopy(this.sets, 0, _arrayRS, 0, i);
            }
            // Every entry but the last is followed by readTag, which consumes the next tag 10 that
            // was already counted. The last entry leaves the following tag for the outer loop. For
            // example, an empty sets array and a run of 1 skips this loop and only fills slot 0
            // below.
            while (i < _arrayRS.length - 1) {
              _arrayRS[i] = new RecordSet();
              input.readMessage(_arrayRS[i]);
              input.readTag();
              i++;
            }
            _arrayRS[i] = new RecordSet();
            input.readMessage(_arrayRS[i]);
            this.sets = _arrayRS;
            break;
          }
          case 16: {
            // A later count entry overwrites an earlier one.
            this.count = input.readUInt32();
            break;
          }
          default:
            // A false result from storeUnknownField stops parsing and returns what has been read
            // so far.
            if (!this.storeUnknownField(input, tag)) {
              return this;                
            }
          break;
        } 
      }
    }
    
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Null slots are skipped, and computeSerializedSize skips the same slots so the two stay in
      // step.
      if(this.sets != null && this.sets.length > 0) {
        for(int i = 0; i < this.sets.length; i++) {
          RecordSet set = this.sets[i]; 
          if(set != null) {
            output.writeMessage(1, set);
          }
        }
      }
      if(this.count != null) {
        output.writeUInt32(2, this.count);
      }
      // Stored unknown fields and extensions are written after the known fields.
      super.writeTo(output);
    }
    @Override
    protected final int computeSerializedSize() {
      // For example, one RecordSet with a 5-byte body and a count of 3 cost 1 tag + 1 length + 5 =
      // 7 bytes for the set and 1 tag + 1 varint = 2 for the count. That totals 9 bytes plus
      // whatever the base class adds for stored unknown fields.
      int size = super.computeSerializedSize(); 
      if(this.sets != null && this.sets.length > 0) {
        for(int i = 0; i < this.sets.length; i++) {
          RecordSet set = this.sets[i];
          if(set != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, set);
          }
        }
      }
      if(this.count != null) {
        size += CodedOutputByteBufferNano.computeUInt32Size(2, this.count);
      }
    return size;
    }
    
    
    
    
    
    /**
     * Nested in RecordBatch. Field 1 is the Marker (tag 10) and field 2 is the repeated Record
     * children (tag 18).
     */
    public static final class RecordSet extends ExtendableMessageNano<RecordSet> {

      /**
       * The shared zero-length array returned by emptyArray(). Being volatile, a thread that sees
       * it as non-null also sees a fully built array.
       */
      private static volatile RecordSet[] _emptyArray;
      
      public Marker marker = null;
      
      public Record[] children = Record.emptyArray();
      
      public RecordSet() {
        super();
        this.unknownFieldData=null;
        this.cachedSize=-1;
      }
      
      @Override 
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for(;;) {
          int tag = input.readTag();
          switch (tag) {
          case 0: {
            return this;
          }
          case 10: {
            // An existing Marker is reused, so a second field-1 entry merges into the first
            // instead of replacing it.
            if (this.marker == null) {
              this.marker = new Marker();
            }
            input.readMessage(this.marker);
            break;
          }
          case 18: {
            // Uses the same run-and-append scheme as RecordBatch.sets, here for tag 18 (field 2,
            // length-delimited).
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            int i;
            Record[] _array;
            if (this.children == null) {
              i = 0;
            } else {
              i = this.children.length;
            }
            _array = new Record[arrayLength + i];
            if (i != 0) {
              System.arraycopy(this.children, 0, _array, 0, i);
            }
            // For example, 4 existing children and a run of 2 give a 6-slot array. Slot 4 is read
            // and followed by readTag, and slot 5 is read after the loop.
            while (i < _array.length - 1) {
              _array[i] = new Record();
              input.readMessage(_array[i]);
              input.readTag();
              i++;
            }
            _array[i] = new Record();
            input.readMessage(_array[i]);
            this.children = _array;
            break;
          }
          // This is the last case, so without a break control leaves the switch and the loop reads
          // the next tag.
          default: {
            if (!this.storeUnknownField(input, tag)) {
              return this;                
            }
          }
          } // end switching
        }
      }
      
      /**
       * Double-checked lazy creation. The unlocked check avoids taking InternalNano.LAZY_INIT_LOCK
       * once the array exists, and the second check under the lock stops two threads from both
       * creating it. Every caller gets the same zero-length instance, which new RecordBatch
       * objects use as their sets default.
       */
      public static RecordSet[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new RecordSet[0];
            }
          }
        }
        return _emptyArray;
      }
      
      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if(this.marker != null) {
          output.writeMessage(1, this.marker);
        }
        // Null children are skipped here and in computeSerializedSize alike.
        if(this.children != null && this.children.length > 0) {
          for(int i = 0; i < this.children.length; i++) {
            Record child = this.children[i];
            if(child != null) {
              output.writeMessage(2, child);
            }
          }
        }
        super.writeTo(output);
      }
      
      @Override
      protected final int computeSerializedSize() {
        // Mirrors writeTo. Fields 1 and 2 have one-byte tags, so each present entry costs 1 byte,
        // its length varint and its body.
        int size = super.computeSerializedSize();
        if(this.marker != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, this.marker);
        }
        if(this.children != null && this.children.length > 0) {
          for(int i = 0; i < this.children.length; i++) {
            Record child = this.children[i];
            if(child != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(2, child);
            }
          }
        }
        return size;
      }
    }
    
  }
  
  
  public static final class Record extends ExtendableMessageNano<Record> {
    
    /**
     * The shared zero-length array from emptyArray(), used as the default for RecordSet.children.
     */
    private static volatile Record[] _emptyArray;
    
    public Activity activity = null;
    
    public Long timestamp = null;
    
    public Marker marker = null;
    
    public Record() {
      super();
      this.unknownFieldData=null;
      this.cachedSize=-1;
    }

    @Override 
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Tag 10 is the Activity (field 1), 16 is the int64 timestamp (field 2, varint) and 26 is
      // the Marker (field 3). An existing activity or marker is merged into.
      for (;;) {
        int tag = input.readTag();
        switch (tag) {
        case 0: 
          return this;
        case 10: {
          if(this.activity == null) {
            this.activity = new Activity();
          }
          input.readMessage(this.activity);
          break; 
        }
        case 16: {
          // readInt64 keeps all 64 bits. A later timestamp entry overwrites an earlier one.
          this.timestamp = input.readInt64();
          break;
        }
        case 26: {
          if (this.marker == null) {
            this.marker = new Marker();
          }
          input.readMessage(this.marker);
          break;
        }
        default: {
          if (!this.storeUnknownField(input, tag)) {
            return this;                
          }
          break;
        }
        }
      }
    }
    
    /**
     * Uses the same double-checked scheme as RecordSet.emptyArray; one shared instance serves all
     * callers.
     */
    public static Record[] emptyArray() {
      if(_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {                                                   
          if (_emptyArray == null) {
            _emptyArray = new Record[0];
          }
        }
      }
      return _emptyArray;
    }
    
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if(this.activity != null) {
        output.writeMessage(1, this.activity);
      }
      if(this.timestamp != null) {
        // writeInt64 encodes a plain varint, so a negative timestamp takes 10 bytes plus the tag;
        // computeInt64Size counts the same.
        output.writeInt64(2, this.timestamp);
      }
      if(this.marker != null) {
        output.writeMessage(3, this.marker);
      }
      super.writeTo(output);
    }
    
    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if(this.activity != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.activity);
      }
      if (this.timestamp != null) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.timestamp);
      }
      if(this.marker != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.marker);
      }
      return size;
    }
  }
  
  
  public static final class Activity extends ExtendableMessageNano<Activity> {

    /**
     * Parsing stores only wire values 0 through 10 here.
     */
    public Integer type = null;
    public String name = null;
    public ActivityStats stats = null;
    public String label = null; 
    public String description = null;
    
    public Activity() {
      super();
      this.unknownFieldData=null;
      this.cachedSize=-1;
    }
    
    @Override 
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      for(;;) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        case 8: {
          int typeInt = input.readInt32();
          // Values 0–10 are stored. Any other value is read and discarded without being kept as an
          // unknown field, so type keeps its previous value.
          switch(typeInt) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
            this.type = typeInt;
          }
          break;
        }
        case 18: {
          // Tags 18, 34 and 42 are fields 2, 4 and 5 as length-delimited strings. Each later entry
          // replaces the earlier string.
          this.name = input.readString();
          break;
        }
        case 26: {
          // An existing ActivityStats is reused, so repeated field-3 entries merge into one
          // object.
          if (this.stats == null) {
            this.stats = new ActivityStats();
          }
          input.readMessage(this.stats);
          break;
        } 
        case 34: {
          this.label = input.readString();
          break;
        }
        case 42: {
          this.description = input.readString();
          break;
        }
        default: {
          if(!this.storeUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        }
      }
    }
    
    /**
     * Fields go out in number order 1–5 after null checks. computeSerializedSize must test the
     * same fields so the cached size matches.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if(this.type != null) {
        output.writeInt32(1, this.type);
      }
      if (this.name != null) {
        output.writeString(2, this.name);
      }
      if (this.stats != null) {
        output.writeMessage(3, this.stats);
      }
      if (this.label != null) {
        output.writeString(4, this.label);
      }
      if (this.description != null) {
        output.writeString(5, this.description);
      }
      super.writeTo(output);
    }
    
    @Override 
    protected final int computeSerializedSize() {
      // For example, a name of "run" costs computeStringSize(2, "run") = 1 tag + 1 length + 3
      // bytes = 5.
      int size = super.computeSerializedSize();
      if (this.type != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (this.name != null) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
      }
      if (this.stats != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.stats);
      }
      if (this.label != null) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.label);
      }
      if (this.description != null) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.description);
      }
      return size;
    }
    
    
    
    
    /**
     * Holds three optional int32 values on fields 1–3 (tags 8, 16, 24). Each present value costs
     * one tag byte plus its varint: minValue 100 costs 2 bytes, and any negative value costs 11.
     */
    public static final class ActivityStats extends ExtendableMessageNano<ActivityStats> {
      
      public Integer minValue = null;
      public Integer maxValue = null;
      public Integer avgValue = null;
      
      public ActivityStats() {
        super();
        this.unknownFieldData=null;
        this.cachedSize=-1;
      }
      
      @Override 
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for(;;) {
          int tag = input.readTag();
          switch (tag) {
          case 0: 
            return this;
          case 8: {
            this.minValue = input.readInt32();
            break;
          }
          case 16: {
            this.maxValue = input.readInt32();
            break;
          }
          case 24: {
            this.avgValue = input.readInt32();
            break;
          }
          default: {
            if (!this.storeUnknownField(input, tag)) {
              return this;                
            }
            break;
          }
          }
        }
      }
      
      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if(this.minValue != null) {
          output.writeInt32(1, this.minValue);
        }
        if(this.maxValue != null) {
          output.writeInt32(2, this.maxValue);
        }
        if(this.avgValue != null) {
          output.writeInt32(3, this.avgValue);
        }
        super.writeTo(output);
      }
      
      @Override
      protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if(this.minValue != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(1, this.minValue);
        }
        if(this.maxValue != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, this.maxValue);
        }
        if(this.avgValue != null) {
          size += CodedOutputByteBufferNano.computeInt32Size(3, this.avgValue);
        }
        return size;
      }
    }
  }
  
  public static final class Marker extends ExtendableMessageNano<Marker> {
    
    public String label = null;
    public DataTypesProto.ScPoint position = null;
    /**
     * Both indexes travel as uint32 in Java ints, so wire values above 2147483647 come back
     * negative and are written back unchanged.
     */
    public Integer startIndex = null;
    public Integer endIndex = null;
    
    public Marker() {
      super();
      this.unknownFieldData = null;
      this.cachedSize = -1;
    }
    
    @Override 
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      for(;;) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        // Tag 10 is the label string (field 1), 18 is the position message (field 2), and 24 and
        // 32 are the uint32 indexes (fields 3 and 4).
        case 10: {
          this.label = input.readString();
          break;
        }
        case 18: {
          // An existing position is reused, so a repeated field-2 entry merges into it.
          if(this.position == null) {
            this.position = new DataTypesProto.ScPoint();
          }
          input.readMessage(this.position);
          break;
        }
        case 24: {
          this.startIndex = input.readUInt32();
          break;
        }
        case 32: {
          this.endIndex = input.readUInt32();
          break;
        }
        default: {
          if(!this.storeUnknownField(input, tag)) {
            return this;      
          }
          break;
        }
      }
    }
    }
    
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.label != null) {
        output.writeString(1, this.label);
      }
      if (this.position != null) {
        output.writeMessage(2, this.position);
      }
      if (this.startIndex != null) {
        output.writeUInt32(3, this.startIndex);
      }
      if (this.endIndex != null) {
        output.writeUInt32(4, this.endIndex);
      }
      super.writeTo(output);
    }
    
    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if(this.label != null) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.label);
      }
      if(this.position != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.position);
      }
      if(this.startIndex != null) {
        size += CodedOutputByteBufferNano.computeUInt32Size(3, this.startIndex);
      }
      if(this.endIndex != null) {
        size += CodedOutputByteBufferNano.computeUInt32Size(4, this.endIndex);
      }
      return size;
    }
  }
  
  public static final class Region extends ExtendableMessageNano<Region> {

    public DataTypesProto.Bbox bounds = null;
    public DataTypesProto.ScPoint center = null;
    public Integer level = null; 
    public String title = null;
    public Integer minZoom = null; 
    public Integer maxZoom = null;
    public Integer priority = null;
    public Integer flags = null; 
    public Integer sequence = null;
    public Integer version = null;
    
    public Region() {
      super();
      this.unknownFieldData = null;
      this.cachedSize = -1;
    }
    
    @Override 
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Tags 10 and 18 are the bounds and center messages and 34 is the title string. The varint
      // tags 24 and 40 through 80, in steps of 8, are fields 3 and 5–10. Of these, level, minZoom,
      // maxZoom and priority are signed int32, while flags, sequence and version are uint32.
      for(;;) {
        int tag = input.readTag();
        switch(tag) {
        case 0:
          return this;
        case 10: {
          // An existing bounds object is merged into rather than replaced; center below works the
          // same way.
          if (this.bounds == null) {
            this.bounds = new DataTypesProto.Bbox();
          }
          input.readMessage(this.bounds);
          break;
        }
        case 18: {
          if (this.center == null) {
            this.center = new DataTypesProto.ScPoint();
          }
          input.readMessage(this.center);
          break;
        }
        case 24: {
          // A negative level read here is written back by writeInt32 as a 10-byte varint.
          this.level = input.readInt32();
          break;
        }
        case 34: {
          this.title = input.readString();
          break;
        }
        case 40: {
          this.minZoom = input.readInt32();
          break;
        }
        case 48: {
          this.maxZoom = input.readInt32();
          break;
        }
        case 56: {
          this.priority = input.readInt32();
          break;
        }
        case 64: {
          this.flags = input.readUInt32();
          break;
        }
        case 72: {
          this.sequence = input.readUInt32();
          break;
        }
        case 80: {
          this.version = input.readUInt32();
          break;
        }
        default: {
          if(!this.storeUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        }
      }
    }
    
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Written in field-number order 1–10. Every tag value stays below 128, so each tag takes one
      // byte.
      if(this.bounds != null) {
        output.writeMessage(1, this.bounds);
      }
      if (this.center != null) {
        output.writeMessage(2, this.center);
      }
      if (this.level != null) {
        output.writeInt32(3, this.level);
      }
      if (this.title != null) {
        output.writeString(4, this.title);
      }
      if (this.minZoom != null) {
        output.writeInt32(5, this.minZoom);
      }
      if (this.maxZoom != null) {
        output.writeInt32(6, this.maxZoom);
      }
      if (this.priority != null) {
        output.writeInt32(7, this.priority);
      }
      if (this.flags != null) {
        output.writeUInt32(8, this.flags);
      }
      if (this.sequence != null) {
        output.writeUInt32(9, this.sequence);
      }
      if (this.version != null) {
        output.writeUInt32(10, this.version);
      }
      super.writeTo(output);
    }
    
    @Override 
    protected final int computeSerializedSize() {
      // For example, with only title "A" and version 1 set, computeStringSize(4, "A") = 1+1+1 = 3
      // and computeUInt32Size(10, 1) = 1+1 = 2. That gives 5 bytes plus any stored unknown fields.
      int size = super.computeSerializedSize();
      if (this.bounds != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.bounds);
      }
      if (this.center != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.center);
      }
      if (this.level != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.level);
      }
      if (this.title != null) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.title);
      }
      if (this.minZoom != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.minZoom);
      }
      if (this.maxZoom != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.maxZoom);
      }
      if (this.priority != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.priority);
      }
      if (this.flags != null) {
        size += CodedOutputByteBufferNano.computeUInt32Size(8, this.flags);
      }
      if (this.sequence != null) {
        size += CodedOutputByteBufferNano.computeUInt32Size(9, this.sequence);
      }
      if (this.version != null) {
        size += CodedOutputByteBufferNano.computeUInt32Size(10, this.version);
      }
      return size;
    }
    
    
  
    
    
  }

  
}
