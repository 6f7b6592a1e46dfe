package com.solnevik.niceday.lib_base.util

import android.content.Context
import android.util.Log

/**
 * Analytics events. The analytics SDK needs keys the project does not have, so each event is kept
 * in the in-memory list events and written to the log.
 */
object YouMengUtils {

    val events = mutableListOf<Pair<String, Map<String, Any?>>>()

    fun toEventBurialPoint(context: Context, eventId: String, params: Map<String, Any?>) {
        events.add(eventId to params.toMap())
        Log.i("YouMengUtils", "event $eventId $params")
    }
}
