/*
 * Defines protobuf-nano message classes for two top-level records, Session and Profile, along with
 * the messages nested inside them. Every message class has the same three parts. writeTo emits
 * each set field in ascending field-number order and then any preserved unknown fields.
 * computeSerializedSize adds up the same bytes under the same conditions. mergeFrom reads tags in
 * a loop, switching on the raw tag value until it reads 0. Session holds Segment objects, each
 * Segment holds a Details and a list of Track objects, and each Track holds points and Range
 * sections, so writing a Session walks that tree depth first. Sizes must be computed before bytes
 * are written, because a parent writes each child's length prefix from the size the child cached
 * when it was last measured.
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
 * Holds only nested message classes and declares no methods, so it serves as a namespace. Nothing
 * needs to implement it.
 */
public interface RouteProtos {
   /**
    * Session message with fields 1 to 15. Each field number appears three times: in writeTo, in
    * computeSerializedSize and inside the tag value in mergeFrom. The three places must stay in
    * step, or a written message will not parse back into the same field.
    */
   public static final class Session extends ExtendableMessageNano<Session> {
      /**
       * Must be set before writeTo or computeSerializedSize is called, since both unbox it
       * unconditionally and a null throws NullPointerException. mergeFrom only assigns it when the
       * wire value is 0 to 6.
       */
      public Integer type = null;
      /**
       * Repeated fields start as shared zero-length arrays instead of null. A zero-length array
       * has no slots to write into, and mergeFrom always builds a new array, so sharing one
       * instance across messages is harmless.
       */
      public Session.Segment[] segments = Session.Segment.emptyArray();
      /**
       * Optional int32, field 3; null means absent. It is written as a plain int32 varint, so 5
       * costs a tag byte plus one value byte, while any negative number costs a tag byte plus ten
       * value bytes, eleven in all.
       */
      public Integer totalTime = null;
      /**
       * mapFamily and mapProduct are fields 4 and 5, both plain int32 values. When either appears
       * twice in the input, the later value replaces the earlier one.
       */
      public Integer mapFamily = null;
      public Integer mapProduct = null;
      /**
       * Field 6. Parsing never writes into the array it finds here; it builds a longer copy and
       * assigns that. The zero-length array set by the constructor is therefore never filled.
       */
      public String[] tags;
      /**
       * Field 7, a list of Waypoint messages. Each entry is written with its own tag and length
       * prefix, and parsing appends new waypoints after any already held.
       */
      public Session.Waypoint[] markers;
      /**
       * Field 8. It is declared without an initialiser and set to null in the constructor, which
       * leaves it absent until assigned or parsed, the same as the other boxed fields.
       */
      public Integer totalDistance;
      /**
       * Field 9, a plain int32 written only when non-null and overwritten by a later occurrence on
       * parse.
       */
      public Integer transitChanges = null;
      /**
       * Field 10. Each inner array is one length-delimited entry holding raw bytes with no further
       * encoding, and null inner arrays are skipped on write.
       */
      public byte[][] rawData;
      /**
       * Field 11. writeTo sends any int it holds, but mergeFrom keeps only 0 and 1. A status of 5
       * set in code is therefore written out and then discarded when those bytes are read back.
       */
      public Integer status = null;
      /**
       * Field 12, an unsigned 64-bit varint. The long's bits are written as they are, so 1000
       * takes two value bytes while any negative value takes ten, and reading returns the same bit
       * pattern.
       */
      public Long departureTime = null;
      /**
       * Field 13, encoded and read exactly like departureTime.
       */
      public Long arrivalTime = null;
      /**
       * Field 14. As with status, any int is written, but parsing keeps only 0, 1 and 2.
       */
      public Integer mode = null;
      /**
       * Field 15, a single nested Attachments message. A second occurrence in the input merges
       * into the first rather than replacing it.
       */
      public Session.Attachments details = null;

      /**
       * All boxed scalars and single messages default to null, meaning absent. That is distinct
       * from zero: a null field is neither written nor counted in the size.
       */
      public Session() {
         // The repeated fields begin as zero-length arrays rather than null. writeTo's length test
         // then skips them, and mergeFrom's copy step sees zero existing elements.
         this.tags = WireFormatNano.EMPTY_STRING_ARRAY;
         // Waypoint.emptyArray creates its cached zero-length array on first use and returns that
         // same instance on every later call.
         this.markers = Session.Waypoint.emptyArray();
         this.totalDistance = null;
         // rawData starts as the library's zero-length array of byte arrays, so a fresh Session
         // writes no field-10 entries.
         this.rawData = WireFormatNano.EMPTY_BYTES_ARRAY;
         // No unrecognised fields are held yet. storeUnknownField fills this during mergeFrom, and
         // the base-class write and size code emit and count whatever it holds.
         this.unknownFieldData = null;
         // A value of -1 marks the serialized size as not yet computed. getSerializedSize stores
         // each fresh result here, and a parent's writeMessage reads this cached value for the
         // length prefix. A message changed after it was measured must therefore be measured again
         // before it is written.
         this.cachedSize = -1;
      }

      /**
       * Writes field 1, then fields 2 to 15 in number order, then the preserved unknown fields.
       * The byte count must equal computeSerializedSize exactly; otherwise, writing into a buffer
       * sized from that value will run out of room or leave bytes unfilled.
       */
      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         // Field 1 is written without a null check.
         output.writeInt32(1, this.type.intValue());
         // Null elements are skipped here and in computeSerializedSize alike. The two loops must
         // keep the same condition, or the computed size will disagree with the bytes actually
         // written.
         if(this.segments != null && this.segments.length > 0) {
            // Null slots are passed over, so an array of a, null, b produces two field-2 entries
            // and reads back as a two-element array.
            for(int index = 0; index < this.segments.length; ++index) {
               Session.Segment segment = this.segments[index];
               if(segment != null) {
                  // writeMessage emits tag 18, then the segment's cached size as a varint, then
                  // the segment's own fields. The segment's size must therefore have been computed
                  // first.
                  output.writeMessage(2, segment);
               }
            }
         }

         // From here on every optional scalar is written only when non-null, so an unset field
         // costs no bytes and reads back as null.
         if(this.totalTime != null) {
            // With totalTime 5 this writes tag byte 24 and value byte 5, two bytes in all, the
            // same count computeInt32Size reports for it.
            output.writeInt32(3, this.totalTime.intValue());
         }

         if(this.mapFamily != null) {
            output.writeInt32(4, this.mapFamily.intValue());
         }

         if(this.mapProduct != null) {
            output.writeInt32(5, this.mapProduct.intValue());
         }

         // Each non-null string goes out as its own field-6 entry. Null entries leave no gap: a
         // tags array of three with one null reads back as an array of two.
         if(this.tags != null && this.tags.length > 0) {
            for(int index = 0; index < this.tags.length; ++index) {
               String tag = this.tags[index];
               if(tag != null) {
                  // The string is written as a varint byte length followed by its UTF-8 bytes, so
                  // a character outside ASCII adds more than one byte to the entry.
                  output.writeString(6, tag);
               }
            }
         }

         if(this.markers != null && this.markers.length > 0) {
            for(int index = 0; index < this.markers.length; ++index) {
               Session.Waypoint marker = this.markers[index];
               if(marker != null) {
                  // Each waypoint is written with tag 58 and its own length prefix, and its index
                  // and location fields follow inside that length.
                  output.writeMessage(7, marker);
               }
            }
         }

         if(this.totalDistance != null) {
            // totalDistance and transitChanges, fields 8 and 9, use the same int32 encoding as
            // totalTime, so negative values again cost ten value bytes.
            output.writeInt32(8, this.totalDistance.intValue());
         }

         if(this.transitChanges != null) {
            output.writeInt32(9, this.transitChanges.intValue());
         }

         // Raw byte arrays are framed by hand instead of through a single call. Whatever this loop
         // emits must match the dataSize arithmetic in computeSerializedSize.
         if(this.rawData != null && this.rawData.length > 0) {
            for(int index = 0; index < this.rawData.length; ++index) {
               byte[] bytes = this.rawData[index];
               if(bytes != null) {
                  // Length-delimited field 10: tag, length, then the raw bytes.
                  output.writeTag(10, 2);
                  // The length prefix is a varint: one byte for arrays up to 127 bytes long, and
                  // two bytes from 128 to 16383.
                  output.writeRawVarint32(bytes.length);
                  // The bytes go out unchanged. A zero-length array still produces a tag byte and
                  // a length byte of 0, and reads back as an empty entry.
                  output.writeRawBytes(bytes);
               }
            }
         }

         if(this.status != null) {
            // No range check is made here, so values that mergeFrom would reject still reach the
            // output.
            output.writeInt32(11, this.status.intValue());
         }

         if(this.departureTime != null) {
            // A departureTime of 1000 needs two varint bytes after the one-byte tag 96, while a
            // negative value needs ten.
            output.writeUInt64(12, this.departureTime.longValue());
         }

         if(this.arrivalTime != null) {
            output.writeUInt64(13, this.arrivalTime.longValue());
         }

         if(this.mode != null) {
            // mode is written without the 0 to 2 check that parsing applies.
            output.writeInt32(14, this.mode.intValue());
         }

         if(this.details != null) {
            // details is written with its cached size. computeSerializedSize refreshes that size
            // when it calls computeMessageSize for field 15.
            output.writeMessage(15, this.details);
         }

         // The base class writes its part after every known field, so any unknown fields kept from
         // parsing follow the known ones in the output.
         super.writeTo(output);
      }

      /**
       * Returns the exact byte count writeTo will produce, branch for branch, and the caller's
       * getSerializedSize caches the result in cachedSize. Any field added to writeTo needs a
       * matching branch here under the same condition.
       */
      @Override
      protected final int computeSerializedSize() {
         // Starts from the base-class size plus field 1. Field 1 is counted without a null check
         // to mirror writeTo, so a null type fails here as well.
         int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.type.intValue());
         if(this.segments != null && this.segments.length > 0) {
            for(int index = 0; index < this.segments.length; ++index) {
               Session.Segment segment = this.segments[index];
               if(segment != null) {
                  // computeMessageSize asks the segment for its serialized size, which also
                  // refreshes that segment's cachedSize for the write that follows. The result is
                  // one tag byte, the length varint and the segment's bytes.
                  size += CodedOutputByteBufferNano.computeMessageSize(2, segment);
               }
            }
         }

