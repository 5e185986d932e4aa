/*
 * Receives the outcome of a sent message: the message itself, one CommandResult covering both
 * sending and the reply, and a ResponseHandler.
 */
package com.garmin.android.command;

public interface CommandListener {

	public enum CommandResult {
		COMMAND_SEND_OK,
		UNKNOWN,
		COMMAND_RECEIVE_TIMEOUT,
		COMMAND_RECEIVE_ACKNOWLEDGED,
		COMMAND_RECEIVE_NOT_ACKNOWLEDGED,
		COMMAND_RECEIVE_FAIL_PARSING_RESPONSE;
	}

	public void onCommandResult(Message source, CommandResult result, ResponseHandler handler);
}
