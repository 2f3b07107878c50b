/*
 * Contract for objects that copy their fields into a ContentValues and are also Serializable.
 */
package com.zenlanor.cma.recommend;

import android.content.ContentValues;

import java.io.Serializable;

public interface ValuesWritable extends Serializable {
    
    public abstract void fillValues(ContentValues values);
}
