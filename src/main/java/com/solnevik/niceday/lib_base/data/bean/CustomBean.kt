/*
 * Mutable holder for one slide's image resource id, which defaults to 0, and its optional texts.
 */
package com.solnevik.niceday.lib_base.data.bean

//引导页
class CustomBean {
    var imageRes: Int = 0
    var imageDescription: String? = null
    var des: String? = null
    var title: String? = null
}
