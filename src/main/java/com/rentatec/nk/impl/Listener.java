/*
 * Wraps a client listener for events arriving over a ClientControl connection: init reads its
 * server-assigned id and registers it only when nonzero, and invalidate and synchronize both lock
 * the control so the listener cannot be cleared mid-call.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IListenerBase;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Listener<T extends NK_IListenerBase>{

	private T listener;

	private int listenerId;
	
	private int uniqueId;
	
	private boolean valid;


	public Listener(int uniqueId, T listener){
		
		this.uniqueId = uniqueId;
		this.listener = listener;
	}


	public boolean init(ClientControl control, DataInputStream in) throws IOException{

		listenerId = in.readInt();

		if (listenerId != 0){
			valid = true;
			control.addListener(this);
		}
		
		return valid;
	}
	

	public int getListenerId(){
		
		return listenerId;
	}


	public synchronized boolean isValid(){

		return valid;
	}


	public synchronized boolean invalidate(ClientControl control){

		// Returns true only for the call that actually ended a valid registration.
		synchronized (control) {
			boolean result = valid;
			valid = false;
			listener = null;
			return result;
		}
	}


	public int getUniqueId() {
		return uniqueId;
	}


	public T getListener(){

		return listener;
	}


	public boolean matches(int uid, NK_IListenerBase listener){

		return uniqueId == uid && this.listener == listener;
	}


	public boolean synchronize(ClientControl control, int handle){
		
		synchronized (control) {
			// valid is tested first so a listener nulled by invalidate is never called.
			return valid && listener.synchronize(handle);
		}
	}


	abstract public Event createEvent(ClientControl control, DataInputStream in) throws IOException;

}
