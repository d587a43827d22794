package com.ralnoro.bi.eventgen;

import com.ralnoro.bi.dashboard.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements various utility and convenience methods that are typically common to all
 * classes that handle  EventCandidateRequests.
 *
 */
public abstract class AbstractEventCandidateRequestHandler implements EventCandidateRequestHandler
{

	private static Logger logger = Logger.getLogger(AbstractEventCandidateRequestHandler.class );
	
	private String requestorType = null;
	
	
	private int maxNumRequestsToBatch = 10;
	
	private EventCandidateRequestManager requestMgr = null;
	
	public AbstractEventCandidateRequestHandler()
	{
		super();
	}
	
	/** @see com.ralnoro.bi.eventgen.EventCandidateRequestHandler#setEventCandidateRequestManager(com.ralnoro.bi.eventgen.EventCandidateRequestManager) */
	public void setEventCandidateRequestManager(EventCandidateRequestManager requestMgr)
	{
		this.requestMgr = requestMgr;
		
	}
	
	/** @see com.ralnoro.bi.eventgen.EventCandidateRequestHandler#getEventCandidateRequestManager() */
	public EventCandidateRequestManager getEventCandidateRequestManager()
	{
		return requestMgr;
	}
	

	/** @see com.ralnoro.bi.eventgen.EventCandidateRequestHandler#getRequestorType() */
	public String getRequestorType()
	{
		return requestorType;
	}

	/**
	 *  Sets the type of requestors that this request handler can handle.  
	 * @param requestorType
	 */
	public void setRequestorType(String requestorType)
	{
		this.requestorType = requestorType;
	}

	/** @see com.ralnoro.bi.eventgen.EventCandidateRequestHandler#getMaxNumRequestsToBatch() */
	public int getMaxNumRequestsToBatch()
	{
		return maxNumRequestsToBatch;
	}

	/** @see com.ralnoro.bi.eventgen.EventCandidateRequestHandler#setMaxNumRequestsToBatch(int) */
	public void setMaxNumRequestsToBatch(int maxNumRequestsToBatch)
	{
		this.maxNumRequestsToBatch = maxNumRequestsToBatch;
	}
	
	/** @see com.ralnoro.bi.eventgen.EventCandidateRequestHandler#doWork() */
	public boolean doWork()
	{
		CandidateRequestResponse reqResp = null;
		try {
			EventCandidateRef ref = this.requestMgr.getNextEventCandidateRef(getRequestorType(),null);
			if ( ref == null )
				return false; // if this comes back as null, we're done
			//else - we've got at least one eventCandidateRef
			ArrayList workList = new ArrayList();
			workList.add(ref);
			RequestingContext reqCtx = ref.getRequestingContext();
			// The first ref is fetched with a null context; every further ref must share its
			// RequestingContext, so one CandidateRequest never mixes contexts.
			for (int i = 1; i < getMaxNumRequestsToBatch(); i++)
			{
				ref = this.requestMgr.getNextEventCandidateRef(requestorType, reqCtx);
				if ( ref == null )
					break;
				workList.add(ref);
			}
			CandidateRequest req = new CandidateRequest(reqCtx,workList);
			reqResp  = doCandidateRequest(req);
			// process the response from doCandidateRequest
			if ( reqResp != null )
			{
				this.requestMgr.processEventCandidates(reqResp);
			}
			
		
			return true;
		} catch (Throwable t) {
			logger.debug("Problem processing event candidates: ", t);
			// requeueCurrentWork reads getCurrentCandidateRequest, not the local batch, so a
			// subclass must have recorded the request for the requeue to cover it.
			reqResp = null; // requeued refs must not be marked complete by the finally block
			requeueCurrentWork();
			return true;
		} finally {
			// After a failure reqResp is null here, so requeued refs keep WAITING_FOR_REQUESTOR.
			if ( reqResp != null )
			{
				reqResp.markProcessingComplete();
			}
		}
	}

	/**
	 * This method is equivalent to <code>doCandidateRequest</code> in the
	 * <code>EventCandidateRequestHandler</code>
	 */
	public abstract CandidateRequestResponse doCandidateRequest(CandidateRequest req);

	/** @see com.ralnoro.bi.eventgen.EventCandidateRequestHandler#requeueCurrentWork() */
	public void requeueCurrentWork()
	{
		CandidateRequest req = getCurrentCandidateRequest();
		if ( req != null )
		{
			List refs = req.getEventCandidateRefs();
			if ( refs != null )
			{
				// Each ref is reset to WAITING_FOR_REQUESTOR before the list is handed back to the
				// manager.
				for (int i = 0; i < refs.size(); i++)
				{
					EventCandidateRef ref = (EventCandidateRef)refs.get(i);
					ref.setStatus(EventCandidateRef.WAITING_FOR_REQUESTOR);
				}
			}	
			// This runs even when refs is null, so the manager must accept a null list.
			this.requestMgr.enqueueEventCandidateRefList(req.getEventCandidateRefs());
		}
		
	}
	
	/**
	 * This method returns the current CandidateRequest 
	 * @return the current CandidateRequest, or null
	 */
	protected abstract CandidateRequest getCurrentCandidateRequest();
}
