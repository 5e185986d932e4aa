package com.samsung.accessory.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.ServiceChannelAccess;

import java.io.IOException;

/**
 * This class represents data channel for a particular connection to a Samsung
 * Accessory.
 */
public class SAServiceChannel implements Parcelable {

	/**
	 * An interface which is used to send callbacks.
	 */
	public interface ChannelCallback {

		/**
		 * Provides the data received from remote accessory.
		 * 
		 * @param data
		 *            Data array received from accessory.
		 * @param offset
		 *            Starting point of valid data whose length is length.
		 * @param length
		 *            Length of the data.
		 */
		public int onData(byte[] data, int offset, int length);

		/**
		 * Notifies that sending data timed out.
		 * 
		 * @param isConnected
		 *            flag delivered with the send timeout event
		 */
		public void onSendTimeout(boolean isConnected);

		/**
		 * To notify that an error occurred.
		 * 
		 * @param errorMessage
		 *            Message describing the error.
		 * @param errorCode
		 *            ID of the error.
		 */
		public int onError(String errorMessage, int errorCode);
	}

	private SAAdapter adapter;

	private ChannelCallback callback;

	// SAServiceConnection instance's connection ID for which this channel is
	// associated with
	private String connectionId;

	private HandlerThread receiverThread;

	private ChannelHandler handler;

	private EventCallBackResultReceiver resultReceiver;

	private boolean enabled;
	private boolean secure;
	private long channelId;

	/**
	 * Sets up a live channel. A dedicated HandlerThread is started here so adapter events reach
	 * the callback off the main thread. For example, channel 7 gets a thread named
	 * "DataReceiver-7".
	 */
	SAServiceChannel(long channelId, SAAdapter adapter, ChannelCallback callback) {
		this.adapter = adapter;
		this.channelId = channelId;
		this.callback = callback;
		this.receiverThread = new HandlerThread("DataReceiver-" + channelId);
		// The handler is installed before start() so that an exception escaping a callback on the
		// receiver thread is caught and rethrown on the main looper.
		this.receiverThread.setUncaughtExceptionHandler(new UncaughtHandler());
		receiverThread.start();
		// getLooper() waits for the started thread's looper and returns null only if the thread is
		// no longer alive. In that case handler stays null, and the receiver below then delivers
		// on whichever thread calls send.
		if (receiverThread.getLooper() != null) {
			this.handler = new ChannelHandler(receiverThread.getLooper());
		}
		this.resultReceiver = new EventCallBackResultReceiver(handler, callback);
	}

	/**
	 * Used when unparcelling. It carries only the two flags and the id, and adapter, callback,
	 * thread and receiver stay null.
	 */
	SAServiceChannel(boolean enabled, boolean secure, long channelId) {
		this.enabled = enabled;
		this.secure = secure;
		this.channelId = channelId;
	}

	final ResultReceiver getResultReceiver() {
		return resultReceiver;
	}

	/**
	 * API to set the connection ID correspondingly.
	 * 
	 * @param connectionID
	 *            corresponds to a service connection ID.
	 */
	final void setConnectionId(String connectionID) {
		// write() passes this id to the adapter, so it has to be set before the first write.
		// SAServiceConnection.setConnectionId sets it on every channel of the connection.
		this.connectionId = connectionID;
	}

	/**
	 * Writes data on the channel to the peer accessory.
	 * 
	 * @param data
	 *            A stream of uninterpreted bytes to be written.
	 * @param offset
	 *            Starting point of valid data whose length is length.
	 * @param length
	 *            The length of the data to be written.
	 * 
	 * @return the result reported by the adapter.
	 */
	final boolean write(byte[] data, int offset, int length) throws IOException {
		// A RemoteException from the adapter is turned into an IOException, so callers of write
		// only have to handle one I/O failure type.
		try {
			return adapter.writeData(connectionId, channelId, data, offset, length);
		} catch (RemoteException e) {
			throw new IOException("Write Failed." + "Samsung Accessory Framework is not connected/has died.");
		}
	}

