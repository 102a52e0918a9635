/*
 * Base setup for screens: onCreate inflates the subclass's layout, gets the view model whose class
 * it reads from the generic superclass, and registers the screen on the default event bus. It then
 * runs initBinding, initViews, initEvents and renderNativeAd in that order, and onDestroy
 * unregisters from the bus.
 */
package org.quarotia.quickconnect.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import org.simple.eventbus.EventBus
import java.lang.reflect.ParameterizedType

/**
 * A screen with its layout, its view model (VM, the type argument) and the event bus.
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {
    lateinit var rootView: View
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = layoutInflater.inflate(getLayoutId(), null)
        setContentView(rootView)
        // The runtime class's direct superclass must name a concrete view model class as its first
        // type argument, as ConnectedActivity : BaseActivity<BaseViewModel> does; otherwise a cast
        // here fails.
        @Suppress("UNCHECKED_CAST")
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        viewModel = ViewModelProvider(this).get(vmClass)
        EventBus.getDefault().register(this)
        // Binding comes first because BaseVPNActivity creates its binding in initBinding and uses
        // it in initViews.
        initBinding()
        initViews()
        initEvents()
        renderNativeAd()
    }

    open fun initBinding() {}

    open fun initViews() {}

    open fun initEvents() {}

    open fun renderNativeAd() {}

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
