package com.solnevik.niceday.lib_base.data.bean

/**
 * The version check's answer: below lowest_version the update is forced, below latest_version it is offered.
 */
data class VersionCodeBean(
    val lowest_version: String,
    val latest_version: String,
    val resource_url: String?,
    val lowest_message: String?,
    val latest_message: String?,
)
