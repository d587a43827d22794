/*
 * Collects the outcome of one CandidateRequest. A handler adds each candidate it produced, with a
 * status code per ref, or records refs that failed. markProcessingComplete then writes the final
 * status onto the refs. Status lookups go through a HashMap keyed by ref, so they depend on that
 * ref type's equals and hashCode.
 */
package com.ralnoro.bi.eventgen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BasicCandidateRequestResponse implements CandidateRequestResponse
{
	private CandidateRequest candidateReq = null;
	private int requestStatusCode = -1;
	private List eventCandidateRefs = null;
	
	/**
	 * Keyed by ref. A null candidate is kept out of this map but still goes into eventCandidates
	 * and still gets a status entry.
	 */
	private HashMap eventCandidateRefsToCandidatesMap = new HashMap();
	private HashMap eventCandidateRefsToStatusMap = new HashMap();
	private List eventCandidates = new ArrayList();

	private List failedEventCandidateRefs = new ArrayList();
	
	public CandidateRequest getCandidateRequest() {
		return candidateReq;
	}

	public void setCandidateRequest(CandidateRequest candidateReq) {
		this.candidateReq = candidateReq;
	}

	public int getRefStatusCode(EventCandidateRef ref) {
		Integer statusCode = (Integer)eventCandidateRefsToStatusMap.get(ref);
		// -1 means no code was recorded for a ref equal to this one: a ref added with code 5
		// returns 5, and an unknown ref returns -1.
		if ( statusCode == null )
			return -1;
		else
			return statusCode.intValue();
	}

	/**
	 * Success is set on the ref each candidate reports itself, not on the key passed to
	 * addEventCandidate. Null candidates are skipped, and refs in neither list keep their current
	 * status.
	 */
	public void markProcessingComplete() {
		// set the event candidate references being processed to their final status.
		if ( this.eventCandidates != null )
		{
			Iterator itor = this.eventCandidates.iterator();
			while (itor.hasNext())
			{
				EventCandidate candidate = (EventCandidate)itor.next();
				if ( candidate != null )
				{
					EventCandidateRef ref = candidate.getEventCandidateRef();
					ref.setStatus(EventCandidateRef.PROCESSING_COMPLETE_SUCCESS);
				}
			}
		}
		// process failedEventCandidateRefs
		if ( this.failedEventCandidateRefs != null )
		{
			Iterator itor = this.failedEventCandidateRefs.iterator();
			while (itor.hasNext())
			{
				EventCandidateRef ref =  (EventCandidateRef)itor.next();
				ref.setStatus(EventCandidateRef.PROCESSING_COMPLETE_FAILED);
			}
		}
	}

	/**
	 * This method is equivalent to <code>getCandidateRequest().getEventCandidateRefs()</code>
	 * @return the event candidate refs, or null if there is no candidate request
	 */
	public List getEventCandidateRefs()
	{
		if ( candidateReq == null )
			return null;
		else
			return candidateReq.getEventCandidateRefs();
	}
	
	public void addEventCandidate(EventCandidateRef ref, EventCandidate candidate, int statusCode)
	{
		eventCandidates.add(candidate);
		if ( candidate != null )
		{
			eventCandidateRefsToCandidatesMap.put(ref,candidate);
		}
		// Recorded even for a null candidate. Adding an equal ref again replaces its code but
		// appends another list entry.
		eventCandidateRefsToStatusMap.put(ref, new Integer(statusCode));
	}
	
	/** @see com.ralnoro.bi.eventgen.CandidateRequestResponse#getEventCandidates() */
	public List getEventCandidates() {
		return eventCandidates;
	}
	/**
	 * This method records an event candidate reference whose processing failed.
	 * @param ref
	 */
	public void addFailedCandidateRef(EventCandidateRef ref)
	{
		failedEventCandidateRefs.add(ref);
	}
	
	/** @see com.ralnoro.bi.eventgen.CandidateRequestResponse#getFailedEventCandidateRefs() */
	public List getFailedEventCandidateRefs()
	{
		return failedEventCandidateRefs;
	}
}
