/*
 * Stores a term, a unit and two allowance counts as a Realm embedded object, owned by a parent
 * object.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

@Suppress("unused", "RedundantVisibilityModifier")
public class MeteredWallDbo() : EmbeddedRealmObject {
    public var term: String = ""
    public var unit: Int = 0
    public var unregisteredAllowance: Int = 0
    public var unsubscribedAllowance: Int = 0

    /**
     * Delegates to the empty constructor Realm needs, then overwrites the empty-string and zero
     * defaults.
     */
    public constructor(term: String, unit: Int, unregisteredAllowance: Int, unsubscribedAllowance: Int) : this() {
        this.term = term
        this.unit = unit
        this.unregisteredAllowance = unregisteredAllowance
        this.unsubscribedAllowance = unsubscribedAllowance
    }
}
