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
			Position p = getParam();
			getListener().positionUpdated(p);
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
			SpeedCamera param = getParam();
			getListener().speedCameraDetected(param);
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
			CurveInfo ci = getParam();
			getListener().curveDetected(ci);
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
		// The leading int picks the event kind and must be read before the payload that follows
		// it: 0 is a position, 1 a speed camera, 2 a curve. Any other tag reads nothing more and
		// returns null.
		switch (in.readInt()) {
		case 0: {
			Position p = Position.factory.create(control, in);
			e = new PositionUpdated(p);
			break;
		}
		case 1: {
			SpeedCamera c = SpeedCamera.factory.create(control, in);
			e = new SpeedCameraDetected(c);
			break;
		}
		case 2: {
			CurveInfo c = CurveInfo.factory.create(control, in);
			e = new CurveDetected(c);
			break;
		}
		}
		return e;
	}

}
