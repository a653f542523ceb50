/*
 * Pairs a database row id with an optional text form made by prepending a prefix; a null or empty
 * prefix leaves prefixed_id null. For example, raw id 42 with prefix "CONTENT_" gives
 * "CONTENT_42".
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

import android.text.TextUtils;

import java.io.Serializable;

public class CompositeId implements Serializable {
    /** Raw ID as returned by the DB */
    public final long raw_id;

    /** raw ID with a prefix added */
    public final String prefixed_id;

    public CompositeId(long raw_id, String prefix) {
        this.raw_id = raw_id;

        if (TextUtils.isEmpty(prefix)) {
            this.prefixed_id = null;
        } else {
            this.prefixed_id = prefix + raw_id;
        }
    }

    @Override
    public String toString() {
        return "CompositeId{" +
                "raw_id=" + raw_id +
                ", prefixed_id='" + prefixed_id + '\'' +
                '}';
    }
}
