package com.ralnoro.bi.eventgen;

/**
 * This class gives the body of an HTTP GET as bytes.
 *
 */
public class HttpClientContentAsBytesWrapper
{
	private HttpClientContentAsStreamWrapper streamWrapper = null;

	public HttpClientContentAsBytesWrapper(HttpClientContentAsStreamWrapper streamWrapper)
	{
		this.streamWrapper = streamWrapper;
	}

	public byte[] getBytes()
	{
		// Each call copies the whole buffered body into a new array.
		return streamWrapper.getOutputStream().toByteArray();
	}
}
