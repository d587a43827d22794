package com.ralnoro.bi.dashboard.mock;

/**
 * This class holds the dashboard's service settings in memory; one instance is shared.
 *
 */
public class DashboardServicesMock
{
	/**
	 * Created when the class loads and shared by every caller, so a changed setting stays in force
	 * for all later callers until it is set back.
	 */
	private static DashboardServicesMock _instance = new DashboardServicesMock();

	private String secureHostPortOverride = null;
	private String sessionCookieName = null;
	private long webServiceTimeout = 0;

	public static DashboardServicesMock getInstance()
	{
		return _instance;
	}

	/**
	 * @return the host:port that replaces the one of registered URLs, or null for none
	 */
	public String getSecureHostPortOverride()
	{
		return secureHostPortOverride;
	}

	public void setSecureHostPortOverride(String secureHostPortOverride)
	{
		this.secureHostPortOverride = secureHostPortOverride;
	}

	/**
	 * @return the name of the session cookie, or null for Axis2's default
	 */
	public String getSessionCookieName()
	{
		return sessionCookieName;
	}

	public void setSessionCookieName(String sessionCookieName)
	{
		this.sessionCookieName = sessionCookieName;
	}

	/**
	 * @return the web service timeout in milliseconds; 0 or less leaves the client's default
	 */
	public long getWebServiceTimeout()
	{
		return webServiceTimeout;
	}

	public void setWebServiceTimeout(long webServiceTimeout)
	{
		this.webServiceTimeout = webServiceTimeout;
	}
}
