/*
 * Lists the emergency-call modes, each tagged with an int code 0, 1 or 2.
 */
package com.zenlanor.cma.keyguard.activity;

public enum EmergencyMode {
	NONE(0x0),

	NO_EMERGENCY(0x1), // 禁用紧急呼叫

	HOLD_BACK_KEY_TEN_SEC(0x2);

	int value;

	EmergencyMode(int value) {
		this.value = value;
	}
}
