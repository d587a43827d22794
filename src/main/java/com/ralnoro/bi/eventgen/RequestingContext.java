package com.ralnoro.bi.eventgen;

/**
 * This interface identifies the context of the requestor that requested an EventCandidateRef.
 * EventCandidateRefs compare it with <code>equals</code>.
 *
 */
public interface RequestingContext
{
}
