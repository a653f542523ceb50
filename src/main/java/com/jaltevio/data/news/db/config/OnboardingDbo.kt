/*
 * Holds an onboarding entry's type and intro text as a Realm embedded object, owned by a parent
 * object.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

public class OnboardingDbo() : EmbeddedRealmObject {
    public var type: String = ""

    public var introText: String = ""

    public constructor(type: String, introText: String) : this() {
        this.type = type
        this.introText = introText
    }
}
