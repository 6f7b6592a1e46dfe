/*
 * Declares an empty view model built only on BaseViewModel.
 */
package com.solnevik.niceday.module_main.viewmodel

import com.solnevik.niceday.lib_base.base.BaseViewModel

class MuseViewModel : BaseViewModel()
