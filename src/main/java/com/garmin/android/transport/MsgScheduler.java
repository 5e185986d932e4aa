package com.garmin.android.transport;

import com.garmin.android.command.CommandListener;
import com.garmin.android.command.CommandListener.CommandResult;
import com.garmin.android.command.HudDevice;
import com.garmin.android.command.Logger;
import com.garmin.android.command.Message;
import com.garmin.android.command.PlayAnimationCommand;
import com.garmin.android.command.ResponseHandler;
import com.garmin.android.transport.PacketStore.Packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Queue;

/**
 * The Msg Scheduler - thread which picks Command messages from a queue, sends them
 * through the Hardware interface and waits for the ACK/NAK response or a timeout.
 */
public final class MsgScheduler extends Thread {
    /**
     * Default timeout in milliseconds to wait for the response of a command
     */
    static private int defaultTimeout = 2500;
    /** Timeout in milliseconds used for commands which are no response handlers */
    static private int fallbackTimeout = 1500;

    /**
     * One decoder is shared by onReceive on the caller's thread and by run on the scheduler's
     * thread.
     */
    private PackageSerializer encoder = null;
    private PackageDeserializer decoder = null;
    private Logger logger  = null;
	/**
	 * Read and written only while holding lock.
	 */
	private boolean stopRequested = false;
    
	/** The listener gathering all the result data */
	private CommandListener listener = null;
	/** Mutex for the busy flag */
	private Object busyLock = new Object();
	/** While the scheduler waits for a response, received data is not processed by onReceive */
	private boolean busy = false;
	/** Queue with message to be displayed on the HUD device */
	private Queue<Message> pending = new LinkedList<Message>();
	/** Map holding the last message sent per message type */
	private HashMap<Integer, Message> lastSent = new HashMap<Integer, Message>();

	/** The hardware interface which sends to device the created commands */
	private HudDevice hardware;
	/**
	 * Guards pending and stopRequested, and is the monitor that takeNext waits on. busyLock is
	 * separate, so receiving never blocks on the queue.
	 */
	private Object lock;

	/**
	 * Construct the scheduler and pass on reference to the {@link #hardware}
	 * @param hw
	 */
	public MsgScheduler(HudDevice hw){
		super("MsgScheduler");
		lock  = new Object();
		hardware = hw;
        encoder = new PackageSerializer();
        decoder = new PackageDeserializer();
     }

	/**
     * Adds a message to the queue of messages to send.
     * Ignored if the device is not connected, or if the same message is already queued or was sent lately.
     * @param message is the message to be enqueued and sent
	 */
	public void enqueue (Message message) {
		// if no device connected, no effect
		if (!hardware.isConnected())
		{	
        	if (logger != null)
        		logger.warn("MsgScheduler", ".enqueue(): Device not connected. Ignoring current command.");
	        return;
		}
		try {
			synchronized (lock) {
				// After an animation, nothing counts as recently sent, so the next message of any
				// type is sent even if it equals the last one.
				if(PlayAnimationCommand.class.isInstance(message)) {
					lastSent.clear();
				}
				// - response handlers are always sent
				// - don't put in the queue, if the same message is already in there or sent lately
		        if (ResponseHandler.class.isInstance(message) || isNotRecentlyDisplayed(message) && isNotQueued(message) ) {
		        	if (logger != null)
		        		logger.debug( "MsgScheduler", "enqueue " + message.toString());
		    		pending.add(message);
		        	lock.notifyAll();
		        }
	        }
		}
		catch (Throwable e) {
        	if (logger != null)
        		logger.error("MsgScheduler", ".enqueue(): Failed to enqueue command. Exception: " +
        				e.getMessage());
		}
    }

	/**
	 * Passes received data to the decoder and, while no command is waiting for a response,
	 * handles the decoded packets
     * @param input - the buffer to be decoded
	 */
	public void onReceive (ByteBuffer input) {
		// A false result from addData means there is nothing new to decode.
		if (!decoder.addData(input)){
			return;
		}

		synchronized (busyLock) {
			// While run is waiting for a response, packets are left for its pollResponse.
			// Otherwise every packet is drained here, and any packet that is not a hello is
			// dropped.
			while (!busy) {
				Packet packet = decoder.pollResponse(0);
				if (packet == null) {
					break;
				}
				handleHello(packet);
			}
		}
	}
	
