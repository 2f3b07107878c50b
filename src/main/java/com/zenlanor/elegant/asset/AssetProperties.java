package com.zenlanor.elegant.asset;

import android.content.res.AssetManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Asset properties.
 * 
 */
public final class AssetProperties {

    private final Properties properties;

    /**
     * Constructor.
     */
    public AssetProperties() {
        properties = new Properties();
    }

    /**
     * Load the properties from the give file.
     * 
     * @param assetsManager
     *            asset manager.
     * @param fileName
     *            the asset file name.
     */
    public void load(AssetManager assetsManager, String fileName) {
        // Failures are only logged, leaving the properties empty so every lookup returns "".
        try {
            InputStream inputStream = assetsManager.open(fileName);
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            // The reader decodes as UTF-8, so non-Latin values in the asset file are read
            // correctly.
            properties.load(isr);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the property for the give key.
     * 
     * @param key
     *            the property key.
     * @return property value, or an empty string if there is no such key.
     */
    public String getValue(String key) {
        
        String val = properties.getProperty(key);
        
        // A missing key reads as "", never null, so callers can assign the result straight to
        // fields.
        return val != null ? val : "";
    }
}
