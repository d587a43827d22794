/*
 * Stand-in for the platform's configuration service client, which can't be had here.
 */
package com.ralnoro.svcs.config.client;

/**
 * This class holds the registration of a software component: the URL it is served at.
 *
 */
public class ApplicationRegistration
{
	private String url = null;

	public ApplicationRegistration(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}
}
