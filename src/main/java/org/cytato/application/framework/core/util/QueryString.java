/*
 * A HashMap of parameter names to values, so two queries with the same pairs are equal and hash
 * alike, which lets them serve as cache keys.
 */
package org.cytato.application.framework.core.util;

import java.util.HashMap;

/**
 * The parameters of a query, used as the key of a cache entry
 */
public class QueryString extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public void addParameter(String name, String value) {

        put(name, value);
    }
}
