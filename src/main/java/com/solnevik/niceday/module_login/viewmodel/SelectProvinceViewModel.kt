package com.solnevik.niceday.module_login.viewmodel

import com.solnevik.niceday.lib_base.base.BaseViewModel

/**
 * Adds no members; all state and behaviour come from BaseViewModel.
 */
class SelectProvinceViewModel:BaseViewModel() {
}
