package com.zenlanor.cma.particle;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a stage from the app's assets. A stage named NAME keeps its files under particle/NAME/,
 * unless the stage names other paths: the particle image (image.png; each emitter draws the part
 * of it given by its area), the layout (layout.json) and, only when audioPath is set, a sound
 * played in a loop. The layout is a JSON object: "particles", the pool size; "stage", values for
 * the Stage's public fields; "emitters", one object per emitter with values for the
 * ParticleEmitter's public fields (placers as nested objects, placement modes by name).
 */
final class StageLoader {
	private static final String TAG = "StageLoader";

	static String imagePathOf(String name) {
		return "particle/" + name + "/image.png";
	}

	static void load(Context context, Stage stage) {
		// Keeps the application context so StagePreloader can decode the images of stages
		// registered later. The application context holds no activity.
		StagePreloader.appContext = context.getApplicationContext();
		if (stage.imagePath == null) {
			stage.imagePath = imagePathOf(stage.name);
		}
		if (stage.layoutPath == null) {
			stage.layoutPath = "particle/" + stage.name + "/layout.json";
		}
		// Uses the image decoded at registration if one is waiting. Otherwise the image is decoded
		// now, which gives null when the asset is missing.
		Bitmap bitmap = StagePreloader.take(stage.name);
		if (bitmap == null) {
			bitmap = StagePreloader.decode(context, stage.imagePath);
		}
		synchronized (stage.bitmaps) {
			stage.bitmaps[0] = bitmap;
		}
		try {
			// Any parse or field error ends the layout at that point. Emitters already added stay,
			// the rest and the particle pool are skipped, and the sound below still loads.
			JSONObject layout = new JSONObject(readAsset(context, stage.layoutPath));
			JSONObject stageValues = layout.optJSONObject("stage");
			if (stageValues != null) {
				applyFields(stage, stageValues);
			}
			JSONArray emitters = layout.optJSONArray("emitters");
			for (int i = 0; emitters != null && i < emitters.length(); i++) {
				ParticleEmitter emitter = new ParticleEmitter();
				applyFields(emitter, emitters.getJSONObject(i));
				stage.addEmitter(emitter);
			}
			// A missing "particles" gives 0, an empty pool. The average interval is only worked
			// out when the pool has particles.
			int particles = layout.optInt("particles", 0);
			stage.resetParticles(particles);
			if (particles > 0) {
				stage.updateAverageInterval();
			}
		} catch (Exception e) {
			Log.w(TAG, "bad stage layout " + stage.layoutPath, e);
		}
		// The sound has no default path; it loads only when audioPath is set.
		if (stage.audioPath != null) {
			try {
				AssetFileDescriptor fd = context.getAssets().openFd(stage.audioPath);
				MediaPlayer player = new MediaPlayer();
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// The descriptor may be closed as soon as setDataSource returns.
				fd.close();
				player.setLooping(true);
				// prepare() blocks the loading thread until the player is ready.
				player.prepare();
				player.start();
				synchronized (stage.soundPlayers) {
					stage.soundPlayers[0] = player;
				}
			} catch (Exception e) {
				Log.w(TAG, "no stage sound " + stage.audioPath, e);
			}
		}
	}

	private static String readAsset(Context context, String path) throws java.io.IOException {
		InputStream in = context.getAssets().open(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Copies the asset 4096 bytes at a time until the end of the stream.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Sets the target's public fields named by the keys; objects fill the object a field holds.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void applyFields(Object target, JSONObject values) throws Exception {
		Iterator<String> keys = values.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// getField finds only public fields, inherited ones included. An unknown key throws
			// and ends the layout load.
			Field field = target.getClass().getField(key);
			Class<?> type = field.getType();
			if (type == int.class) {
				field.setInt(target, values.getInt(key));
			} else if (type == long.class) {
				field.setLong(target, values.getLong(key));
			} else if (type == float.class) {
				// JSON numbers arrive as double and are narrowed to float.
				field.setFloat(target, (float) values.getDouble(key));
			} else if (type == byte.class) {
				// Values outside -128..127 wrap; for example, 200 becomes -56.
				field.setByte(target, (byte) values.getInt(key));
			} else if (type == boolean.class) {
				field.setBoolean(target, values.getBoolean(key));
			} else if (type == String.class) {
				field.set(target, values.getString(key));
			} else if (type == float[].class) {
				JSONArray array = values.getJSONArray(key);
				// The existing array is filled in place and never replaced. For example, [1, 2]
				// into a float[3] sets two slots and keeps the third, and extra JSON values are
				// dropped.
				float[] floats = (float[]) field.get(target);
				for (int i = 0; i < floats.length && i < array.length(); i++) {
					floats[i] = (float) array.getDouble(i);
				}
			} else if (type.isEnum()) {
				// The JSON string must match the constant's name exactly, for example "Radial".
				field.set(target, Enum.valueOf((Class) type, values.getString(key)));
			} else {
				// Any other type counts as a nested object and fills the instance the field
				// already holds. The field must therefore not be null.
				applyFields(field.get(target), values.getJSONObject(key));
			}
		}
	}
}
