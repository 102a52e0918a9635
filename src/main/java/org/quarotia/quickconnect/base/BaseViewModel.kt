/*
 * Common parent of the screens' view models; BaseActivity's VM type must extend it.
 */
package org.quarotia.quickconnect.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
