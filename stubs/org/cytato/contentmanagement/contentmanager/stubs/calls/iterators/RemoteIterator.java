// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.contentmanager.stubs.calls.iterators;

import java.util.Iterator;

public class RemoteIterator<T> {

    private final Iterator<T> results;

    public RemoteIterator(Iterator<T> results) {

        this.results = results;
    }

    public boolean hasNext() {

        return results.hasNext();
    }

    public T next() {

        return results.next();
    }
}
