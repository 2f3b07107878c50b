package com.zenlanor.cma.allapp.bottom;

/**
 * What the smart-classify panel asks of the drawer's bottom menu: close its dialog, sort the
 * drawer's apps into category folders, or lay the apps out again by the chosen sort.
 */
interface AllAppMenuCallback {

    /**
     * SmartClassifyPanel calls this before either of the other two methods.
     */
    void dismissSmartDialog();

    void refreshAppList();

    void loadSortedAppList();
}
