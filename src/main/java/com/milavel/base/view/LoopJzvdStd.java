/*
 * A JzvdStd video player that starts the same video again when playback completes, as long as
 * looping is on, which it is by default.
 */
package com.milavel.base.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 循环播放的jzvdStd视频
 */
public class LoopJzvdStd extends JzvdStd {

    private boolean isLoop = true;

    public LoopJzvdStd(Context context) {
        super(context);
    }

    public LoopJzvdStd(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * 设置是否循环
     * @param loop 播放结束后是否重新开始播放
     */
    public void setVideoLoop(boolean loop){
        isLoop = loop;
    }

    @Override
    public void onStateAutoComplete() {
        // The parent's completion handling always runs first; when looping is off, playback simply
        // ends there.
        super.onStateAutoComplete();
        if(isLoop){
            startVideo();
        }
    }
}
