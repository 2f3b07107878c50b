/*
 * Posted by ThemePackageReceiver so that the local fragment reloads its loader on the handler's
 * thread.
 */
package com.zenlanor.elegant;

final class RefreshRunnable implements Runnable {
	final ThemePackageReceiver receiver;
	
	RefreshRunnable(ThemePackageReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public final void run(){
		this.receiver.fragment.reloadLoader();
	}
}
