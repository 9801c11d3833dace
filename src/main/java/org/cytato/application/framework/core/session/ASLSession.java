/*
 * Holds a fixed user name and scope. The three scope getters all return the same scope string, for
 * example "/cytato/devVRE".
 */
package org.cytato.application.framework.core.session;

/**
 * The session of one user in one scope
 */
public class ASLSession {

    private String username;
    private String scope;

    public ASLSession(String username, String scope) {

        this.username = username;
        this.scope = scope;
    }

    public String getUsername() {

        return username;
    }

    public String getScope() {

        return scope;
    }

    public String getScopeName() {

        return scope;
    }

    public String getOriginalScopeName() {

        return scope;
    }
}
