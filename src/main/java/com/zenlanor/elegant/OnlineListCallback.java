/*
 * A Gson TypeToken subclass that captures the List<ThemeInfo2> type for deserialising a list of
 * themes.
 */
package com.zenlanor.elegant;

import com.zenlanor.elegant.model.ThemeInfo2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class OnlineListCallback extends TypeToken<List<ThemeInfo2>> {

	final OnlineTabFragment fragment;
	
	OnlineListCallback(OnlineTabFragment fragment){
		super();
		this.fragment = fragment;
	}
	
}
