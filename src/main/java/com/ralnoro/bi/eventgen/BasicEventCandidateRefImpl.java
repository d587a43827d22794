/*
 * A mutable ref to one event candidate whose identity is its id, requestHandlerId and
 * requestingContext. Status starts at WAITING_FOR_REQUESTOR, and each setStatus call also stamps
 * statusChangeTimestamp. equals and hashCode both leave out status and location, so a ref keeps
 * its hash-map slot as its status changes.
 */
package com.ralnoro.bi.eventgen;

import com.ralnoro.bi.dashboard.common.ObjectLocation;

import java.util.Objects;

public class BasicEventCandidateRefImpl implements EventCandidateRef
{

	RequestingContext reqCtx = null;
	int status = WAITING_FOR_REQUESTOR;
	/**
	 * Both are set in the constructor by two separate System.currentTimeMillis calls, so they can
	 * differ by a millisecond. After that, only setStatus moves statusChangeTimestamp.
	 */
	long creationTimestamp, statusChangeTimestamp;
	String requestHandlerId = null;
	String id = null;
	ObjectLocation loc = null;
	
	
	public BasicEventCandidateRefImpl(String id, ObjectLocation loc,
			String requestHandlerId,RequestingContext reqCtx)
	{
		this.id = id;
		this.loc = loc;
		this.requestHandlerId = requestHandlerId;
		this.reqCtx = reqCtx;
		this.creationTimestamp = System.currentTimeMillis();
		this.statusChangeTimestamp = System.currentTimeMillis();
	}

	public String getId() {
		return this.id;
	}
	
	/** Sets the id of this <code>BasicEventCandidateRefImpl</code>
	 * @param id
	 */

	public void setId(String id)
	{
		// The id is part of equals and hashCode, so it must not change while the ref is held as a
		// HashMap key.
		this.id = id;
	}

	public ObjectLocation getLocation() {
		return this.loc;
	}

	/** Sets the location of this <code>BasicEventCandidateRefImpl</code>
	 * @param loc
	 */

	public void setLocation(ObjectLocation loc)
	{
		this.loc = loc;
	}
	
	
	
	public String getRequestHandlerId() {
		return this.requestHandlerId;
	}
	public long getCreationTimestamp() {
		return this.creationTimestamp;
	}
	
	/** getStatusChangeTimestamp returns the timestamp of the last event candidate ref status
	 * change.
	 */

	public long getStatusChangeTimestamp() {
		return this.statusChangeTimestamp;
	}
	
	public void setRequestingContext(RequestingContext reqCtx) {
		this.reqCtx = reqCtx;
	}

	public RequestingContext getRequestingContext()
	{
		return this.reqCtx;
	}
	
	

	@Override
	public boolean equals(Object o)
	{
		// Only another BasicEventCandidateRefImpl can be equal here, although equalsIgnoreStatus
		// accepts any EventCandidateRef.
		if ( o == null )
			return false;
		else if ( o instanceof BasicEventCandidateRefImpl )
		{
			BasicEventCandidateRefImpl otherRef = (BasicEventCandidateRefImpl)o;
			return this.equalsIgnoreStatus(otherRef);
		} else {
			return false;
		}
	}

	/** Hashes id, requestHandlerId and requestingContext, as equalsIgnoreStatus compares them. */
	@Override
	public int hashCode()
	{
		return Objects.hash(id, requestHandlerId, reqCtx);
	}

	/** @see com.ralnoro.bi.eventgen.EventCandidateRef#equalsIgnoreStatus(com.ralnoro.bi.eventgen.EventCandidateRef) */
	public boolean equalsIgnoreStatus(EventCandidateRef otherRef)
	{
		// Each field is compared the same way: both null match, and two non-null values must be
		// equal in both directions. One null and one set fails, because the set side's equals sees
		// null. For example, ids "a" and "a" pass, while "a" and null fail on the second clause.
		if ( (this.id == null && otherRef.getId() == null) || 
				( (this.id == null || id.equals(otherRef.getId())) && (otherRef.getId() == null || otherRef.getId().equals(this.id)) ))
		{
			if ( (this.requestHandlerId == null && otherRef.getRequestHandlerId() == null) || 
					( (this.requestHandlerId == null || this.requestHandlerId.equals(otherRef.getRequestHandlerId())) && (otherRef.getRequestHandlerId() == null || otherRef.getRequestHandlerId().equals(this.requestHandlerId)) ))
			{
				if ( (this.reqCtx == null && otherRef.getRequestingContext() == null) || 
						( (this.reqCtx == null || this.reqCtx.equals(otherRef.getRequestingContext())) && (otherRef.getRequestingContext() == null || otherRef.getRequestingContext().equals(this.reqCtx)) ))
				{
					// we want to ignore the status, so we don't bother checking it
					return true;
				} else {
					// the requestingContext are not equal
					return false;
				}
				
			} else {
				// the requestHandlerIds are different
				return false;
			}
		} else {
			// the ids are different
			return false;
		}
	}	

	public void setStatus(int status) {
		this.status = status;
		// Stamped on every call, even when the status value is unchanged.
		this.statusChangeTimestamp = System.currentTimeMillis();
	}

	public int getStatus() {
		return this.status;
	}	
	
	@Override
	public String toString()
	{
		return "referenceId: " + id + ", requestHandlerId: " + requestHandlerId + ", requestingContext: " + reqCtx + ", status: " + status;
	}

}
