package com.ralnoro.bi.eventgen;

/**
 * This interface is an event candidate found for an EventCandidateRef.
 *
 */
public interface EventCandidate
{
	/**
	 * Returns the EventCandidateRef that this candidate was found for.
	 * @return the ref
	 */
	public EventCandidateRef getEventCandidateRef();
}
