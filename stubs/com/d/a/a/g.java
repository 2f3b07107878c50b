// A stand-in for the download engine's status batch (com.d.a.a.g, an in-house library of the
// original app), used because no registry serves it. Only the members the app calls.
package com.d.a.a;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A batch of status records, sent to each registered handler as Message.obj.
 */
public final class g implements Iterable<f> {

    private final List<f> records;

    g(List<f> records) {
        this.records = Collections.unmodifiableList(records);
    }

    @Override
    public Iterator<f> iterator() {
        return records.iterator();
    }
}