         if(this.totalTime != null) {
            // For totalTime 5 this adds 2: one tag byte and one value byte. A negative value adds
            // 11.
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.totalTime.intValue());
         }

         if(this.mapFamily != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.mapFamily.intValue());
         }

         if(this.mapProduct != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.mapProduct.intValue());
         }

         // Strings are summed first and their tags counted separately, instead of sizing each
         // entry with its tag.
         if(this.tags != null && this.tags.length > 0) {
            int dataSize = 0;
            int count = 0;

            // This loop uses the same null test as writeTo, so a null slot adds neither data nor a
            // tag byte.
            for(int index = 0; index < this.tags.length; ++index) {
               String tag = this.tags[index];
               if(tag != null) {
                  ++count;
                  // computeStringSizeNoTag counts the length varint plus the UTF-8 bytes. For
                  // 'abc' that gives 1 + 3 = 4, and the tag byte added below brings the entry to
                  // 5.
                  dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(tag);
               }
            }

            // count * 1 allows one tag byte per non-null string. Tag (6 << 3) | 2 = 50 is below
            // 128 and fits in one varint byte. A field number above 15 would need two bytes per
            // entry, and this factor would have to change with it.
            size = size + dataSize + count * 1;
         }

         if(this.markers != null && this.markers.length > 0) {
            for(int index = 0; index < this.markers.length; ++index) {
               Session.Waypoint marker = this.markers[index];
               if(marker != null) {
                  // Each waypoint adds its tag byte, its length varint and its own serialized
                  // size, mirroring the field-7 writeMessage call.
                  size += CodedOutputByteBufferNano.computeMessageSize(7, marker);
               }
            }
         }

         if(this.totalDistance != null) {
            // Fields 8 and 9 each add one tag byte plus the int32 varint length of the value.
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.totalDistance.intValue());
         }

         if(this.transitChanges != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, this.transitChanges.intValue());
         }

         // Same pattern as tags: payload and length prefix per entry, plus one tag byte each.
         if(this.rawData != null && this.rawData.length > 0) {
            int dataSize = 0;
            int count = 0;

            for(int index = 0; index < this.rawData.length; ++index) {
               byte[] bytes = this.rawData[index];
               if(bytes != null) {
                  ++count;
                  // The length prefix is itself a varint: a length of 127 needs one byte and 128
                  // needs two.
                  int lengthSize = CodedOutputByteBufferNano.computeRawVarint32Size(bytes.length);
                  // Each entry costs its own bytes plus its length prefix. With the usual varint
                  // prefix, a 200-byte entry adds 200 + 2 here and 1 more through count below, 203
                  // bytes in all.
                  dataSize += bytes.length + lengthSize;
               }
            }

            // One byte per tag holds because (10 << 3) | 2 = 82 is below 128.
            size = size + dataSize + count * 1;
         }

         if(this.status != null) {
            // status is sized without a range check, matching writeTo.
            size += CodedOutputByteBufferNano.computeInt32Size(11, this.status.intValue());
         }

         if(this.departureTime != null) {
            // computeUInt64Size for field 12 with value 1000 is 3: one tag byte and two value
            // bytes.
            size += CodedOutputByteBufferNano.computeUInt64Size(12, this.departureTime.longValue());
         }

         if(this.arrivalTime != null) {
            size += CodedOutputByteBufferNano.computeUInt64Size(13, this.arrivalTime.longValue());
         }

         if(this.mode != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(14, this.mode.intValue());
         }

         if(this.details != null) {
            // Adds tag byte 122, the varint of the size of details and the size itself. This call
            // also stores the size that writeTo's writeMessage will read.
            size += CodedOutputByteBufferNano.computeMessageSize(15, this.details);
         }

         return size;
      }

      /**
       * Reads fields into this object in place, so existing values are kept unless the input
       * replaces them: scalars are overwritten, repeated fields grow and nested messages merge.
       * Calling it on two inputs in turn therefore combines them.
       */
      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         // Parses one tag at a time until a tag of 0. Protobuf never uses 0 as a valid tag, so it
         // marks the end of this message's input.
         while(true) {
            // The switch matches the whole tag, field number and wire type together. A known field
            // number arriving with a different wire type, such as field 3 as tag 26, goes to the
            // default branch.
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            // Each case value is (field number << 3) | wire type. Here 8 = (1 << 3) | 0 is field 1
            // as a varint.
            case 8: {
               // readInt32 reads a varint and keeps its low 32 bits, so the ten-byte form of a
               // negative number comes back as that negative int.
               int value = input.readInt32();
               // Values outside the known enum range are ignored.
               switch(value) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
                  // An out-of-range value is neither assigned nor passed to storeUnknownField. The
                  // field keeps its previous value, null if never set, and the wire value is lost
                  // when the message is written again.
                  this.type = Integer.valueOf(value);
                  break;
               default:
                  break;
               }
               // This break leaves the outer switch. The inner switch only decided whether to
               // assign.
               break;
            }
            // 18 = (2 << 3) | 2 is field 2, length-delimited. Every occurrence adds to segments
            // rather than replacing it.
            case 18: {
               // arrayLength is the number of new elements this case adds. With 3 existing
               // segments and arrayLength 2, the new array has length 5 and slots 3 and 4 are
               // filled.
               int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
               int index;
               // A null segments array, which can only come from a caller assigning null, is
               // treated like an empty one.
               if(this.segments == null) {
                  index = 0;
               } else {
                  index = this.segments.length;
               }

               // Existing elements are kept and the new ones appended.
               Session.Segment[] newSegments = new Session.Segment[arrayLength + index];
               // Copies only when there is something to keep. A null array counts as zero existing
               // elements.
               if(index != 0) {
                  // Only references are copied, so the old array and the new one share the
                  // existing Segment objects.
                  System.arraycopy(this.segments, 0, newSegments, 0, index);
               }

               // Each element except the last is followed by input.a(), the same call the loop
               // uses to fetch tags. This steps over the tag that introduces the next element; its
               // result is discarded, which relies on the next arrayLength entries all carrying
               // this same tag.
               for(; index < newSegments.length - 1; ++index) {
                  // Each element is a fresh Segment, so nothing from an earlier parse carries into
                  // it.
                  newSegments[index] = new Session.Segment();
                  // readMessage reads the length prefix and limits the input to that many bytes
                  // while the segment's mergeFrom runs. The child's tag-0 exit therefore happens
                  // at the end of its own bytes.
                  input.readMessage(newSegments[index]);
                  input.readTag();
               }

               // The last element is parsed without reading a tag after it. The next pass of the
               // outer loop then reads whatever tag follows.
               newSegments[index] = new Session.Segment();
               // With arrayLength 1 and no existing segments, the loop above runs zero times and
               // this reads the only element into slot 0.
               input.readMessage(newSegments[index]);
               // The field is replaced only after every element has parsed. If parsing throws part
               // way, segments still holds the old array.
               this.segments = newSegments;
               break;
            }
            // Plain scalars take the latest value. A field that appears twice keeps only the
            // second occurrence.
            case 24:
               // Boxing with Integer.valueOf makes the field non-null, so the value will be
               // written out again.
               this.totalTime = Integer.valueOf(input.readInt32());
               break;
            case 32:
               this.mapFamily = Integer.valueOf(input.readInt32());
               break;
            case 40:
               this.mapProduct = Integer.valueOf(input.readInt32());
               break;
            // 50 = (6 << 3) | 2. Strings are appended to tags with the same counting and
            // tag-skipping scheme as segments.
            case 50: {
               // Counts how many field-6 entries follow in an unbroken run, this one included,
               // without consuming them. Three adjacent entries give 3. If another field
               // interrupts them, the later run is counted on a later pass and appended after the
               // first.
               int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
               int index;
               if(this.tags == null) {
                  index = 0;
               } else {
                  index = this.tags.length;
               }

               // Sized for the existing strings plus the run just counted. With 2 old tags and a
               // run of 3, the array has 5 slots and slots 2 to 4 are filled.
               String[] newTags = new String[arrayLength + index];
               if(index != 0) {
                  System.arraycopy(this.tags, 0, newTags, 0, index);
               }

               for(; index < newTags.length - 1; ++index) {
                  // readString reads the length varint and decodes that many bytes as UTF-8.
                  newTags[index] = input.readString();
                  // Steps over the next field-6 tag, which the count above guarantees is there.
                  input.readTag();
               }

               newTags[index] = input.readString();
               // tags is replaced only after the last string has been read, so a failure part way
               // leaves the old array in place.
               this.tags = newTags;
               break;
            }
            // 58 = (7 << 3) | 2. Waypoints are appended to markers; existing ones are kept.
            case 58: {
               // Counts the run of adjacent field-7 entries, as for tags and segments.
               int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
               int index;
               if(this.markers == null) {
                  index = 0;
               } else {
                  index = this.markers.length;
               }

               Session.Waypoint[] newMarkers = new Session.Waypoint[arrayLength + index];
               if(index != 0) {
                  System.arraycopy(this.markers, 0, newMarkers, 0, index);
               }

               for(; index < newMarkers.length - 1; ++index) {
                  // Waypoint's mergeFrom runs on a fresh object, limited to this entry's bytes by
                  // readMessage.
                  newMarkers[index] = new Session.Waypoint();
                  input.readMessage(newMarkers[index]);
                  input.readTag();
               }

               newMarkers[index] = new Session.Waypoint();
               input.readMessage(newMarkers[index]);
               // markers is replaced only after every waypoint in the run has parsed.
               this.markers = newMarkers;
               break;
            }
            case 64:
               // totalDistance and transitChanges, tags 64 and 72, are plain overwrites.
               this.totalDistance = Integer.valueOf(input.readInt32());
               break;
            case 72:
               this.transitChanges = Integer.valueOf(input.readInt32());
               break;
            // 82 = (10 << 3) | 2. Each byte array is read whole and appended to rawData.
            case 82: {
               // Counts adjacent field-10 entries, using the same tag-skipping scheme as the other
               // repeated cases.
               int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
               int index;
               if(this.rawData == null) {
                  index = 0;
               } else {
                  index = this.rawData.length;
               }

               byte[][] newRawData = new byte[arrayLength + index][];
               if(index != 0) {
                  System.arraycopy(this.rawData, 0, newRawData, 0, index);
               }

               for(; index < newRawData.length - 1; ++index) {
                  // readBytes reads the length varint and then that many bytes into this slot.
                  newRawData[index] = input.readBytes();
                  input.readTag();
               }

               newRawData[index] = input.readBytes();
               // rawData is replaced only once every entry in the run has been read.
               this.rawData = newRawData;
               break;
            }
            // Only 0 and 1 are kept for status. Any other value is dropped, not stored as an
            // unknown field.
            case 88: {
               // Status filter: 0 and 1 are stored, and anything else, a negative number included,
               // leaves status as it was.
               int value = input.readInt32();
               switch(value) {
               case 0:
               case 1:
                  this.status = Integer.valueOf(value);
                  break;
               default:
                  break;
               }
               break;
            }
            // 96 = (12 << 3) | 0. Longs here use output.a, b.d and input.b together. Changing one
            // of the three without the others breaks round trips.
            case 96:
               // readUInt64 returns the 64 raw bits as a long, so values above Long.MAX_VALUE come
               // back negative and are written again unchanged.
               this.departureTime = Long.valueOf(input.readUInt64());
               break;
            case 104:
               // arrivalTime, tag 104 = (13 << 3) | 0, is read the same way.
               this.arrivalTime = Long.valueOf(input.readUInt64());
               break;
            // mode keeps only 0, 1 and 2. Other values leave the field as it was.
            case 112: {
               // Mode filter: values 0 to 2 are stored, and other values leave mode unchanged.
               int value = input.readInt32();
               switch(value) {
               case 0:
               case 1:
               case 2:
                  this.mode = Integer.valueOf(value);
                  break;
               default:
                  break;
               }
               break;
            }
            // 122 = (15 << 3) | 2. An existing details object is reused, so a second occurrence
            // merges into the first rather than replacing it.
            case 122:
               // details is created only on the first occurrence. Later occurrences merge into the
               // same object, so their name replaces the earlier one and their entries are
               // appended.
               if(this.details == null) {
                  this.details = new Session.Attachments();
               }

               // readMessage confines the parsing of Attachments to the bytes of this entry's
               // length prefix.
               input.readMessage(this.details);
               break;
            // Any other tag goes to storeUnknownField. When it returns false, parsing stops and
            // the message is returned with whatever was read up to that point.
            default:
               // Unknown tags, known numbers with the wrong wire type among them, go to the base
               // class. It keeps their bytes in unknownFieldData so that writeTo can emit them
               // again after the known fields.
               if(!this.storeUnknownField(input, tag)) {
                  return this;
               }
               break;
            }
         }
      }

      /**
       * volatile makes the array assigned inside the lock visible to threads that take the
       * unlocked path in emptyArray.
       */
      private static volatile Session[] emptyArrayCache;

      /**
       * Creates the shared zero-length array once. The second null check inside the lock stops two
       * racing threads from each publishing their own instance.
       */
      public static Session[] emptyArray() {
         // The first, unlocked check lets calls made after initialisation return without taking
         // the lock.
         if(emptyArrayCache == null) {
            // g.c is the one lock shared by every emptyArray in this file.
            synchronized(InternalNano.LAZY_INIT_LOCK) {
               if(emptyArrayCache == null) {
                  emptyArrayCache = new Session[0];
               }
            }
         }

         // Returns the one cached instance to every caller.
         return emptyArrayCache;
      }

      /**
       * Attachments message: name as field 1 and repeated entries as field 2. It is held only as
       * Session.details, so it has no empty-array cache of its own.
       */
      public static final class Attachments extends ExtendableMessageNano<Session.Attachments> {
         /**
          * Field 1, an optional string. A later occurrence in the input replaces it.
          */
         public String name = null;
         /**
          * Field 2, a list of AttachmentEntry messages. It grows only by copying during parsing or
          * by a caller assigning a new array.
          */
         public Session.Attachments.AttachmentEntry[] entries;

         public Attachments() {
            // Starts as AttachmentEntry's zero-length array, so a fresh Attachments writes no
            // field-2 entries.
            this.entries = Session.Attachments.AttachmentEntry.emptyArray();
            // Starts with no unknown fields and, through the -1, no cached size.
            this.unknownFieldData = null;
            this.cachedSize = -1;
         }

         /**
          * Writes name, then each non-null entry, then unknown fields. Every entry carries tag 18
          * and its own length.
          */
         @Override
         public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.name != null) {
               output.writeString(1, this.name);
            }

            if(this.entries != null && this.entries.length > 0) {
               for(int index = 0; index < this.entries.length; ++index) {
                  Session.Attachments.AttachmentEntry entry = this.entries[index];
                  if(entry != null) {
                     output.writeMessage(2, entry);
                  }
               }
            }

            super.writeTo(output);
         }

         /**
          * Each branch mirrors writeTo. Computing an entry's size here also caches it for the
          * writeMessage call in writeTo.
          */
         @Override
         protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.name != null) {
               size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }

            if(this.entries != null && this.entries.length > 0) {
               for(int index = 0; index < this.entries.length; ++index) {
                  Session.Attachments.AttachmentEntry entry = this.entries[index];
                  if(entry != null) {
                     size += CodedOutputByteBufferNano.computeMessageSize(2, entry);
                  }
               }
            }

            return size;
         }

         @Override
         public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  return this;
               // Tag 10 = (1 << 3) | 2 is the name string, and the last occurrence wins.
               case 10:
                  this.name = input.readString();
                  break;
               // 18 = (2 << 3) | 2. Entries are appended to any already present; the array is
               // swapped in only after all have parsed.
               case 18: {
                  // Counts the run of adjacent field-2 entries, as Session does for its repeated
                  // fields.
                  int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                  int index;
                  if(this.entries == null) {
                     index = 0;
                  } else {
                     index = this.entries.length;
                  }

                  Session.Attachments.AttachmentEntry[] newEntries = new Session.Attachments.AttachmentEntry[arrayLength + index];
                  if(index != 0) {
                     System.arraycopy(this.entries, 0, newEntries, 0, index);
                  }

                  for(; index < newEntries.length - 1; ++index) {
                     newEntries[index] = new Session.Attachments.AttachmentEntry();
                     // Each entry's fields are parsed inside the bounds of its own length prefix.
                     input.readMessage(newEntries[index]);
                     input.readTag();
                  }

                  newEntries[index] = new Session.Attachments.AttachmentEntry();
                  input.readMessage(newEntries[index]);
                  // entries is swapped in only after every entry in the run has parsed.
                  this.entries = newEntries;
                  break;
               }
               default:
                  // Same stopping rule as in Session: a false return ends parsing early.
                  if(!this.storeUnknownField(input, tag)) {
                     return this;
                  }
                  break;
               }
            }
         }

         /**
          * Key, value and repeated fields as fields 1 to 3. All strings are optional and a null
          * one is left out of the output.
          */
         public static final class AttachmentEntry extends ExtendableMessageNano<Session.Attachments.AttachmentEntry> {
            /**
             * key and value are fields 1 and 2, optional strings that are each written only when
             * non-null.
             */
            public String key = null;
            public String value = null;
            /**
             * Field 3, a list of AttachmentField messages.
             */
            public Session.Attachments.AttachmentEntry.AttachmentField[] fields;

            public AttachmentEntry() {
               // fields starts as AttachmentField's zero-length array, so an entry built in code
               // writes no field-3 data until fields is replaced.
               this.fields = Session.Attachments.AttachmentEntry.AttachmentField.emptyArray();
               this.unknownFieldData = null;
               this.cachedSize = -1;
            }

            /**
             * Writes key, value and each non-null field in number order, then unknown fields.
             */
            @Override
            public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
               if(this.key != null) {
                  output.writeString(1, this.key);
               }

               if(this.value != null) {
                  output.writeString(2, this.value);
               }

               if(this.fields != null && this.fields.length > 0) {
                  for(int index = 0; index < this.fields.length; ++index) {
                     Session.Attachments.AttachmentEntry.AttachmentField field = this.fields[index];
                     if(field != null) {
                        output.writeMessage(3, field);
                     }
                  }
               }

               super.writeTo(output);
            }

            /**
             * Sums the same three fields under the same null tests. A key of 'id' on its own adds
             * 4: one tag byte, one length byte and two characters.
             */
            @Override
            protected final int computeSerializedSize() {
               int size = super.computeSerializedSize();
               if(this.key != null) {
                  size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
               }

               if(this.value != null) {
                  size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
               }

               if(this.fields != null && this.fields.length > 0) {
                  for(int index = 0; index < this.fields.length; ++index) {
                     Session.Attachments.AttachmentEntry.AttachmentField field = this.fields[index];
                     if(field != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, field);
                     }
                  }
               }

               return size;
            }

            @Override
            public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
               while(true) {
                  int tag = input.readTag();
                  switch(tag) {
                  case 0:
                     return this;
                  // Tags 10 and 18 are key and value, both length-delimited strings that overwrite
                  // any earlier value.
                  case 10:
                     this.key = input.readString();
                     break;
                  case 18:
                     this.value = input.readString();
                     break;
                  // 26 = (3 << 3) | 2. Fields are appended in the same way as Attachments entries.
                  case 26: {
                     // Counts the run of adjacent field-3 entries before growing the array.
                     int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                     int index;
                     if(this.fields == null) {
                        index = 0;
                     } else {
                        index = this.fields.length;
                     }

                     Session.Attachments.AttachmentEntry.AttachmentField[] newFields = new Session.Attachments.AttachmentEntry.AttachmentField[arrayLength + index];
                     if(index != 0) {
                        System.arraycopy(this.fields, 0, newFields, 0, index);
                     }

                     // Every element but the last is followed by a field-3 tag, which the count
                     // above has already confirmed. Reading it here moves past it.
                     for(; index < newFields.length - 1; ++index) {
                        newFields[index] = new Session.Attachments.AttachmentEntry.AttachmentField();
                        input.readMessage(newFields[index]);
                        input.readTag();
                     }

                     newFields[index] = new Session.Attachments.AttachmentEntry.AttachmentField();
                     input.readMessage(newFields[index]);
                     // fields is replaced once the whole run has parsed.
                     this.fields = newFields;
                     break;
                  }
                  default:
                     // The base class keeps unknown tags, and a false return ends this message's
                     // parsing.
                     if(!this.storeUnknownField(input, tag)) {
                        return this;
                     }
                     break;
                  }
               }
            }

            /**
             * Holds the zero-length AttachmentEntry array once emptyArray has created it under the
             * shared lock.
             */
            private static volatile Session.Attachments.AttachmentEntry[] emptyArrayCache;

            /**
             * Uses the same double-checked creation as Session.emptyArray, so every caller gets
             * one shared instance.
             */
            public static Session.Attachments.AttachmentEntry[] emptyArray() {
               if(emptyArrayCache == null) {
                  synchronized(InternalNano.LAZY_INIT_LOCK) {
                     if(emptyArrayCache == null) {
                        emptyArrayCache = new Session.Attachments.AttachmentEntry[0];
                     }
                  }
               }

               return emptyArrayCache;
            }

            /**
             * Four optional strings, fields 1 to 4. Each is sized in computeSerializedSize under
             * the same null check as in writeTo.
             */
            public static final class AttachmentField extends ExtendableMessageNano<Session.Attachments.AttachmentEntry.AttachmentField> {
               /**
                * Field 1. Like the other three strings, it is written with tag (n << 3) | 2, which
                * is 10 for this one.
                */
               public String name = null;
               /**
                * label, symbol and hint are fields 2, 3 and 4, with tags 18, 26 and 34.
                */
               public String label = null;
               public String symbol = null;
               public String hint = null;

               /**
                * There are no repeated fields, so only the unknown-field store and the cached size
                * are set here.
                */
               public AttachmentField() {
                  this.unknownFieldData = null;
                  this.cachedSize = -1;
               }

               /**
                * Emits each non-null string in number order, then unknown fields.
                */
               @Override
               public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
                  if(this.name != null) {
                     output.writeString(1, this.name);
                  }

                  if(this.label != null) {
                     output.writeString(2, this.label);
                  }

                  if(this.symbol != null) {
                     output.writeString(3, this.symbol);
                  }

                  if(this.hint != null) {
                     output.writeString(4, this.hint);
                  }

                  super.writeTo(output);
               }

               @Override
               protected final int computeSerializedSize() {
                  // Each string adds a tag byte, a length varint and its UTF-8 bytes. A name of
                  // 'x' alone sizes to 3.
                  int size = super.computeSerializedSize();
                  if(this.name != null) {
                     size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
                  }

                  if(this.label != null) {
                     size += CodedOutputByteBufferNano.computeStringSize(2, this.label);
                  }

                  if(this.symbol != null) {
                     size += CodedOutputByteBufferNano.computeStringSize(3, this.symbol);
                  }

                  // The last field is folded into the return, with the same null test as writeTo.
                  return this.hint != null ? size + CodedOutputByteBufferNano.computeStringSize(4, this.hint) : size;
               }

               @Override
               public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
                  // Four string cases. Any other tag goes to the unknown-field store.
                  while(true) {
                     int tag = input.readTag();
                     switch(tag) {
                     case 0:
                        return this;
                     case 10:
                        this.name = input.readString();
                        break;
                     case 18:
                        this.label = input.readString();
                        break;
                     case 26:
                        this.symbol = input.readString();
                        break;
                     case 34:
                        this.hint = input.readString();
                        break;
                     default:
                        if(!this.storeUnknownField(input, tag)) {
                           return this;
                        }
                        break;
                     }
                  }
               }

               private static volatile Session.Attachments.AttachmentEntry.AttachmentField[] emptyArrayCache;

               /**
                * Holds one zero-length array, created once under the common lock.
                * AttachmentEntry's constructor uses it for fields.
                */
               public static Session.Attachments.AttachmentEntry.AttachmentField[] emptyArray() {
                  if(emptyArrayCache == null) {
                     synchronized(InternalNano.LAZY_INIT_LOCK) {
                        if(emptyArrayCache == null) {
                           emptyArrayCache = new Session.Attachments.AttachmentEntry.AttachmentField[0];
                        }
                     }
                  }

                  return emptyArrayCache;
               }
            }
         }
      }

      /**
       * min, max and step as varint fields 1 to 3. Parsing does not check them against each other,
       * so min may exceed max.
       */
      public static final class Range extends ExtendableMessageNano<Session.Range> {
         /**
          * Field 1, an int32. Negative values are allowed and cost ten value bytes on the wire.
          */
         public Integer min;
         public Integer max;
         public Integer step;

         /**
          * All three bounds start null, so a fresh Range writes nothing except any unknown fields.
          */
         public Range() {
            this.min = null;
            this.max = null;
            this.step = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
         }

         /**
          * Writes min, max and step as int32 varints in that order.
          */
         @Override
         public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.min != null) {
               output.writeInt32(1, this.min.intValue());
            }

            if(this.max != null) {
               output.writeInt32(2, this.max.intValue());
            }

            if(this.step != null) {
               output.writeInt32(3, this.step.intValue());
            }

            super.writeTo(output);
         }

         /**
          * min and max are added here and step is folded into the return, each under the same null
          * test as writeTo. A Range with min 0, max 100 and step 10 sizes to 2 + 2 + 2 = 6.
          */
         @Override
         protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.min != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(1, this.min.intValue());
            }

            if(this.max != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(2, this.max.intValue());
            }

            return this.step != null ? size + CodedOutputByteBufferNano.computeInt32Size(3, this.step.intValue()) : size;
         }

         @Override
         public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Three varint cases. Anything else goes to the base class.
            while(true) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  return this;
               // Tags 8, 16 and 24 are fields 1, 2 and 3 with wire type 0. A repeated occurrence
               // overwrites.
               case 8:
                  this.min = Integer.valueOf(input.readInt32());
                  break;
               case 16:
                  this.max = Integer.valueOf(input.readInt32());
                  break;
               case 24:
                  this.step = Integer.valueOf(input.readInt32());
                  break;
               default:
                  if(!this.storeUnknownField(input, tag)) {
                     return this;
                  }
                  break;
               }
            }
         }

         private static volatile Session.Range[] emptyArrayCache;

         /**
          * Track's constructor uses this for its sections field.
          */
         public static Session.Range[] emptyArray() {
            if(emptyArrayCache == null) {
               synchronized(InternalNano.LAZY_INIT_LOCK) {
                  if(emptyArrayCache == null) {
                     emptyArrayCache = new Session.Range[0];
                  }
               }
            }

            return emptyArrayCache;
         }
      }

      /**
       * Track carries nine integers, a label, and repeated points and sections, fields 1 to 12.
       */
      public static final class Track extends ExtendableMessageNano<Session.Track> {
         /**
          * Fields 1 to 9 are plain int32 values. Each is null until set, and each is written with
          * a one-byte tag because every number is below 16.
          */
         public Integer sequence;
         public Integer offset;
         public Integer width;
         public Integer height;
         public Integer stride;
         public Integer channel;
         public Integer flags;
         public Integer priority;
         public Integer version;
         /**
          * Field 10, written as a length-delimited string with tag 82.
          */
         public String label;
         /**
          * Both repeated fields start as shared empty arrays and are grown by copying in
          * mergeFrom.
          */
         public DataTypesProto.ScPoint[] points;
         /**
          * Field 12, the Range entries, appended during parsing.
          */
         public Session.Range[] sections;

         /**
          * Every scalar and the label start null, and the two lists start as their types'
          * zero-length arrays.
          */
         public Track() {
            this.sequence = null;
            this.offset = null;
            this.width = null;
            this.height = null;
            this.stride = null;
            this.channel = null;
            this.flags = null;
            this.priority = null;
            this.version = null;
            this.label = null;
            // Points start as ScPoint's own zero-length array and sections as Range's, so a fresh
            // Track writes neither list.
            this.points = DataTypesProto.ScPoint.emptyArray();
            this.sections = Session.Range.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
         }

         /**
          * Writes fields 1 to 12 in order, then unknown fields. Points and sections are written
          * one entry per element, skipping null slots.
          */
         @Override
         public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.sequence != null) {
               output.writeInt32(1, this.sequence.intValue());
            }

            if(this.offset != null) {
               output.writeInt32(2, this.offset.intValue());
            }

            if(this.width != null) {
               output.writeInt32(3, this.width.intValue());
            }

            if(this.height != null) {
               output.writeInt32(4, this.height.intValue());
            }

            if(this.stride != null) {
               output.writeInt32(5, this.stride.intValue());
            }

            if(this.channel != null) {
               output.writeInt32(6, this.channel.intValue());
            }

            if(this.flags != null) {
               output.writeInt32(7, this.flags.intValue());
            }

            if(this.priority != null) {
               output.writeInt32(8, this.priority.intValue());
            }

            if(this.version != null) {
               output.writeInt32(9, this.version.intValue());
            }

            if(this.label != null) {
               output.writeString(10, this.label);
            }

            // Each point is written as tag 90 and its own length-delimited body. Null points are
            // skipped here and in the size loop alike.
            if(this.points != null && this.points.length > 0) {
               for(int index = 0; index < this.points.length; ++index) {
                  DataTypesProto.ScPoint point = this.points[index];
                  if(point != null) {
                     output.writeMessage(11, point);
                  }
               }
            }

            if(this.sections != null && this.sections.length > 0) {
               for(int index = 0; index < this.sections.length; ++index) {
                  Session.Range section = this.sections[index];
                  if(section != null) {
                     // Sections follow all points, since field 12 comes after field 11.
                     output.writeMessage(12, section);
                  }
               }
            }

            super.writeTo(output);
         }

         /**
          * Mirrors writeTo branch by branch. A Track with only sequence 1 and label 'a' sizes to 2
          * + 3 = 5.
          */
         @Override
         protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.sequence != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(1, this.sequence.intValue());
            }

            if(this.offset != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(2, this.offset.intValue());
            }

            if(this.width != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(3, this.width.intValue());
            }

            if(this.height != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(4, this.height.intValue());
            }

            if(this.stride != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(5, this.stride.intValue());
            }

            if(this.channel != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(6, this.channel.intValue());
            }

            if(this.flags != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(7, this.flags.intValue());
            }

            if(this.priority != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(8, this.priority.intValue());
            }

            if(this.version != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(9, this.version.intValue());
            }

            if(this.label != null) {
               size += CodedOutputByteBufferNano.computeStringSize(10, this.label);
            }

            if(this.points != null && this.points.length > 0) {
               for(int index = 0; index < this.points.length; ++index) {
                  DataTypesProto.ScPoint point = this.points[index];
                  if(point != null) {
                     size += CodedOutputByteBufferNano.computeMessageSize(11, point);
                  }
               }
            }

            if(this.sections != null && this.sections.length > 0) {
               for(int index = 0; index < this.sections.length; ++index) {
                  Session.Range section = this.sections[index];
                  if(section != null) {
                     size += CodedOutputByteBufferNano.computeMessageSize(12, section);
                  }
               }
            }

            return size;
         }

         /**
          * Tags 8 to 72 step by 8 for fields 1 to 9 as varints, and 82, 90 and 98 are the
          * length-delimited fields 10 to 12.
          */
         @Override
         public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  return this;
               case 8:
                  this.sequence = Integer.valueOf(input.readInt32());
                  break;
               case 16:
                  this.offset = Integer.valueOf(input.readInt32());
                  break;
               case 24:
                  this.width = Integer.valueOf(input.readInt32());
                  break;
               case 32:
                  this.height = Integer.valueOf(input.readInt32());
                  break;
               case 40:
                  this.stride = Integer.valueOf(input.readInt32());
                  break;
               case 48:
                  this.channel = Integer.valueOf(input.readInt32());
                  break;
               case 56:
                  this.flags = Integer.valueOf(input.readInt32());
                  break;
               case 64:
                  this.priority = Integer.valueOf(input.readInt32());
                  break;
               case 72:
                  this.version = Integer.valueOf(input.readInt32());
                  break;
               // 82 = (10 << 3) | 2 is the label string.
               case 82:
                  this.label = input.readString();
                  break;
               // 90 = (11 << 3) | 2. Points are appended after the existing ones.
               case 90: {
                  // Counts adjacent field-11 entries before growing points.
                  int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                  int index;
                  if(this.points == null) {
                     index = 0;
                  } else {
                     index = this.points.length;
                  }

                  DataTypesProto.ScPoint[] newPoints = new DataTypesProto.ScPoint[arrayLength + index];
                  if(index != 0) {
                     System.arraycopy(this.points, 0, newPoints, 0, index);
                  }

                  for(; index < newPoints.length - 1; ++index) {
                     newPoints[index] = new DataTypesProto.ScPoint();
                     // Each ScPoint is parsed by its own mergeFrom within this entry's length
                     // prefix.
                     input.readMessage(newPoints[index]);
                     input.readTag();
                  }

                  newPoints[index] = new DataTypesProto.ScPoint();
                  input.readMessage(newPoints[index]);
                  // points is replaced after the run has fully parsed.
                  this.points = newPoints;
                  break;
               }
               // 98 = (12 << 3) | 2. Ranges are appended after the existing ones.
               case 98: {
                  // Counts adjacent field-12 entries, each of which becomes a fresh Range.
                  int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                  int index;
                  if(this.sections == null) {
                     index = 0;
                  } else {
                     index = this.sections.length;
                  }

                  Session.Range[] newSections = new Session.Range[arrayLength + index];
                  if(index != 0) {
                     System.arraycopy(this.sections, 0, newSections, 0, index);
                  }

                  for(; index < newSections.length - 1; ++index) {
                     newSections[index] = new Session.Range();
                     input.readMessage(newSections[index]);
                     input.readTag();
                  }

                  newSections[index] = new Session.Range();
                  input.readMessage(newSections[index]);
                  // sections is replaced after every Range in the run has parsed.
                  this.sections = newSections;
                  break;
               }
               default:
                  if(!this.storeUnknownField(input, tag)) {
                     return this;
                  }
                  break;
               }
            }
         }

         private static volatile Session.Track[] emptyArrayCache;

         /**
          * Segment's constructor uses this for its tracks field.
          */
         public static Session.Track[] emptyArray() {
            if(emptyArrayCache == null) {
               synchronized(InternalNano.LAZY_INIT_LOCK) {
                  if(emptyArrayCache == null) {
                     emptyArrayCache = new Session.Track[0];
                  }
               }
            }

            return emptyArrayCache;
         }
      }

      /**
       * Segment holds one details message, repeated tracks and a kind value, fields 1 to 3.
       */
      public static final class Segment extends ExtendableMessageNano<Session.Segment> {
         /**
          * Field 1, a single Details message that is merged rather than replaced when it appears
          * again.
          */
         public Session.Details details = null;
         /**
          * Field 2, the list of Track messages.
          */
         public Session.Track[] tracks;
         /**
          * Field 3. Any int is written, but parsing keeps only 0 to 10.
          */
         public Integer kind;

         /**
          * tracks starts as Track's zero-length array, and details and kind start null.
          */
         public Segment() {
            this.tracks = Session.Track.emptyArray();
            this.kind = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
         }

         /**
          * Writes details, each non-null track and kind in that order, then unknown fields.
          */
         @Override
         public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.details != null) {
               output.writeMessage(1, this.details);
            }

            if(this.tracks != null && this.tracks.length > 0) {
               for(int index = 0; index < this.tracks.length; ++index) {
                  Session.Track track = this.tracks[index];
                  if(track != null) {
                     // Tracks follow details on the wire, each carrying tag 18 and its own length.
                     output.writeMessage(2, track);
                  }
               }
            }

            if(this.kind != null) {
               // kind is written without the 0 to 10 range that parsing enforces.
               output.writeInt32(3, this.kind.intValue());
            }

            super.writeTo(output);
         }

         /**
          * kind is folded into the return under the same null test as writeTo. details and each
          * track add their tag, their length varint and their size.
          */
         @Override
         protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.details != null) {
               size += CodedOutputByteBufferNano.computeMessageSize(1, this.details);
            }

            if(this.tracks != null && this.tracks.length > 0) {
               for(int index = 0; index < this.tracks.length; ++index) {
                  Session.Track track = this.tracks[index];
                  if(track != null) {
                     size += CodedOutputByteBufferNano.computeMessageSize(2, track);
                  }
               }
            }

            return this.kind != null ? size + CodedOutputByteBufferNano.computeInt32Size(3, this.kind.intValue()) : size;
         }

         @Override
         public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  return this;
               // 10 = (1 << 3) | 2. An existing details object is merged into rather than
               // replaced.
               case 10:
                  // details is created on first use and merged into afterwards, so two field-1
                  // entries combine into one Details.
                  if(this.details == null) {
                     this.details = new Session.Details();
                  }

                  input.readMessage(this.details);
                  break;
               // 18 = (2 << 3) | 2. Tracks are counted in their adjacent run, appended, and
               // swapped in after all have parsed.
               case 18: {
                  int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                  int index;
                  if(this.tracks == null) {
                     index = 0;
                  } else {
                     index = this.tracks.length;
                  }

                  Session.Track[] newTracks = new Session.Track[arrayLength + index];
                  if(index != 0) {
                     System.arraycopy(this.tracks, 0, newTracks, 0, index);
                  }

                  for(; index < newTracks.length - 1; ++index) {
                     newTracks[index] = new Session.Track();
                     // Each Track's mergeFrom runs within the bounds set by its length prefix.
                     input.readMessage(newTracks[index]);
                     input.readTag();
                  }

                  newTracks[index] = new Session.Track();
                  input.readMessage(newTracks[index]);
                  this.tracks = newTracks;
                  break;
               }
               // kind keeps only 0 to 10. Larger or negative values are dropped without being
               // stored anywhere.
               case 24: {
                  // A negative kind arrives as a ten-byte varint and is dropped here.
                  int value = input.readInt32();
                  switch(value) {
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
                     this.kind = Integer.valueOf(value);
                     break;
                  default:
                     break;
                  }
                  break;
               }
               default:
                  if(!this.storeUnknownField(input, tag)) {
                     return this;
                  }
                  break;
               }
            }
         }

         private static volatile Session.Segment[] emptyArrayCache;

         /**
          * Session's constructor uses this for its segments field.
          */
         public static Session.Segment[] emptyArray() {
            if(emptyArrayCache == null) {
               synchronized(InternalNano.LAZY_INIT_LOCK) {
                  if(emptyArrayCache == null) {
                     emptyArrayCache = new Session.Segment[0];
                  }
               }
            }

            return emptyArrayCache;
         }
      }

      /**
       * Details uses field numbers 1 to 37. From field 16 on the tag needs two varint bytes: field
       * 16 as a varint is (16 << 3) | 0 = 128, which no longer fits in one byte.
       */
      public static final class Details extends ExtendableMessageNano<Session.Details> {
         /**
          * Field 1, a single nested ScPoint. Later occurrences merge into it.
          */
         public DataTypesProto.ScPoint origin = null;
         /**
          * Fields 2 to 11 are optional strings. Each is written only when non-null and overwritten
          * by a later occurrence.
          */
         public String title = null;
         public String subtitle = null;
         public String author = null;
         public String note = null;
         public String source = null;
         public String comment = null;
         public String summary = null;
         public String description = null;
         public String category = null;
         public String keyword = null;
         /**
          * rank, weight and score are fields 12 to 14, plain int32 values with one-byte tags.
          */
         public Integer rank = null;
         public Integer weight = null;
         public Integer score = null;
         /**
          * level and slot, fields 15 and 16, are unsigned 32-bit varints. The int's bits are sent
          * as an unsigned number, so -1 costs five value bytes instead of the ten an int32 would
          * take, and it reads back as -1.
          */
         public Integer level = null;
         public Integer slot = null;
         /**
          * flag, tier and code are fields 17 to 19, plain int32 values with two-byte tags.
          */
         public Integer flag = null;
         public Integer tier = null;
         public Integer code = null;
         /**
          * Field 20. Any int is written, but parsing keeps only 0 to 10.
          */
         public Integer unitType = null;
         /**
          * Field 21. Parsing keeps only 0, 1 and 2.
          */
         public Integer axisMode = null;
         /**
          * Field 22, a plain int32.
          */
         public Integer sampleCount = null;
         /**
          * startTime and endTime, fields 23 and 24, are signed 64-bit varints, so negative values
          * take ten value bytes.
          */
         public Long startTime = null;
         public Long endTime = null;
         /**
          * url and link are fields 25 and 26, strings with the two-byte tags 202 and 210.
          */
         public String url = null;
         public String link = null;
         /**
          * Field 27, a single DetailsMetric that is merged in place when repeated.
          */
         public Session.Details.DetailsMetric metrics = null;
         /**
          * region, zone, tag and alias are string fields 28 to 31.
          */
         public String region = null;
         public String zone = null;
         public String tag = null;
         public String alias = null;
         /**
          * Fields 32 to 34 are three separate DetailsLabel messages, each merged in place when
          * repeated.
          */
         public Session.Details.DetailsLabel primaryLabel = null;
         public Session.Details.DetailsLabel secondaryLabel = null;
         public Session.Details.DetailsLabel tertiaryLabel = null;
         /**
          * Field 35. Parsing keeps only 0 and 1.
          */
         public Integer orientation = null;
         /**
          * Field 36, a plain int32.
          */
         public Integer margin = null;
         /**
          * Field 37, the last string field, with tag 298.
          */
         public String footer = null;

         /**
          * Every field is set to null by its declaration, so only the unknown-field store and the
          * cached size are set here.
          */
         public Details() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
         }

         /**
          * Writes fields 1 to 37 in number order, skipping nulls, then unknown fields. No field in
          * this message is repeated.
          */
         @Override
         public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.origin != null) {
               output.writeMessage(1, this.origin);
            }

            if(this.title != null) {
               output.writeString(2, this.title);
            }

            if(this.subtitle != null) {
               output.writeString(3, this.subtitle);
            }

            if(this.author != null) {
               output.writeString(4, this.author);
            }

            if(this.note != null) {
               output.writeString(5, this.note);
            }

            if(this.source != null) {
               output.writeString(6, this.source);
            }

            if(this.comment != null) {
               output.writeString(7, this.comment);
            }

            if(this.summary != null) {
               output.writeString(8, this.summary);
            }

            if(this.description != null) {
               output.writeString(9, this.description);
            }

            if(this.category != null) {
               output.writeString(10, this.category);
            }

            if(this.keyword != null) {
               output.writeString(11, this.keyword);
            }

            if(this.rank != null) {
               output.writeInt32(12, this.rank.intValue());
            }

            if(this.weight != null) {
               output.writeInt32(13, this.weight.intValue());
            }

            if(this.score != null) {
               output.writeInt32(14, this.score.intValue());
            }

            // level and slot use output.b, b.e and input.h instead of the a, d and d trio used by
            // the other integers. All three must change together.
            if(this.level != null) {
               output.writeUInt32(15, this.level.intValue());
            }

            if(this.slot != null) {
               output.writeUInt32(16, this.slot.intValue());
            }

            if(this.flag != null) {
               // flag's tag 136 needs two bytes, so flag 5 costs three bytes rather than two.
               output.writeInt32(17, this.flag.intValue());
            }

            if(this.tier != null) {
               output.writeInt32(18, this.tier.intValue());
            }

            if(this.code != null) {
               output.writeInt32(19, this.code.intValue());
            }

            if(this.unitType != null) {
               output.writeInt32(20, this.unitType.intValue());
            }

            if(this.axisMode != null) {
               output.writeInt32(21, this.axisMode.intValue());
            }

            if(this.sampleCount != null) {
               output.writeInt32(22, this.sampleCount.intValue());
            }

            // startTime and endTime pair output.b with b.e and input.c. Session's long fields use
            // other calls, so the two kinds of long are not interchangeable on the wire.
            if(this.startTime != null) {
               // A startTime of 1000 writes two tag bytes and two value bytes, four in all.
               output.writeInt64(23, this.startTime.longValue());
            }

            if(this.endTime != null) {
               output.writeInt64(24, this.endTime.longValue());
            }

            if(this.url != null) {
               output.writeString(25, this.url);
            }

            if(this.link != null) {
               output.writeString(26, this.link);
            }

            if(this.metrics != null) {
               // metrics is written with its cached size, which computeSerializedSize refreshes
               // first.
               output.writeMessage(27, this.metrics);
            }

            if(this.region != null) {
               output.writeString(28, this.region);
            }

            if(this.zone != null) {
               output.writeString(29, this.zone);
            }

            if(this.tag != null) {
               output.writeString(30, this.tag);
            }

            if(this.alias != null) {
               output.writeString(31, this.alias);
            }

            if(this.primaryLabel != null) {
               // Each label is written as its own field, 32, 33 or 34, even when two labels hold
               // equal text.
               output.writeMessage(32, this.primaryLabel);
            }

            if(this.secondaryLabel != null) {
               output.writeMessage(33, this.secondaryLabel);
            }

            if(this.tertiaryLabel != null) {
               output.writeMessage(34, this.tertiaryLabel);
            }

            if(this.orientation != null) {
               output.writeInt32(35, this.orientation.intValue());
            }

            if(this.margin != null) {
               output.writeInt32(36, this.margin.intValue());
            }

            if(this.footer != null) {
               // footer, field 37, is the last field written before the unknown ones.
               output.writeString(37, this.footer);
            }

            super.writeTo(output);
         }

         /**
          * Every branch mirrors writeTo's condition and call family. level, slot and the two times
          * are sized with b.e, matching their output.b writes.
          */
         @Override
         protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.origin != null) {
               size += CodedOutputByteBufferNano.computeMessageSize(1, this.origin);
            }

            if(this.title != null) {
               size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
            }

            if(this.subtitle != null) {
               size += CodedOutputByteBufferNano.computeStringSize(3, this.subtitle);
            }

            if(this.author != null) {
               size += CodedOutputByteBufferNano.computeStringSize(4, this.author);
            }

            if(this.note != null) {
               size += CodedOutputByteBufferNano.computeStringSize(5, this.note);
            }

            if(this.source != null) {
               size += CodedOutputByteBufferNano.computeStringSize(6, this.source);
            }

            if(this.comment != null) {
               size += CodedOutputByteBufferNano.computeStringSize(7, this.comment);
            }

            if(this.summary != null) {
               size += CodedOutputByteBufferNano.computeStringSize(8, this.summary);
            }

            if(this.description != null) {
               size += CodedOutputByteBufferNano.computeStringSize(9, this.description);
            }

            if(this.category != null) {
               size += CodedOutputByteBufferNano.computeStringSize(10, this.category);
            }

            if(this.keyword != null) {
               size += CodedOutputByteBufferNano.computeStringSize(11, this.keyword);
            }

            if(this.rank != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(12, this.rank.intValue());
            }

            if(this.weight != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(13, this.weight.intValue());
            }

            if(this.score != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(14, this.score.intValue());
            }

            if(this.level != null) {
               // level is sized with computeUInt32Size. A value of -1 counts as five value bytes
               // plus the one-byte tag 120, six in all.
               size += CodedOutputByteBufferNano.computeUInt32Size(15, this.level.intValue());
            }

            if(this.slot != null) {
               // slot's tag is 128, which takes two bytes, so a slot of 1 sizes to 3.
               size += CodedOutputByteBufferNano.computeUInt32Size(16, this.slot.intValue());
            }

            if(this.flag != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(17, this.flag.intValue());
            }

            if(this.tier != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(18, this.tier.intValue());
            }

            if(this.code != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(19, this.code.intValue());
            }

            if(this.unitType != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(20, this.unitType.intValue());
            }

            if(this.axisMode != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(21, this.axisMode.intValue());
            }

            if(this.sampleCount != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(22, this.sampleCount.intValue());
            }

            if(this.startTime != null) {
               // computeInt64Size for field 23 with value 1000 is 4: two tag bytes and two value
               // bytes.
               size += CodedOutputByteBufferNano.computeInt64Size(23, this.startTime.longValue());
            }

            if(this.endTime != null) {
               size += CodedOutputByteBufferNano.computeInt64Size(24, this.endTime.longValue());
            }

            if(this.url != null) {
               size += CodedOutputByteBufferNano.computeStringSize(25, this.url);
            }

            if(this.link != null) {
               size += CodedOutputByteBufferNano.computeStringSize(26, this.link);
            }

            if(this.metrics != null) {
               // Adds two tag bytes, the varint of the metrics length and the metrics size, and
               // caches that size for writeTo.
               size += CodedOutputByteBufferNano.computeMessageSize(27, this.metrics);
            }

            if(this.region != null) {
               size += CodedOutputByteBufferNano.computeStringSize(28, this.region);
            }

            if(this.zone != null) {
               size += CodedOutputByteBufferNano.computeStringSize(29, this.zone);
            }

            if(this.tag != null) {
               size += CodedOutputByteBufferNano.computeStringSize(30, this.tag);
            }

            if(this.alias != null) {
               size += CodedOutputByteBufferNano.computeStringSize(31, this.alias);
            }

            if(this.primaryLabel != null) {
               // Each label adds its two-byte tag, its length varint and its serialized size.
               size += CodedOutputByteBufferNano.computeMessageSize(32, this.primaryLabel);
            }

            if(this.secondaryLabel != null) {
               size += CodedOutputByteBufferNano.computeMessageSize(33, this.secondaryLabel);
            }

            if(this.tertiaryLabel != null) {
               size += CodedOutputByteBufferNano.computeMessageSize(34, this.tertiaryLabel);
            }

            if(this.orientation != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(35, this.orientation.intValue());
            }

            if(this.margin != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(36, this.margin.intValue());
            }

            // footer is folded into the return under the same null test as writeTo.
            return this.footer != null ? size + CodedOutputByteBufferNano.computeStringSize(37, this.footer) : size;
         }

         /**
          * Cases from 128 upward belong to fields 16 to 37, whose tags take two bytes.
          */
         @Override
         public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Every string case assigns the newly read value, and every message case reuses an
            // existing object so that fields merge.
            while(true) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  return this;
               case 10:
                  // origin is created on first use and merged into afterwards.
                  if(this.origin == null) {
                     this.origin = new DataTypesProto.ScPoint();
                  }

                  input.readMessage(this.origin);
                  break;
               case 18:
                  this.title = input.readString();
                  break;
               case 26:
                  this.subtitle = input.readString();
                  break;
               case 34:
                  this.author = input.readString();
                  break;
               case 42:
                  this.note = input.readString();
                  break;
               case 50:
                  this.source = input.readString();
                  break;
               case 58:
                  this.comment = input.readString();
                  break;
               case 66:
                  this.summary = input.readString();
                  break;
               case 74:
                  this.description = input.readString();
                  break;
               case 82:
                  this.category = input.readString();
                  break;
               case 90:
                  this.keyword = input.readString();
                  break;
               case 96:
                  this.rank = Integer.valueOf(input.readInt32());
                  break;
               case 104:
                  this.weight = Integer.valueOf(input.readInt32());
                  break;
               case 112:
                  this.score = Integer.valueOf(input.readInt32());
                  break;
               // 120 = (15 << 3) | 0. Read with input.h to match output.b in writeTo.
               case 120:
                  // readUInt32 reads the raw varint into an int, so the five-byte form of -1
                  // returns -1.
                  this.level = Integer.valueOf(input.readUInt32());
                  break;
               // 128 = (16 << 3) | 0, the first two-byte tag in this message.
               case 128:
                  this.slot = Integer.valueOf(input.readUInt32());
                  break;
               case 136:
                  this.flag = Integer.valueOf(input.readInt32());
                  break;
               case 144:
                  this.tier = Integer.valueOf(input.readInt32());
                  break;
               case 152:
                  this.code = Integer.valueOf(input.readInt32());
                  break;
               // 160 = (20 << 3) | 0. unitType keeps only 0 to 10.
               case 160: {
                  // unitType filter: values 0 to 10 are stored, and other values leave the field
                  // as it was.
                  int value = input.readInt32();
                  switch(value) {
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
                     this.unitType = Integer.valueOf(value);
                     break;
                  default:
                     break;
                  }
                  break;
               }
               // 168 = (21 << 3) | 0. axisMode keeps only 0, 1 and 2.
               case 168: {
                  // axisMode filter: only 0, 1 and 2 are stored.
                  int value = input.readInt32();
                  switch(value) {
                  case 0:
                  case 1:
                  case 2:
                     this.axisMode = Integer.valueOf(value);
                     break;
                  default:
                     break;
                  }
                  break;
               }
               case 176:
                  this.sampleCount = Integer.valueOf(input.readInt32());
                  break;
               // 184 = (23 << 3) | 0. Read with input.c, the counterpart of output.b for this
               // long.
               case 184:
                  // readInt64 returns the 64-bit value, negative values included.
                  this.startTime = Long.valueOf(input.readInt64());
                  break;
               case 192:
                  this.endTime = Long.valueOf(input.readInt64());
                  break;
               case 202:
                  this.url = input.readString();
                  break;
               case 210:
                  this.link = input.readString();
                  break;
               // 218 = (27 << 3) | 2. Existing metrics are merged into.
               case 218:
                  // metrics is created on the first occurrence and merged into on later ones.
                  if(this.metrics == null) {
                     this.metrics = new Session.Details.DetailsMetric();
                  }

                  input.readMessage(this.metrics);
                  break;
               case 226:
                  this.region = input.readString();
                  break;
               case 234:
                  this.zone = input.readString();
                  break;
               case 242:
                  this.tag = input.readString();
                  break;
               case 250:
                  this.alias = input.readString();
                  break;
               // 258 = (32 << 3) | 2. Each of the three labels merges into its own existing
               // object, if any.
               case 258:
                  if(this.primaryLabel == null) {
                     this.primaryLabel = new Session.Details.DetailsLabel();
                  }

                  input.readMessage(this.primaryLabel);
                  break;
               case 266:
                  // secondaryLabel merges the same way as primaryLabel.
                  if(this.secondaryLabel == null) {
                     this.secondaryLabel = new Session.Details.DetailsLabel();
                  }

                  input.readMessage(this.secondaryLabel);
                  break;
               case 274:
                  if(this.tertiaryLabel == null) {
                     this.tertiaryLabel = new Session.Details.DetailsLabel();
                  }

                  input.readMessage(this.tertiaryLabel);
                  break;
               // 280 = (35 << 3) | 0. orientation keeps only 0 and 1.
               case 280: {
                  // Orientation filter: any value other than 0 or 1 is dropped.
                  int value = input.readInt32();
                  switch(value) {
                  case 0:
                  case 1:
                     this.orientation = Integer.valueOf(value);
                     break;
                  default:
                     break;
                  }
                  break;
               }
               case 288:
                  // margin, field 36 as a varint, is a plain overwrite.
                  this.margin = Integer.valueOf(input.readInt32());
                  break;
               // 298 = (37 << 3) | 2, the highest field here.
               case 298:
                  this.footer = input.readString();
                  break;
               default:
                  // Any other tag, including fields 1 to 37 sent with an unexpected wire type, is
                  // kept as an unknown field.
                  if(!this.storeUnknownField(input, tag)) {
                     return this;
                  }
                  break;
               }
            }
         }

         /**
          * A colour: red, blue and green as varint fields 1 to 3, in that order.
          */
         public static final class DetailsMetric extends ExtendableMessageNano<Session.Details.DetailsMetric> {
            /**
             * Field 1, a plain int32. blue and green are fields 2 and 3.
             */
            public Integer red = null;
            public Integer blue = null;
            public Integer green = null;

            /**
             * All fields start null, so a fresh DetailsMetric writes no bytes of its own.
             */
            public DetailsMetric() {
               this.unknownFieldData = null;
               this.cachedSize = -1;
            }

            /**
             * Writes red, blue and green as int32 varints with the one-byte tags 8, 16 and 24.
             */
            @Override
            public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
               if(this.red != null) {
                  output.writeInt32(1, this.red.intValue());
               }

               if(this.blue != null) {
                  output.writeInt32(2, this.blue.intValue());
               }

               if(this.green != null) {
                  output.writeInt32(3, this.green.intValue());
               }

               super.writeTo(output);
            }

            /**
             * Red 255, blue 0 and green 128 size to 3 + 2 + 3 = 8, because 255 and 128 each need
             * two value bytes.
             */
            @Override
            protected final int computeSerializedSize() {
               int size = super.computeSerializedSize();
               if(this.red != null) {
                  size += CodedOutputByteBufferNano.computeInt32Size(1, this.red.intValue());
               }

               if(this.blue != null) {
                  size += CodedOutputByteBufferNano.computeInt32Size(2, this.blue.intValue());
               }

               return this.green != null ? size + CodedOutputByteBufferNano.computeInt32Size(3, this.green.intValue()) : size;
            }

            @Override
            public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
               // Each colour tag overwrites its field, and other tags go to the unknown-field
               // store.
               while(true) {
                  int tag = input.readTag();
                  switch(tag) {
                  case 0:
                     return this;
                  case 8:
                     this.red = Integer.valueOf(input.readInt32());
                     break;
                  case 16:
                     this.blue = Integer.valueOf(input.readInt32());
                     break;
                  case 24:
                     this.green = Integer.valueOf(input.readInt32());
                     break;
                  default:
                     if(!this.storeUnknownField(input, tag)) {
                        return this;
                     }
                     break;
                  }
               }
            }
         }

         /**
          * Three optional strings, fields 1 to 3. Any of them may be null.
          */
         public static final class DetailsLabel extends ExtendableMessageNano<Session.Details.DetailsLabel> {
            /**
             * Field 1. locale and format are fields 2 and 3, and all three are length-delimited
             * strings.
             */
            public String text = null;
            public String locale = null;
            public String format = null;

            public DetailsLabel() {
               this.unknownFieldData = null;
               this.cachedSize = -1;
            }

            /**
             * Writes the three strings in number order, then unknown fields.
             */
            @Override
            public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
               if(this.text != null) {
                  output.writeString(1, this.text);
               }

               if(this.locale != null) {
                  output.writeString(2, this.locale);
               }

               if(this.format != null) {
                  output.writeString(3, this.format);
               }

               super.writeTo(output);
            }

            /**
             * A text of 'Go' with no locale or format sizes to 4: one tag byte, one length byte
             * and two characters.
             */
            @Override
            protected final int computeSerializedSize() {
               int size = super.computeSerializedSize();
               if(this.text != null) {
                  size += CodedOutputByteBufferNano.computeStringSize(1, this.text);
               }

               if(this.locale != null) {
                  size += CodedOutputByteBufferNano.computeStringSize(2, this.locale);
               }

               return this.format != null ? size + CodedOutputByteBufferNano.computeStringSize(3, this.format) : size;
            }

            @Override
            public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
               // Tags 10, 18 and 26 are the three strings, and a repeat replaces the earlier
               // value.
               while(true) {
                  int tag = input.readTag();
                  switch(tag) {
                  case 0:
                     return this;
                  case 10:
                     this.text = input.readString();
                     break;
                  case 18:
                     this.locale = input.readString();
                     break;
                  case 26:
                     this.format = input.readString();
                     break;
                  default:
                     if(!this.storeUnknownField(input, tag)) {
                        return this;
                     }
                     break;
                  }
               }
            }
         }
      }

      /**
       * A waypoint holds an index and an optional location message.
       */
      public static final class Waypoint extends ExtendableMessageNano<Session.Waypoint> {
         /**
          * Field 1, an int32 written only when non-null.
          */
         public Integer index;
         /**
          * Field 2, a nested ScPoint that is merged in place when it appears more than once.
          */
         public DataTypesProto.ScPoint location;

         /**
          * Both fields start null, so a fresh Waypoint writes only its unknown fields.
          */
         public Waypoint() {
            this.index = null;
            this.location = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
         }

         /**
          * Writes index, then location, then unknown fields.
          */
         @Override
         public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.index != null) {
               output.writeInt32(1, this.index.intValue());
            }

            if(this.location != null) {
               output.writeMessage(2, this.location);
            }

            super.writeTo(output);
         }

         /**
          * location is folded into the return under the same null test as writeTo. An index of 3
          * alone sizes to 2.
          */
         @Override
         protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.index != null) {
               size += CodedOutputByteBufferNano.computeInt32Size(1, this.index.intValue());
            }

            return this.location != null ? size + CodedOutputByteBufferNano.computeMessageSize(2, this.location) : size;
         }

         @Override
         public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  return this;
               case 8:
                  // 8 = (1 << 3) | 0. A later index overwrites an earlier one.
                  this.index = Integer.valueOf(input.readInt32());
                  break;
               // 18 = (2 << 3) | 2. An existing location is merged into.
               case 18:
                  // location is created on first use, and later occurrences merge into it.
                  if(this.location == null) {
                     this.location = new DataTypesProto.ScPoint();
                  }

                  input.readMessage(this.location);
                  break;
               default:
                  if(!this.storeUnknownField(input, tag)) {
                     return this;
                  }
                  break;
               }
            }
         }

         private static volatile Session.Waypoint[] emptyArrayCache;

         /**
          * Session's constructor uses this for its markers field.
          */
         public static Session.Waypoint[] emptyArray() {
            if(emptyArrayCache == null) {
               synchronized(InternalNano.LAZY_INIT_LOCK) {
                  if(emptyArrayCache == null) {
                     emptyArrayCache = new Session.Waypoint[0];
                  }
               }
            }

            return emptyArrayCache;
         }
      }
   }

   /**
    * Profile uses fields 1 to 14 and 16 to 32. Field 15 is never written, and its tag falls
    * through to storeUnknownField.
    */
   public static final class Profile extends ExtendableMessageNano<Profile> {
      /**
       * Unlike Session.type, kind is null-checked before writing, so a Profile with no kind can be
       * written.
       */
      public Integer kind = null;
      /**
       * origin and destination are fields 2 and 3, single ScPoint messages that are merged in
       * place when repeated.
       */
      public DataTypesProto.ScPoint origin;
      public DataTypesProto.ScPoint destination;
      /**
       * Field 4, a plain int32.
       */
      public Integer zoom;
      /**
       * Field 5, an unsigned 32-bit varint. A value of -1 takes five value bytes instead of ten.
       */
      public Integer accuracy;
      /**
       * Field 6, a boolean written as a single varint byte, 0 or 1, after tag 48.
       */
      public Boolean enabled;
      /**
       * rotation, bearing and altitude are the int32 fields 7, 8 and 9.
       */
      public Integer rotation;
      public Integer bearing;
      public Integer altitude;
      /**
       * Field 10, a zigzag-encoded signed 64-bit varint. -1 maps to 1 and 1 maps to 2, so small
       * negative values stay one byte instead of ten.
       */
      public Long timestamp;
      /**
       * Field 11, a plain int32.
       */
      public Integer duration;
      /**
       * Field 12, an unsigned 32-bit varint like accuracy.
       */
      public Integer sequence;
      /**
       * Field 13, a string with tag 106.
       */
      public String label;
      /**
       * Field 14, the last field with a one-byte tag.
       */
      public Integer width;
      /**
       * visible, locked and pinned are the boolean fields 16 to 18. Their two-byte tags make each
       * one cost three bytes.
       */
      public Boolean visible;
      public Boolean locked;
      public Boolean pinned;
      /**
       * iconName and iconUrl are the string fields 19 and 20.
       */
      public String iconName;
      public String iconUrl;
      /**
       * Field 21, a plain int32.
       */
      public Integer style;
      /**
       * color and fontName are the string fields 22 and 23.
       */
      public String color;
      public String fontName;
      /**
       * Field 24, a plain int32.
       */
      public Integer fontSize;
      /**
       * Field 25, an unsigned 32-bit varint.
       */
      public Integer lineWidth;
      /**
       * dashed and filled are the boolean fields 26 and 27.
       */
      public Boolean dashed;
      public Boolean filled;
      /**
       * Field 28, the only repeated field in Profile, holding ProfileEntry messages that are
       * appended during parsing.
       */
      public Profile.ProfileEntry[] entries;
      /**
       * Field 29, a boolean.
       */
      public Boolean hidden;
      /**
       * Field 30, a plain int32.
       */
      public Integer opacity;
      /**
       * createdAt and updatedAt, fields 31 and 32, use the same zigzag encoding as timestamp.
       */
      public Long createdAt;
      public Long updatedAt;

      /**
       * Sets every field except kind to null here, and entries to ProfileEntry's zero-length
       * array. kind is already null from its declaration.
       */
      public Profile() {
         this.origin = null;
         this.destination = null;
         this.zoom = null;
         this.accuracy = null;
         this.enabled = null;
         this.rotation = null;
         this.bearing = null;
         this.altitude = null;
         this.timestamp = null;
         this.duration = null;
         this.sequence = null;
         this.label = null;
         this.width = null;
         this.visible = null;
         this.locked = null;
         this.pinned = null;
         this.iconName = null;
         this.iconUrl = null;
         this.style = null;
         this.color = null;
         this.fontName = null;
         this.fontSize = null;
         this.lineWidth = null;
         this.dashed = null;
         this.filled = null;
         // entries starts as the shared zero-length array, so an untouched Profile writes no
         // field-28 entries.
         this.entries = Profile.ProfileEntry.emptyArray();
         this.hidden = null;
         this.opacity = null;
         this.createdAt = null;
         this.updatedAt = null;
         this.unknownFieldData = null;
         this.cachedSize = -1;
      }

      /**
       * Writes each non-null field in number order, then the unknown fields.
       */
      @Override
      public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
         // kind is written only when set. Parsing keeps it only for values 0 to 6.
         if(this.kind != null) {
            output.writeInt32(1, this.kind.intValue());
         }

         if(this.origin != null) {
            output.writeMessage(2, this.origin);
         }

         if(this.destination != null) {
            output.writeMessage(3, this.destination);
         }

         if(this.zoom != null) {
            output.writeInt32(4, this.zoom.intValue());
         }

         // accuracy, sequence and lineWidth use output.b, b.e and input.h. The three calls belong
         // together for each of these fields.
         if(this.accuracy != null) {
            output.writeUInt32(5, this.accuracy.intValue());
         }

         if(this.enabled != null) {
            // A boolean value is one byte: writeBool writes 1 for true and 0 for false.
            output.writeBool(6, this.enabled.booleanValue());
         }

         if(this.rotation != null) {
            output.writeInt32(7, this.rotation.intValue());
         }

         if(this.bearing != null) {
            output.writeInt32(8, this.bearing.intValue());
         }

         if(this.altitude != null) {
            output.writeInt32(9, this.altitude.intValue());
         }

         // timestamp, createdAt and updatedAt are written with output.c, sized with b.f and read
         // with input.j.
         if(this.timestamp != null) {
            // With zigzag encoding, a timestamp of -3 becomes 5, so this field costs two bytes in
            // all.
            output.writeSInt64(10, this.timestamp.longValue());
         }

         if(this.duration != null) {
            output.writeInt32(11, this.duration.intValue());
         }

         if(this.sequence != null) {
            output.writeUInt32(12, this.sequence.intValue());
         }

         if(this.label != null) {
            output.writeString(13, this.label);
         }

         if(this.width != null) {
            output.writeInt32(14, this.width.intValue());
         }

         // Booleans use output.a with b.b for size and input.e for reading. Field 16 follows 14
         // directly because 15 is unused.
         if(this.visible != null) {
            output.writeBool(16, this.visible.booleanValue());
         }

         if(this.locked != null) {
            output.writeBool(17, this.locked.booleanValue());
         }

         if(this.pinned != null) {
            output.writeBool(18, this.pinned.booleanValue());
         }

         if(this.iconName != null) {
            output.writeString(19, this.iconName);
         }

         if(this.iconUrl != null) {
            output.writeString(20, this.iconUrl);
         }

         if(this.style != null) {
            output.writeInt32(21, this.style.intValue());
         }

         if(this.color != null) {
            output.writeString(22, this.color);
         }

         if(this.fontName != null) {
            output.writeString(23, this.fontName);
         }

         if(this.fontSize != null) {
            output.writeInt32(24, this.fontSize.intValue());
         }

         if(this.lineWidth != null) {
            output.writeUInt32(25, this.lineWidth.intValue());
         }

         if(this.dashed != null) {
            output.writeBool(26, this.dashed.booleanValue());
         }

         if(this.filled != null) {
            output.writeBool(27, this.filled.booleanValue());
         }

         if(this.entries != null && this.entries.length > 0) {
            for(int index = 0; index < this.entries.length; ++index) {
               Profile.ProfileEntry entry = this.entries[index];
               if(entry != null) {
                  // Each entry is written as tag 226, which takes two bytes, followed by its
                  // length and its own fields.
                  output.writeMessage(28, entry);
               }
            }
         }

         if(this.hidden != null) {
            output.writeBool(29, this.hidden.booleanValue());
         }

         if(this.opacity != null) {
            output.writeInt32(30, this.opacity.intValue());
         }

         if(this.createdAt != null) {
            // createdAt and updatedAt use the same zigzag encoding as timestamp.
            output.writeSInt64(31, this.createdAt.longValue());
         }

         if(this.updatedAt != null) {
            output.writeSInt64(32, this.updatedAt.longValue());
         }

         super.writeTo(output);
      }

      /**
       * Each branch matches the write in writeTo: b.e for the output.b integers, b.f for the
       * output.c longs, b.b for booleans and nested messages.
       */
      @Override
      protected final int computeSerializedSize() {
         // Mirrors writeTo. Each non-null field adds its tag size, two bytes from field 16 up,
         // plus its value or its length-prefixed body.
         int size = super.computeSerializedSize();
         if(this.kind != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind.intValue());
         }

         if(this.origin != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.origin);
         }

         if(this.destination != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.destination);
         }

         if(this.zoom != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.zoom.intValue());
         }

         if(this.accuracy != null) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, this.accuracy.intValue());
         }

         if(this.enabled != null) {
            // A boolean field with a one-byte tag adds 2.
            size += CodedOutputByteBufferNano.computeBoolSize(6, this.enabled.booleanValue());
         }

         if(this.rotation != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, this.rotation.intValue());
         }

         if(this.bearing != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.bearing.intValue());
         }

         if(this.altitude != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, this.altitude.intValue());
         }

         if(this.timestamp != null) {
            // computeSInt64Size applies the same zigzag mapping, so -3 sizes to 2.
            size += CodedOutputByteBufferNano.computeSInt64Size(10, this.timestamp.longValue());
         }

         if(this.duration != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(11, this.duration.intValue());
         }

         if(this.sequence != null) {
            size += CodedOutputByteBufferNano.computeUInt32Size(12, this.sequence.intValue());
         }

         if(this.label != null) {
            size += CodedOutputByteBufferNano.computeStringSize(13, this.label);
         }

         if(this.width != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(14, this.width.intValue());
         }

         if(this.visible != null) {
            // visible's tag is 128, which takes two bytes, so this adds 3.
            size += CodedOutputByteBufferNano.computeBoolSize(16, this.visible.booleanValue());
         }

         if(this.locked != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(17, this.locked.booleanValue());
         }

         if(this.pinned != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(18, this.pinned.booleanValue());
         }

         if(this.iconName != null) {
            size += CodedOutputByteBufferNano.computeStringSize(19, this.iconName);
         }

         if(this.iconUrl != null) {
            size += CodedOutputByteBufferNano.computeStringSize(20, this.iconUrl);
         }

         if(this.style != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(21, this.style.intValue());
         }

         if(this.color != null) {
            size += CodedOutputByteBufferNano.computeStringSize(22, this.color);
         }

         if(this.fontName != null) {
            size += CodedOutputByteBufferNano.computeStringSize(23, this.fontName);
         }

         if(this.fontSize != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(24, this.fontSize.intValue());
         }

         if(this.lineWidth != null) {
            size += CodedOutputByteBufferNano.computeUInt32Size(25, this.lineWidth.intValue());
         }

         if(this.dashed != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(26, this.dashed.booleanValue());
         }

         if(this.filled != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(27, this.filled.booleanValue());
         }

         if(this.entries != null && this.entries.length > 0) {
            for(int index = 0; index < this.entries.length; ++index) {
               Profile.ProfileEntry entry = this.entries[index];
               if(entry != null) {
                  // Each entry adds two tag bytes, its length varint and its size, and caches that
                  // size for writeTo.
                  size += CodedOutputByteBufferNano.computeMessageSize(28, entry);
               }
            }
         }

         if(this.hidden != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(29, this.hidden.booleanValue());
         }

         if(this.opacity != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(30, this.opacity.intValue());
         }

         if(this.createdAt != null) {
            size += CodedOutputByteBufferNano.computeSInt64Size(31, this.createdAt.longValue());
         }

         // updatedAt is folded into the return under the same null test as writeTo.
         return this.updatedAt != null ? size + CodedOutputByteBufferNano.computeSInt64Size(32, this.updatedAt.longValue()) : size;
      }

      /**
       * Tags from 128 upward, fields 16 and higher, take two bytes on the wire.
       */
      @Override
      public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
         while(true) {
            // Every case assigns, appends or merges into this object, so a second input read into
            // the same Profile layers over the first.
            int tag = input.readTag();
            switch(tag) {
            case 0:
               return this;
            // 8 = (1 << 3) | 0. Values outside 0 to 6 are dropped and kind keeps its earlier
            // value.
            case 8: {
               int value = input.readInt32();
               switch(value) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
                  this.kind = Integer.valueOf(value);
                  break;
               default:
                  break;
               }
               break;
            }
            case 18:
               // origin and destination are each created once and merged into on later
               // occurrences.
               if(this.origin == null) {
                  this.origin = new DataTypesProto.ScPoint();
               }

               input.readMessage(this.origin);
               break;
            case 26:
               if(this.destination == null) {
                  this.destination = new DataTypesProto.ScPoint();
               }

               input.readMessage(this.destination);
               break;
            case 32:
               this.zoom = Integer.valueOf(input.readInt32());
               break;
            // 40 = (5 << 3) | 0, read with input.h to match output.b.
            case 40:
               this.accuracy = Integer.valueOf(input.readUInt32());
               break;
            // 48 = (6 << 3) | 0, a boolean read with input.e.
            case 48:
               // readBool treats any nonzero varint as true.
               this.enabled = Boolean.valueOf(input.readBool());
               break;
            case 56:
               this.rotation = Integer.valueOf(input.readInt32());
               break;
            case 64:
               this.bearing = Integer.valueOf(input.readInt32());
               break;
            case 72:
               this.altitude = Integer.valueOf(input.readInt32());
               break;
            // 80 = (10 << 3) | 0. Read with input.j, the counterpart of output.c.
            case 80:
               // readSInt64 undoes the zigzag mapping, turning 5 back into -3.
               this.timestamp = Long.valueOf(input.readSInt64());
               break;
            case 88:
               this.duration = Integer.valueOf(input.readInt32());
               break;
            case 96:
               // sequence, tag 96, is read as an unsigned varint to match its write.
               this.sequence = Integer.valueOf(input.readUInt32());
               break;
            case 106:
               this.label = input.readString();
               break;
            case 112:
               this.width = Integer.valueOf(input.readInt32());
               break;
            // 128 = (16 << 3) | 0. There is no case for 120, since field 15 is not part of this
            // message.
            case 128:
               // visible, locked and pinned, with tags 128, 136 and 144, are booleans.
               this.visible = Boolean.valueOf(input.readBool());
               break;
            case 136:
               this.locked = Boolean.valueOf(input.readBool());
               break;
            case 144:
               this.pinned = Boolean.valueOf(input.readBool());
               break;
            case 154:
               this.iconName = input.readString();
               break;
            case 162:
               this.iconUrl = input.readString();
               break;
            case 168:
               this.style = Integer.valueOf(input.readInt32());
               break;
            case 178:
               this.color = input.readString();
               break;
            case 186:
               this.fontName = input.readString();
               break;
            case 192:
               this.fontSize = Integer.valueOf(input.readInt32());
               break;
            case 200:
               // lineWidth, tag 200 = (25 << 3) | 0, is an unsigned varint.
               this.lineWidth = Integer.valueOf(input.readUInt32());
               break;
            case 208:
               this.dashed = Boolean.valueOf(input.readBool());
               break;
            case 216:
               this.filled = Boolean.valueOf(input.readBool());
               break;
            // 226 = (28 << 3) | 2. Entries are appended and swapped in only after all have parsed.
            case 226: {
               // Counts the run of adjacent field-28 entries before growing entries.
               int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 226);
               int index;
               if(this.entries == null) {
                  index = 0;
               } else {
                  index = this.entries.length;
               }

               Profile.ProfileEntry[] newEntries = new Profile.ProfileEntry[arrayLength + index];
               if(index != 0) {
                  System.arraycopy(this.entries, 0, newEntries, 0, index);
               }

               for(; index < newEntries.length - 1; ++index) {
                  newEntries[index] = new Profile.ProfileEntry();
                  // Each ProfileEntry is parsed within its own length prefix. The tag read after
                  // it is the next entry's 226.
                  input.readMessage(newEntries[index]);
                  input.readTag();
               }

               newEntries[index] = new Profile.ProfileEntry();
               input.readMessage(newEntries[index]);
               // entries is replaced after the whole run has parsed.
               this.entries = newEntries;
               break;
            }
            case 232:
               this.hidden = Boolean.valueOf(input.readBool());
               break;
            case 240:
               this.opacity = Integer.valueOf(input.readInt32());
               break;
            case 248:
               // createdAt and updatedAt, with tags 248 and 256, undo zigzag the same way as
               // timestamp.
               this.createdAt = Long.valueOf(input.readSInt64());
               break;
            case 256:
               this.updatedAt = Long.valueOf(input.readSInt64());
               break;
            // Unknown tags, field 15 among them, go to storeUnknownField. A false return stops
            // parsing here.
            default:
               // Unknown tags keep their bytes in unknownFieldData and are written again after the
               // known fields.
               if(!this.storeUnknownField(input, tag)) {
                  return this;
               }
               break;
            }
         }
      }

      /**
       * Key, value and an optional point, fields 1 to 3.
       */
      public static final class ProfileEntry extends ExtendableMessageNano<Profile.ProfileEntry> {
         /**
          * key and value are the string fields 1 and 2, both optional.
          */
         public String key = null;
         public String value = null;
         /**
          * Field 3, a single ScPoint that is merged in place when repeated.
          */
         public DataTypesProto.ScPoint point = null;

         public ProfileEntry() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
         }

         /**
          * Writes key, value and point in number order, then unknown fields.
          */
         @Override
         public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.key != null) {
               output.writeString(1, this.key);
            }

            if(this.value != null) {
               output.writeString(2, this.value);
            }

            if(this.point != null) {
               output.writeMessage(3, this.point);
            }

            super.writeTo(output);
         }

         /**
          * A key of 'k' alone sizes to 3: one tag byte, one length byte and one character.
          */
         @Override
         protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.key != null) {
               size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            }

            if(this.value != null) {
               size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }

            return this.point != null ? size + CodedOutputByteBufferNano.computeMessageSize(3, this.point) : size;
         }

         @Override
         public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  return this;
               case 10:
                  // Tags 10 and 18 are key and value, and a repeat replaces the earlier string.
                  this.key = input.readString();
                  break;
               case 18:
                  this.value = input.readString();
                  break;
               // 26 = (3 << 3) | 2. An existing point is merged into rather than replaced.
               case 26:
                  if(this.point == null) {
                     this.point = new DataTypesProto.ScPoint();
                  }

                  input.readMessage(this.point);
                  break;
               default:
                  if(!this.storeUnknownField(input, tag)) {
                     return this;
                  }
                  break;
               }
            }
         }

         private static volatile Profile.ProfileEntry[] emptyArrayCache;

         /**
          * Profile's constructor uses this for its entries field.
          */
         public static Profile.ProfileEntry[] emptyArray() {
            if(emptyArrayCache == null) {
               synchronized(InternalNano.LAZY_INIT_LOCK) {
                  if(emptyArrayCache == null) {
                     emptyArrayCache = new Profile.ProfileEntry[0];
                  }
               }
            }

            return emptyArrayCache;
         }
      }
   }
}
