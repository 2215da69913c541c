package com.milavel.base.utils

import android.media.MediaPlayer
import com.milavel.base.R
import timber.log.Timber
import java.io.IOException

// android.media.MediaPlayer类 播放音频用
object MediaPlayerUtils {

    //实例化MediaPlayer类
    var mMediaPlayer: MediaPlayer? = null

    //当前音频地址
    var playPath: String = ""

    //初始化MediaPlayer
    fun init() {
        mMediaPlayer = MediaPlayer()
    }

    //实例化音频文件地址
    fun setPath(path: String, callBack: (Int) -> Unit) {
        setPath(path, 0, true, callBack)
    }


    /**
     *path音频 网络地址
     * startTime 开始播放时间 转换毫秒
     * isLoop 是否循环 播放
     * callBack 播放状态回调
     */
    fun setPath(path: String, startTime: Long, isLoop: Boolean, callBack: (Int) -> Unit) {
        // Does nothing until init() has created a player. All listeners are replaced on every
        // call, so only the latest callBack receives events.
        mMediaPlayer?.let {
            //音频文件地址
            Timber.e(StringResourceHelper.getString(R.string.music_path_log, path))
            playPath = path
            // playPath is updated before the empty check, so an empty path clears currentPath and
            // returns without touching the player.
            if (path.isEmpty()) return
            //初始化文件
            try {
                //重置播放器
                it.reset()
                //设置数据源
                it.setDataSource(path)
                //准备播放
                it.prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
                playPath = ""
                callBack(2)
                return
            }

            //处理异步，准备成功后，直接进行播放
            it.setOnPreparedListener { //成功回调方法
                //在播放状态开始，记录播放当前时间 默认起始点为 0
                Timber.e(StringResourceHelper.getString(R.string.music_ready_log))
                if (startTime > 0) {
                    it.start()
                    //关联起始点
                    it.seekTo(startTime.toInt())
                } else {
                    //直接播放
                    it.start()
                }
                // callBack gets 1 once playback has started. It gets 2 when a non-looping track
                // completes or the track cannot be played.
                callBack(1)
            }

            //播放完成
            it.setOnCompletionListener {
                //循环则继续播放，否则回调 2 停止
                if (isLoop) {
                    it.start()
                } else {
                    playPath = ""
                    callBack(2)
                }

            }

            //跳转完成
            it.setOnSeekCompleteListener {
                // A finished seek is not the end of the track: playback goes on from the new
                // position, looping or not.
                it.start()
            }

            //播放出错
            it.setOnErrorListener { mp, what, extra ->
                it.reset() //重置
                playPath = ""
                callBack(2)
                // Returning true tells MediaPlayer the error was handled, so the completion
                // listener does not also fire after this reset.
                true
            }
        }
    }


    /*
     播放完毕
    */
    fun setCompletion(callBack: () -> Unit) {
        mMediaPlayer?.let {
            // This replaces the completion listener set in setPath, so looping and the 2 callback
            // no longer happen for the current track.
            it.setOnCompletionListener {
                callBack()
            }
        }
    }

    //得到当前播放的地址
    val currentPath: String
        get() = if (mMediaPlayer != null) playPath else ""

    //得到当前播放的位置
    val currentPosition: Int?
        get() = if (mMediaPlayer != null) mMediaPlayer?.currentPosition else null


    //设置音量
    fun setVolume(volume: Float) {
        mMediaPlayer?.let {
            it.setVolume(volume, volume)
        }
    }

    //设置音频播放 倍速
    fun setSpeed(speed: Float) {
        mMediaPlayer?.let {
            // This reuses the player's current PlaybackParams and changes only the speed.
            it.playbackParams = it.playbackParams.setSpeed(speed)
        }
    }

    //判断是否在播放
    val isPlaying: Boolean?
        get() = if (mMediaPlayer == null) null else mMediaPlayer!!.isPlaying

    //播放进度
    fun progress(callBack: (time: Int, progress: Int) -> Unit) {
        mMediaPlayer?.let {
            if (it.isPlaying) {
                val curr = it.currentPosition
                //当前进度
                if (curr > 0) {
                    //最大进度
                    val max = it.duration
                    if (max > 0) {
                        // The percentage is an integer from 0 to 100. For example, 45000 ms of
                        // 180000 ms gives 25. Nothing is reported while paused, at position 0, or
                        // when the duration is unknown.
                        callBack(curr, curr * 100 / max)
                    }
                }
            }
        }
    }

    //根据进度快进
    fun seekToProgress(progress: Int) {
        // Values of 100 or more are ignored. For example, 50 on a 180000 ms track seeks to 90000
        // and resumes playback.
        if (progress < 100) {
            mMediaPlayer?.let {
                val max = it.duration            //最大进度
                val playerTime = max * progress / 100      //目标位置
                it.seekTo(playerTime) //移动到指定位置
                it.start()
            }
        }
    }

    //开始播放
    fun start() {
        mMediaPlayer?.let {
            // The guard keeps start() from being called on a player that is already playing.
            if (!it.isPlaying) it.start()
        }
    }

    //暂停
    fun pause() {
        mMediaPlayer?.let {
            if (it.isPlaying) it.pause()
        }
    }


    //释放
    fun release() {
        mMediaPlayer?.let {
            it.stop() //停止
            it.release() //释放
            // Once the player is nulled, every other method does nothing until init() is called
            // again.
            mMediaPlayer = null
            playPath = ""
        }
    }

}
