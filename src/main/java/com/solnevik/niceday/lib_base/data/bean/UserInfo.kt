/*
 * Holds an immutable user record: account_id, uuid, gender and register_type are required, while
 * avatar, date_of_birth, nickname and tel may be null.
 */
package com.solnevik.niceday.lib_base.data.bean

data class UserInfo(
    val account_id: String,
    val avatar: String?,
    val date_of_birth: String?,
    val gender: Int,
    val nickname: String?,
    val register_type: Int,
    val tel: String?,
    val uuid: String
)
