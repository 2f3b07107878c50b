/*
 * Contract for loading a list of AppInfo entries and releasing the source.
 */
package com.zenlanor.cma.dbconfig;

import java.util.List;

public interface AppInfoSource {

    public List<AppInfo> loadAppInfos() ;
    
    public void close();
}
