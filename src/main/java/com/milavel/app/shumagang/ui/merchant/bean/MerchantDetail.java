/*
 * Holds the data behind a merchant detail screen as plain get/set fields: four picture lists, one
 * news list and two URL strings. Serializable lets the whole object go through Java serialization,
 * which also requires MerchantPic, MerchantNews and the list implementations stored here to be
 * serializable. Every field stays null until its setter is called.
 */
package com.milavel.app.shumagang.ui.merchant.bean;

import java.io.Serializable;
import java.util.List;

public class MerchantDetail implements Serializable{
    /**
     * The four picture lists share one element type and differ only by field name, so callers must
     * know which list feeds which part of the screen.
     */
    private List<MerchantPic> list1;
    private List<MerchantPic> list2;
    private List<MerchantPic> list3;
    private List<MerchantPic> list4;
    /**
     * Unlike list1 to list4, this list holds MerchantNews entries.
     */
    private List<MerchantNews> list5;
    private String processUrl;
    private String adUrl;

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public List<MerchantPic> getList1() {
        // Each getter returns the stored reference itself, so changes a caller makes to a returned
        // list show up in this object.
        return list1;
    }

    public void setList1(List<MerchantPic> list1) {
        this.list1 = list1;
    }

    public List<MerchantPic> getList2() {
        return list2;
    }

    public void setList2(List<MerchantPic> list2) {
        this.list2 = list2;
    }

    public List<MerchantPic> getList3() {
        return list3;
    }

    public void setList3(List<MerchantPic> list3) {
        this.list3 = list3;
    }

    public List<MerchantPic> getList4() {
        return list4;
    }

    public void setList4(List<MerchantPic> list4) {
        this.list4 = list4;
    }

    public String getProcessUrl() {
        return processUrl;
    }

    public void setProcessUrl(String processUrl) {
        this.processUrl = processUrl;
    }

    public List<MerchantNews> getList5() {
        return list5;
    }

    public void setList5(List<MerchantNews> list5) {
        this.list5 = list5;
    }
}
