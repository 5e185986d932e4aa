package com.rentatec.nk.impl;

/**
 * @info ASYNCHRONOUS method implementation.
 * <p>
 * This class allows to start method execution in advance,
 * and later retrieve the result.
 */
public class Function<T> extends Method<T>
{
	private ObjectBase object;
	private Query<T> query;

	public Function(ObjectBase object, int methodId, ResultFactory<? extends T> factory)
	{
		super(methodId, factory);

		// The assert only runs when assertions are enabled. Otherwise a null object fails at its
		// first use.
		assert(object != null);

		this.object = object;
	}

	/**
	 * Starts the query for the bound object, if that object has an identifier.
	 */
	public void initiate()
	{
		// With an object id of 0 no query is started and query stays unset. get() may therefore
		// only follow an initiate() that actually sent one.
		if (object.getObjectId() != 0)
		{
			query = createQuery();

			write(query, object, null);
		}
	}

	/**
	 * Calls the wrapped method on the bound object with the given arguments.
	 */
	public T query(ArgumentList arguments)
	{
		// The synchronous calls do not use the query stored by initiate().
		return query(object, arguments);
	}

	/**
	 * Calls the wrapped method on the bound object without arguments.
	 */
	public T query()
	{
		return query(object);
	}

	/**
	 * This method allows to retrieve the result
	 * of the query started by {@link #initiate()}.
	 *
	 * @return Returns the result of that query.
	 */
	public T get()
	{
		return query.getResult();
	}
}
