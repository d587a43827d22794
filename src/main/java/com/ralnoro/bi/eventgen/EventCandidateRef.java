package com.ralnoro.bi.eventgen;

import com.ralnoro.bi.dashboard.common.ObjectLocation;

/**
 * This class identifies a workflow for automated processing, usually
 * in the processing of an EventCandidateRequest.
 *
 */
public interface EventCandidateRef
{

	/** This indicates that the current event candidate
	 *  was detected but has not been sent
	 *   in a request to be processed by an <code>EventCandidateRequestHandler</code>.
	 */
	public static final int WAITING_FOR_REQUESTOR = 0;
	
	/** This value indicates that the EventCandidateRef has been 
	 * passed into a CandidateRequest by an <code>EventCandidateRequestManager</code>
	 */
	public static final int BEING_REQUESTED = 1;
	
	/** This value indicates that the pending request has been accepted for processing.
	 */
	public static final int BEING_PROCESSED = 2;
	
	/** This value indicates that the work associated with the current EventCandidateRef has 
	 * been successfully completed and does not need to be examined again.
	 */
	public static final int PROCESSING_COMPLETE_SUCCESS = 3;
	/** This value indicates that the work associated with the current EventCandidateRef has 
	 * attempted to complete the work but has been unable to do so and does not want the
	 * work re-queued.
	 */
	public static final int PROCESSING_COMPLETE_FAILED = 4;
	
	/**
	 * This <code>EventCandidateRef</code> may have an id associated with it.  The id should be 
	 * unique within the context provided by the <code>RequestingContext</code> and
	 * <code>EventCandidateRequestHandlerId</code>.  If an ID is not relevant or not available,
	 * <code>getId</code> may return null. 
	 * @return an id, or null.
	 */
	public String getId();
	
	/**
	 * This <code>EventCandidateRef</code> has a location associated with it.  If a ref
	 * has an id, the id / requestHandlerId / requestingContext should be unique.
	 * @return the location, or null.
	 */	
	public ObjectLocation getLocation();

	/** Returns the ID for the EventCandidateRequestHandler that is to process this type of EventCandidateRef.
	 * If this method returns null, it should not be used in Object identity determinations or hashing.
	 * @return the request handler id, or null
	 */
	public String getRequestHandlerId();
	
	/** Sets the <code>RequestingContext</code> of this <code>EventCandidateRef</code>
	 * @param reqCtx
	 */
	public void setRequestingContext(RequestingContext reqCtx);
	
/** Returns the RequestingContext of the requestor that requested this EventCandidateRef.
 * If this method returns null, it should not be used in Object identity determinations or hashing.
 * @return the requesting context, or null
 */
	public RequestingContext getRequestingContext();
	

	/**
	 * Implementations compare id, request handler id and requesting context; status is not part of
	 * identity.
	 */
	public boolean equals(Object o);
	public boolean equalsIgnoreStatus(EventCandidateRef otherRef);
	
	/**
	 * Values are expected to be the constants above, from WAITING_FOR_REQUESTOR (0) to
	 * PROCESSING_COMPLETE_FAILED (4).
	 */
	public void setStatus(int status);
	/**
	 * Returns the current status of the EventCandidateRef.
	 * @return the status
	 */
	public int getStatus();
	public String toString();

	/** getCreationTimestamp returns the timestamp of when the candidate was instantiated.
	 * @return the creation timestamp
	 */
	public long getCreationTimestamp();

	/** Returns the timestamp of the last status change of the EventCandidateRef.
	 * @return the status change timestamp
	 */
	public long getStatusChangeTimestamp();
}
