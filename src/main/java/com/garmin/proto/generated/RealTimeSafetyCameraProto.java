/*
 * Defines the messages of a real-time safety-camera exchange as protobuf nano classes that can be
 * built, serialized and parsed. RealTimeSafetyCamRequest carries sender fields at 1 to 10 and one
 * sub-request each at fields 11 to 14, and RealTimeSafetyCamResponse answers with a status and
 * replies at the same numbers 11 to 14. Every class repeats one pattern: clear resets fields to
 * null or a shared empty array, computeSerializedSize and writeTo visit set fields in ascending
 * field-number order, and mergeFrom loops over wire tags until the input ends. Several small
 * messages wrap one int32 limited to listed constants, and parsing drops any other value. ScPoint,
 * SSID and Bbox messages come from DataTypesProto.
 */
package com.garmin.proto.generated;

import com.garmin.proto.generated.DataTypesProto.Bbox;
import com.garmin.proto.generated.DataTypesProto.SSID;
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
 * Classes declared inside an interface are implicitly static, so each message is created as new
 * RealTimeSafetyCameraProto.Name() with no enclosing instance.
 */
public interface RealTimeSafetyCameraProto
{
  /**
   * Status value 0; it is the only status RealTimeSafetyCamResponse.mergeFrom keeps when reading
   * field 1, and the nested classes can use it unqualified because they are members of this
   * interface.
   */
  public static final int OK = 0;

  /**
   * Delete sub-request, sent at field 13 of RealTimeSafetyCamRequest: a uint32 camId at field 1, a
   * PresenceType message at field 2 and a bool isIdTraffic at field 3. Each field is a boxed type
   * so that null can mean absent, which a primitive default of 0 or false could not express.
   */
  public final class RealTimeSafetyCamDelete extends ExtendableMessageNano<RealTimeSafetyCamDelete>
  {
    /**
     * Lazily created zero-length array handed out by emptyArray; volatile so a thread that sees it
     * non-null also sees the finished array.
     */
    private static volatile RealTimeSafetyCamDelete[] _emptyArray;
    public Integer camId;
    public PresenceType cameraPresence;
    public Boolean isIdTraffic;

    /**
     * Double-checked lazy creation: the first null test skips locking once the array exists, and
     * the second, inside InternalNano.LAZY_INIT_LOCK, stops two threads that both saw null from
     * building separate arrays. A zero-length array has no elements to change, so one instance can
     * serve every caller.
     */
    public static RealTimeSafetyCamDelete[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamDelete[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Runs clear so a new instance starts with every field absent, the state mergeFrom expects
     * before parsing.
     */
    public RealTimeSafetyCamDelete()
    {
      clear();
    }

    /**
     * Restores the freshly built state: all fields null, unknown field data discarded, and
     * cachedSize set to -1 so the next size query recomputes rather than reusing a count taken
     * before fields changed. Returns this so calls can chain, for instance
     * msg.clear().mergeFrom(input) to reuse one object for several parses.
     */
    public RealTimeSafetyCamDelete clear()
    {
      camId = null;
      cameraPresence = null;
      isIdTraffic = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Emits set fields in field-number order and then, through super.writeTo, any unknown fields
     * saved during parsing. Each scalar starts with a one-byte tag (field times 8 plus wire type),
     * so camId = 5 is written as bytes 8, 5 and isIdTraffic = true as 24, 1.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (camId != null)
      {
        // writeUInt32 treats the int's bits as unsigned, so a negative camId is sent as a value of
        // 2^31 or more and costs five varint bytes.
        output.writeUInt32(1, camId.intValue());
      }
      if (cameraPresence != null)
      {
        // Written as tag 18, the PresenceType's byte length, then its bytes; the length comes from
        // the size cached when computeSerializedSize ran, so the nested message must not change
        // between sizing and writing.
        output.writeMessage(2, cameraPresence);
      }
      if (isIdTraffic != null)
      {
        output.writeBool(3, isIdTraffic.booleanValue());
      }
      super.writeTo(output);
    }

    /**
     * Adds the byte cost of exactly the fields writeTo emits, using the same null checks and field
     * numbers; a mismatch would make a parent's length prefix disagree with the bytes that follow.
     * With camId = 300 and isIdTraffic = true: tag 1 byte plus 2 varint bytes for 300, then tag 1
     * plus 1 for the bool, giving 5 before unknown fields.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (camId != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, camId.intValue());
      }
      if (cameraPresence != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(2, cameraPresence);
      }
      if (isIdTraffic != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(3, isIdTraffic.booleanValue());
      }
      return size;
    }

    /**
     * Reads tags until readTag returns 0, which signals the end of the buffer or of the length
     * limit set around an embedded message. Known tags here are 8 (field 1, varint), 18 (field 2,
     * length-delimited) and 24 (field 3, varint). Merging onto an existing object keeps fields
     * absent from the input, and a scalar seen again is overwritten by the later value.
     */
    @Override
    public RealTimeSafetyCamDelete mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          case 8:
          {
            camId = Integer.valueOf(input.readUInt32());
            break;
          }
          case 18:
          {
            // Reuses an existing PresenceType so that a second field-2 record merges into the
            // first rather than replacing it, as protobuf merge rules require.
            if (cameraPresence == null)
            {
              cameraPresence = new PresenceType();
            }
            input.readMessage(cameraPresence);
            break;
          }
          case 24:
          {
            // readBool yields true for any nonzero varint and false only for 0.
            isIdTraffic = Boolean.valueOf(input.readBool());
            break;
          }
          // Any other tag goes to storeUnknownField, which keeps the raw field so super.writeTo
          // can send it again. A false result, returned for a group-end tag, stops parsing and
          // returns the fields read so far.
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses a complete byte array into a new instance; truncated or malformed data raises
     * InvalidProtocolBufferNanoException instead of yielding a partial message.
     */
    public static RealTimeSafetyCamDelete parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamDelete(), data);
    }

