package com.rentatec.nk.impl;

import java.io.DataOutputStream;
import java.io.IOException;

public class Method<T> {

	private int methodId;
	
	private ResultFactory<? extends T> factory;
	
	
	public Method(int methodId, ResultFactory<? extends T> factory){
		
		this.methodId = methodId;
		this.factory = factory;
	}

	
	public int getId(){
		
		return methodId;
	}
	
	
	public T query(ObjectBase object){

		return query(object, null);
	}

	
	public T query(ObjectBase object, ArgumentList args){
		
		Query<T> query = createQuery();
		write(query, object, args);
		
		return query.getResult();
	}

	
	protected void write(Query<T> query, ObjectBase object, ArgumentList args){

		DataOutputStream out = object.getControl().getOutputStream();
		
		// Locking the shared stream keeps each request's bytes together when several threads call
		// at once.
		synchronized (out) {

			try{
				
				int objectId = object.getObjectId();

				//  einzuschickende Bytes: Laengenuint, Queryid, Interface, Methode + ggf. objid
				int size = objectId == 0?6:10;

				if (args != null){
					size += args.size();
				}

				out.writeInt(size);
				// The query is registered inside the lock, so its id is assigned before any of its
				// bytes are written.
				out.writeInt(object.getControl().registerQuery(query));
				out.writeByte(object.getClassId());
				out.writeByte(methodId);
				
				if (objectId != 0){
					out.writeInt(objectId);
				}

				if (args != null){
					args.writeTo(out);
				}

				out.flush();
			}
			catch (IOException e){
				// The connection is gone: quitting closes it, and this and every other outstanding
				// query are answered with nulls, as on a disconnected connection.
				object.getControl().quit();
			}	
		}
	}
	
	
	protected Query<T> createQuery(){
		
		return new Query<T>(factory);
	}
}
