package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Corridor;
import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IObject;
import com.rentatec.nk.iface.NK_Radius;
import com.rentatec.nk.iface.NK_ScreenCoordinates;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds an argument packet in memory. Each add appends bytes in call order, so the order of calls
 * is the wire order.
 */
public class ArgumentList
{
	private ByteArrayOutputStream		packet;
	private DataOutputStream			stream;

	public ArgumentList()
	{
		packet = new ByteArrayOutputStream();
		stream = new DataOutputStream(packet);
	}

	public void add(int v)
	{
		// ByteArrayOutputStream writes do not throw IOException, so for in-memory ints, floats and
		// booleans this catch is not reached.
		try
		{
			stream.writeInt(v);
		}
		catch (IOException e)
		{
			// can this happen? and if so - what the fuck now?
		}
	}
	
	public void add(float v)
	{
		try
		{
			stream.writeFloat(v);
		}
		catch (IOException e)
		{
			// can this happen? and if so - what the fuck now?
		}
	}
	
	public void add(boolean v)
	{
		try
		{
			stream.writeBoolean(v);
		}
		catch (IOException e)
		{
			// can this happen? and if so - what the fuck now?
		}
	}

	/**
	 * Writes a 4-byte length prefix, then the bytes. For example, {7,8} becomes 8 bytes in total.
	 * A null buffer throws NullPointerException.
	 */
	public void add(byte[] buffer)
	{
		try
		{
			stream.writeInt(buffer.length);
			stream.write(buffer);
		}
		catch (IOException e)
		{
			// can this happen? and if so - what the fuck now?
		}
	}

	public void add(byte[] buffer, int len)
	{
		try
		{
			stream.writeInt(len);
			stream.write(buffer, 0, len);
		}
		catch (IOException e)
		{
			// can this happen? and if so - what the fuck now?
		}
	}

	/**
	 * Writes a 2-byte length, the modified UTF-8 bytes, then a 0 terminator, so "ab" takes 5
	 * bytes. An encoding longer than 65535 bytes throws before anything is written, so nothing is
	 * added.
	 */
	public void add(String v)
	{
		try
		{
			stream.writeUTF(v);
			stream.writeByte(0);
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Sends the ordinal, so reordering the enum's constants changes the encoded value.
	 */
	public <E extends Enum<E>>void add(E v)
	{
		add(v.ordinal());
	}

	/**
	 * A null object is encoded as id 0.
	 */
	public void add(NK_IObject object)
	{
		add(object == null ? 0 : object.getObjectId());
	}

	/**
	 * Longitude is written before latitude.
	 */
	public void add(NK_Coordinates v)
	{
		add(v.getLongitude());
		add(v.getLatitude());
	}

	public void add(NK_Corridor v)
	{
		add(v.getLength());
		add(v.getHalfWidth());
	}

	public void add(NK_Date v)
	{
		add(v.getYear());
		add(v.getMonth());
		add(v.getDay());
	}

	public void add(NK_Distance v)
	{
		add(v.getValue());
		add(v.getUnit());
	}

	public void add(NK_Radius v)
	{
		add(v.getCenter());
		add(v.getRadius());
	}

	public void add(NK_ScreenCoordinates v)
	{
		add(v.getX());
		add(v.getY());
	}

	public void add(NK_Speed v)
	{
		add(v.getValue());
		add(v.getUnit());
	}

	/**
	 * Writes hour, minute, second and millisecond in that fixed order.
	 */
	public void add(NK_Time v)
	{
		add(v.getHour());
		add(v.getMinute());
		add(v.getSecond());
		add(v.getMillisecond());
	}

	/**
	 * Returns the number of bytes added so far.
	 */
	public int size()
	{
		return packet.size();
	}

	public void writeTo(DataOutputStream stream) throws IOException
	{
        packet.writeTo(stream);
	}
}