	/**
	 * Accessor for the channel ID.
	 * 
	 * @return the channel ID.
	 */
	final long getChannelId() {
		return this.channelId;
	}

	/**
	 * Closes this channel and releases any resources associated with it.
	 */
	final void close() {
		// Queued messages are dropped before the looper quits, so no pending event runs after
		// close. A second close does nothing because handler is null by then.
		if (handler != null && handler.getLooper() != null) {
			handler.removeCallbacksAndMessages(null);
			handler.getLooper().quit();
		}
		receiverThread = null;
		handler = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel layout is one byte for enabled, one byte for secure, then the channel id as a
		// long. createFromParcel reads them back in the same order.
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeByte((byte) (secure ? 1 : 0));
		dest.writeLong(channelId);
	}

	static {
		// Runs once when this class is first loaded and sets ServiceChannelAccess.accessor to a
		// new ServiceChannelAccessor.
		ServiceChannelAccess.accessor = new ServiceChannelAccessor();
	}

	public static final Parcelable.Creator<SAServiceChannel> CREATOR = new Parcelable.Creator<SAServiceChannel>() {

		@Override
		public SAServiceChannel createFromParcel(Parcel source) {
			// Any byte value other than 1 reads as false.
			boolean enabled = source.readByte() == 1;
			boolean secure = source.readByte() == 1;
			long channelId = source.readLong();
			return new SAServiceChannel(enabled, secure, channelId);
		}

		@Override
		public SAServiceChannel[] newArray(int size) {
			return null;
		}
	};

	private static final class ChannelHandler extends Handler {
		public ChannelHandler(Looper looper) {
			super(looper);
		}
	}

	final static class UncaughtHandler implements Thread.UncaughtExceptionHandler {

		@Override
		public final void uncaughtException(Thread thread, final Throwable ex) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Wrapping the failure and throwing it from a main-looper runnable makes it
					// surface on the main thread instead of only ending the receiver thread.
					throw new RuntimeException(ex);
				}
			});
		}
	}

	/**
	 * Maps adapter event codes to ChannelCallback methods and runs on the handler's thread. A null
	 * bundle is ignored for every code.
	 */
	static class EventCallBackResultReceiver extends ResultReceiver {

		private final SAServiceChannel.ChannelCallback callback;

		public EventCallBackResultReceiver(Handler handler, SAServiceChannel.ChannelCallback callback) {
			super(handler);
			this.callback = callback;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (resultData == null) {
				return;
			}

			switch (resultCode) {
			case 201: {
				// A missing length key reads as 0, so no onData call is made. A missing offset
				// likewise reads as 0.
				int length = resultData.getInt("com.samsung.accessory.adapter.extra.READ_LENGHT");
				if (length > 0 && callback != null) {
					int offset = resultData.getInt("com.samsung.accessory.adapter.extra.READ_OFFSET");
					byte[] data = resultData.getByteArray("com.samsung.accessory.adapter.extra.READ_BYTES");
					if(data != null)
					callback.onData(data, offset, length);
				}
				break;
			}

			case 203: {
				String message = resultData.getString("com.samsung.accessory.adapter.extra.ERROR");
				int code = resultData.getInt("com.samsung.accessory.adapter.extra.ERROR_ID");
				if (callback != null) {
					callback.onError(message, code);
				}

				break;
			}

			case 202: {
				// A missing key reads as false.
				boolean disconnect = resultData.getBoolean("com.samsung.accessory.adapter.extra.SEND_TIMEOUT");
				if (callback != null) {
					callback.onSendTimeout(disconnect);
				}
				break;
			}

			default: {
				// Unknown codes are only logged, and no callback is invoked.
				Log.w("SAServiceChannel", "Unhandled channel event:" + resultCode);
			}

			}
		}

	}

}
