/*
 * Loads images into an ImageView through the GlideApp builder, with ic_default as both placeholder
 * and error image. String URLs pass through StringUtils.getPhoto first, while Int overloads go
 * straight to load. When isRadius is true, a CenterCrop plus 16-pixel RoundedCorners transform is
 * added. The variants differ in whether they also center-crop unconditionally, decode as GIF, or
 * skip the memory cache.
 */
package com.milavel.base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.milavel.base.R

object GlideUtitls {
    fun loadPhoto__(context: Context, imageView: ImageView, url: String?, isRadius: Boolean){
        // RoundedCorners takes its radius in pixels, so 16 is not scaled by screen density.
        val requestOptions = RoundedCorners(16)
        GlideApp.with(context).asBitmap()
            .load(StringUtils.getPhoto(url))
            .error(R.mipmap.ic_default)
            .placeholder(R.mipmap.ic_default)
            .skipMemoryCache(true)
            .apply {
                if(isRadius) {
                    transform(CenterCrop(),requestOptions)
                }
            }
            .into(imageView)
    }

    fun loadPhoto(context: Context, imageView: ImageView, url: String?, isRadius: Boolean){
        val requestOptions = RoundedCorners(16)
        GlideApp.with(context).asBitmap()
            .load(StringUtils.getPhoto(url))
            .error(R.mipmap.ic_default)
            .placeholder(R.mipmap.ic_default)
            .skipMemoryCache(true)
            .centerCrop()
            .apply {
                if(isRadius) {
                    transform(CenterCrop(),requestOptions)
                }
            }
            .into(imageView)
    }

    fun loadPhoto1(context: Context, imageView: ImageView, url: String?, isRadius: Boolean){
        val requestOptions = RoundedCorners(16)
        GlideApp.with(context).asBitmap()
            .load(StringUtils.getPhoto(url))
            .error(R.mipmap.ic_default)
            .placeholder(R.mipmap.ic_default)
            .skipMemoryCache(true)

            .apply {
                if(isRadius) {
                    transform(CenterCrop(),requestOptions)
                }
            }
            .into(imageView)
    }


    fun loadGif(context: Context, imageView: ImageView, url: String?, isRadius: Boolean){
        val requestOptions = RoundedCorners(16)
        // Decodes as an animated GIF and keeps the memory cache, unlike the bitmap String
        // variants.
        GlideApp.with(context).asGif().load(StringUtils.getPhoto(url))
            .error(R.mipmap.ic_default)
            .placeholder(R.mipmap.ic_default).centerCrop()
            .apply {
                if(isRadius) {
                    transform(CenterCrop(),requestOptions)
                }
            }.into(imageView)
    }

    fun loadGif(context: Context, imageView: ImageView, url: Int, isRadius: Boolean){
        val requestOptions = RoundedCorners(16)
        // The Int goes directly to Glide's load, which treats it as a resource id.
        GlideApp.with(context).asGif().load(url)
            .error(R.mipmap.ic_default)
            .placeholder(R.mipmap.ic_default).centerCrop()
            .apply {
                if(isRadius) {
                    transform(CenterCrop(),requestOptions)
                }
            }.into(imageView)
    }

    fun loadPhoto(context: Context, imageView: ImageView, url: Int, isRadius: Boolean){
        val requestOptions = RoundedCorners(16)
        GlideApp.with(context).asBitmap().load(url)
            .error(R.mipmap.ic_default)
            .placeholder(R.mipmap.ic_default).centerCrop()
            .apply {
                if(isRadius) {
                    transform(CenterCrop(),requestOptions)
                }
            }.into(imageView)
    }

    /**
     * Center-crops only; no rounded-corner step runs for any isRadius value.
     */
    fun loadPhoto_(context: Context, imageView: ImageView, url: String?, isRadius: Boolean = false){
        GlideApp.with(context).asBitmap()
            .load(StringUtils.getPhoto(url))
            .error(R.mipmap.ic_default)
            .placeholder(R.mipmap.ic_default)
            .centerCrop()
            .into(imageView)
    }
}
