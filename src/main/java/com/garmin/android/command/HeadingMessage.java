/*
 * Turns a heading in degrees into two direction bytes and encodes them after type byte 3, with
 * zero bytes around them, in a message of length 7. setHeading is the only writer of the two
 * bytes, so before it runs both are 0 and the frame carries zeros there. toString prints the
 * letters those bytes hold.
 */
package com.garmin.android.command;

import com.garmin.android.transport.Transport;

import java.nio.ByteBuffer;


public class HeadingMessage implements Message {

	private final byte typeId = 0x3;

	private final int length = 7;

	private byte northSouth;

	private byte eastWest;

	public HeadingMessage() {
		super();
	}

	protected final void setHeading(final float degrees) {
		// Java's % keeps the dividend's sign, so -90 gives -90, which is shifted to 270 below, and
		// 450 gives 90.
		float normalized = degrees % 360.0f;

		if (normalized < 0.0f) {
			normalized += 360.0f;
		}

		// Eight 45-degree sectors, each open at its lower bound and closed at its upper one; 90
		// gives northSouth 0 and eastWest 'N', and 135 gives 'N' and 'W'.
		if (normalized > 67.5 && normalized <= 112.5) {
			northSouth = 0x0;
			eastWest = 'N';
		}
		else if (normalized > 112.5 && normalized <= 157.5) {
			northSouth = 'N';
			eastWest = 'W';
		}
		else if (normalized > 157.5 && normalized <= 202.5) {
			northSouth = 0x0;
			eastWest = 'W';
		}
		else if (normalized > 202.5 && normalized <= 247.5) {
			northSouth = 'S';
			eastWest = 'W';
		}
		else if (normalized > 247.5 && normalized <= 292.5) {
			northSouth = 0x0;
			eastWest = 'S';
		}
		else if (normalized > 292.5 && normalized <= 337.5) {
			northSouth = 'S';
			eastWest = 'E';
		}
		else if (normalized > 22.5 && normalized <= 67.5) {
			northSouth = 'N';
			eastWest = 'E';
		}
		else {
			// Reached for 0 up to 22.5 and for above 337.5 up to 360, so 0 and 350 both land here.
			northSouth = 0x0;
			eastWest = 'E';
		}
	}

	@Override
	public final ByteBuffer encode(final Transport transport) {

		transport.send(this);

		transport.writeByte(typeId);

		transport.fill(1, 1, (byte) 0);

		transport.fill(2, 1, northSouth);

		transport.fill(3, 1, eastWest);

		transport.fill(4, 3, (byte) 0);

		return transport.getBuffer();
	}

	@Override
	public final boolean isEqualTo(final Message message) {
		// ManeuverDistanceMessage also reports type 2, so isInstance guards the casts.
		return message.getType() == 2 &&
			HeadingMessage.class.isInstance(message) &&
			northSouth == ((HeadingMessage) message).northSouth &&
			eastWest == ((HeadingMessage) message).eastWest;
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public String toString() {
		String dir = "";
		// A northSouth of 0 adds no letter, so 90 degrees prints [Heading][N] and 135 prints
		// [Heading][NW].
		switch (northSouth) {
		case 0x0:
			break;
		case 'N':
			dir = "N";
			break;
		case 'S':
			dir = "S";
			break;
		default:
			break;
		}

		switch (eastWest) {
		case 'N':
			dir += "N";
			break;
		case 'S':
			dir += "S";
			break;
		case 'E':
			dir += "E";
			break;
		case 'W':
			dir += "W";
			break;
		default:
			break;
		}

		return "[Heading][" + dir + "]";
	}

	@Override
	public final int getLength() {
		return length;
	}

	@Override
	public final int getFlags() {
		return 5461;
	}
}
