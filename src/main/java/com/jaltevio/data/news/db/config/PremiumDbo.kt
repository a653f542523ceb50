/*
 * Stores a premium tier's name, edit name and entitlement strings as a Realm embedded object kept
 * inside a parent record.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList

public class PremiumDbo() : EmbeddedRealmObject {
    public var entitlements: RealmList<String> = realmListOf()

    public var name: String = ""

    public var editName: String = ""

    /**
     * The empty primary constructor lets Realm build instances; this one sets all three fields in
     * one call.
     */
    public constructor(
        entitlements: RealmList<String>,
        name: String,
        editName: String
    ) : this() {
        this.entitlements = entitlements
        this.name = name
        this.editName = editName
    }
}
