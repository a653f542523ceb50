/*
 * Wraps one fixed value as a ComponentFactory whose create ignores the container, passes the value
 * to Component.access$7000 and returns that same instance.
 */
package com.google.firebase.components;

final class zzb implements ComponentFactory {
    private final Object zza;

    private zzb(Object zza) {
        this.zza = zza;
    }

    public static ComponentFactory zza(Object value) {
        return new zzb(value);
    }

    @Override
    public final Object create(ComponentContainer container) {
        Object obj = this.zza;
        Component.access$7000(obj);
        return obj;
    }
}
