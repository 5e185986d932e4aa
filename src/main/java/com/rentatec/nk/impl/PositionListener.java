/*
 * Turns incoming position notifications into events for a wrapped NK_IPositionListener.
 * createEvent reads an int selector from the stream and hands the rest of the message to the
 * matching payload factory. The resulting event object, when fired, calls the corresponding
 * callback on the wrapped listener with that payload. Every event names the enclosing
 * PositionListener as its target.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IPositionListener;

import java.io.DataInputStream;
import java.io.IOException;

public class PositionListener extends Listener<NK_IPositionListener> {

	/**
	 * Each event class hands back the enclosing PositionListener as its target and passes its
	 * payload on when fired.
	 */
	private class PositionUpdated extends ParamEvent<Position> {

		public PositionUpdated(Position position) {
			super(position);
		}

		@Override
		public void doFire() {
			getListener().positionUpdated(getParam());
		}

		@Override
		public Listener<?> getTargetListener() {
			return PositionListener.this;
		}

	}

	private class SpeedCameraDetected extends ParamEvent<SpeedCamera> {

		public SpeedCameraDetected(SpeedCamera param) {
			super(param);
		}

		@Override
		public void doFire() {
			getListener().speedCameraDetected(getParam());
		}

		@Override
		public Listener<?> getTargetListener() {
			return PositionListener.this;
		}

	}

	private class CurveDetected extends ParamEvent<CurveInfo> {

		public CurveDetected(CurveInfo param) {
			super(param);
		}

		@Override
		public void doFire() {
			getListener().curveDetected(getParam());
		}

		@Override
		public Listener<?> getTargetListener() {
			return PositionListener.this;
		}

	}

	public PositionListener(int id, NK_IPositionListener listener) {
		super(id, listener);
	}

	@Override
	public Event createEvent(ClientControl control, DataInputStream in) throws IOException {
		Event e = null;
		// Selector 0 builds a position update, 1 a speed camera event and 2 a curve event. Any
		// other value returns null without reading a payload.
		switch (in.readInt()) {
		case 0: {
			e = new PositionUpdated(Position.factory.create(control, in));
			break;
		}
		case 1: {
			e = new SpeedCameraDetected(SpeedCamera.factory.create(control, in));
			break;
		}
		case 2: {
			e = new CurveDetected(CurveInfo.factory.create(control, in));
			break;
		}
		}
		return e;
	}

}
