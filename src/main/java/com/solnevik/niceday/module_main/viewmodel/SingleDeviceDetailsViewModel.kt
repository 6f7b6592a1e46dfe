/*
 * A ViewModel with no members beyond what BaseViewModel provides.
 */
package com.solnevik.niceday.module_main.viewmodel

import com.solnevik.niceday.lib_base.base.BaseViewModel

class SingleDeviceDetailsViewModel: BaseViewModel() {
}
