package com.solnevik.niceday.lib_base.config

import com.solnevik.niceday.lib_base.data.bean.AllClassResource

object AppConstants {

    object Constants {
        /** The courses the SOS banner shows now. */
        var sosBannerOiginData: List<AllClassResource>? = null
        /** Whether reminders vibrate (message settings). */
        var isVirating = false
    }
}
