package com.milavel.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.milavel.base.basic.BaseActivity
import com.milavel.base.media.ImageGalleryActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Image picking (PictureSelector) and full-screen preview. GlideUtitls is the image loader.
 * PictureSelector crops only through a crop engine (uCrop), which this build does not include, so
 * getCropPhoto crops the picked picture itself. requestCode is unused, as results come back
 * through the callback.
 */
object GlideUtils {

    /**
     * Picks one image; cb gets the selection (not called on cancel). With crop, the picture is
     * first cropped to aspectX:aspectY at outWidth x outHeight, and its path is the cropped file.
     */
    fun getCropPhoto(
        act: Activity, crop: Boolean, aspectX: Int, aspectY: Int, outWidth: Int, outHeight: Int,
        requestCode: Int, cb: (MutableList<LocalMedia>?) -> Unit
    ) {
        PictureSelector.create(act).openGallery(SelectMimeType.ofImage())
            .setImageEngine(PickerImageEngine)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .forResult(callback {
                // Only the first item is cropped. The crop runs before cb, so the list cb receives
                // already carries the cut path.
                if (crop) it.firstOrNull()?.let { media -> crop(act, media, aspectX, aspectY, outWidth, outHeight) }
                cb(it)
            })
    }

    /**
     * Centre-crops the picture to aspectX:aspectY, scales it to outWidth x outHeight and saves it
     * in the cache as media's cut path. A file that cannot be decoded is left as it is.
     */
    private fun crop(act: Activity, media: LocalMedia, aspectX: Int, aspectY: Int, outWidth: Int, outHeight: Int) {
        val source = BitmapFactory.decodeFile(getPath(media)) ?: return
        // Widest width that fits the aspect: 4000x3000 at 1:1 gives min(4000, 3000) = 3000, so the
        // crop is 3000x3000. Uses integer division.
        val width = minOf(source.width, source.height * aspectX / aspectY)
        val height = width * aspectY / aspectX
        // Centred: (4000 - 3000) / 2 = 500 from the left and 0 from the top.
        val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        // A timestamped name gives each crop its own file. Earlier crops stay in the cache.
        val file = File(act.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use {
            // Scaled to exactly outWidth x outHeight whatever the aspect, then saved as JPEG at
            // quality 90.
            Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        media.cutPath = file.path
        // isCut makes getPath return this file from now on.
        media.isCut = true
    }

    /**
     * Picks up to maxNum images (at least minNum), starting from selected, with or without the
     * camera tile; cb gets the selection (not called on cancel).
     */
    fun getPhoto(
        act: Activity, maxNum: Int, minNum: Int, crop: Boolean, camera: Boolean,
        selected: List<LocalMedia>, requestCode: Int, cb: (List<LocalMedia>) -> Unit
    ) {
        PictureSelector.create(act).openGallery(SelectMimeType.ofImage())
            .setImageEngine(PickerImageEngine)
            .setMaxSelectNum(maxNum)
            .setMinSelectNum(minNum)
            .isDisplayCamera(camera)
            .setSelectedData(selected)
            .forResult(callback { cb(it) })
    }

    /**
     * Local file path of the item at index, "" when there is none.
     */
    fun getPath(index: Int, list: MutableList<*>?): String =
        (list?.getOrNull(index) as? LocalMedia)?.let { getPath(it) } ?: ""

    /**
     * Local file path of media: the cropped or compressed copy when there is one, else the
     * original file.
     */
    fun getPath(media: LocalMedia): String = when {
        // Order matters: a cut copy wins over a compressed one.
        media.isCut -> media.cutPath
        media.isCompressed -> media.compressPath
        else -> media.realPath ?: media.path
    }

    /**
     * Shows url full-screen.
     */
    fun showPhoto(act: BaseActivity, url: String) {
        // A one-image gallery opened at position 0.
        ImageGalleryActivity.show(act, arrayOf(url), 0)
    }

    private fun callback(onResult: (ArrayList<LocalMedia>) -> Unit) =
        object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) = onResult(result)
            override fun onCancel() {}
        }

    /**
     * Glide loading for the picker's grid, album covers and preview.
     */
    private object PickerImageEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            // override limits the decoded size to the size the picker asks for.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }
}
