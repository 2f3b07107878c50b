/*
 * Holds the unread-message summary: the total count, the latest time and the newest message's
 * text. The owner is stored in this class's field too.
 */
package com.zenlanor.cma.keyguard.model;

/**
 * 
 * Missed item for message
 * 
 * 
 */
public final class MissedSmsItem extends MissedItem {
	final MissedOwner owner3;
	
	public MissedSmsItem(MissedOwner owner) {
		super(owner);
		this.owner3 = owner;
	}

	// 总共missedCount个未读短信
	public int missedCount;

	// 最新未读短信时间
	public long missedTime;

	// 最新未读短信的内容
	public String messageContent;
	
	@Override
	public String toString() {
		// A null content prints as the text null.
		return "missedCount : " + missedCount + ", missedTime : " + missedTime
				+ ", messageContent : " + messageContent;
	}
}
