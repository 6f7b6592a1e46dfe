package com.solnevik.niceday.lib_base.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider

/**
 * Fragment with a ViewModel. mViewModel exists from onCreate on; the hooks run once, when the view
 * exists: in super.onViewCreated, or in an onCreate call made from onViewCreated.
 */
abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {

    @get:JvmName("viewModel")
    protected lateinit var mViewModel: VM
    private var hooksDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(viewModelClass())
        if (view != null) runHooks()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        runHooks()
    }

    private fun runHooks() {
        if (hooksDone) return
        hooksDone = true
        initView()
        initData()
        observe()
    }

    protected fun getMViewModel(): VM = mViewModel

    abstract fun viewModelClass(): Class<VM>

    open fun initView() {}

    open fun initData() {}

    open fun observe() {}
}
