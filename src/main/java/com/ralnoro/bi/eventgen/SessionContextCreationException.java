package com.ralnoro.bi.eventgen;

/**
 * This exception is thrown when a SessionContext could not be created.
 *
 */
public class SessionContextCreationException extends Exception
{
	public SessionContextCreationException(String msg, Throwable cause)
	{
		// Keeps the cause so the service's own exception stays in the stack trace.
		super(msg, cause);
	}
}
