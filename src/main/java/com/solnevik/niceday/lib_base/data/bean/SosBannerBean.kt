/*
 * Unlike its sibling records, all three fields are var, so they can be reassigned after
 * construction.
 */
package com.solnevik.niceday.lib_base.data.bean

data class SosBannerBean(
    var title: String,
    var time: String,
    var bgId: Int)
