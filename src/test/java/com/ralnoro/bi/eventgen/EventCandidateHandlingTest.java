/*
 * Runs a test handler against a queue-backed manager and checks four things. Batches must hold at
 * most two refs of one context. Each response must reach the manager. Final statuses must follow
 * the ids. A failing request or a failing manager must send the refs back to the queue as waiting.
 * It also checks how equal refs share a status code in a response and how ref equality and hash
 * depend on id, handler id and context, but not on status.
 */
package com.ralnoro.bi.eventgen;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The handler's work cycle and requeue, the response's bookkeeping and the refs'
 * identity.
 */
public class EventCandidateHandlingTest
{
	/**
	 * Anonymous classes keep Object's equals, so CTX_A and CTX_B are never equal to each other.
	 */
	private static final RequestingContext CTX_A = new RequestingContext() {}, CTX_B = new RequestingContext() {};

	/** The caller's manager: a queue of refs, and the responses it was handed. */
	static class QueueManager implements EventCandidateRequestManager
	{
		/**
		 * The refs waiting to be handed out; requeued refs come back here.
		 */
		List queue = new ArrayList();
		/**
		 * The responses passed to processEventCandidates, in order, compared later with the
		 * handler's own list.
		 */
		List processed = new ArrayList();
		/**
		 * When set, processEventCandidates throws after recording the response.
		 */
		boolean throwing = false;

		public EventCandidateRef getNextEventCandidateRef(String requestorType, RequestingContext reqCtx)
		{
			for (Iterator itor = queue.iterator(); itor.hasNext();)
			{
				EventCandidateRef ref = (EventCandidateRef)itor.next();
				// Calling equals on requestorType keeps a ref with a null handler id from
				// throwing.
				if ( requestorType.equals(ref.getRequestHandlerId()) && (reqCtx == null || reqCtx.equals(ref.getRequestingContext())) )
				{
					// Unlike the example's manager, this one leaves the status alone, so the tests
					// see only what the handler code sets.
					itor.remove();
					return ref;
				}
			}
			return null;
		}

		public void processEventCandidates(CandidateRequestResponse resp)
		{
			// Recorded before the throw, so the test can see that the call was made even when it
			// fails.
			processed.add(resp);
			if ( throwing )
				throw new IllegalStateException("store down");
		}

		public void enqueueEventCandidateRefList(List refs)
		{
			queue.addAll(refs);
		}
	}

	/** The caller's handler: a candidate for refs whose id starts with "ok", failure for the others. */
	static class Handler extends AbstractEventCandidateRequestHandler
	{
		List requests = new ArrayList();
		List responses = new ArrayList();
		boolean throwing = false;

		public CandidateRequestResponse doCandidateRequest(CandidateRequest req)
		{
			requests.add(req);
			// The request is recorded before the throw, so getCurrentCandidateRequest still
			// returns the failed request.
			if ( throwing )
				throw new IllegalStateException("remote service down");
			BasicCandidateRequestResponse resp = new BasicCandidateRequestResponse();
			resp.setCandidateRequest(req);
			for (Iterator itor = req.getEventCandidateRefs().iterator(); itor.hasNext();)
			{
				final EventCandidateRef ref = (EventCandidateRef)itor.next();
				if ( ref.getId().startsWith("ok") )
					resp.addEventCandidate(ref, new EventCandidate() {
						public EventCandidateRef getEventCandidateRef() { return ref; }
					}, 0);
				else
					resp.addFailedCandidateRef(ref);
			}
			responses.add(resp);
			return resp;
		}

		protected CandidateRequest getCurrentCandidateRequest()
		{
			// The most recent request, or null before any request has been made.
			return requests.isEmpty() ? null : (CandidateRequest)requests.get(requests.size() - 1);
		}
	}

	private static EventCandidateRef ref(String id, RequestingContext ctx)
	{
		return new BasicEventCandidateRefImpl(id, null, "alerts", ctx);
	}

	/**
	 * Queues the refs directly and sets up a handler for "alerts" with a batch size of 2 on that
	 * manager.
	 */
	private static Handler handler(QueueManager mgr, EventCandidateRef[] refs)
	{
		for (int i = 0; i < refs.length; i++)
			mgr.queue.add(refs[i]);
		Handler handler = new Handler();
		handler.setRequestorType("alerts");
		handler.setMaxNumRequestsToBatch(2);
		handler.setEventCandidateRequestManager(mgr);
		return handler;
	}

