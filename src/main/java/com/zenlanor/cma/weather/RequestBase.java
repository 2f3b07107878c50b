/*
 * A Serializable message base whose type field selects the branch ServiceHandler takes.
 */
package com.zenlanor.cma.weather;

import java.io.Serializable;

public class RequestBase implements Serializable {
	public final String tag = "RequestResponseInfoBase";
	int type = 0;

	public RequestBase(int type) {
		this.type = type;
	}
}
