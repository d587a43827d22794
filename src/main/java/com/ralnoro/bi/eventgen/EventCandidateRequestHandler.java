package com.ralnoro.bi.eventgen;

/**
 * This interface is implemented by classes that take EventCandidateRefs from an
 * <code>EventCandidateRequestManager</code> and process them in CandidateRequests.
 *
 */
public interface EventCandidateRequestHandler
{
	/**
	 * Sets the manager that this request handler takes its work from.
	 * @param requestMgr
	 */
	public void setEventCandidateRequestManager(EventCandidateRequestManager requestMgr);

	/**
	 * Returns the manager that this request handler takes its work from.
	 * @return the request manager, or null
	 */
	public EventCandidateRequestManager getEventCandidateRequestManager();

	/**
	 * Returns the type of requestors that this request handler can handle.
	 * @return the requestor type
	 */
	public String getRequestorType();

	/**
	 * Returns the largest number of EventCandidateRefs in one CandidateRequest.
	 * @return the maximum batch size
	 */
	public int getMaxNumRequestsToBatch();

	/**
	 * Sets the largest number of EventCandidateRefs in one CandidateRequest.
	 * @param maxNumRequestsToBatch
	 */
	public void setMaxNumRequestsToBatch(int maxNumRequestsToBatch);

	/**
	 * Processes the next batch of work from the request manager.
	 * @return false when the request manager had no work, true otherwise
	 */
	public boolean doWork();

	/**
	 * Processes the EventCandidateRefs of the request.
	 * @param req
	 * @return the response, or null
	 */
	public CandidateRequestResponse doCandidateRequest(CandidateRequest req);

	/**
	 * Hands the EventCandidateRefs of the current request back to the request manager.
	 */
	public void requeueCurrentWork();
}
