/*
 * Base for launcher items stored with item type 5. When written to content values, it also stores
 * the concrete subclass name in the intent column.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentValues;
import android.view.View;

public abstract class LauncherItemBase extends ItemInfo {
    public int getCellX(){
        return spanX;}
    public int getCellY(){
        return spanY;}
    public int getItemType(){return -1;}
    public static View getEmptyView() {return null;}
    
    
    public LauncherItemBase(){
        itemType = 5;
    }
    
    @Override
    final void writeToValues(ContentValues contentvalues) {
        super.writeToValues(contentvalues);
        contentvalues.put("intent", getClass().getName());
    }
}
