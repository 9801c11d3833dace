/*
 * Wraps one ehcache CacheManager in a shared singleton and hands out named caches. Each cache
 * fills itself on a miss by calling the factory given when its name was first requested.
 */
package org.cytato.application.framework.core.cache;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.constructs.blocking.CacheEntryFactory;
import net.sf.ehcache.constructs.blocking.SelfPopulatingCache;

public class CachesManager {

    private static final CachesManager instance = new CachesManager();

    private CacheManager manager = CacheManager.create();

    public static CachesManager getInstance() {

        return instance;
    }

    /**
     * get the named cache; the first call for a name creates it, filled by the given factory
     *
     * @param name the cache name
     * @param factory creates the entries that the cache lacks
     * @return the cache
     */
    public synchronized Ehcache getEhcache(String name, CacheEntryFactory factory) {

        // The check and the creation sit in one synchronized method, so two threads cannot both
        // add the same name. A later call with a different factory still gets the cache bound to
        // the first factory. addCache uses the manager's default cache configuration.
        if (!manager.cacheExists(name)) {
            manager.addCache(name);
            // Replacing the plain cache with its SelfPopulatingCache decorator under the same name
            // makes later getEhcache calls return the decorator, so a get on a missing key runs
            // the factory.
            manager.replaceCacheWithDecoratedCache(manager.getEhcache(name), new SelfPopulatingCache(manager.getEhcache(name), factory));
        }
        return manager.getEhcache(name);
    }
}
