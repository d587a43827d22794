/*
 * Stand-in for the platform's web application context sharing, which can't be had here.
 */
package com.ralnoro.webapp.contextsharing;

import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

/**
 * This class makes a URL that shares a session context with a web application.
 *
 */
public class WebappContextParams
{
	private SessionContextInterface sessionCtx = null;
	private String startURL = null;

	public WebappContextParams(SessionContextInterface sessionCtx)
	{
		this.sessionCtx = sessionCtx;
	}

	public void setStartURL(String startURL)
	{
		this.startURL = startURL;
	}

	/**
	 * @return the start URL with a query parameter that carries the session context's key
	 * @throws RemoteException
	 */
	public String getURL() throws RemoteException
	{
		return startURL + (startURL.indexOf('?') < 0 ? "?" : "&") + "sharedContextKey=" + sessionCtx.getEntityKey();
	}
}
