/*
 * Extension functions that fetch a ViewModel of the given class through ViewModelProvider, scoped
 * to the activity or fragment they are called on. The Context variant first checks that the
 * context is really a FragmentActivity.
 */
package com.milavel.base.viewmodel

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

fun <T : ViewModel> Context.getViewModel(modelClass: Class<T>): T {
    // Only a FragmentActivity can own the ViewModels here, so any other context fails at once with
    // IllegalArgumentException.
    if (this !is FragmentActivity) {
        throw IllegalArgumentException("Context is not FragmentActivity!")
    }

    return ViewModelProvider(this).get(modelClass)
}

fun <T : ViewModel> FragmentActivity.getViewModel(modelClass: Class<T>): T {
    return ViewModelProvider(this).get(modelClass)
}

fun <T : ViewModel> Fragment.getViewModel(modelClass: Class<T>): T {
    return ViewModelProvider(this).get(modelClass)
}
