// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.common.core.scope;

public class CYTATOScopeManager {

    public static final CYTATOScopeManager DEFAULT = new CYTATOScopeManager();

    private String scope;

    public void setScope(String scope) {

        this.scope = scope;
    }
}
