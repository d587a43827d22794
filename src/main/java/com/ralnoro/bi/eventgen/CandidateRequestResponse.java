package com.ralnoro.bi.eventgen;

import java.util.List;

/**
 * This interface holds the result of a CandidateRequest.
 *
 */
public interface CandidateRequestResponse
{
	/**
	 * Sets the EventCandidateRefs of the response to their final status.
	 */
	public void markProcessingComplete();

	/**
	 * Returns the event candidates that were found.
	 * @return the event candidates
	 */
	public List getEventCandidates();

	/**
	 * Returns the EventCandidateRefs whose processing failed.
	 * @return the failed refs
	 */
	public List getFailedEventCandidateRefs();
}
