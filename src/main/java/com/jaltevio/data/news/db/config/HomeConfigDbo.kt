/*
 * Holds one stored home configuration as a Realm object: a list of config items plus a metadata
 * object, which the secondary constructor builds from plain Kotlin values.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.ext.toRealmList
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

open class HomeConfigDbo : RealmObject {

    constructor()
    constructor(
        homeConfigItems: List<HomeConfigItemDbo>,
        meta: MetaDbo
    ) : this() {
        // Converts the plain list into the RealmList type the field needs.
        this.homeConfigItems = homeConfigItems.toRealmList()
        this.meta = meta
    }

    /**
     * Neither constructor sets the key, so every instance keeps the default "1".
     */
    @PrimaryKey
    var key: String = "1"

    var homeConfigItems: RealmList<HomeConfigItemDbo> = realmListOf()

    var meta: MetaDbo? = MetaDbo()
}
