/*
 * Encodes a distance and unit as digit bytes at fixed offsets after type byte 3, in a message of
 * length 7. A negative distance writes the byte 0x10 at offset 6 and zeros at offsets 1 to 5, and
 * sends no unit. Otherwise the digits are written from offset 5 downward, with offset 4 holding
 * the decimal mark, and the unit byte follows.
 */
package com.garmin.android.command;

import com.garmin.android.transport.Transport;

import java.nio.ByteBuffer;

public class ManeuverDistanceMessage implements Message {

	private final byte typeId = 0x3;

	private final int length = 7;

	/**
	 * Starts negative, so an unset distance encodes as the no-distance frame.
	 */
	protected float distance = -1.1f;

	protected byte distanceUnit = 0;

	public ManeuverDistanceMessage() {
		super();
	}

	@Override
	public final ByteBuffer encode(final Transport transport) {

		transport.send(this);

		transport.writeByte(typeId);

		if (distance < 0) {
			transport.writeByteAt(6, (byte) 0x10);
			for (int i = 1; i < 6; ++i) {
				transport.writeByteAt(i, (byte) 0x0);
			}
		}
		else {
			final int wholePart = (int) distance;
			int fraction = wholePart;

			boolean hasFraction = false;

			final double FRACTIONALTHRESHHOLD = 0.1;
			// True when the first decimal digit is 1 or more: 2.5 gives 25 % 10 = 5. Distances of
			// 1000 or more, and 0, then drop the fraction.
			if ((distance * 10) % 10 >= FRACTIONALTHRESHHOLD * 10) {
				hasFraction = true;
			}

			if (distance >= 1000 || distance <= 0) {
				hasFraction = false;
			}

			if (hasFraction) {
				// Tenths become the lowest digit, so 2.5 is encoded from 25.
				fraction = (int) (distance * 10);
			}

			// Offset 5 gets the lowest digit, offset 4 the mark (0xFF with a fraction, else 0),
			// then offsets 3, 2 and 1 the next digits; digits above the fourth are not written.
			// 2.5 gives 0, 0, 2, 0xFF, 5 at offsets 1 to 5.
			for (int i = 5; i > 0; --i) {
				if (4 == i) {
					if (hasFraction) {
						transport.writeByteAt(i, (byte) 0xFF);
					}
					else {
						transport.writeByteAt(i, (byte) 0x0);
					}
				}
				else {
					final int curr = fraction % 10;
					fraction /= 10;

					final int blank = 10;
					// A zero with nonzero digits still above it, or the units zero ahead of a
					// tenths digit, is written as 10; other zeros are written as 0. 105 gives 0,
					// 1, 10, 0, 5, and 0.5 gives 0, 0, 10, 0xFF, 5.
					if (curr == 0 && (fraction != 0 || (hasFraction && i == 3))) {
						transport.writeByteAt(i, (byte) blank);
					}
					else {
						if (curr != 0) {
							transport.writeByteAt(i, (byte) curr);
						}
						else {
							transport.writeByteAt(i, (byte) 0);
						}
					}
				}
			}

			transport.writeByte(distanceUnit);
		}

		return transport.getBuffer();
	}

	@Override
	public final boolean isEqualTo(final Message message) {
		// HeadingMessage also reports type 2, so isInstance guards the casts; distance is compared
		// with exact float equality.
		return message.getType() == 2 && ManeuverDistanceMessage.class.isInstance(message) && distance == ((ManeuverDistanceMessage) message).distance &&
			distanceUnit == ((ManeuverDistanceMessage) message).distanceUnit;
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public String toString() {
		return "[Maneuver Distance][" + distance + " " + (int) distanceUnit + "]";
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
