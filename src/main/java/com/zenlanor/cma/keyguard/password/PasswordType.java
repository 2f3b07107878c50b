package com.zenlanor.cma.keyguard.password;

/**
 * Each value must equal its ordinal, because stored types are read back by index into values().
 */
enum PasswordType {
	// no password is set
	NONE(0),

	// digital password
	DIGITAL(1),

	// pattern password
	PATTERN(2);

	int value;

	PasswordType(final int value) {
		this.value = value;
	}

}