	@Test
	public void doWorkBatchesByContextAndSetsFinalStatus()
	{
		// Context A has three refs, which need two batches of at most two, and B has two refs,
		// which need one batch; that makes three requests.
		EventCandidateRef[] refs = { ref("ok1", CTX_A), ref("bad2", CTX_B), ref("ok3", CTX_A), ref("ok4", CTX_A), ref("ok5", CTX_B) };
		QueueManager mgr = new QueueManager();
		Handler handler = handler(mgr, refs);
		while (handler.doWork())
			;
		assertEquals(3, handler.requests.size());
		for (Iterator itor = handler.requests.iterator(); itor.hasNext();)
		{
			List batch = ((CandidateRequest)itor.next()).getEventCandidateRefs();
			assertTrue(batch.size() <= 2);
			for (int i = 1; i < batch.size(); i++)
				assertSame(((EventCandidateRef)batch.get(0)).getRequestingContext(), ((EventCandidateRef)batch.get(i)).getRequestingContext());
		}
		// The manager must have received exactly the handler's responses, in the same order.
		assertEquals(handler.responses, mgr.processed);
		for (int i = 0; i < refs.length; i++)
			assertEquals(refs[i].getId().startsWith("ok") ? EventCandidateRef.PROCESSING_COMPLETE_SUCCESS : EventCandidateRef.PROCESSING_COMPLETE_FAILED, refs[i].getStatus());
		// The queue is now empty, so doWork must report no work.
		assertFalse(handler.doWork());
	}

	@Test
	public void failedRequestIsRequeued()
	{
		EventCandidateRef[] refs = { ref("ok1", CTX_A), ref("ok2", CTX_A) };
		QueueManager mgr = new QueueManager();
		Handler handler = handler(mgr, refs);
		handler.throwing = true;
		// A status left from a previous request, which the requeue must reset to
		// WAITING_FOR_REQUESTOR.
		refs[0].setStatus(EventCandidateRef.BEING_REQUESTED);
		// The request failed, but the manager had work, so doWork still returns true.
		assertTrue(handler.doWork());
		assertEquals(2, mgr.queue.size());
		for (int i = 0; i < refs.length; i++)
		{
			assertTrue(mgr.queue.contains(refs[i]));
			assertEquals(EventCandidateRef.WAITING_FOR_REQUESTOR, refs[i].getStatus());
		}
		// the manager fails after the response came back: the requeued refs stay waiting
		handler.throwing = false;
		mgr.throwing = true;
		assertTrue(handler.doWork());
		assertEquals(2, mgr.queue.size());
		for (int i = 0; i < refs.length; i++)
			assertEquals(EventCandidateRef.WAITING_FOR_REQUESTOR, refs[i].getStatus());
	}

	@Test
	public void equalRefsShareStatusCodeAndHash()
	{
		BasicCandidateRequestResponse resp = new BasicCandidateRequestResponse();
		// The same ref is added twice with codes 7 and 8. The later code replaces the earlier one,
		// so the lookup gives 8.
		resp.addEventCandidate(ref("ok1", CTX_A), null, 7);
		resp.addEventCandidate(ref("ok1", CTX_A), null, 8);
		assertEquals(8, resp.getRefStatusCode(ref("ok1", CTX_A)));
		// The same id in another context is a different ref, so the response has no code for it
		// and returns -1.
		assertEquals(-1, resp.getRefStatusCode(ref("ok1", CTX_B)));

		EventCandidateRef ref = ref("ok1", CTX_A), other = ref("ok1", CTX_A);
		// The status differs, but the refs must still be equal and hash alike.
		other.setStatus(EventCandidateRef.PROCESSING_COMPLETE_FAILED);
		assertEquals(ref, other);
		assertEquals(ref.hashCode(), other.hashCode());
		assertNotEquals(ref, ref("ok2", CTX_A));
		// A null id must compare unequal and not throw.
		assertNotEquals(ref, ref(null, CTX_A));
		// The same id and context with handler id "reports" is a different ref.
		assertNotEquals(ref, new BasicEventCandidateRefImpl("ok1", null, "reports", CTX_A));
		assertNotEquals(ref, ref("ok1", CTX_B));
	}
}
