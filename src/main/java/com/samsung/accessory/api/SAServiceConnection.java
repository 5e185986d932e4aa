/*
 * Ties one service connection to its channels and callback. setConnectionId stores the ID and
 * copies it into every channel, whose writes and whose disconnect then pass it to the adapter, so
 * it must be set before either. Connection events arrive as result codes on the receiver from
 * getEventReceiver and become onConnected or onError calls; a runtime exception thrown by the
 * callback is rethrown on the main thread.
 */
package com.samsung.accessory.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.ServiceConnectionAccess;

import java.util.List;

/**
 * This class provides abstraction for a connection between an accessory and a
 * consumer service.
 */
public class SAServiceConnection {

	public interface ConnectionCallback {
		public int onConnected();

		public int onError(int errorCode);
	}

	static {
		ServiceConnectionAccess.accessor = new ServiceConnectionAccessor();
	}

	private SAAdapter adapter;
	private ConnectionCallback callback;
	private ConnectionEventResultReceiver eventReceiver;

	// channels belonging to this connection
	private List<SAServiceChannel> channels;

	/**
	 * Connection ID, passed on to every channel of this connection
	 */
	private String connectionId;

	/**
	 * The channel list is kept by reference, so channels added to it before setConnectionId also
	 * receive the ID.
	 */
	SAServiceConnection(SAAdapter adapter, List<SAServiceChannel> channels, ConnectionCallback callback) {
		this.adapter = adapter;
		this.channels = channels;
		this.callback = callback;
		this.eventReceiver = new ConnectionEventResultReceiver();
	}

	final ResultReceiver getEventReceiver() {
		return eventReceiver;
	}

	final boolean setConnectionId(String connectionId) {
		this.connectionId = connectionId;

		// Every channel gets the same ID; the method returns true whatever the list holds, and an
		// empty list just stores the ID.
		for (SAServiceChannel channel : this.channels) {
			new StringBuilder("setting connection id for THIS channel ").append(channel.getChannelId()).append(" with ")
					.append(this.connectionId).append(" local variable value is : ").append(connectionId);
			channel.setConnectionId(this.connectionId);
		}
		return true;
	}

	final void disconnect() {
		// Uses the stored ID, which is still null if setConnectionId has not run yet.
		adapter.closeServiceConnection(connectionId);
	}

	public class ConnectionEventResultReceiver extends ResultReceiver {
		private SAServiceConnection connection;

		public ConnectionEventResultReceiver() {
			// A null handler makes ResultReceiver run onReceiveResult on the thread that delivers
			// the result rather than posting it to a looper.
			super(null);
			this.connection = SAServiceConnection.this;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			try {
				switch (resultCode) {

				case 203: {
					if (connection.callback != null) {
						// No bundle, or an ErrorKey of 203, gives onError(521); any other value,
						// including a missing key that getInt reads as 0, gives onError(522).
						if (resultData == null) {
							connection.callback.onError(521);
						} else if (resultData.getInt("ErrorKey") == 203) {
							connection.callback.onError(521);
						} else {
							connection.callback.onError(522);
						}
					}
					break;
				}

				case 300: {

					if (connection.callback != null) {
						connection.callback.onConnected();
					}
					break;
				}

				default:
					Log.w("SAServiceConnection", "Unhandled connection event:" + resultCode);
				}
			} catch (RuntimeException e) {
				// Rethrow on the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// The exception is captured from the catch and thrown inside the posted
						// runnable, so it surfaces on the main thread rather than on the
						// delivering thread.
						throw e;
					}
				});
			}
		}
	};

}