    /**
     * Parses from the stream's current position until its end or current limit, so when the bytes
     * are one field inside a larger message the caller must bound the stream first, as readMessage
     * does.
     */
    public static RealTimeSafetyCamDelete parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamDelete().mergeFrom(input);
    }
  }

  /**
   * Top-level reply: an int32 status at field 1 and four optional replies at fields 11 to 14,
   * numbered like the matching sub-requests in RealTimeSafetyCamRequest (point 11, report 12,
   * delete 13, no-user-action 14). Nothing here stops several replies being set together; each is
   * written when non-null.
   */
  public final class RealTimeSafetyCamResponse extends ExtendableMessageNano<RealTimeSafetyCamResponse>
  {
    private static volatile RealTimeSafetyCamResponse[] _emptyArray;
    public RealTimeSafetyCamDeleteResponse deleteResponse;
    public RealTimeSafetyCamPointResponse pointResponse;
    public RealTimeSafetyCamReportNoUserActionResponse reportNoUserActionResponse;
    public RealTimeSafetyCamReportResponse reportResponse;
    /**
     * Boxed status; null means no status was sent, or that the one received was not OK.
     */
    public Integer responseStatus;

    public static RealTimeSafetyCamResponse[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamResponse[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamResponse()
    {
      clear();
    }

    /**
     * Resets the status and all four reply slots; the fields nulled here must match those writeTo
     * checks, or a reused instance would resend a stale reply.
     */
    public RealTimeSafetyCamResponse clear()
    {
      responseStatus = null;
      pointResponse = null;
      reportResponse = null;
      deleteResponse = null;
      reportNoUserActionResponse = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes the status first and then the replies in ascending number. Fields 2 to 10 are unused,
     * and every reply tag still fits one byte: 11*8+2 = 90 up to 14*8+2 = 114.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (responseStatus != null)
      {
        // writeInt32 sign-extends negative values to ten varint bytes; OK (0) costs one byte, so a
        // status-only reply is 2 bytes.
        output.writeInt32(1, responseStatus.intValue());
      }
      if (pointResponse != null)
      {
        output.writeMessage(11, pointResponse);
      }
      if (reportResponse != null)
      {
        output.writeMessage(12, reportResponse);
      }
      if (deleteResponse != null)
      {
        output.writeMessage(13, deleteResponse);
      }
      if (reportNoUserActionResponse != null)
      {
        output.writeMessage(14, reportNoUserActionResponse);
      }
      super.writeTo(output);
    }

    /**
     * Totals the same terms writeTo writes; for a reply holding only responseStatus = OK this
     * returns 2 (tag 8 plus the value 0), and each set reply adds one tag byte, its length varint
     * and its own serialized size.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (responseStatus != null)
      {
        size += CodedOutputByteBufferNano.computeInt32Size(1, responseStatus.intValue());
      }
      if (pointResponse != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(11, pointResponse);
      }
      if (reportResponse != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(12, reportResponse);
      }
      if (deleteResponse != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(13, deleteResponse);
      }
      if (reportNoUserActionResponse != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(14, reportNoUserActionResponse);
      }
      return size;
    }

    @Override
    public RealTimeSafetyCamResponse mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Field 1 is read as int32 and then filtered: only OK is stored, and any other number is
          // consumed and thrown away, not kept as an unknown field, so responseStatus stays as
          // before (null on a new instance).
          case 8:
          {
            int value = input.readInt32();
            switch (value)
            {
              case OK:
                responseStatus = Integer.valueOf(value);
                break;
            }
            break;
          }
          // 90 is field 11 with wire type 2; an existing pointResponse is reused so repeated
          // records merge.
          case 90:
          {
            if (pointResponse == null)
            {
              pointResponse = new RealTimeSafetyCamPointResponse();
            }
            input.readMessage(pointResponse);
            break;
          }
          // 98 is field 12, the report reply, handled the same way as field 11.
          case 98:
          {
            if (reportResponse == null)
            {
              reportResponse = new RealTimeSafetyCamReportResponse();
            }
            input.readMessage(reportResponse);
            break;
          }
          // 106 is field 13, the delete reply.
          case 106:
          {
            if (deleteResponse == null)
            {
              deleteResponse = new RealTimeSafetyCamDeleteResponse();
            }
            input.readMessage(deleteResponse);
            break;
          }
          // 114 is field 14, the no-user-action reply.
          case 114:
          {
            if (reportNoUserActionResponse == null)
            {
              reportNoUserActionResponse = new RealTimeSafetyCamReportNoUserActionResponse();
            }
            input.readMessage(reportNoUserActionResponse);
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Returns a new instance or throws InvalidProtocolBufferNanoException on bad input, like the
     * other byte-array parsers here.
     */
    public static RealTimeSafetyCamResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamResponse(), data);
    }

    public static RealTimeSafetyCamResponse parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamResponse().mergeFrom(input);
    }
  }

  /**
   * Report sub-request sent at field 12 of RealTimeSafetyCamRequest: a repeated list of
   * RealTimeSafetyCamCollect records at field 1, each serialized as its own length-delimited
   * record, with no other fields.
   */
  public final class RealTimeSafetyCamReport extends ExtendableMessageNano<RealTimeSafetyCamReport>
  {
    private static volatile RealTimeSafetyCamReport[] _emptyArray;
    /**
     * Non-null after clear or parsing, but callers may assign null, which writeTo and
     * computeSerializedSize treat like an empty list.
     */
    public RealTimeSafetyCamCollect[] collectedCams;

    public static RealTimeSafetyCamReport[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamReport[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamReport()
    {
      clear();
    }

    public RealTimeSafetyCamReport clear()
    {
      // Uses the shared empty array instead of null so code reading collectedCams.length needs no
      // null check on a cleared instance.
      collectedCams = RealTimeSafetyCamCollect.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes each non-null element as a separate record with tag 10, in array order. Null slots
     * are skipped, so an array {a, null, b} is sent as two records and parses back as a
     * two-element array with b at index 1.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if ((collectedCams != null) && collectedCams.length > 0)
      {
        for (int i = 0; i < collectedCams.length; i++)
        {
          RealTimeSafetyCamCollect element = collectedCams[i];
          if (element != null)
          {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    /**
     * Applies the same null-skip rule as writeTo, so for two elements of 4 and 130 bytes it
     * returns 1+1+4 plus 1+2+130 = 139, the length varint taking two bytes once a size reaches
     * 128.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if ((collectedCams != null) && collectedCams.length > 0)
      {
        for (int i = 0; i < collectedCams.length; i++)
        {
          RealTimeSafetyCamCollect element = collectedCams[i];
          if (element != null)
          {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public RealTimeSafetyCamReport mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // getRepeatedFieldArrayLength skips ahead to count this record and every directly
          // following one with tag 10, then rewinds so they can be read. New elements are appended
          // after any already held, since mergeFrom does not clear: with 2 held and 3 incoming the
          // array has length 5 and positions 2, 3 and 4 are filled. Tag-10 records separated by
          // other fields are counted in separate passes, each appending again.
          case 10:
          {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = collectedCams == null ? 0 : collectedCams.length;
            RealTimeSafetyCamCollect[] newArray = new RealTimeSafetyCamCollect[i + arrayLength];
            if (i != 0)
            {
              System.arraycopy(collectedCams, 0, newArray, 0, i);
            }
            // Each element but the last is followed by readTag to consume the next tag 10 already
            // counted; the last is read outside the loop so the tag after it is left for the main
            // loop's readTag.
            for (; i < newArray.length - 1; i++)
            {
              newArray[i] = new RealTimeSafetyCamCollect();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new RealTimeSafetyCamCollect();
            input.readMessage(newArray[i]);
            // Assigned only after every element is read, so if readMessage throws midway the
            // previous array stays in place.
            collectedCams = newArray;
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeSafetyCamReport parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamReport(), data);
    }

    public static RealTimeSafetyCamReport parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamReport().mergeFrom(input);
    }
  }

  /**
   * No-user-action sub-request sent at field 14 of RealTimeSafetyCamRequest: a uint32 camId at
   * field 1 and an ScPoint at field 2, the same field number for camId that
   * RealTimeSafetyCamDelete uses.
   */
  public final class RealTimeSafetyCamReportNoUserActionRequest extends ExtendableMessageNano<RealTimeSafetyCamReportNoUserActionRequest>
  {
    private static volatile RealTimeSafetyCamReportNoUserActionRequest[] _emptyArray;
    public Integer camId;
    public ScPoint matchPosition;

    public static RealTimeSafetyCamReportNoUserActionRequest[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamReportNoUserActionRequest[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamReportNoUserActionRequest()
    {
      clear();
    }

    public RealTimeSafetyCamReportNoUserActionRequest clear()
    {
      camId = null;
      matchPosition = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes camId as tag 8 plus its unsigned varint, then matchPosition as tag 18, its length and
     * body; with neither set and no unknown fields the message serializes to zero bytes.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (camId != null)
      {
        output.writeUInt32(1, camId.intValue());
      }
      if (matchPosition != null)
      {
        output.writeMessage(2, matchPosition);
      }
      super.writeTo(output);
    }

    /**
     * Matches writeTo byte for byte; camId = 127 costs 2 bytes and camId = 128 costs 3, since
     * varints carry 7 bits per byte.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (camId != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, camId.intValue());
      }
      if (matchPosition != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(2, matchPosition);
      }
      return size;
    }

    /**
     * Tag 8 reads camId, tag 18 merges into an existing matchPosition or a new ScPoint, and other
     * tags are saved for re-sending.
     */
    @Override
    public RealTimeSafetyCamReportNoUserActionRequest mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          case 8:
          {
            camId = Integer.valueOf(input.readUInt32());
            break;
          }
          case 18:
          {
            if (matchPosition == null)
            {
              matchPosition = new ScPoint();
            }
            input.readMessage(matchPosition);
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeSafetyCamReportNoUserActionRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamReportNoUserActionRequest(), data);
    }

    public static RealTimeSafetyCamReportNoUserActionRequest parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamReportNoUserActionRequest().mergeFrom(input);
    }
  }

  /**
   * Reply to the report sub-request, carried at field 12 of RealTimeSafetyCamResponse; its only
   * field is a bool at field 1.
   */
  public final class RealTimeSafetyCamReportResponse extends ExtendableMessageNano<RealTimeSafetyCamReportResponse>
  {
    private static volatile RealTimeSafetyCamReportResponse[] _emptyArray;
    /**
     * Null when the sender omitted field 1, which readers must handle apart from false.
     */
    public Boolean messageRecieved;

    public static RealTimeSafetyCamReportResponse[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamReportResponse[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamReportResponse()
    {
      clear();
    }

    public RealTimeSafetyCamReportResponse clear()
    {
      messageRecieved = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * With messageRecieved set the body is 2 bytes, tag 8 and 0 or 1; with it null only unknown
     * fields are written.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (messageRecieved != null)
      {
        output.writeBool(1, messageRecieved.booleanValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (messageRecieved != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(1, messageRecieved.booleanValue());
      }
      return size;
    }

    /**
     * Tag 8 sets the bool from the varint, nonzero meaning true; a repeat of field 1 overwrites
     * the earlier value.
     */
    @Override
    public RealTimeSafetyCamReportResponse mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          case 8:
          {
            messageRecieved = Boolean.valueOf(input.readBool());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeSafetyCamReportResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamReportResponse(), data);
    }

    public static RealTimeSafetyCamReportResponse parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamReportResponse().mergeFrom(input);
    }
  }

  /**
   * Reply to the no-user-action sub-request, carried at field 14 of RealTimeSafetyCamResponse,
   * holding one bool at field 1 that stays null when absent.
   */
  public final class RealTimeSafetyCamReportNoUserActionResponse extends ExtendableMessageNano<RealTimeSafetyCamReportNoUserActionResponse>
  {
    private static volatile RealTimeSafetyCamReportNoUserActionResponse[] _emptyArray;
    public Boolean reportNoUserActionAcknowledged;

    public static RealTimeSafetyCamReportNoUserActionResponse[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamReportNoUserActionResponse[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamReportNoUserActionResponse()
    {
      clear();
    }

    public RealTimeSafetyCamReportNoUserActionResponse clear()
    {
      reportNoUserActionAcknowledged = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (reportNoUserActionAcknowledged != null)
      {
        output.writeBool(1, reportNoUserActionAcknowledged.booleanValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (reportNoUserActionAcknowledged != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(1, reportNoUserActionAcknowledged.booleanValue());
      }
      return size;
    }

    /**
     * Tag 8 overwrites reportNoUserActionAcknowledged, tag 0 ends the loop, and any other tag is
     * kept as unknown data.
     */
    @Override
    public RealTimeSafetyCamReportNoUserActionResponse mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          case 8:
          {
            reportNoUserActionAcknowledged = Boolean.valueOf(input.readBool());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeSafetyCamReportNoUserActionResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamReportNoUserActionResponse(), data);
    }

    public static RealTimeSafetyCamReportNoUserActionResponse parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamReportNoUserActionResponse().mergeFrom(input);
    }
  }

  /**
   * Reply to the point sub-request, carried at field 11 of RealTimeSafetyCamResponse. Two lists of
   * RealTimeSafetyCam share one element type and are told apart only by field number, camList at 1
   * and trafficList at 7; the other fields are uint32 timestamp, duration and requestInterval, a
   * Bbox, a RealTimeSafetyCamScoutInfo and a bool at field 8.
   */
  public final class RealTimeSafetyCamPointResponse extends ExtendableMessageNano<RealTimeSafetyCamPointResponse>
  {
    private static volatile RealTimeSafetyCamPointResponse[] _emptyArray;
    public Bbox bbox;
    public RealTimeSafetyCam[] camList;
    public Integer duration;
    public Boolean initialResponse;
    public Integer requestInterval;
    public RealTimeSafetyCamScoutInfo scoutInfo;
    /**
     * A uint32 held in a Java Integer: a wire value of 2^31 or more reads back negative, and
     * Integer.toUnsignedLong recovers it. The same holds for duration and requestInterval.
     */
    public Integer timestamp;
    public RealTimeSafetyCam[] trafficList;

    public static RealTimeSafetyCamPointResponse[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamPointResponse[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamPointResponse()
    {
      clear();
    }

    public RealTimeSafetyCamPointResponse clear()
    {
      // Both lists default to the same shared empty RealTimeSafetyCam array; having no elements,
      // it cannot carry data from one list into the other.
      camList = RealTimeSafetyCam.emptyArray();
      timestamp = null;
      duration = null;
      bbox = null;
      scoutInfo = null;
      requestInterval = null;
      trafficList = RealTimeSafetyCam.emptyArray();
      initialResponse = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Order on the wire follows field number, so every camList record comes before fields 2 to 6,
     * and every trafficList record comes after them and before field 8.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      // The length test only skips the loop for an empty array; nulls inside the array are skipped
      // one by one below.
      if ((camList != null) && camList.length > 0)
      {
        for (int i = 0; i < camList.length; i++)
        {
          RealTimeSafetyCam element = camList[i];
          if (element != null)
          {
            output.writeMessage(1, element);
          }
        }
      }
      if (timestamp != null)
      {
        output.writeUInt32(2, timestamp.intValue());
      }
      if (duration != null)
      {
        output.writeUInt32(3, duration.intValue());
      }
      if (bbox != null)
      {
        output.writeMessage(4, bbox);
      }
      if (scoutInfo != null)
      {
        output.writeMessage(5, scoutInfo);
      }
      if (requestInterval != null)
      {
        output.writeUInt32(6, requestInterval.intValue());
      }
      if ((trafficList != null) && trafficList.length > 0)
      {
        for (int i = 0; i < trafficList.length; i++)
        {
          RealTimeSafetyCam element = trafficList[i];
          if (element != null)
          {
            output.writeMessage(7, element);
          }
        }
      }
      if (initialResponse != null)
      {
        output.writeBool(8, initialResponse.booleanValue());
      }
      super.writeTo(output);
    }

    /**
     * Sizes the same fields in the same order as writeTo, counting one tag byte per list element;
     * three cams of 20 bytes each and timestamp 1000 total 3*(1+1+20) + (1+2) = 69.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if ((camList != null) && camList.length > 0)
      {
        for (int i = 0; i < camList.length; i++)
        {
          RealTimeSafetyCam element = camList[i];
          if (element != null)
          {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      if (timestamp != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(2, timestamp.intValue());
      }
      if (duration != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(3, duration.intValue());
      }
      if (bbox != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(4, bbox);
      }
      if (scoutInfo != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(5, scoutInfo);
      }
      if (requestInterval != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(6, requestInterval.intValue());
      }
      if ((trafficList != null) && trafficList.length > 0)
      {
        for (int i = 0; i < trafficList.length; i++)
        {
          RealTimeSafetyCam element = trafficList[i];
          if (element != null)
          {
            size += CodedOutputByteBufferNano.computeMessageSize(7, element);
          }
        }
      }
      if (initialResponse != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(8, initialResponse.booleanValue());
      }
      return size;
    }

    /**
     * Dispatches on eight tags: the two list cases append, the nested cases merge, and the scalar
     * cases overwrite, so parsing two replies into one object concatenates their lists.
     */
    @Override
    public RealTimeSafetyCamPointResponse mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // 10 is field 1, length-delimited. The look-ahead counts the run of consecutive tag-10
          // records and appends them to camList; with camList empty and 4 records waiting, indexes
          // 0 to 2 are read in the loop and index 3 after it.
          case 10:
          {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = camList == null ? 0 : camList.length;
            RealTimeSafetyCam[] newArray = new RealTimeSafetyCam[i + arrayLength];
            if (i != 0)
            {
              System.arraycopy(camList, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++)
            {
              newArray[i] = new RealTimeSafetyCam();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new RealTimeSafetyCam();
            input.readMessage(newArray[i]);
            camList = newArray;
            break;
          }
          // Tags 16, 24 and 48 are fields 2, 3 and 6 with wire type 0, each read as uint32 into an
          // Integer.
          case 16:
          {
            timestamp = Integer.valueOf(input.readUInt32());
            break;
          }
          case 24:
          {
            duration = Integer.valueOf(input.readUInt32());
            break;
          }
          // 34 is field 4; an existing Bbox is reused so a second record merges into it.
          case 34:
          {
            if (bbox == null)
            {
              bbox = new Bbox();
            }
            input.readMessage(bbox);
            break;
          }
          // 42 is field 5, the scout info message, merged the same way.
          case 42:
          {
            if (scoutInfo == null)
            {
              scoutInfo = new RealTimeSafetyCamScoutInfo();
            }
            input.readMessage(scoutInfo);
            break;
          }
          case 48:
          {
            requestInterval = Integer.valueOf(input.readUInt32());
            break;
          }
          // 58 is field 7 with wire type 2 (7*8+2). It uses the same counting and appending as
          // camList but fills trafficList, so a cam record never lands in the traffic list however
          // the two are interleaved.
          case 58:
          {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
            int i = trafficList == null ? 0 : trafficList.length;
            RealTimeSafetyCam[] newArray = new RealTimeSafetyCam[i + arrayLength];
            if (i != 0)
            {
              System.arraycopy(trafficList, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++)
            {
              newArray[i] = new RealTimeSafetyCam();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new RealTimeSafetyCam();
            input.readMessage(newArray[i]);
            trafficList = newArray;
            break;
          }
          // 64 is field 8, a varint; any nonzero value sets initialResponse to true.
          case 64:
          {
            initialResponse = Boolean.valueOf(input.readBool());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeSafetyCamPointResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamPointResponse(), data);
    }

    public static RealTimeSafetyCamPointResponse parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamPointResponse().mergeFrom(input);
    }
  }

  /**
   * Top-level request. Fields 1 to 10 describe the sender: a uint32 timeOnClient, strings userId,
   * deviceType, dataOwner and deviceId, uint32 familyId and mapId, a Version, a
   * RealTimeRequestToGIF and a bool at field 9. Fields 11 to 14 hold one sub-request each (point,
   * report, delete, no-user-action), using the same numbers as the matching replies in
   * RealTimeSafetyCamResponse.
   */
  public final class RealTimeSafetyCamRequest extends ExtendableMessageNano<RealTimeSafetyCamRequest>
  {
    private static volatile RealTimeSafetyCamRequest[] _emptyArray;
    public String dataOwner;
    public RealTimeSafetyCamDelete deleteCam;
    public String deviceId;
    public String deviceType;
    public Integer familyId;
    public RealTimeRequestToGIF gifRequest;
    public Boolean isGarminDevice;
    public Integer mapId;
    public RealTimeSafetyCamPointRequest pointRequest;
    public RealTimeSafetyCamReport reportCams;
    public RealTimeSafetyCamReportNoUserActionRequest reportNoUserActionRequest;
    /**
     * A uint32 in an Integer; values from 2^31 up read back negative.
     */
    public Integer timeOnClient;
    public String userId;
    public Version version;

    public static RealTimeSafetyCamRequest[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamRequest[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamRequest()
    {
      clear();
    }

    /**
     * Nulls all fourteen fields plus unknown data; a reused request must be cleared before filling
     * a different sub-request, or the earlier one is sent too.
     */
    public RealTimeSafetyCamRequest clear()
    {
      timeOnClient = null;
      userId = null;
      deviceType = null;
      familyId = null;
      mapId = null;
      version = null;
      gifRequest = null;
      dataOwner = null;
      isGarminDevice = null;
      deviceId = null;
      pointRequest = null;
      reportCams = null;
      deleteCam = null;
      reportNoUserActionRequest = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes the fourteen possible fields in ascending number. Strings go out as tag, UTF-8 byte
     * length and bytes, so userId "ab" costs 1+1+2 = 4 bytes, while a non-ASCII character adds two
     * or more bytes to the count.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (timeOnClient != null)
      {
        output.writeUInt32(1, timeOnClient.intValue());
      }
      // Only null omits a string field; any non-null value, whatever its length, is written with
      // its length prefix.
      if (userId != null)
      {
        output.writeString(2, userId);
      }
      if (deviceType != null)
      {
        output.writeString(3, deviceType);
      }
      if (familyId != null)
      {
        output.writeUInt32(4, familyId.intValue());
      }
      if (mapId != null)
      {
        output.writeUInt32(5, mapId.intValue());
      }
      if (version != null)
      {
        output.writeMessage(6, version);
      }
      if (gifRequest != null)
      {
        output.writeMessage(7, gifRequest);
      }
      if (dataOwner != null)
      {
        output.writeString(8, dataOwner);
      }
      if (isGarminDevice != null)
      {
        output.writeBool(9, isGarminDevice.booleanValue());
      }
      if (deviceId != null)
      {
        output.writeString(10, deviceId);
      }
      if (pointRequest != null)
      {
        output.writeMessage(11, pointRequest);
      }
      if (reportCams != null)
      {
        output.writeMessage(12, reportCams);
      }
      if (deleteCam != null)
      {
        output.writeMessage(13, deleteCam);
      }
      if (reportNoUserActionRequest != null)
      {
        output.writeMessage(14, reportNoUserActionRequest);
      }
      super.writeTo(output);
    }

    /**
     * Uses computeStringSize, which counts encoded UTF-8 bytes rather than Java chars, so it stays
     * in step with writeString for any text.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (timeOnClient != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, timeOnClient.intValue());
      }
      if (userId != null)
      {
        size += CodedOutputByteBufferNano.computeStringSize(2, userId);
      }
      if (deviceType != null)
      {
        size += CodedOutputByteBufferNano.computeStringSize(3, deviceType);
      }
      if (familyId != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(4, familyId.intValue());
      }
      if (mapId != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(5, mapId.intValue());
      }
      if (version != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(6, version);
      }
      if (gifRequest != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(7, gifRequest);
      }
      if (dataOwner != null)
      {
        size += CodedOutputByteBufferNano.computeStringSize(8, dataOwner);
      }
      if (isGarminDevice != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(9, isGarminDevice.booleanValue());
      }
      if (deviceId != null)
      {
        size += CodedOutputByteBufferNano.computeStringSize(10, deviceId);
      }
      if (pointRequest != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(11, pointRequest);
      }
      if (reportCams != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(12, reportCams);
      }
      if (deleteCam != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(13, deleteCam);
      }
      if (reportNoUserActionRequest != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(14, reportNoUserActionRequest);
      }
      return size;
    }

    /**
     * Tags 8, 32 and 40 read uint32 fields 1, 4 and 5; 18, 26, 66 and 82 read strings for fields
     * 2, 3, 8 and 10; 72 reads the bool at field 9; the rest are nested messages at fields 6, 7
     * and 11 to 14, each merged into any instance already present.
     */
    @Override
    public RealTimeSafetyCamRequest mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          case 8:
          {
            timeOnClient = Integer.valueOf(input.readUInt32());
            break;
          }
          case 18:
          {
            // readString decodes the length-prefixed bytes as UTF-8; a later field-2 record
            // replaces the earlier string.
            userId = input.readString();
            break;
          }
          case 26:
          {
            deviceType = input.readString();
            break;
          }
          case 32:
          {
            familyId = Integer.valueOf(input.readUInt32());
            break;
          }
          case 40:
          {
            mapId = Integer.valueOf(input.readUInt32());
            break;
          }
          // 50 is field 6, the Version message.
          case 50:
          {
            if (version == null)
            {
              version = new Version();
            }
            input.readMessage(version);
            break;
          }
          // 58 here is field 7 of this message; the same tag number means a different field in
          // other messages, as each class has its own switch.
          case 58:
          {
            if (gifRequest == null)
            {
              gifRequest = new RealTimeRequestToGIF();
            }
            input.readMessage(gifRequest);
            break;
          }
          case 66:
          {
            dataOwner = input.readString();
            break;
          }
          case 72:
          {
            isGarminDevice = Boolean.valueOf(input.readBool());
            break;
          }
          case 82:
          {
            deviceId = input.readString();
            break;
          }
          // 90, 98, 106 and 114 are fields 11 to 14 with wire type 2, the same tags
          // RealTimeSafetyCamResponse uses for its replies.
          case 90:
          {
            if (pointRequest == null)
            {
              pointRequest = new RealTimeSafetyCamPointRequest();
            }
            input.readMessage(pointRequest);
            break;
          }
          case 98:
          {
            if (reportCams == null)
            {
              reportCams = new RealTimeSafetyCamReport();
            }
            input.readMessage(reportCams);
            break;
          }
          case 106:
          {
            if (deleteCam == null)
            {
              deleteCam = new RealTimeSafetyCamDelete();
            }
            input.readMessage(deleteCam);
            break;
          }
          case 114:
          {
            if (reportNoUserActionRequest == null)
            {
              reportNoUserActionRequest = new RealTimeSafetyCamReportNoUserActionRequest();
            }
            input.readMessage(reportNoUserActionRequest);
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses a full request from bytes; since mergeFrom keeps unknown tags, a request carrying
     * fields not listed here still parses and re-serializes them.
     */
    public static RealTimeSafetyCamRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamRequest(), data);
    }

    public static RealTimeSafetyCamRequest parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamRequest().mergeFrom(input);
    }
  }

  /**
   * Wrapper for one int32 at field 1 limited to AHEAD, RATINGS and AHEAD_RATINGS; used as the
   * exclude field of RealTimeSafetyCamPointRequest.
   */
  public final class ExcludeType extends ExtendableMessageNano<ExcludeType>
  {
    public static final int AHEAD = 0;
    public static final int AHEAD_RATINGS = 2;
    private static volatile ExcludeType[] _emptyArray;
    public static final int RATINGS = 1;
    /**
     * Holds one of the constants above after parsing, or null; a caller can still assign any
     * Integer, which writeTo sends unchecked.
     */
    public Integer excludeType;

    public static ExcludeType[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new ExcludeType[0];
          }
        }
      }
      return _emptyArray;
    }

    public ExcludeType()
    {
      clear();
    }

    public ExcludeType clear()
    {
      excludeType = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * A set value 0, 1 or 2 costs 2 bytes: tag 8 and a single varint byte.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (excludeType != null)
      {
        output.writeInt32(1, excludeType.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (excludeType != null)
      {
        size += CodedOutputByteBufferNano.computeInt32Size(1, excludeType.intValue());
      }
      return size;
    }

    @Override
    public ExcludeType mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // The read value is stored only if it matches one of the three constants; a value such
          // as 5 is consumed and discarded, leaving excludeType unchanged and not saved as unknown
          // data.
          case 8:
          {
            int value = input.readInt32();
            switch (value)
            {
              case AHEAD:
              case RATINGS:
              case AHEAD_RATINGS:
                excludeType = Integer.valueOf(value);
                break;
            }
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static ExcludeType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new ExcludeType(), data);
    }

    public static ExcludeType parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new ExcludeType().mergeFrom(input);
    }
  }

  /**
   * Wrapper for one int32 at field 1 limited to CONFIRMED, REJECTED and NO_ACTION; used as
   * cameraPresence in RealTimeSafetyCamDelete.
   */
  public final class PresenceType extends ExtendableMessageNano<PresenceType>
  {
    public static final int CONFIRMED = 0;
    public static final int NO_ACTION = 2;
    private static volatile PresenceType[] _emptyArray;
    public static final int REJECTED = 1;
    public Integer presenceType;

    public static PresenceType[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new PresenceType[0];
          }
        }
      }
      return _emptyArray;
    }

    public PresenceType()
    {
      clear();
    }

    public PresenceType clear()
    {
      presenceType = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (presenceType != null)
      {
        output.writeInt32(1, presenceType.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (presenceType != null)
      {
        size += CodedOutputByteBufferNano.computeInt32Size(1, presenceType.intValue());
      }
      return size;
    }

    @Override
    public PresenceType mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Values outside 0 to 2 are read and dropped, so presenceType stays null on a fresh
          // parse; a record with value 1 sets REJECTED.
          case 8:
          {
            int value = input.readInt32();
            switch (value)
            {
              case CONFIRMED:
              case REJECTED:
              case NO_ACTION:
                presenceType = Integer.valueOf(value);
                break;
            }
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static PresenceType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new PresenceType(), data);
    }

    public static PresenceType parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new PresenceType().mergeFrom(input);
    }
  }

  /**
   * Wrapper for one int32 at field 1 limited to ADD, REMOVE and UPDATE; used as the action field
   * of RealTimeSafetyCam.
   */
  public final class ActionType extends ExtendableMessageNano<ActionType>
  {
    public static final int ADD = 0;
    private static volatile ActionType[] _emptyArray;
    public static final int REMOVE = 1;
    public static final int UPDATE = 2;
    public Integer actionToPerform;

    public static ActionType[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new ActionType[0];
          }
        }
      }
      return _emptyArray;
    }

    public ActionType()
    {
      clear();
    }

    public ActionType clear()
    {
      actionToPerform = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (actionToPerform != null)
      {
        output.writeInt32(1, actionToPerform.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (actionToPerform != null)
      {
        size += CodedOutputByteBufferNano.computeInt32Size(1, actionToPerform.intValue());
      }
      return size;
    }

    @Override
    public ActionType mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // 0, 1 and 2 are kept; anything else is read and ignored.
          case 8:
          {
            int value = input.readInt32();
            switch (value)
            {
              case ADD:
              case REMOVE:
              case UPDATE:
                actionToPerform = Integer.valueOf(value);
                break;
            }
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static ActionType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new ActionType(), data);
    }

    public static ActionType parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new ActionType().mergeFrom(input);
    }
  }

  /**
   * Wrapper for one int32 at field 1 whose accepted values form two ranges, 0 to 7 and 100 to 105;
   * used as typeOfCamera in RealTimeSafetyCamCollect and RealTimeSafetyCam.
   */
  public final class CameraType extends ExtendableMessageNano<CameraType>
  {
    public static final int ACCIDENT = 101;
    public static final int AVERAGE_SPEED = 6;
    public static final int FIXED_REDLIGHT = 2;
    public static final int FIXED_SPEED = 1;
    public static final int HAZARD = 102;
    public static final int MOBILE = 3;
    public static final int OTHER = 100;
    public static final int RED_AND_SPEED = 4;
    public static final int ROAD_CLOSURE = 103;
    public static final int ROAD_WORK = 104;
    public static final int TEMPORARY = 5;
    public static final int UNKNOWN = 0;
    public static final int VARIABLE = 7;
    public static final int WEATHER = 105;
    private static volatile CameraType[] _emptyArray;
    public Integer cameraType;

    public static CameraType[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new CameraType[0];
          }
        }
      }
      return _emptyArray;
    }

    public CameraType()
    {
      clear();
    }

    public CameraType clear()
    {
      cameraType = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Every accepted constant is below 128, so a set value takes 2 bytes; a caller-assigned
     * negative value would be sign-extended to 10 varint bytes.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (cameraType != null)
      {
        output.writeInt32(1, cameraType.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (cameraType != null)
      {
        size += CodedOutputByteBufferNano.computeInt32Size(1, cameraType.intValue());
      }
      return size;
    }

    @Override
    public CameraType mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // The switch lists all fourteen constants; a number in the gap, such as 50, or above 105
          // is dropped without a trace, so such a value reads as null on a fresh instance.
          case 8:
          {
            int value = input.readInt32();
            switch (value)
            {
              case UNKNOWN:
              case FIXED_SPEED:
              case FIXED_REDLIGHT:
              case MOBILE:
              case RED_AND_SPEED:
              case TEMPORARY:
              case AVERAGE_SPEED:
              case VARIABLE:
              case OTHER:
              case ACCIDENT:
              case HAZARD:
              case ROAD_CLOSURE:
              case ROAD_WORK:
              case WEATHER:
                cameraType = Integer.valueOf(value);
                break;
            }
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static CameraType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new CameraType(), data);
    }

    public static CameraType parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new CameraType().mergeFrom(input);
    }
  }

  /**
   * Wrapper for one int32 at field 1 limited to SAME, OPPOSITE and ALL; used as directionOfCamera
   * in RealTimeSafetyCamCollect.
   */
  public final class DirectionType extends ExtendableMessageNano<DirectionType>
  {
    public static final int ALL = 2;
    private static volatile DirectionType[] _emptyArray;
    public static final int OPPOSITE = 1;
    public static final int SAME = 0;
    public Integer direction;

    public static DirectionType[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new DirectionType[0];
          }
        }
      }
      return _emptyArray;
    }

    public DirectionType()
    {
      clear();
    }

    public DirectionType clear()
    {
      direction = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (direction != null)
      {
        output.writeInt32(1, direction.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (direction != null)
      {
        size += CodedOutputByteBufferNano.computeInt32Size(1, direction.intValue());
      }
      return size;
    }

    @Override
    public DirectionType mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Keeps 0, 1 or 2 and drops anything else.
          case 8:
          {
            int value = input.readInt32();
            switch (value)
            {
              case SAME:
              case OPPOSITE:
              case ALL:
                direction = Integer.valueOf(value);
                break;
            }
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static DirectionType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new DirectionType(), data);
    }

    public static DirectionType parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new DirectionType().mergeFrom(input);
    }
  }

  /**
   * Wrapper for one int32 at field 1 limited to POSITIVE, NEGATIVE and BI_DIRECTIONAL; used as
   * wpDirection in RealTimeSafetyCam.
   */
  public final class WayPointDirection extends ExtendableMessageNano<WayPointDirection>
  {
    public static final int BI_DIRECTIONAL = 2;
    public static final int NEGATIVE = 1;
    public static final int POSITIVE = 0;
    private static volatile WayPointDirection[] _emptyArray;
    public Integer waypointDirection;

    public static WayPointDirection[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new WayPointDirection[0];
          }
        }
      }
      return _emptyArray;
    }

    public WayPointDirection()
    {
      clear();
    }

    public WayPointDirection clear()
    {
      waypointDirection = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (waypointDirection != null)
      {
        output.writeInt32(1, waypointDirection.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (waypointDirection != null)
      {
        size += CodedOutputByteBufferNano.computeInt32Size(1, waypointDirection.intValue());
      }
      return size;
    }

    @Override
    public WayPointDirection mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Accepts 0 to 2 only; a value of 3 leaves waypointDirection unchanged.
          case 8:
          {
            int value = input.readInt32();
            switch (value)
            {
              case POSITIVE:
              case NEGATIVE:
              case BI_DIRECTIONAL:
                waypointDirection = Integer.valueOf(value);
                break;
            }
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static WayPointDirection parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new WayPointDirection(), data);
    }

    public static WayPointDirection parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new WayPointDirection().mergeFrom(input);
    }
  }

  /**
   * Wrapper for one int32 at field 1 accepting the eleven constants 0 to 10, a contiguous range;
   * used as wpType in RealTimeSafetyCam.
   */
  public final class WayPointType extends ExtendableMessageNano<WayPointType>
  {
    public static final int C = 0;
    public static final int CAMERA = 6;
    public static final int E = 1;
    public static final int END_OF_SECTION = 8;
    public static final int F = 2;
    public static final int G = 3;
    public static final int INSIDE_SECTION = 7;
    public static final int LONG_WARNING = 4;
    public static final int SHORT_WARNING = 5;
    public static final int TYPE_BLANKING = 9;
    public static final int TYPE_PATCHING = 10;
    private static volatile WayPointType[] _emptyArray;
    public Integer waypointType;

    public static WayPointType[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new WayPointType[0];
          }
        }
      }
      return _emptyArray;
    }

    public WayPointType()
    {
      clear();
    }

    public WayPointType clear()
    {
      waypointType = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (waypointType != null)
      {
        output.writeInt32(1, waypointType.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (waypointType != null)
      {
        size += CodedOutputByteBufferNano.computeInt32Size(1, waypointType.intValue());
      }
      return size;
    }

    @Override
    public WayPointType mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Every value from 0 to 10 is listed, so the switch acts as a range check; 11 or a
          // negative number is dropped.
          case 8:
          {
            int value = input.readInt32();
            switch (value)
            {
              case C:
              case E:
              case F:
              case G:
              case LONG_WARNING:
              case SHORT_WARNING:
              case CAMERA:
              case INSIDE_SECTION:
              case END_OF_SECTION:
              case TYPE_BLANKING:
              case TYPE_PATCHING:
                waypointType = Integer.valueOf(value);
                break;
            }
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static WayPointType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new WayPointType(), data);
    }

    public static WayPointType parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new WayPointType().mergeFrom(input);
    }
  }

  /**
   * Wrapper for one int32 at field 1 accepting the twelve constants 0 to 11; used as type in
   * RealTimeSafetyCamCollect and RealTimeSafetyCam.
   */
  public final class ReportType extends ExtendableMessageNano<ReportType>
  {
    public static final int ALERT_CIRCLE = 11;
    public static final int CYCLOPS_AVERAGE = 5;
    public static final int CYCLOPS_ZONE = 4;
    public static final int SCOUT = 2;
    public static final int SERVICE_AREA = 10;
    public static final int SPEED_CAM = 6;
    public static final int STATIC = 0;
    public static final int TOLL_STATION = 9;
    public static final int USER = 1;
    public static final int VEHICLE_DIST_CHK = 8;
    public static final int VIDEO_CAM = 7;
    public static final int ZONE = 3;
    private static volatile ReportType[] _emptyArray;
    public Integer reportType;

    public static ReportType[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new ReportType[0];
          }
        }
      }
      return _emptyArray;
    }

    public ReportType()
    {
      clear();
    }

    public ReportType clear()
    {
      reportType = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (reportType != null)
      {
        output.writeInt32(1, reportType.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (reportType != null)
      {
        size += CodedOutputByteBufferNano.computeInt32Size(1, reportType.intValue());
      }
      return size;
    }

    @Override
    public ReportType mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Values 0 to 11 are kept in reportType; 12 and above are read and discarded.
          case 8:
          {
            int value = input.readInt32();
            switch (value)
            {
              case STATIC:
              case USER:
              case SCOUT:
              case ZONE:
              case CYCLOPS_ZONE:
              case CYCLOPS_AVERAGE:
              case SPEED_CAM:
              case VIDEO_CAM:
              case VEHICLE_DIST_CHK:
              case TOLL_STATION:
              case SERVICE_AREA:
              case ALERT_CIRCLE:
                reportType = Integer.valueOf(value);
                break;
            }
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static ReportType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new ReportType(), data);
    }

    public static ReportType parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new ReportType().mergeFrom(input);
    }
  }

  /**
   * Single uint32 at field 1, sent as field 6 of RealTimeSafetyCamRequest; unlike the wrappers
   * above, any value is accepted when parsing.
   */
  public final class Version extends ExtendableMessageNano<Version>
  {
    private static volatile Version[] _emptyArray;
    public Integer versionNumber;

    public static Version[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new Version[0];
          }
        }
      }
      return _emptyArray;
    }

    public Version()
    {
      clear();
    }

    public Version clear()
    {
      versionNumber = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * versionNumber 1 costs 2 bytes and 200 costs 3; a negative int is sent as unsigned and costs
     * 6, the tag plus five varint bytes.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (versionNumber != null)
      {
        output.writeUInt32(1, versionNumber.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (versionNumber != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, versionNumber.intValue());
      }
      return size;
    }

    /**
     * Accepts any uint32 at tag 8, so no value is dropped the way the constant wrappers drop
     * theirs.
     */
    @Override
    public Version mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          case 8:
          {
            versionNumber = Integer.valueOf(input.readUInt32());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static Version parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new Version(), data);
    }

    public static Version parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new Version().mergeFrom(input);
    }
  }

  /**
   * Reply to the delete sub-request, carried at field 13 of RealTimeSafetyCamResponse; one bool at
   * field 1, null when absent.
   */
  public final class RealTimeSafetyCamDeleteResponse extends ExtendableMessageNano<RealTimeSafetyCamDeleteResponse>
  {
    private static volatile RealTimeSafetyCamDeleteResponse[] _emptyArray;
    public Boolean deleteAcknowledged;

    public static RealTimeSafetyCamDeleteResponse[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamDeleteResponse[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamDeleteResponse()
    {
      clear();
    }

    public RealTimeSafetyCamDeleteResponse clear()
    {
      deleteAcknowledged = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (deleteAcknowledged != null)
      {
        output.writeBool(1, deleteAcknowledged.booleanValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (deleteAcknowledged != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(1, deleteAcknowledged.booleanValue());
      }
      return size;
    }

    /**
     * A repeat of field 1 overwrites deleteAcknowledged; tag 0 returns the message as read.
     */
    @Override
    public RealTimeSafetyCamDeleteResponse mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          case 8:
          {
            deleteAcknowledged = Boolean.valueOf(input.readBool());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeSafetyCamDeleteResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamDeleteResponse(), data);
    }

    public static RealTimeSafetyCamDeleteResponse parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamDeleteResponse().mergeFrom(input);
    }
  }

  /**
   * A uint32 speedValue at field 1 and a bool isMph at field 2; used as speed and speedLmt in
   * RealTimeSafetyCamCollect, speedStruct in RealTimeSafetyCam and speed in
   * RealTimeSafetyCamPointRequest. Nothing here converts between units; the reader decides from
   * isMph.
   */
  public final class SpeedLimitType extends ExtendableMessageNano<SpeedLimitType>
  {
    private static volatile SpeedLimitType[] _emptyArray;
    public Boolean isMph;
    public Integer speedValue;

    public static SpeedLimitType[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new SpeedLimitType[0];
          }
        }
      }
      return _emptyArray;
    }

    public SpeedLimitType()
    {
      clear();
    }

    public SpeedLimitType clear()
    {
      speedValue = null;
      isMph = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * speedValue 90 with isMph false totals 4 bytes: tags 8 and 16 take one byte each, then one
     * byte for 90 and one for false.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (speedValue != null)
      {
        output.writeUInt32(1, speedValue.intValue());
      }
      if (isMph != null)
      {
        output.writeBool(2, isMph.booleanValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (speedValue != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, speedValue.intValue());
      }
      if (isMph != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(2, isMph.booleanValue());
      }
      return size;
    }

    @Override
    public SpeedLimitType mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Tag 8 reads the speed and tag 16 the bool; either may be missing, leaving that field
          // null.
          case 8:
          {
            speedValue = Integer.valueOf(input.readUInt32());
            break;
          }
          case 16:
          {
            isMph = Boolean.valueOf(input.readBool());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static SpeedLimitType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new SpeedLimitType(), data);
    }

    public static SpeedLimitType parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new SpeedLimitType().mergeFrom(input);
    }
  }

  /**
   * One collected record sent in RealTimeSafetyCamReport.collectedCams. It holds three ScPoint
   * positions (fields 1, 2 and 9), an SSID, two SpeedLimitType values, wrapper messages for
   * report, camera and direction types, four sint32 numbers and two uint32 timestamps at fields 14
   * and 15.
   */
  public final class RealTimeSafetyCamCollect extends ExtendableMessageNano<RealTimeSafetyCamCollect>
  {
    private static volatile RealTimeSafetyCamCollect[] _emptyArray;
    /**
     * Unsigned on the wire (uint32), unlike the sint32 field beside it.
     */
    public Integer accelTimestamp;
    /**
     * Signed value sent with zigzag coding; see writeTo.
     */
    public Integer acceleration;
    public Integer altitude;
    public Integer collectTimestamp;
    public DirectionType directionOfCamera;
    public Integer epeh;
    public Integer heading;
    public ScPoint matchPosition;
    public ScPoint nrstIntersect;
    public ScPoint rawPosition;
    public SpeedLimitType speed;
    public SpeedLimitType speedLmt;
    public SSID ssid;
    public ReportType type;
    public CameraType typeOfCamera;

    public static RealTimeSafetyCamCollect[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamCollect[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamCollect()
    {
      clear();
    }

    public RealTimeSafetyCamCollect clear()
    {
      rawPosition = null;
      matchPosition = null;
      ssid = null;
      speed = null;
      acceleration = null;
      heading = null;
      type = null;
      epeh = null;
      nrstIntersect = null;
      speedLmt = null;
      altitude = null;
      typeOfCamera = null;
      directionOfCamera = null;
      accelTimestamp = null;
      collectTimestamp = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * acceleration, heading, epeh and altitude use writeSInt32, which zigzag-maps signed values to
     * small unsigned ones: 0 to 0, -1 to 1, 1 to 2, -64 to 127. So a heading of -1 costs one
     * varint byte instead of the ten writeInt32 would use.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (rawPosition != null)
      {
        output.writeMessage(1, rawPosition);
      }
      if (matchPosition != null)
      {
        output.writeMessage(2, matchPosition);
      }
      if (ssid != null)
      {
        output.writeMessage(3, ssid);
      }
      if (speed != null)
      {
        output.writeMessage(4, speed);
      }
      if (acceleration != null)
      {
        output.writeSInt32(5, acceleration.intValue());
      }
      if (heading != null)
      {
        output.writeSInt32(6, heading.intValue());
      }
      if (type != null)
      {
        output.writeMessage(7, type);
      }
      if (epeh != null)
      {
        output.writeSInt32(8, epeh.intValue());
      }
      if (nrstIntersect != null)
      {
        output.writeMessage(9, nrstIntersect);
      }
      if (speedLmt != null)
      {
        output.writeMessage(10, speedLmt);
      }
      if (altitude != null)
      {
        output.writeSInt32(11, altitude.intValue());
      }
      if (typeOfCamera != null)
      {
        output.writeMessage(12, typeOfCamera);
      }
      if (directionOfCamera != null)
      {
        output.writeMessage(13, directionOfCamera);
      }
      if (accelTimestamp != null)
      {
        output.writeUInt32(14, accelTimestamp.intValue());
      }
      if (collectTimestamp != null)
      {
        output.writeUInt32(15, collectTimestamp.intValue());
      }
      super.writeTo(output);
    }

    /**
     * Uses computeSInt32Size for the four zigzag fields, so a value's cost depends on its
     * magnitude, not its sign: altitude -100 maps to 199, two varint bytes, and 3 with its tag.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (rawPosition != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(1, rawPosition);
      }
      if (matchPosition != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(2, matchPosition);
      }
      if (ssid != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(3, ssid);
      }
      if (speed != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(4, speed);
      }
      if (acceleration != null)
      {
        size += CodedOutputByteBufferNano.computeSInt32Size(5, acceleration.intValue());
      }
      if (heading != null)
      {
        size += CodedOutputByteBufferNano.computeSInt32Size(6, heading.intValue());
      }
      if (type != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(7, type);
      }
      if (epeh != null)
      {
        size += CodedOutputByteBufferNano.computeSInt32Size(8, epeh.intValue());
      }
      if (nrstIntersect != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(9, nrstIntersect);
      }
      if (speedLmt != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(10, speedLmt);
      }
      if (altitude != null)
      {
        size += CodedOutputByteBufferNano.computeSInt32Size(11, altitude.intValue());
      }
      if (typeOfCamera != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(12, typeOfCamera);
      }
      if (directionOfCamera != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(13, directionOfCamera);
      }
      if (accelTimestamp != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(14, accelTimestamp.intValue());
      }
      if (collectTimestamp != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(15, collectTimestamp.intValue());
      }
      return size;
    }

    @Override
    public RealTimeSafetyCamCollect mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Tags 10, 18 and 74 are fields 1, 2 and 9, all ScPoint; each has its own slot, so they
          // never merge into one another.
          case 10:
          {
            if (rawPosition == null)
            {
              rawPosition = new ScPoint();
            }
            input.readMessage(rawPosition);
            break;
          }
          case 18:
          {
            if (matchPosition == null)
            {
              matchPosition = new ScPoint();
            }
            input.readMessage(matchPosition);
            break;
          }
          case 26:
          {
            if (ssid == null)
            {
              ssid = new SSID();
            }
            input.readMessage(ssid);
            break;
          }
          case 34:
          {
            if (speed == null)
            {
              speed = new SpeedLimitType();
            }
            input.readMessage(speed);
            break;
          }
          // 40, 48, 64 and 88 are fields 5, 6, 8 and 11 read with readSInt32, which undoes the
          // zigzag mapping; reading them as plain varints would turn -1 into 1.
          case 40:
          {
            acceleration = Integer.valueOf(input.readSInt32());
            break;
          }
          case 48:
          {
            heading = Integer.valueOf(input.readSInt32());
            break;
          }
          case 58:
          {
            if (type == null)
            {
              type = new ReportType();
            }
            input.readMessage(type);
            break;
          }
          case 64:
          {
            epeh = Integer.valueOf(input.readSInt32());
            break;
          }
          case 74:
          {
            if (nrstIntersect == null)
            {
              nrstIntersect = new ScPoint();
            }
            input.readMessage(nrstIntersect);
            break;
          }
          case 82:
          {
            if (speedLmt == null)
            {
              speedLmt = new SpeedLimitType();
            }
            input.readMessage(speedLmt);
            break;
          }
          case 88:
          {
            altitude = Integer.valueOf(input.readSInt32());
            break;
          }
          // 98 and 106 are fields 12 and 13; the CameraType and DirectionType wrappers apply their
          // own value filters inside readMessage, so an unlisted value leaves the wrapper present
          // but its int null.
          case 98:
          {
            if (typeOfCamera == null)
            {
              typeOfCamera = new CameraType();
            }
            input.readMessage(typeOfCamera);
            break;
          }
          case 106:
          {
            if (directionOfCamera == null)
            {
              directionOfCamera = new DirectionType();
            }
            input.readMessage(directionOfCamera);
            break;
          }
          // 112 and 120 are fields 14 and 15, uint32 timestamps held in Integer.
          case 112:
          {
            accelTimestamp = Integer.valueOf(input.readUInt32());
            break;
          }
          case 120:
          {
            collectTimestamp = Integer.valueOf(input.readUInt32());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeSafetyCamCollect parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamCollect(), data);
    }

    public static RealTimeSafetyCamCollect parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamCollect().mergeFrom(input);
    }
  }

  /**
   * A Bbox at field 1 and a uint32 timestamp at field 2; RealTimeRequestToGIF uses this type
   * twice, as cameraRequest and trafficRequest.
   */
  public final class GIFCameraRequest extends ExtendableMessageNano<GIFCameraRequest>
  {
    private static volatile GIFCameraRequest[] _emptyArray;
    public Bbox bbox;
    public Integer timestamp;

    public static GIFCameraRequest[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new GIFCameraRequest[0];
          }
        }
      }
      return _emptyArray;
    }

    public GIFCameraRequest()
    {
      clear();
    }

    public GIFCameraRequest clear()
    {
      bbox = null;
      timestamp = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * The Bbox is written before the timestamp; a timestamp of 0 is still sent, because only null
     * omits a field.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (bbox != null)
      {
        output.writeMessage(1, bbox);
      }
      if (timestamp != null)
      {
        output.writeUInt32(2, timestamp.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (bbox != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(1, bbox);
      }
      if (timestamp != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(2, timestamp.intValue());
      }
      return size;
    }

    @Override
    public GIFCameraRequest mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // 10 is field 1, the Bbox, reused when already present; 16 is field 2, the timestamp.
          case 10:
          {
            if (bbox == null)
            {
              bbox = new Bbox();
            }
            input.readMessage(bbox);
            break;
          }
          case 16:
          {
            timestamp = Integer.valueOf(input.readUInt32());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static GIFCameraRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new GIFCameraRequest(), data);
    }

    public static GIFCameraRequest parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new GIFCameraRequest().mergeFrom(input);
    }
  }

  /**
   * An SSID at field 1 and a uint32 timeframe at field 2; sent singly as
   * RealTimeRequestToGIF.scoutRequest and repeatedly as
   * RealTimeSafetyCamPointRequest.previousSsidsWithTs.
   */
  public final class GIFScoutRequest extends ExtendableMessageNano<GIFScoutRequest>
  {
    private static volatile GIFScoutRequest[] _emptyArray;
    public SSID ssid;
    public Integer timeframe;

    public static GIFScoutRequest[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new GIFScoutRequest[0];
          }
        }
      }
      return _emptyArray;
    }

    public GIFScoutRequest()
    {
      clear();
    }

    public GIFScoutRequest clear()
    {
      ssid = null;
      timeframe = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (ssid != null)
      {
        output.writeMessage(1, ssid);
      }
      if (timeframe != null)
      {
        output.writeUInt32(2, timeframe.intValue());
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (ssid != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(1, ssid);
      }
      if (timeframe != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(2, timeframe.intValue());
      }
      return size;
    }

    @Override
    public GIFScoutRequest mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Field-1 records merge into one SSID instance, and each tag 16 overwrites timeframe.
          case 10:
          {
            if (ssid == null)
            {
              ssid = new SSID();
            }
            input.readMessage(ssid);
            break;
          }
          case 16:
          {
            timeframe = Integer.valueOf(input.readUInt32());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static GIFScoutRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new GIFScoutRequest(), data);
    }

    public static GIFScoutRequest parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new GIFScoutRequest().mergeFrom(input);
    }
  }

  /**
   * One camera entry returned in the point reply's lists, with 24 fields. Fields 1 to 15 use
   * one-byte tags and fields 16 to 24 two-byte tags, since a tag value of 128 or more needs a
   * second varint byte. alertCircle at field 21 is the only repeated field and bearing at 6 the
   * only sint32.
   */
  public final class RealTimeSafetyCam extends ExtendableMessageNano<RealTimeSafetyCam>
  {
    private static volatile RealTimeSafetyCam[] _emptyArray;
    public ActionType action;
    public ScPoint[] alertCircle;
    public Boolean allowedToDelete;
    public Integer bearing;
    public Integer camId;
    public Integer confidence;
    public Integer corridorWidth;
    public Boolean isEndOfCorridor;
    public Boolean isPremium;
    public Integer lastConfirmedTimestamp;
    public Integer nextWpId;
    public Integer numUsersReported;
    public ScPoint position;
    public Integer prevWpId;
    public SpeedLimitType speedStruct;
    public SSID ssid;
    public ReportType type;
    public CameraType typeOfCamera;
    public Integer uncertaintyRadius;
    public Integer warningDist;
    public WayPointDirection wpDirection;
    public Integer wpId;
    public WayPointType wpType;
    public Integer zoneId;

    public static RealTimeSafetyCam[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCam[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCam()
    {
      clear();
    }

    public RealTimeSafetyCam clear()
    {
      position = null;
      type = null;
      uncertaintyRadius = null;
      speedStruct = null;
      ssid = null;
      bearing = null;
      action = null;
      camId = null;
      typeOfCamera = null;
      confidence = null;
      isPremium = null;
      wpType = null;
      warningDist = null;
      corridorWidth = null;
      zoneId = null;
      wpId = null;
      prevWpId = null;
      nextWpId = null;
      wpDirection = null;
      isEndOfCorridor = null;
      // Defaults to the shared empty ScPoint array so a cleared entry reports length 0 without a
      // null check.
      alertCircle = ScPoint.emptyArray();
      allowedToDelete = null;
      lastConfirmedTimestamp = null;
      numUsersReported = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes fields 1 to 24 in order. camId sits at field 8 here but at field 1 in
     * RealTimeSafetyCamDelete and RealTimeSafetyCamReportNoUserActionRequest, so the same id lands
     * under different tags depending on the message.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (position != null)
      {
        output.writeMessage(1, position);
      }
      if (type != null)
      {
        output.writeMessage(2, type);
      }
      if (uncertaintyRadius != null)
      {
        output.writeUInt32(3, uncertaintyRadius.intValue());
      }
      if (speedStruct != null)
      {
        output.writeMessage(4, speedStruct);
      }
      if (ssid != null)
      {
        output.writeMessage(5, ssid);
      }
      if (bearing != null)
      {
        // bearing is zigzag coded: 90 becomes 180 and takes 2 varint bytes, while -90 becomes 179,
        // also 2.
        output.writeSInt32(6, bearing.intValue());
      }
      if (action != null)
      {
        output.writeMessage(7, action);
      }
      if (camId != null)
      {
        output.writeUInt32(8, camId.intValue());
      }
      if (typeOfCamera != null)
      {
        output.writeMessage(9, typeOfCamera);
      }
      if (confidence != null)
      {
        output.writeUInt32(10, confidence.intValue());
      }
      if (isPremium != null)
      {
        output.writeBool(11, isPremium.booleanValue());
      }
      if (wpType != null)
      {
        output.writeMessage(12, wpType);
      }
      if (warningDist != null)
      {
        output.writeUInt32(13, warningDist.intValue());
      }
      if (corridorWidth != null)
      {
        output.writeUInt32(14, corridorWidth.intValue());
      }
      if (zoneId != null)
      {
        output.writeUInt32(15, zoneId.intValue());
      }
      // From field 16 the tag itself needs two bytes: 16*8 = 128 encodes as 0x80 0x01, so wpId = 5
      // costs 3 bytes in total.
      if (wpId != null)
      {
        output.writeUInt32(16, wpId.intValue());
      }
      if (prevWpId != null)
      {
        output.writeUInt32(17, prevWpId.intValue());
      }
      if (nextWpId != null)
      {
        output.writeUInt32(18, nextWpId.intValue());
      }
      if (wpDirection != null)
      {
        output.writeMessage(19, wpDirection);
      }
      if (isEndOfCorridor != null)
      {
        output.writeBool(20, isEndOfCorridor.booleanValue());
      }
      // Each alertCircle point becomes its own field-21 record with the two-byte tag 170 (21*8+2),
      // followed by its length and body.
      if ((alertCircle != null) && alertCircle.length > 0)
      {
        for (int i = 0; i < alertCircle.length; i++)
        {
          ScPoint element = alertCircle[i];
          if (element != null)
          {
            output.writeMessage(21, element);
          }
        }
      }
      if (allowedToDelete != null)
      {
        output.writeBool(22, allowedToDelete.booleanValue());
      }
      if (lastConfirmedTimestamp != null)
      {
        output.writeUInt32(23, lastConfirmedTimestamp.intValue());
      }
      if (numUsersReported != null)
      {
        output.writeUInt32(24, numUsersReported.intValue());
      }
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo, including the two-byte tags for fields 16 to 24; the size helpers take the
     * field number, so the tag width is counted inside them.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (position != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(1, position);
      }
      if (type != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(2, type);
      }
      if (uncertaintyRadius != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(3, uncertaintyRadius.intValue());
      }
      if (speedStruct != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(4, speedStruct);
      }
      if (ssid != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(5, ssid);
      }
      if (bearing != null)
      {
        size += CodedOutputByteBufferNano.computeSInt32Size(6, bearing.intValue());
      }
      if (action != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(7, action);
      }
      if (camId != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(8, camId.intValue());
      }
      if (typeOfCamera != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(9, typeOfCamera);
      }
      if (confidence != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(10, confidence.intValue());
      }
      if (isPremium != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(11, isPremium.booleanValue());
      }
      if (wpType != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(12, wpType);
      }
      if (warningDist != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(13, warningDist.intValue());
      }
      if (corridorWidth != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(14, corridorWidth.intValue());
      }
      if (zoneId != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(15, zoneId.intValue());
      }
      if (wpId != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(16, wpId.intValue());
      }
      if (prevWpId != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(17, prevWpId.intValue());
      }
      if (nextWpId != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(18, nextWpId.intValue());
      }
      if (wpDirection != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(19, wpDirection);
      }
      if (isEndOfCorridor != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(20, isEndOfCorridor.booleanValue());
      }
      if ((alertCircle != null) && alertCircle.length > 0)
      {
        for (int i = 0; i < alertCircle.length; i++)
        {
          ScPoint element = alertCircle[i];
          if (element != null)
          {
            size += CodedOutputByteBufferNano.computeMessageSize(21, element);
          }
        }
      }
      if (allowedToDelete != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(22, allowedToDelete.booleanValue());
      }
      if (lastConfirmedTimestamp != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(23, lastConfirmedTimestamp.intValue());
      }
      if (numUsersReported != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(24, numUsersReported.intValue());
      }
      return size;
    }

    @Override
    public RealTimeSafetyCam mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // Tags 10 to 120 cover fields 1 to 15 and 128 to 192 cover fields 16 to 24; each is
          // field number times 8 plus wire type, so 154 is field 19 with type 2 and 160 is field
          // 20 with type 0.
          case 10:
          {
            if (position == null)
            {
              position = new ScPoint();
            }
            input.readMessage(position);
            break;
          }
          case 18:
          {
            if (type == null)
            {
              type = new ReportType();
            }
            input.readMessage(type);
            break;
          }
          case 24:
          {
            uncertaintyRadius = Integer.valueOf(input.readUInt32());
            break;
          }
          case 34:
          {
            if (speedStruct == null)
            {
              speedStruct = new SpeedLimitType();
            }
            input.readMessage(speedStruct);
            break;
          }
          case 42:
          {
            if (ssid == null)
            {
              ssid = new SSID();
            }
            input.readMessage(ssid);
            break;
          }
          // Field 6 is read with readSInt32 to undo the zigzag coding applied by writeSInt32.
          case 48:
          {
            bearing = Integer.valueOf(input.readSInt32());
            break;
          }
          case 58:
          {
            if (action == null)
            {
              action = new ActionType();
            }
            input.readMessage(action);
            break;
          }
          case 64:
          {
            camId = Integer.valueOf(input.readUInt32());
            break;
          }
          case 74:
          {
            if (typeOfCamera == null)
            {
              typeOfCamera = new CameraType();
            }
            input.readMessage(typeOfCamera);
            break;
          }
          case 80:
          {
            confidence = Integer.valueOf(input.readUInt32());
            break;
          }
          case 88:
          {
            isPremium = Boolean.valueOf(input.readBool());
            break;
          }
          case 98:
          {
            if (wpType == null)
            {
              wpType = new WayPointType();
            }
            input.readMessage(wpType);
            break;
          }
          case 104:
          {
            warningDist = Integer.valueOf(input.readUInt32());
            break;
          }
          case 112:
          {
            corridorWidth = Integer.valueOf(input.readUInt32());
            break;
          }
          case 120:
          {
            zoneId = Integer.valueOf(input.readUInt32());
            break;
          }
          case 128:
          {
            wpId = Integer.valueOf(input.readUInt32());
            break;
          }
          case 136:
          {
            prevWpId = Integer.valueOf(input.readUInt32());
            break;
          }
          case 144:
          {
            nextWpId = Integer.valueOf(input.readUInt32());
            break;
          }
          case 154:
          {
            if (wpDirection == null)
            {
              wpDirection = new WayPointDirection();
            }
            input.readMessage(wpDirection);
            break;
          }
          case 160:
          {
            isEndOfCorridor = Boolean.valueOf(input.readBool());
            break;
          }
          // 170 is field 21 with wire type 2. The run of consecutive tag-170 records is counted
          // ahead and appended after existing points; with 1 point held and 2 in the run, the
          // array becomes length 3 and indexes 1 and 2 are read.
          case 170:
          {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 170);
            int i = alertCircle == null ? 0 : alertCircle.length;
            ScPoint[] newArray = new ScPoint[i + arrayLength];
            if (i != 0)
            {
              System.arraycopy(alertCircle, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++)
            {
              newArray[i] = new ScPoint();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new ScPoint();
            input.readMessage(newArray[i]);
            alertCircle = newArray;
            break;
          }
          case 176:
          {
            allowedToDelete = Boolean.valueOf(input.readBool());
            break;
          }
          case 184:
          {
            lastConfirmedTimestamp = Integer.valueOf(input.readUInt32());
            break;
          }
          case 192:
          {
            numUsersReported = Integer.valueOf(input.readUInt32());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    /**
     * Builds one camera entry from bytes; inside a point reply these entries are instead parsed
     * through readMessage in RealTimeSafetyCamPointResponse.mergeFrom.
     */
    public static RealTimeSafetyCam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCam(), data);
    }

    public static RealTimeSafetyCam parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCam().mergeFrom(input);
    }
  }

  /**
   * Groups up to three optional requests: a GIFScoutRequest at field 1 and two GIFCameraRequest
   * messages at fields 2 and 3, told apart only by field number; sent as gifRequest, field 7 of
   * RealTimeSafetyCamRequest.
   */
  public final class RealTimeRequestToGIF extends ExtendableMessageNano<RealTimeRequestToGIF>
  {
    private static volatile RealTimeRequestToGIF[] _emptyArray;
    public GIFCameraRequest cameraRequest;
    public GIFScoutRequest scoutRequest;
    public GIFCameraRequest trafficRequest;

    public static RealTimeRequestToGIF[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeRequestToGIF[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeRequestToGIF()
    {
      clear();
    }

    public RealTimeRequestToGIF clear()
    {
      scoutRequest = null;
      cameraRequest = null;
      trafficRequest = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes scoutRequest, cameraRequest and trafficRequest as fields 1, 2 and 3; the numbers, not
     * the Java field names, identify the two GIFCameraRequest slots to a reader.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (scoutRequest != null)
      {
        output.writeMessage(1, scoutRequest);
      }
      if (cameraRequest != null)
      {
        output.writeMessage(2, cameraRequest);
      }
      if (trafficRequest != null)
      {
        output.writeMessage(3, trafficRequest);
      }
      super.writeTo(output);
    }

    /**
     * Each present request adds one tag byte, a length varint and the nested size; a set but empty
     * scoutRequest still costs 2 bytes, tag 10 and length 0.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (scoutRequest != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(1, scoutRequest);
      }
      if (cameraRequest != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(2, cameraRequest);
      }
      if (trafficRequest != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(3, trafficRequest);
      }
      return size;
    }

    @Override
    public RealTimeRequestToGIF mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // 10, 18 and 26 are fields 1 to 3, each length-delimited and merged into any existing
          // instance.
          case 10:
          {
            if (scoutRequest == null)
            {
              scoutRequest = new GIFScoutRequest();
            }
            input.readMessage(scoutRequest);
            break;
          }
          case 18:
          {
            if (cameraRequest == null)
            {
              cameraRequest = new GIFCameraRequest();
            }
            input.readMessage(cameraRequest);
            break;
          }
          case 26:
          {
            if (trafficRequest == null)
            {
              trafficRequest = new GIFCameraRequest();
            }
            input.readMessage(trafficRequest);
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeRequestToGIF parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeRequestToGIF(), data);
    }

    public static RealTimeRequestToGIF parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeRequestToGIF().mergeFrom(input);
    }
  }

  /**
   * Point sub-request sent at field 11 of RealTimeSafetyCamRequest. It holds current and previous
   * ScPoint positions, a uint32 lastReqTimestamp, a current SSID, two repeated lists (SSID records
   * at field 5 and GIFScoutRequest records at field 6), bools at fields 7 and 10, a sint32
   * heading, a SpeedLimitType and an ExcludeType.
   */
  public final class RealTimeSafetyCamPointRequest extends ExtendableMessageNano<RealTimeSafetyCamPointRequest>
  {
    private static volatile RealTimeSafetyCamPointRequest[] _emptyArray;
    public ScPoint curPosition;
    public SSID currentSsid;
    public ExcludeType exclude;
    public Integer heading;
    public Boolean isScoutRequired;
    public Boolean isZoneEnabled;
    public Integer lastReqTimestamp;
    public ScPoint prevPosition;
    public SSID[] previousSsids;
    public GIFScoutRequest[] previousSsidsWithTs;
    public SpeedLimitType speed;

    public static RealTimeSafetyCamPointRequest[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamPointRequest[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamPointRequest()
    {
      clear();
    }

    public RealTimeSafetyCamPointRequest clear()
    {
      curPosition = null;
      prevPosition = null;
      lastReqTimestamp = null;
      currentSsid = null;
      // Both repeated fields default to their type's shared empty array, which keeps length checks
      // free of null tests after clear.
      previousSsids = SSID.emptyArray();
      previousSsidsWithTs = GIFScoutRequest.emptyArray();
      isZoneEnabled = null;
      heading = null;
      speed = null;
      isScoutRequired = null;
      exclude = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (curPosition != null)
      {
        output.writeMessage(1, curPosition);
      }
      if (prevPosition != null)
      {
        output.writeMessage(2, prevPosition);
      }
      if (lastReqTimestamp != null)
      {
        output.writeUInt32(3, lastReqTimestamp.intValue());
      }
      if (currentSsid != null)
      {
        output.writeMessage(4, currentSsid);
      }
      // Each non-null SSID is sent as a separate field-5 record, then each non-null
      // GIFScoutRequest as a field-6 record, so all previousSsids precede all previousSsidsWithTs
      // on the wire.
      if ((previousSsids != null) && previousSsids.length > 0)
      {
        for (int i = 0; i < previousSsids.length; i++)
        {
          SSID element = previousSsids[i];
          if (element != null)
          {
            output.writeMessage(5, element);
          }
        }
      }
      if ((previousSsidsWithTs != null) && previousSsidsWithTs.length > 0)
      {
        for (int i = 0; i < previousSsidsWithTs.length; i++)
        {
          GIFScoutRequest element = previousSsidsWithTs[i];
          if (element != null)
          {
            output.writeMessage(6, element);
          }
        }
      }
      if (isZoneEnabled != null)
      {
        output.writeBool(7, isZoneEnabled.booleanValue());
      }
      // heading is zigzag coded as in RealTimeSafetyCamCollect; 359 maps to 718 and costs 2 varint
      // bytes.
      if (heading != null)
      {
        output.writeSInt32(8, heading.intValue());
      }
      if (speed != null)
      {
        output.writeMessage(9, speed);
      }
      if (isScoutRequired != null)
      {
        output.writeBool(10, isScoutRequired.booleanValue());
      }
      if (exclude != null)
      {
        output.writeMessage(11, exclude);
      }
      super.writeTo(output);
    }

    /**
     * Counts the two lists element by element with the same null skip as writeTo; five SSID
     * records of 10 bytes each add 5*(1+1+10) = 60.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (curPosition != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(1, curPosition);
      }
      if (prevPosition != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(2, prevPosition);
      }
      if (lastReqTimestamp != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(3, lastReqTimestamp.intValue());
      }
      if (currentSsid != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(4, currentSsid);
      }
      if ((previousSsids != null) && previousSsids.length > 0)
      {
        for (int i = 0; i < previousSsids.length; i++)
        {
          SSID element = previousSsids[i];
          if (element != null)
          {
            size += CodedOutputByteBufferNano.computeMessageSize(5, element);
          }
        }
      }
      if ((previousSsidsWithTs != null) && previousSsidsWithTs.length > 0)
      {
        for (int i = 0; i < previousSsidsWithTs.length; i++)
        {
          GIFScoutRequest element = previousSsidsWithTs[i];
          if (element != null)
          {
            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
          }
        }
      }
      if (isZoneEnabled != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(7, isZoneEnabled.booleanValue());
      }
      if (heading != null)
      {
        size += CodedOutputByteBufferNano.computeSInt32Size(8, heading.intValue());
      }
      if (speed != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(9, speed);
      }
      if (isScoutRequired != null)
      {
        size += CodedOutputByteBufferNano.computeBoolSize(10, isScoutRequired.booleanValue());
      }
      if (exclude != null)
      {
        size += CodedOutputByteBufferNano.computeMessageSize(11, exclude);
      }
      return size;
    }

    /**
     * Fields may arrive in any order; each case overwrites a scalar, merges into a nested message,
     * or appends to one of the two lists.
     */
    @Override
    public RealTimeSafetyCamPointRequest mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          case 10:
          {
            if (curPosition == null)
            {
              curPosition = new ScPoint();
            }
            input.readMessage(curPosition);
            break;
          }
          case 18:
          {
            if (prevPosition == null)
            {
              prevPosition = new ScPoint();
            }
            input.readMessage(prevPosition);
            break;
          }
          case 24:
          {
            lastReqTimestamp = Integer.valueOf(input.readUInt32());
            break;
          }
          case 34:
          {
            if (currentSsid == null)
            {
              currentSsid = new SSID();
            }
            input.readMessage(currentSsid);
            break;
          }
          // 42 is field 5, wire type 2. Consecutive tag-42 records are counted ahead and appended
          // to previousSsids; because the list only grows, parsing onto a non-cleared instance
          // keeps older entries ahead of new ones.
          case 42:
          {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
            int i = previousSsids == null ? 0 : previousSsids.length;
            SSID[] newArray = new SSID[i + arrayLength];
            if (i != 0)
            {
              System.arraycopy(previousSsids, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++)
            {
              newArray[i] = new SSID();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new SSID();
            input.readMessage(newArray[i]);
            previousSsids = newArray;
            break;
          }
          // 50 is field 6; the same counting and appending fills previousSsidsWithTs independently
          // of field 5.
          case 50:
          {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            int i = previousSsidsWithTs == null ? 0 : previousSsidsWithTs.length;
            GIFScoutRequest[] newArray = new GIFScoutRequest[i + arrayLength];
            if (i != 0)
            {
              System.arraycopy(previousSsidsWithTs, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++)
            {
              newArray[i] = new GIFScoutRequest();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new GIFScoutRequest();
            input.readMessage(newArray[i]);
            previousSsidsWithTs = newArray;
            break;
          }
          case 56:
          {
            isZoneEnabled = Boolean.valueOf(input.readBool());
            break;
          }
          // 64 is field 8, read with readSInt32 so negative headings round-trip.
          case 64:
          {
            heading = Integer.valueOf(input.readSInt32());
            break;
          }
          case 74:
          {
            if (speed == null)
            {
              speed = new SpeedLimitType();
            }
            input.readMessage(speed);
            break;
          }
          case 80:
          {
            isScoutRequired = Boolean.valueOf(input.readBool());
            break;
          }
          // 90 is field 11, the ExcludeType; an unlisted exclude value leaves the wrapper present
          // with a null excludeType.
          case 90:
          {
            if (exclude == null)
            {
              exclude = new ExcludeType();
            }
            input.readMessage(exclude);
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeSafetyCamPointRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamPointRequest(), data);
    }

    public static RealTimeSafetyCamPointRequest parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamPointRequest().mergeFrom(input);
    }
  }

  /**
   * Scout details carried in the point reply's scoutInfo: uint32 numOfScouts, timeframe, distance
   * and currentUserRating at fields 1, 2, 3 and 5, and a float scoutQuality at field 4.
   */
  public final class RealTimeSafetyCamScoutInfo extends ExtendableMessageNano<RealTimeSafetyCamScoutInfo>
  {
    private static volatile RealTimeSafetyCamScoutInfo[] _emptyArray;
    public Integer currentUserRating;
    public Integer distance;
    public Integer numOfScouts;
    /**
     * The only float field in these messages; sent as a fixed four-byte value rather than a
     * varint.
     */
    public Float scoutQuality;
    public Integer timeframe;

    public static RealTimeSafetyCamScoutInfo[] emptyArray()
    {
      if (_emptyArray == null)
      {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
          {
            _emptyArray = new RealTimeSafetyCamScoutInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public RealTimeSafetyCamScoutInfo()
    {
      clear();
    }

    public RealTimeSafetyCamScoutInfo clear()
    {
      numOfScouts = null;
      timeframe = null;
      distance = null;
      scoutQuality = null;
      currentUserRating = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (numOfScouts != null)
      {
        output.writeUInt32(1, numOfScouts.intValue());
      }
      if (timeframe != null)
      {
        output.writeUInt32(2, timeframe.intValue());
      }
      if (distance != null)
      {
        output.writeUInt32(3, distance.intValue());
      }
      // writeFloat uses wire type 5, fixed 32-bit, so tag 4*8+5 = 37 is followed by the float's
      // four IEEE 754 bytes in little-endian order; the field costs 5 bytes whatever its value.
      if (scoutQuality != null)
      {
        output.writeFloat(4, scoutQuality.floatValue());
      }
      if (currentUserRating != null)
      {
        output.writeUInt32(5, currentUserRating.intValue());
      }
      super.writeTo(output);
    }

    /**
     * The float term is always 5 bytes for field 4, since both its tag and its body have fixed
     * width.
     */
    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (numOfScouts != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, numOfScouts.intValue());
      }
      if (timeframe != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(2, timeframe.intValue());
      }
      if (distance != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(3, distance.intValue());
      }
      if (scoutQuality != null)
      {
        size += CodedOutputByteBufferNano.computeFloatSize(4, scoutQuality.floatValue());
      }
      if (currentUserRating != null)
      {
        size += CodedOutputByteBufferNano.computeUInt32Size(5, currentUserRating.intValue());
      }
      return size;
    }

    @Override
    public RealTimeSafetyCamScoutInfo mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag = input.readTag();
        switch (tag)
        {
          case 0:
            return this;
          // 8, 16, 24 and 40 are fields 1, 2, 3 and 5, all uint32 held in Integer.
          case 8:
          {
            numOfScouts = Integer.valueOf(input.readUInt32());
            break;
          }
          case 16:
          {
            timeframe = Integer.valueOf(input.readUInt32());
            break;
          }
          case 24:
          {
            distance = Integer.valueOf(input.readUInt32());
            break;
          }
          // 37 is field 4 with wire type 5. The four little-endian bytes are read as an int and
          // turned back into a float by Float.intBitsToFloat, the inverse of what writeFloat
          // stores, so a value such as -0.0f comes back with its sign.
          case 37:
          {
            scoutQuality = Float.valueOf(Float.intBitsToFloat(input.readRawLittleEndian32()));
            break;
          }
          case 40:
          {
            currentUserRating = Integer.valueOf(input.readUInt32());
            break;
          }
          default:
          {
            if (!storeUnknownField(input, tag))
            {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RealTimeSafetyCamScoutInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new RealTimeSafetyCamScoutInfo(), data);
    }

    public static RealTimeSafetyCamScoutInfo parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new RealTimeSafetyCamScoutInfo().mergeFrom(input);
    }
  }
}
