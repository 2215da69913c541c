package com.milavel.base.utils.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Starts T. A Pair argument becomes the extra first -> second; any other argument becomes the
 * extra "param". One vararg function, because Pair is itself Serializable.
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Serializable) {
    val intent = Intent(this, T::class.java)
    params.forEach {
        // A Pair's first must be a String and its second Serializable or null, else the cast
        // throws. Several non-Pair arguments share "param", so the last one wins.
        if (it is Pair<*, *>) intent.putExtra(it.first as String, it.second as Serializable?)
        else intent.putExtra("param", it)
    }
    startActivity(intent)
}

/**
 * Starts T with param as the extra "param".
 */
inline fun <reified T : Activity> Context.launch(param: Serializable) {
    startActivity(Intent(this, T::class.java).putExtra("param", param))
}