	/** Method used by the local {@link #run()} thread of the MsgScheduler
	 * picks up a message from the queue of not yet written messages, waiting while the queue is empty
     * @return Message - message from the queue which is not send yet, or null when the thread is stopped
     */
    private Message takeNext () {
    	synchronized (lock) {
			// wait, if there is nothing to send
			while (pending.peek() == null) {
				try {
					if (logger != null)
						logger.debug("MsgScheduler", "dispatch waiting - empty queue");
		    		// stopRequested is checked before waiting, so a shutdown that happened before
		    		// the wait does not block the thread. The loop also re-checks after spurious
		    		// wakeups.
		    		if (!stopRequested)  // Wait only if the thread is not being stopped
		    			lock.wait();
					if (stopRequested) {  // thread was stopped
			        	if (logger != null)
			        		logger.debug("MsgScheduler", "stop the MsgScheduler thread");
		        		// Cleared on exit. shutdown has emptied the queue, which is why the loop
		        		// reaches this point.
		        		stopRequested = false;
		        	    return null;    
			        }
				}
				catch (InterruptedException ex) {
		    		// Either way the loop runs again. With stopRequested set, the next pass skips
		    		// wait and returns null. Without it, the interrupt is ignored.
		    		if (stopRequested) {
			        	if (logger != null) {
			        		logger.debug("MsgScheduler",	"Waiting was interrupted! Thread is waiting to die! Exception: " +
			        			ex.getMessage());
			        		continue;
			        	}
			        	if (logger != null)
			        		logger.error("MsgScheduler",	"Waiting was interrupted! Exception: " + ex.getMessage());
		    		}
				}
			}
	    	if (logger != null)
	    		logger.debug("MsgScheduler", "dispatch " + pending.peek().toString());
	    	// this child has to be removed from the list
	    	return pending.poll();
    	}
   	}

    /**
     * Stops the scheduler's thread and frees the pending commands queue
     */
    public void shutdown() {
    	synchronized (lock) {
	    	stopRequested = true;
			clearQueues();
			// unblock the wait of takeNext to allow finish up of thread
			lock.notifyAll();
			// Notify and interrupt are both sent while holding lock. The waiting thread continues
			// only after this block releases lock.
			interrupt ();
		}
    	// wait for the thread to finish
		try {
			// join must stay outside synchronized(lock): takeNext needs lock to return null and
			// end the thread.
			join();
		} catch (InterruptedException ignored) {
		}
	}

    /**
     * This method is called to free the listed queues
     */
    public void clearQueues() {
    	synchronized (lock) {
	    	if (lastSent != null)
	    		lastSent.clear();
	    	if (pending != null)
	    		pending.clear();
    	}
   	}

