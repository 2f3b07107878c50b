/*
 * Maps stage ids to stage names in a static table and builds a new Stage on each lookup. register
 * stores a pair, skipping nulls, and passes the name to StagePreloader.preload. getStageById
 * returns a fresh Stage for a known id, or logs a warning and returns null.
 */
package com.zenlanor.cma.particle;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class StageRegistry {
	private static Map<String, String> stageNames = new HashMap<String, String>();
	private static StageRegistry instance = null;

	public static void register(String str, String str2) {
		getInstance();
		if (!(str == null || str2 == null)) {
			stageNames.put(str, str2);
			StagePreloader.preload(str2);
		}
	}

	public static synchronized StageRegistry getInstance() {
		if (instance == null) {
			instance = new StageRegistry();
			// The table is cleared only when the single instance is first created, which register
			// triggers before its first put.
			stageNames.clear();
		}
		return instance;
	}

	public static Stage getStageById(String str) {
		Stage stage;
		boolean registered;
		if (stageNames.get(str) != null) {
			registered = true;
		} else {
			registered = false;
		}
		if (registered) {
			String str2 = stageNames.get(str);
			stage = new Stage(str2);
		} else {
			Log.w("____", "getStageById(" + str + ")==null");
			stage = null;
		}
		return stage;
	}
}
