package com.ez.ezsource.connection;

/**
 * Stand-in for the EZSource repository's lock kinds: read (Shared) or write (Exclusive).
 */
public enum LockType {
	Shared, Exclusive
}