	/** Reads Command to send from the Queue, sends it to the Hardware and waits for its response. 
	 * Thread's main method */
	@Override
	public void run() {
		Message message;

		// A null from takeNext means shutdown was requested and ends the thread.
		while ((message = takeNext())!=null) {
			if (hardware != null) {
            try{
            	if (hardware.isConnected())
            	{
		            ByteBuffer blockToSend = message.encode(encoder);
		            if (blockToSend == null) {
	                	if (logger != null)
	                		logger.error("MsgScheduler", "Failed to serialize commmand: \"" + message.toString() + "\"!");
		            }
		            else {
		            	// received data is not handled by onReceive while waiting for the response
		            	synchronized (busyLock) {
		            		// Set before writing, so the reply goes to pollResponse below and is
		            		// not consumed by onReceive.
		            		busy = true;
		            	}
		            	// write/send the current message
		            	hardware.writeBytes(blockToSend);
		            	CommandResult result = CommandResult.UNKNOWN;
		            	// Examples: a plain message waits 1500 ms, and a handler whose getTimeout
		            	// returns -1 waits 2500 ms.
		            	int timeout = expectsAck(message) ? getTimeout(message) : fallbackTimeout;
		                boolean timeoutReached = true;
		                boolean handledNoData = true;
		                // This is the id expected in ACK and NAK. Flags above 255 are compared as
		                // 123, so flags 300 match only an ACK id of 123.
		                int flag = message.getFlags() > 255 ? 123: message.getFlags();
		                
		                boolean finished = false;
		                while (finished == false) {
		                    Packet packet = decoder.pollResponse(timeout);
		                    if(packet == null) {
		                        // decoder timed out
		                        break;
		                    }

		                    if(handleHello(packet)) {
		                        // this was a hello packet
		                        continue;
		                    }

		                    switch(packet.packetId) {
		                        case 6: { // ACK packet
		                        	int id = 0;
		                            // A one-byte payload is read as an unsigned byte. Otherwise
		                            // the first two bytes are read as unsigned little-endian, so
		                            // 0x05 0x01 gives 261.
		                            if (packet.buffer.capacity() == 1)
		                            	id = packet.buffer.get() & 0xFF;
		                            else
		                            	id = ByteSwapper.swapBytes(packet.buffer.order(ByteOrder.LITTLE_ENDIAN).getShort());
		                            boolean mismatchedId = id != flag;
		                            // check to see if the ack is for a different
		                            // message
		                            if (mismatchedId) {
				                    	if (logger != null)
				                    		logger.debug("MsgScheduler", "Acknoledge from different Instrument ID: received[" + id + "], expected[" + flag + "]");
				                        // This break leaves only the switch, so the loop keeps
				                        // polling for the matching ACK with the same timeout.
				                        break;
		                            } else {
				                    	if (listener != null)
				                    		listener.onCommandResult(message, CommandResult.COMMAND_RECEIVE_ACKNOWLEDGED, null);
			                            result = CommandResult.COMMAND_SEND_OK;
		                                if (expectsAck(message)) {
		                                    // keep listening for the command's data response
		                                    timeout = getTimeout(message);
			                                // Leaves the switch only. The loop keeps waiting for
			                                // the data packet, which the default case handles.
			                                break;
		                                } else {
		                                    finished = true;
		                                }
		                            }
                            }
	                        break;
		                    
	                        case 21: { // NAK packet
	                        	int id = 0;
	                        	if (packet.buffer.capacity() == 1)
	                            	id = packet.buffer.get() & 0xFF;
	                            else
	                            	id = ByteSwapper.swapBytes(packet.buffer.order(ByteOrder.LITTLE_ENDIAN).getShort());
	                        	
		                        // the NAK may belong to an older packet
		                        if(id == flag) {
			                    	if (listener != null)
			                    		listener.onCommandResult(message, CommandResult.COMMAND_RECEIVE_NOT_ACKNOWLEDGED, null);
		                        	result = CommandResult.COMMAND_RECEIVE_NOT_ACKNOWLEDGED;
		                        	timeout = 0;
			                        finished = true; // stop listening for responses
			                        if (logger != null)
			                        	logger.debug("MsgScheduler", "Not Acknoledge received. For command: " + message.toString());
		                        } else {
		                            if (logger != null)
		                            	logger.warn("MsgScheduler", "Not Acknoledge failed. Different Instrument ID: received[" + id + "], expected[" + flag + "]");
		                            break;
		                        }
	                        }
	                        break;
	                        
	                        default:
	                        	if (logger != null)
	                        		logger.debug("MsgScheduler", "Command response for packet ID[" + packet.packetId + "]");

                                if (handledNoData) {
                                    handledNoData = false;
                                }
	                        	// Data packets for messages that expect no response are ignored,
	                        	// and the loop goes on until the matching ACK or NAK or a timeout.
	                        	if (expectsAck(message)) {
	                            	result = ((ResponseHandler) message).handleResponse(packet.packetId, packet.value, packet.buffer);
	                            	finished = (result == CommandResult.COMMAND_SEND_OK);
	                            }
	                        break;
	                    }
		                // the device answered, so no timeout
		                if (timeoutReached) {
			                // Any packet clears this, including a mismatched ACK. A later silent
			                // timeout then leaves result as UNKNOWN or SEND_OK instead of
			                // COMMAND_RECEIVE_TIMEOUT.
			                timeoutReached = false;
		                }
		            }

	                // the timeout expired without any answer
	                if (timeoutReached) {
	                    if (logger != null)
	                        logger.warn("Timeout[" + timeout + "] expired, while waiting for AKN" + message.toString());
	            		result = CommandResult.COMMAND_RECEIVE_TIMEOUT;
	                } else if ((handledNoData) && ResponseHandler.class.isInstance(message)) {
	                	// no data response was received, pass the ACK/NAK to the response handler
	                	if (result == CommandResult.COMMAND_SEND_OK)
	                		result = ((ResponseHandler) message).handleResponse(6, 0, null);
	                	else if (result == CommandResult.COMMAND_RECEIVE_NOT_ACKNOWLEDGED)
	                		result = ((ResponseHandler) message).handleResponse(21, 0, null);
	                	else
	    	                if (logger != null)
	    	                    logger.warn("Timeout[" + timeout + "] expired, while waiting for command data response" + message.toString());
	                }
		            // report the result of sending the current command
			        if (this.listener != null)
			        	this.listener.onCommandResult(message, result, ResponseHandler.class.isInstance(message) ? (ResponseHandler)message : null);

		            synchronized (busyLock) {
	            		busy = false;
	            	}

		            // Response handlers are never cached, so isNotRecentlyDisplayed can never
		            // suppress them.
		            if (!ResponseHandler.class.isInstance(message))
		            	synchronized (lock) {
		            		lastSent.put(message.getType(), message);
		            	}
		            }
            	}
            }
            catch (Exception ex) {
            	if (logger != null)
            		logger.error("MsgScheduler", "Exception while sending current command: \"" + 
            				ex.getMessage() + "\"!");
			}
			finally {
				synchronized (busyLock) {
					busy = false;
				}
			}
			}
            else if (logger != null)
        		logger.error("MsgScheduler", "hudIface is null!");
		}
	}

