/*
 * Keeps a most-recent-first list of message strings persisted in a file store under "messages_v2".
 * load must run first because it opens the store. The list is read from the store lazily by the
 * first getMessages, addMessage, hasMessage or removeMessage call, and each call that alters the
 * list writes it back through save. stop closes the store.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

final class MessagesManagerImpl implements GMessagesManager
{
	public MessagesManagerImpl()
	{
        _store = new FileStorageUnit();
	}

	//	GMessagesManager interface
	@Override
	public final void load(GContextHolder contextHolder, String hostname)
	{
        _contextHolder = contextHolder;
        _hostname = hostname;
        _store.openDirectory( _contextHolder, _hostname, null, Helpers.staticString( "messages_v2" ) );
	}

	@Override
	public final void start(GBriroto briroto)
	{
	}

	@Override
	public final void stop()
	{
        //  Close the store
        _store.close();
	}

	@Override
	public final GArray<String> getMessages()
	{
		verifyLoad();
		return _messages;
	}

	@Override
	public final void addMessage(String message)
	{
		// Values for which Helpers.isEmpty holds are ignored without loading or saving anything.
		if (!Helpers.isEmpty(message))
		{
			//  Verify load
			verifyLoad();
			
			//  Check if string is already in the list
			int count = _messages.length();
			int i;
			for (i=0; i<count; ++i)
			{
				String oldMessage = _messages.elementAt(i);
				if (oldMessage.equals(message))
				{
					break;
				}
			}
			
			boolean found = true;
			// The loop reaches the end only when no equal entry exists, so i equal to count means
			// not found; otherwise i holds the index of the match.
			if (i >= count)
			{
				found = false;
			}
							
			//  Process message properly
			if (found)
			{
				//  Check if we need to move it to the front of the list
				if (i != 0)
				{
					// A match already at index 0 needs no change and no save; a match anywhere
					// else moves to the front, e.g. [a, b, c] plus "c" becomes [c, a, b].
					_messages.removeElementAt(i);
					_messages.insertElementAt(message, 0);
					save();
				}
			}
			else
			{
				//  Add message to the front of the list
				_messages.insertElementAt(message, 0);
				save();
			}
		}		
	}

	@Override
	public final boolean hasMessage(String message)
	{
		if (!Helpers.isEmpty(message))
		{
			//  Verify load
			verifyLoad();
			
			//  Check if string is in list
			int count = _messages.length();
			for (int i = 0; i < count; ++i)
			{
				String oldMessage = _messages.elementAt(i);
				if (oldMessage.equals(message))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final void removeMessage(int index)
	{
		//  Verify load
		verifyLoad();
		
		//  Remove message
		if (index < _messages.length())
		{
			// Indexes at or past the end are ignored and nothing is saved.
			_messages.removeElementAt(index);
			save();
		}
	}

	private void loadMessages()
	{
		_messages = new GVector<String>();
		
		//  Load the stored list
		GPrimitive data = _store.load();
		// With no stored data the list stays empty but non-null, so verifyLoad will not read the
		// store again.
		if (data != null)
		{
			GPrimitive list;
			_messages.removeAllElements();
			list = data.get(Helpers.staticString("msgs"));
			if (null != list)
			{
				int count = list.size();
				for (int i = 0; i < count; ++i)
				{
					_messages.addElement(list.getString(i));
				}
			}
		}
	}

	private void verifyLoad()
	{
		//  Verify load
		if (null == _messages)
		{
			loadMessages();
		}
	}

	@Override
	public final void save()
	{
		GPrimitive data = new Primitive(2);
		GPrimitive list;
		
		list = new Primitive(1);
		int count = _messages.length();
		//  Store at most 128 messages
		if (count > 128)
		{
			// New and re-added messages go to the front, so the cap keeps the 128 most recent. The
			// in-memory list is not trimmed: with 130 entries, only the first 128 are written, and
			// a later reload holds those 128.
			count = 128;
		}
		for (int i = 0; i < count; ++i)
		{
			list.put(_messages.elementAt(i));
		}
		data.put(Helpers.staticString("msgs"), list);
		_store.save(data);
	}

	private GVector<String> _messages;
	private GContextHolder _contextHolder;
	private String _hostname;
	private FileStorageUnit _store;
}
