package com.briroto.android.hal;

/**
 * Holds the arguments of a sendSms() call that arrived while another message was pending.
 * sendNextQueued() replays them unchanged.
 */
final class QueuedSms
{

//------------------------------------------------------------------------------
// Public Methods
//------------------------------------------------------------------------------

	public QueuedSms(SmsProvider owner, String number, String message, GSmsListener listener)
	{
		_owner = owner;
		this.number = number;
		this.message = message;
		this.listener = listener;
	}


//------------------------------------------------------------------------------
// Public Variables
//------------------------------------------------------------------------------

	/**
	 * Reference to the SMS provider
	 */
	final SmsProvider _owner;

	/**
	 * Phone number of the recipient.
	 */
	protected String number;
	
	/**
	 * Text message to send.
	 */
	protected String message;

	/**
	 * Listener.
	 */
	protected GSmsListener listener;
}
