package com.milavel.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Key/values live in "creativelocker.pref" (read directly by the language code too). Objects
 * are stored as JSON, one preferences file per class.
 */
object SharedPreferencesHelper {
    private const val FILE_NAME = "creativelocker.pref"
    private const val KEY_OBJECT = "object"
    private val gson = Gson()

    fun getPreferences(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Reads key with the type of def (String, Int, Boolean, Long or Float); def when absent.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(ctx: Context, key: String, def: T): T {
        val sp = getPreferences(ctx)
        // def decides the type. A null def falls through to the String branch. A stored value of a
        // different type makes SharedPreferences throw ClassCastException.
        return when (def) {
            is Int -> sp.getInt(key, def)
            is Boolean -> sp.getBoolean(key, def)
            is Long -> sp.getLong(key, def)
            is Float -> sp.getFloat(key, def)
            else -> sp.getString(key, def as String?)
        } as T
    }

    operator fun set(ctx: Context, key: String, value: Any) {
        val editor = getPreferences(ctx).edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() writes in the background and reports nothing, unlike save.
        editor.apply()
    }

    /**
     * The class name is the file name, so each class gets its own file and renaming a class loses
     * what was stored under it.
     */
    private fun objectPreferences(ctx: Context, clazz: Class<*>): SharedPreferences =
        ctx.getSharedPreferences(clazz.name, Context.MODE_PRIVATE)

    /**
     * Writes obj synchronously; false when the write failed.
     */
    fun save(ctx: Context, obj: Any): Boolean =
        objectPreferences(ctx, obj.javaClass).edit().putString(KEY_OBJECT, gson.toJson(obj)).commit()

    /**
     * The stored object, or null when none is stored.
     */
    fun <T> load(ctx: Context, clazz: Class<T>): T? =
        objectPreferences(ctx, clazz).getString(KEY_OBJECT, null)?.let { gson.fromJson(it, clazz) }

    /**
     * Same as load: there is no in-memory copy, so both read the stored source.
     */
    fun <T> loadFromSource(ctx: Context, clazz: Class<T>): T? = load(ctx, clazz)

    fun remove(ctx: Context, clazz: Class<*>) {
        // Clears the whole per-class file and waits for the write.
        objectPreferences(ctx, clazz).edit().clear().commit()
    }
}
