// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.contentmanager.stubs.calls.exceptions;

import org.cytato.common.core.faults.CYTATOException;

public class UnknownDocumentException extends CYTATOException {

    private static final long serialVersionUID = 1L;

    public UnknownDocumentException(String message) {

        super(message);
    }
}
