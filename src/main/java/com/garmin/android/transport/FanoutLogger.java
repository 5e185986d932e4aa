package com.garmin.android.transport;

import com.garmin.android.command.Logger;

import java.util.ArrayList;

/**
 * Facilitates multiple loggers to log the same message.
 */
public final class FanoutLogger  implements Logger{
	/**
	 * List of the loggers to distribute the logs. All loggers receive all
	 * downstream messages
	 */
	private ArrayList<Logger> loggers;

	/**
     * Constructs a logger that distributes to loggers in a list.
     */
	public FanoutLogger(Logger logger) {
		// The constructor's logger is stored as given. Every call goes to all loggers in the order
		// they were added, and an exception from one skips the rest.
		loggers = new ArrayList<Logger>();
		loggers.add(logger);
	}

	/**
	 * Add a logger to the chain of loggers, receives same messages as
	 * downstream loggers.
	 */
	public void addLogger(Logger logger) {
		// Duplicates are kept, so a logger added twice gets each message twice.
		loggers.add(logger);
	}
    
	/**
	 * Writes message at debug level
	 * 
	 * @param message
	 *            Message to log
	 */
	@Override
	public void debug(String message) {
		for( Logger logger: loggers){
			logger.debug(message);
		}
	}

	/**
	 * Writes message at debug level with tag
	 * 
	 * @param tag
	 *            Identifier for the category logged data
	 * @param message
	 *            Message to log
	 */
	@Override
	public void debug(String tag, String message) {
		for( Logger logger: loggers){
			logger.debug(tag, message);
		}
	}

	/**
	 * Writes message at warning level
	 * 
	 * @param message
	 *            Message to log
	 */
	@Override
	public void warn(String message) {
		for( Logger logger: loggers){
			logger.warn(message);
		}
	}
	
	/**
	 * Writes message at warning level with tag
	 * 
	 * @param tag
	 *            Identifier for the category logged data
	 * @param message
	 *            Message to log
	 */
	@Override
	public void warn(String tag, String message) {
		for( Logger logger: loggers){
			logger.warn(tag, message);
		}
	}
	
	/**
	 * Writes message at error level
	 * 
	 * @param message
	 *            Message to log
	 */
	@Override
	public void error(String message) {
		for( Logger logger: loggers){
			logger.error(message);
		}
	}
	
	/**
	 * Writes message at error level with tag
	 * 
	 * @param tag
	 *            Identifier for the category logged data
	 * @param message
	 *            Message to log
	 */
	@Override
	public void error(String tag, String message) {
		for( Logger logger: loggers){
			logger.error(tag, message);
		}
	}
}
