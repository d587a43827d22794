package com.ralnoro.bi.eventgen;

import java.util.List;

/**
 * This interface is implemented by the caller that queues EventCandidateRefs and hands them to
 * an <code>EventCandidateRequestHandler</code>.
 *
 */
public interface EventCandidateRequestManager
{
	/**
	 * Returns the next waiting EventCandidateRef for the requestor type.
	 * @param requestorType
	 * @param reqCtx - when not null, only a ref of this RequestingContext is returned
	 * @return the next ref, or null if there is none
	 */
	public EventCandidateRef getNextEventCandidateRef(String requestorType, RequestingContext reqCtx);

	/**
	 * Processes the event candidates of a response.
	 * @param resp
	 */
	public void processEventCandidates(CandidateRequestResponse resp);

	/**
	 * Queues the EventCandidateRefs again.
	 * @param refs - may be null
	 */
	public void enqueueEventCandidateRefList(List refs);
}
