/*
 * Wraps a commons-logging Log and forwards debug, warn and error calls to it unchanged. The Log is
 * chosen by the class passed to getLogger.
 */
package com.ralnoro.bi.dashboard.common;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class logs for the dashboard's classes; it hands on to commons-logging.
 *
 */
public class Logger
{
	private Log log = null;

	private Logger(Log log)
	{
		this.log = log;
	}

	public static Logger getLogger(Class clazz)
	{
		// Each call builds a new wrapper around the Log that LogFactory returns for the class.
		return new Logger(LogFactory.getLog(clazz));
	}

	public boolean isDebugEnabled()
	{
		return log.isDebugEnabled();
	}

	public void debug(String msg)
	{
		log.debug(msg);
	}

	public void debug(String msg, Throwable t)
	{
		log.debug(msg, t);
	}

	public void warn(String msg)
	{
		log.warn(msg);
	}

	public void error(String msg)
	{
		log.error(msg);
	}
}
