/*
 * Builds five refs with ids 1 to 5 for requestor type "alerts", queues them in an in-memory
 * manager, and drives a handler until it reports no more work. Refs 2 and 4 belong to the sales
 * context and refs 1, 3 and 5 to the stock context. The manager hands out one matching ref at a
 * time and marks it BEING_REQUESTED. The handler marks each ref of a request BEING_PROCESSED,
 * turns even ids into candidates and fails odd ones. After the loop, each ref is printed so its
 * final state can be seen.
 */
import com.ralnoro.bi.eventgen.AbstractEventCandidateRequestHandler;
import com.ralnoro.bi.eventgen.BasicCandidateRequestResponse;
import com.ralnoro.bi.eventgen.BasicEventCandidateRefImpl;
import com.ralnoro.bi.eventgen.CandidateRequest;
import com.ralnoro.bi.eventgen.CandidateRequestResponse;
import com.ralnoro.bi.eventgen.EventCandidate;
import com.ralnoro.bi.eventgen.EventCandidateRef;
import com.ralnoro.bi.eventgen.EventCandidateRequestManager;
import com.ralnoro.bi.eventgen.RequestingContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * README's example: the caller's part of eventgen. An in-memory request manager queues refs of two
 * requesting contexts, and a handler finds a candidate for refs with an even id and fails the others.
 *
 */
public class EventGenExample
{
	static class Context implements RequestingContext
	{
		private String name;
		Context(String name) { this.name = name; }
		public String toString() { return name; }
	}

	static class Manager implements EventCandidateRequestManager
	{
		List queue = new ArrayList();

		public EventCandidateRef getNextEventCandidateRef(String requestorType, RequestingContext reqCtx)
		{
			for (Iterator itor = queue.iterator(); itor.hasNext();)
			{
				EventCandidateRef ref = (EventCandidateRef)itor.next();
				// A null reqCtx matches any context. For example, with reqCtx = sales, ref 1
				// (stock) is skipped and ref 2 is returned.
				if ( ref.getRequestHandlerId().equals(requestorType) && (reqCtx == null || reqCtx.equals(ref.getRequestingContext())) )
				{
					// Removing through the iterator avoids a ConcurrentModificationException and
					// makes sure a ref is handed out only once.
					itor.remove();
					ref.setStatus(EventCandidateRef.BEING_REQUESTED);
					return ref;
				}
			}
			return null;
		}

		public void processEventCandidates(CandidateRequestResponse resp)
		{
			System.out.println("processed " + resp.getEventCandidates().size() + " candidates, " + resp.getFailedEventCandidateRefs().size() + " failed");
		}

		public void enqueueEventCandidateRefList(List refs)
		{
			// The interface allows a null list, so null is ignored rather than passed to addAll.
			if ( refs != null )
				queue.addAll(refs);
		}
	}

	static class Handler extends AbstractEventCandidateRequestHandler
	{
		/**
		 * Holds the last request passed to doCandidateRequest, so getCurrentCandidateRequest can
		 * report it.
		 */
		private CandidateRequest current = null;

		public CandidateRequestResponse doCandidateRequest(CandidateRequest req)
		{
			current = req;
			BasicCandidateRequestResponse resp = new BasicCandidateRequestResponse();
			resp.setCandidateRequest(req);
			for (Iterator itor = req.getEventCandidateRefs().iterator(); itor.hasNext();)
			{
				final EventCandidateRef ref = (EventCandidateRef)itor.next();
				ref.setStatus(EventCandidateRef.BEING_PROCESSED);
				// Ids must be numeric, or parseInt throws NumberFormatException. For example, "4"
				// gives 4 % 2 == 0 and a candidate, while "3" gives 1 and the ref is failed.
				if ( Integer.parseInt(ref.getId()) % 2 == 0 )
				{
					resp.addEventCandidate(ref, new EventCandidate() {
						public EventCandidateRef getEventCandidateRef() { return ref; }
					}, 0);
				} else {
					resp.addFailedCandidateRef(ref);
				}
			}
			return resp;
		}

		protected CandidateRequest getCurrentCandidateRequest()
		{
			return current;
		}
	}

	public static void main(String[] args)
	{
		Manager mgr = new Manager();
		Context sales = new Context("sales"), stock = new Context("stock");
		List refs = new ArrayList();
		for (int i = 1; i <= 5; i++)
		{
			// The ref is handed out only if "alerts" matches the handler's requestor type. i % 2
			// puts even ids in sales and odd ids in stock.
			refs.add(new BasicEventCandidateRefImpl(String.valueOf(i), null, "alerts", i % 2 == 0 ? sales : stock));
		}
		// The refs list is kept so that the same ref objects can be printed after processing.
		mgr.enqueueEventCandidateRefList(refs);

		Handler handler = new Handler();
		handler.setRequestorType("alerts");
		// Two refs at most per request, so the five refs need several rounds of doWork.
		handler.setMaxNumRequestsToBatch(2);
		handler.setEventCandidateRequestManager(mgr);
		// Loops until doWork returns false, which the interface ties to the manager having no
		// work.
		while (handler.doWork())
			;
		for (Iterator itor = refs.iterator(); itor.hasNext();)
		{
			System.out.println(itor.next());
		}
	}
}