    /**
     * Checks if the scheduler should wait for a response to this message
     */
    private boolean expectsAck(Message message) {
        // -2 means: do not wait for a response
        return ResponseHandler.class.isInstance(message) && ((ResponseHandler)message).getTimeout() != -2;
    }
    
	/**
     * Return the timeout period to wait for a response after sending this message
	 */
	private int getTimeout(Message message) {
	    if (ResponseHandler.class.isInstance(message)) {
	        // -2 maps to 0, -1 to defaultTimeout (2500), any other negative value to 0, and zero
	        // or a positive value is used as given.
	        int candidate = ((ResponseHandler) message).getTimeout();
	        switch (candidate) {
	            case -2: // do not wait
	                return 0;
	            case -1: // use the default timeout
	                return defaultTimeout;
	            default:
	                if (candidate >= 0)
	                    return candidate;
	                else
	                    return 0;
	        }
	    } else {
	        return 0;
	    }
	}

    /**
     * Set the object for logging messages
     */
	public void setLogger(Logger logger) {
		this.logger = logger;
        // sync encoder & decoder Logger with current logger
        encoder.setLogger(logger);
        decoder.setLogger(logger);
        // sync Device Logger with current logger
        hardware.setLogger(logger);
	}

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Checks if a message of the same type is in the queue; a queued message of the same type
     * but with other data is replaced by the new one
     * @return true if no message of the same type is queued
     */
    private boolean isNotQueued(Message msg) {
    	synchronized (lock) {
    		// The cast holds because pending is a LinkedList, whose iterator is a ListIterator.
    		// set below needs it.
    		ListIterator<Message> i = (ListIterator<Message>) pending.iterator();
    		while(i.hasNext()) {
    	    	Message child = i.next();
    	    	if ( msg.getType() == child.getType()) {
    	    		if (msg.isEqualTo(child)) {
    	    			if (logger != null)
    	    				logger.debug("MsgScheduler", "Ignored command " + msg.toString() + ", already enqueued");
    	    			return false;
    	    		} 
    	    		if (logger != null)
    	    			logger.debug("MsgScheduler", "Update command " + msg.toString() + " in the queue");
    	    		// otherwise update command in the queue
    	    		i.set(msg);
    				return false;
    	    		}
    			}
    		return true;
    	}
    }

    /**
     * Checks if a message of the same type & data
     * is in the cache (i.e. was recently sent)
     * @return true if the message is not in the cache; false if the same message is in the cache
     */
    private boolean isNotRecentlyDisplayed(Message msg) {
    	synchronized (lock) {
    		Message child;
    		// Only the last sent message of the same type is compared, so an older equal message
    		// does not suppress this one.
    		if ((((child = lastSent.get(msg.getType())) != null) && msg.isEqualTo(child))) {
    			if (logger != null)
    				logger.debug("MsgScheduler", "Command " + msg.toString() + " already displayed");
    			return false;
    			}
    	}
		return true;
    }
    
    /**
     * Checks if the packet is a hello packet
     * 
     * @return true if the packet was a hello packet
     */
    private boolean handleHello(Packet packet) {
    	// A hello is packet id 5463 whose payload starts with the value 3. After the check the
    	// buffer is reset to its mark, so a later reader starts from the same position.
    	boolean res = false;        
    	if (packet != null && packet.packetId == 5463) {
    		if (ByteSwapper.swapBytes(packet.buffer.order(ByteOrder.LITTLE_ENDIAN).getShort()) == 3)  {
            	res = true;
            }
        	if (res && listener != null) {
    			if (logger != null)
    				logger.debug("MsgScheduler", "HELLO command received!");
            	// a hello packet is reported as a device reconnect
            	listener.onCommandResult(null, CommandResult.COMMAND_SEND_OK, null);
            }
    	}
        // reset the buffer to its mark
        ((Buffer) packet.buffer).reset();
        return res;
    }

}
