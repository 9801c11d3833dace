// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.contentmanager.stubs.calls;

import org.cytato.common.core.faults.CYTATOException;

public abstract class ManagerCall {

    /**
     * No content manager could be found in the scope. The in-memory store is always found, so nothing throws it here.
     */
    public static class DiscoveryException extends CYTATOException {

        private static final long serialVersionUID = 1L;

        public DiscoveryException(String message) {

            super(message);
        }
    }
}
