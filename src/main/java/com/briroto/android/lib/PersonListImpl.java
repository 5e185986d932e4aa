/*
 * Holds the state of one person search: the query and contact-type mask fixed at construction,
 * plus the current result list and its completion percentage. search aborts any running job and
 * queues a new PersonSearchJob over the given people, and that job later calls setPeopleFound and
 * eventsOccurred on this list to publish what it found. Listener and context calls are forwarded
 * unchanged to a CommonSink named "PersonList", and events are raised through it with a wrapped
 * reference to this list.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/*package*/ final class PersonListImpl implements GPersonListPrivate {
	public PersonListImpl(GBrirotoPrivate briroto, GJobQueue jobQueue, String query, int contactTypes)	{
		this.briroto = briroto;
		this.jobQueue = jobQueue;
		this.query = query;
		this.contactTypes = contactTypes;
		peopleFound = new GVector<GPerson>();
		percentage = 0;
		sink = new CommonSink(Helpers.staticString("PersonList"));
	}

	// GPersonList interface.
	@Override
	public final GArray<GPerson> getPeople() {
		// Empty until a search completes; afterwards it is the vector built by the job, replaced
		// as a whole on each completion.
		return peopleFound;
	}

	@Override
	public final int getPercentage() {
		return percentage;
	}

	@Override
	public final void search(GVector<GPerson> people) {
		// Abort any prior search.
		if (searchJob != null) {
			searchJob.abort();
		}

		// Start new search.
		searchSource = people;
		// The job reads the same vector kept in searchSource while it runs on the queue, so that
		// vector should stay unchanged until the search completes.
		searchJob = new PersonSearchJob(briroto, Helpers.wrapThis(this), searchSource, query, contactTypes);
		jobQueue.addJob(searchJob);
	}

	@Override
	public final void abort() {
		if (searchJob != null) {
			searchJob.abort();
			// Clearing the field makes a second abort call do nothing.
			searchJob = null;
		}
	}

	@Override
	public final void setPeopleFound(GVector<GPerson> peopleFound, int percentage) {
		// The vector is kept by reference, not copied, and the percentage is whatever the job
		// passes, 100 on completion.
		this.peopleFound = peopleFound;
		this.percentage = percentage;
	}

	// GNamedEventSink interface.
	@Override
	public final boolean addListener(GEventListener listener) {
		return sink.addListener(listener);
	}

	@Override
	public final boolean removeListener(GEventListener listener) {
		return sink.removeListener(listener);
	}

	@Override
	public final GArray<GEventListener> getListeners() {
		return sink.getListeners();
	}

	@Override
	public final void eventsOccurred(GBriroto briroto, int type, int code, Object extra) {
		sink.eventsOccurred(Helpers.wrapThis(this), briroto, type, code, extra);
	}

	@Override
	public final boolean hasContext(long key) {
		return sink.hasContext(key);
	}

	@Override
	public final void associateContext(long key, Object obj) {
		sink.associateContext(key, obj);
	}

	@Override
	public final Object getContext(long key) {
		return sink.getContext(key);
	}

	@Override
	public final void clearContext(long key) {
		sink.clearContext(key);
	}

	@Override
	public final Enumeration<Long> getContextKeys() {
		return sink.getContextKeys();
	}

	@Override
	public final void deriveContext(GEventSink deriveSink) {
		sink.deriveContext(deriveSink);
	}

	// Properties.
	private GBrirotoPrivate briroto;
	private GJobQueue jobQueue;
	private String query;
	private int contactTypes;
	private CommonSink sink;
	private GJob searchJob;
	private GVector<GPerson> searchSource;
	private GVector<GPerson> peopleFound;
	private int percentage;
}
