package com.ralnoro.bi.dashboard.common;

/**
 * This interface identifies where an object is stored.
 *
 */
public interface ObjectLocation
{
}
