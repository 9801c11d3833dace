// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.common.core.faults;

public class CYTATOException extends Exception {

    private static final long serialVersionUID = 1L;

    public CYTATOException(String message) {

        super(message);
    }
}
