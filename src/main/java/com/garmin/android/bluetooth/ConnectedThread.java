/*
 * Reads an already connected BluetoothSocket on its own thread and hands the received bytes to a
 * ConnectionListener. run() fills one 30-byte ByteBuffer, calls onBufferReceived with it flipped,
 * and keeps whatever the listener leaves unread for the next read. write() sends on the caller's
 * thread. cancel() interrupts the thread, closes the streams and socket, and waits for the thread
 * unless a callback is running. The consuming flag, guarded by lock, marks a callback in progress
 * and also settles which of run() and cancel() owns teardown.
 */
package com.garmin.android.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.garmin.android.command.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ConnectedThread extends Thread 
{	
	private final BluetoothSocket socket;
	
	private final InputStream inputStream;
    
	private final OutputStream outputStream;
	
	/**
	 * Called only from this thread, once for each received buffer and once for the lost
	 * connection.
	 */
	private ConnectionListener listener;

	private Logger logger = null;

	/**
	 * True while onBufferReceived runs; once run() or cancel() claims teardown it is set and stays
	 * set.
	 */
	private boolean consuming = false;

	/**
	 * Monitor for consuming and for the check-and-set steps in run() and cancel().
	 */
	private Object lock = new Object();
	
	/**
	 * Read buffer capacity. If the listener leaves all 30 bytes unread, the next read is offered
	 * no room, returns 0, and the loop ends.
	 */
	private final int bufferSize = 30;
	
	/**
	 * Set by cancel(); run() checks it after each callback, so a cancel that arrives during a
	 * callback stops the loop there.
	 */
	private boolean cancelled = false;
	
	public static interface ConnectionListener 
	{
		public void onBufferReceived(ByteBuffer buffer);
		public void onConnectionLost(boolean consuming);
	}
	
	/**
	 * Fetches both streams once. If that throws IOException the failure is only logged and the
	 * stream fields stay null. The logger may be null, and every log call checks it first.
	 */
	public ConnectedThread(BluetoothSocket socket, ConnectionListener listener, Logger logger) 
	{
		if (logger != null) logger.debug("ConnectedThread", "created ConnectedThread"); 
		
		this.logger = logger;
		this.socket = socket;
		this.listener = listener;
		
		InputStream tmpIn = null;
		OutputStream tmpOut = null;


		try 
		{
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		} 
		catch (IOException e) 
		{
			if (logger != null) logger.error("ConnectedThread", "ConnectedThread(): Failed to create output socket. Exception: " + e.getMessage());
		}
		
		inputStream = tmpIn;
		outputStream = tmpOut;
	}

	@Override
	public final void run() 
	{
		setName("ConnectedThread");
		setConsuming(false);

		if (logger != null) logger.debug("ConnectedThread", ".run(): BEGIN ConnectedThread");
		
		
		// One buffer serves the thread's whole life; between iterations its position marks the end
		// of the bytes kept from the last callback.
		ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
		while (true) 
		{
			int size = 0;

    		try 
    		{
    	    	do
    	    	{
    	    		// Reads into the unfilled tail of the backing array, after any bytes compact()
    	    		// kept, and repeats until at least one byte arrives; end of stream or a full
    	    		// unread buffer ends the loop.
    	    		size = inputStream.read(buffer.array(), buffer.position(), buffer.remaining());
    	    	} while (size == 0 && buffer.hasRemaining());

    	    	// A result of -1 (end of stream) or 0 (no room) ends the loop and goes to
    	    	// teardown.
    	    	if (size <= 0) break;
    		} 
    		catch (IOException e) 
    		{
				// Any read failure, such as a blocked read ending when cancel() closes the socket,
				// ends the loop; the flag affects only which log line is written.
				if (isConsuming())
    			{
					if (logger != null)
					{
						logger.debug("ConnectedThread", ".run(): READ stream disconnected; Exception: " + e.getMessage());
						break;
					}
					if (logger != null) logger.error("ConnectedThread", ".run(): READ stream disconnected; Exception: " + e.getMessage());
				}
    			
    			break;
    		}

    		// read() wrote into the backing array directly, so position is moved on by size by
    		// hand before flip(); for example, 4 kept bytes plus a 6-byte read give the listener a
    		// limit of 10.
    		try
    		{
		       	((Buffer) buffer).position(buffer.position() + size);
    	    	    	    		
    	    	((Buffer) buffer).flip();
    			
    	    	if (logger != null) logger.debug("ConnectedThread", ".run(): Received, size:[" + buffer.limit() + "]");

		       	// If consuming is already set here, cancel() has claimed teardown, so the buffer
		       	// is not delivered and the loop exits.
		       	synchronized (lock)
		       	{
			       	if (!isConsuming())
			       	{
			       		setConsuming(true);
			       		cancelled = false;
			       	}
			       	else
			       	{
			       		break;
			       	}
		       	}
		       	
		       	// Runs outside the lock, so a listener that calls cancel() from inside this
		       	// callback finds consuming set and returns without joining its own thread.
		       	listener.onBufferReceived(buffer);
   		       
		       	setConsuming(false);

		       	// A cancel() made during the callback left teardown to this thread.
		       	if (cancelled)
		       	{
		       		break;
		       	}
		       	
		       	
    	    	// Moves unread bytes to the front with position after them, so the next read
    	    	// appends rather than overwrites.
    	    	buffer.compact();
    	    	((Buffer) buffer).limit(buffer.capacity());
    		}
    		catch (Throwable e)
    		{
    			// Any exception from the listener ends the loop; consuming is cleared so that the
    			// teardown below still runs.
    			if (logger != null) logger.debug("ConnectedThread", ".run(): Failed while consumming the buffer: " + e.getMessage());
    			setConsuming(false);
    			break;
    		}
    	}
				
		boolean sendListener;
		// Whichever side sets consuming first, this thread or cancel(), sends
		// onConnectionLost(true) and closes; the other one returns.
		synchronized (lock)
		{
			sendListener = !isConsuming();
			if (!isConsuming()) setConsuming(true);
		}

		if (!sendListener) return;
				
		// The argument is always true on this path.
		listener.onConnectionLost(true);
		
		try 
		{
			if (inputStream != null)
				inputStream.close();
			
			outputStream.close();
			socket.close();
		} 
		catch (IOException e) 
		{
			if (logger != null) logger.warn("ConnectedThread", ".run(): Failed to close connected socket");
		}
	}

	/**
	 * Writes on the caller's thread without taking lock; a failure is logged and rethrown.
	 */
	public final void write(byte[] buffer) throws IOException 
	{
		if (logger != null) logger.debug("ConnectedThread", ".write(" + buffer.length + " bytes)");

		try 
		{
			this.outputStream.write(buffer);
		}
		catch (IOException e) 
		{
			if (logger != null) logger.error("ConnectedThread", ".write(...): Write failed ....");
			throw e;
		}
	}

	/**
	 * Interrupts the thread, then under lock marks it cancelled and closes both streams and the
	 * socket, which ends a blocked read. It joins the thread only when no callback was running.
	 * Every exception, including an interrupt while joining, is caught and logged, not thrown.
	 */
	public final void cancel()
	{
		if (logger != null) logger.debug("ConnectedThread", ".cancel()");

		try 
		{
	        if (logger != null) logger.debug("ConnectedThread", ".cancel(): interrupting thread");
			interrupt();
			
			boolean wasConsuming;
			
			synchronized (lock)
			{
				
				// When no callback is running, setting consuming makes run() end without
				// onConnectionLost or its own close. When a callback is running, run() finishes
				// it, sees cancelled and does both itself.
				cancelled = true;
				
				wasConsuming = isConsuming();
				
				if (!wasConsuming) 
				{
					setConsuming(true);
				}

				if (socket != null) 
				{				
			        if (logger != null) logger.debug("ConnectedThread", ".cancel(): closing streams and socket");
	
					inputStream.close();
					outputStream.close();
					
					
					socket.close();
				}
			}
		
        	if (wasConsuming)
			{
				if (logger != null) 
				{
					logger.debug("ConnectedThread", "cancel(): Thread is already dying, don't wait for it");
				}
			}
			else 
			{
				if (logger != null) logger.debug("ConnectedThread", ".cancel(): waiting thread to die");
				join();
			}
		} 
		catch (InterruptedException e) 
		{
			if (logger != null) logger.debug("ConnectedThread", ".cancel(): Interrupted exception: " + e.getMessage());
		}			
		catch (IOException e) 
		{
			if (logger != null) logger.warn("ConnectedThread", ".cancel(): IO Exception. Failed to close connected socket: " + e.getMessage());
		}
		catch (Exception e) 
		{
			if (logger != null) logger.error("ConnectedThread", ".cancel(): Runtime exception while closing the socket: " + e.getMessage());
		}
	}

	private boolean isConsuming() 
	{
		synchronized (lock)
		{
			return consuming;
		}
	}

	private void setConsuming(boolean consuming)
	{
		synchronized (lock)
		{
			this.consuming = consuming;		
		}
	}
}
