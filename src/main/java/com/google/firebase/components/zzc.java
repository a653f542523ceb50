/*
 * Wraps one fixed value as a ComponentFactory whose create ignores the container, passes the value
 * to Component.access$6900 and returns that same instance.
 */
package com.google.firebase.components;

final class zzc implements ComponentFactory {
    private final Object zza;

    private zzc(Object zza) {
        this.zza = zza;
    }

    public static ComponentFactory zza(Object value) {
        return new zzc(value);
    }

    @Override
    public final Object create(ComponentContainer container) {
        Object obj = this.zza;
        Component.access$6900(obj);
        return obj;
    }
}
