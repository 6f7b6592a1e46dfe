package com.solnevik.niceday.lib_base.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

/**
 * Activity with a ViewModel. The hooks run in onCreate after the layout is set, so subclasses can
 * use the views and mViewModel right after super.onCreate.
 */
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    protected lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(viewModelClass())
        initView()
        initData()
        observe()
    }

    abstract fun viewModelClass(): Class<VM>

    open fun initView() {}

    open fun initData() {}

    open fun observe() {}
}
