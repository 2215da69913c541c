/*
 * Serializable data holder for one banner slide: a picture URL, whether that picture gets rounded
 * corners, an outbound link, and a few identifier fields. BannerItem reads the URL and the corner
 * flag when it loads the picture.
 */
package com.milavel.base.view.banner;

import java.io.Serializable;

public class Banner implements Serializable {
    private String pid;
    private boolean radius;//图片是否圆角
    private String flag;
    private int picSrc;
    private String picUrl;//图片链接
    private String outLink;//外链跳转链接

    public Banner() {
    }

    /**
     * Sets only the picture URL and the corner flag; pid, flag and outLink stay null and picSrc
     * stays 0.
     */
    public Banner(String picUrl, boolean radius) {
        this.picUrl = picUrl;
        this.radius = radius;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isRadius() {
        return radius;
    }

    public void setRadius(boolean radius) {
        this.radius = radius;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getPicSrc() {
        return picSrc;
    }

    public void setPicSrc(int picSrc) {
        this.picSrc = picSrc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }
}
