package com.solnevik.niceday.lib_base.base

import androidx.lifecycle.ViewModel

/**
 * 基础ViewModel
 */
open class BaseViewModel : ViewModel()
