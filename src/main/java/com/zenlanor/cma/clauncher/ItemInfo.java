/*
 * Holds the placement of one launcher item (container, screen, cell and span) along with its type,
 * target intent and state flags, and writes them into ContentValues for storage. The copy
 * constructor and writeToValues work on the same placement fields, while icons are added
 * separately through putIcon.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ItemInfo {
    public long itemId = -1;

    public long container = -1;

    /**
     * Indicates the screen in which this item is located.
     */
    int screen = -1;

    /**
     * Indicates the X coordinate of the cell that this item is located in.
     */
    public int cellX = -1;

    /**
     * Indicates the Y coordinate of the cell that this item is located in.
     */
    public int cellY = -1;

    /**
     * Indicates the X span of this item.
     */
    protected int spanX = 1;

    /**
     * Indicates the Y span of this item.
     */
    protected int spanY = 1;

    /**
     * Indicates whether this item is a gesture; gestures only store their type.
     */
    boolean isGesture = false;

    int[] dropPos = null;

    public boolean isLocked;
    public boolean isFlagged;
    public boolean isHidden = false;

    public boolean isSelected;

    public String label ="";

    public int flags = 0;

    public int rank = -1;

    int itemType;

    Intent goal;

    String nativeTitle;

    ItemInfo() {}

    /**
     * Copies only placement, type, intent and title. Label, flags, rank, dropPos, isGesture and
     * the locked, flagged, hidden and selected states keep their defaults, and the Intent
     * reference is shared rather than copied.
     */
    ItemInfo(ItemInfo info) {
        itemId = info.itemId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        screen = info.screen;
        itemType = info.itemType;
        container = info.container;
        goal = info.goal;
        nativeTitle = info.nativeTitle;
    }

    /**
     * Gestures store only itemType. Other items add every placement column, plus goal as a URI
     * string when it is set and nativeTitle when it is non-empty, so a null goal or an empty title
     * leaves that column out.
     */
    void writeToValues(ContentValues values) {
        values.put("itemType", Integer.valueOf(itemType));
        if (!isGesture) {
            values.put("container", Long.valueOf(container));
            values.put("screen", Integer.valueOf(screen));
            values.put("cellX", Integer.valueOf(cellX));
            values.put("cellY", Integer.valueOf(cellY));
            values.put("spanX", Integer.valueOf(spanX));
            values.put("spanY", Integer.valueOf(spanY));

            if (goal != null) {
                values.put("goal", goal.toUri(0));
            }

            if (!TextUtils.isEmpty(nativeTitle)) {
                values.put("nativeTitle", nativeTitle);
            }
        }
    }

    void clear() {}

    static byte[] bitmapToBytes(Bitmap bitmap) {
        // Sizes the starting buffer at four bytes per pixel; for example, a 48 by 48 icon reserves
        // 9216 bytes.
        int i = bitmap.getWidth()*bitmap.getHeight() * 4;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(i);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            return outStream.toByteArray();
        } catch (IOException e) {
            Log.w("Favorite", "Could not write icon");
            return null;
        }
    }

    /**
     * Skips null or recycled bitmaps. When compression fails, bitmapToBytes returns null, and that
     * null is still put under "icon".
     */
    static void putIcon(ContentValues values, Bitmap bitmap) {
        if ((bitmap != null) && (!bitmap.isRecycled()))
            values.put("icon", bitmapToBytes(bitmap));
    }

    public String toString() {
        return "Item(id=" + itemId + " type=" + itemType +
            " container=" + container + " screen=" + screen +
            " cellX=" + cellX + " cellY=" + cellY +
            " spanX=" + spanX + " spanY=" + spanY +
            " isGesture="+isGesture +" dropPos="+ dropPos +
            "  goal="+goal+"  nativeTitle="+nativeTitle+")";
    }
}
