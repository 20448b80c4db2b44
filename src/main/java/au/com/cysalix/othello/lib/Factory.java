/*
 * Maps keys to classes through a TreeMap, so keys need a natural ordering, and create builds the
 * registered class with its no-argument constructor.
 */
package au.com.cysalix.othello.lib;

import java.util.TreeMap;

public class Factory<B,K> {
    private TreeMap<K,Class<?>> mClassMap = new TreeMap<>();

    public <D extends B>void register(Class<D> aClass, K key) {
        mClassMap.put(key, aClass);
    }

    /**
     * For an unregistered key, get returns null and the call throws; registering a key again
     * replaces the earlier class.
     */
    public B create(K selector) throws Exception {
        return (B) mClassMap.get(selector).newInstance();
    }
}
