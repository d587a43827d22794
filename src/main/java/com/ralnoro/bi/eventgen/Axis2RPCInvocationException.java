package com.ralnoro.bi.eventgen;

import org.apache.axis2.AxisFault;

/**
 * This exception is thrown when an Axis2 RPC call fails; it keeps the AxisFault as its cause.
 *
 */
public class Axis2RPCInvocationException extends Exception
{
	public Axis2RPCInvocationException(AxisFault fault)
	{
		// A null fault throws NullPointerException, as its message is read first.
		super(fault.getMessage(), fault);
	}
}
