/*
 * Embedded Realm object that holds only the entitlement strings registration grants. The list
 * starts empty.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList

/** The entitlements that registration gives. */
class RegistrationDbo() : EmbeddedRealmObject {
    var entitlements: RealmList<String> = realmListOf()
}
