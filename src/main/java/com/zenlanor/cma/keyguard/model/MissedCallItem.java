/*
 * Holds the missed-call summary: the count, the latest time and the number. The owner is kept in
 * this class's own field as well as in the base class.
 */
package com.zenlanor.cma.keyguard.model;

/**
 * 
 * Missed item for call
 * 
 * 
 */
public final class MissedCallItem extends MissedItem {
	final MissedOwner owner2;
	
	public MissedCallItem(MissedOwner owner) {
		super(owner);
		this.owner2 = owner;
	}

	// 总共missedCount个未接来电
	public int missedCount;

	// 最新未接来电时间
	public long missedTime;

	// 最新未接来电的号码
	public String callNumber;
	
	@Override
	public String toString() {
		// Fields print as they are, so a null number shows as the text null.
		return "missedCount : " + missedCount + ", missedTime : " + missedTime
				+ ", callNumber : " + callNumber;
	}
}
