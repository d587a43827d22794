package com.ralnoro.bi.eventgen;

import java.util.List;

/**
 * This class holds the EventCandidateRefs of one RequestingContext that are requested together.
 *
 */
public class CandidateRequest
{
	private RequestingContext reqCtx = null;
	private List eventCandidateRefs = null;

	public CandidateRequest(RequestingContext reqCtx, List eventCandidateRefs)
	{
		this.reqCtx = reqCtx;
		// The list is held as passed, so changes to it show through getEventCandidateRefs.
		this.eventCandidateRefs = eventCandidateRefs;
	}

	public List getEventCandidateRefs()
	{
		return eventCandidateRefs;
	}
}
