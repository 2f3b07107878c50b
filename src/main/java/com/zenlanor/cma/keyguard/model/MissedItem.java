package com.zenlanor.cma.keyguard.model;

/**
 * Missed item for both call and message
 * 
 * 
 */
public class MissedItem {
	/**
	 * Shared owner for call and message entries; type is set by callers.
	 */
	final MissedOwner owner;

	public int type;

	public MissedItem(MissedOwner owner) {
		this.owner = owner;
	}

}
