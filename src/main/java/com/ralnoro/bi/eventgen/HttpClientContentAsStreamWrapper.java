package com.ralnoro.bi.eventgen;

import java.io.ByteArrayOutputStream;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * This class holds the body of an HTTP GET, read into memory, with the method that fetched it.
 *
 */
public class HttpClientContentAsStreamWrapper
{
	private GetMethod getMethod = null;
	private ByteArrayOutputStream out = null;

	public HttpClientContentAsStreamWrapper(GetMethod getMethod, ByteArrayOutputStream out)
	{
		this.getMethod = getMethod;
		this.out = out;
	}

	public ByteArrayOutputStream getOutputStream()
	{
		// The buffer itself is returned, so writing to it changes what later getBytes calls give.
		return out;
	}
}
