/*
 * Queue of Traceable items whose head is the list object itself; items are appended at tail and
 * unlinked from the front or by id.
 */
package com.rentatec.nk.impl;

public class LinkedList<T extends Traceable> extends LinkedElement<T>{

	private LinkedElement<T> tail;


	public LinkedList(){
		tail = this;
	}


	public synchronized void add(T obj){

		tail = new LinkedElement<T>(tail, obj);
	}


	public synchronized T remove(){

		return next == null?null:removeNext(this);
	}


	public synchronized T remove(int id){
		
		LinkedElement<T> temp, prev = this;
		
		for (temp = next; temp != null; temp = temp.next){
			// The first matching id wins; with none, temp ends null and nothing is unlinked.
			if (temp.load.getId() == id) {
				break;
			}
			prev = temp;
		}
		
		return temp == null?null:removeNext(prev);
	}
	
	
	private T removeNext(LinkedElement<T> prev){
		
		LinkedElement<T> temp = prev.next;

		if (tail == temp){
			tail = prev;
		}
		
		T obj = temp.load;

		prev.next = temp.next;
		
		return obj;
	}

}
