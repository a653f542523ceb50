/*
 * Registry that maps a class key to one instance. register accepts an instance only if it belongs
 * to the key class, and it replaces any earlier entry. get returns null for keys that are absent.
 * The map is static, so every ObjectGraph object reads and writes the same entries.
 */
package com.solrodor.library;

import java.util.HashMap;

/**
 * WARNING - this class is entirely ad hoc and will reply on the developers using it, correctly, and some fairly
 * unsafe casting
 */
public class ObjectGraph {

    private static final HashMap<Class, Object> instances = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized void register(Class clazz, Object dep) {
        // check instance of and add the dec to the graph
        if (clazz.isInstance(dep)) {
            synchronized (instances) {
                //noinspection unchecked,rawtypes
                instances.put(clazz, dep);
            }
            return;
        }
        // A null dep also lands here, because isInstance(null) is false.
        throw new RuntimeException("Passed in class does not match the dependency instance's class.");
    }

    public synchronized void unregister(Class clazz) {
        synchronized (instances) {
            instances.remove(clazz);
        }
    }

    @SuppressWarnings({"unchecked"})
    public synchronized <C> C get(Class<C> clazz) {
        // Lookup uses the exact key that was registered, so an object registered under an
        // interface is found only through that interface's class.
        synchronized (instances) {
            return (C) instances.get(clazz);
        }
    }

}
