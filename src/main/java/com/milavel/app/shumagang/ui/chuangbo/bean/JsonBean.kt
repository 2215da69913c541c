package com.milavel.app.shumagang.ui.chuangbo.bean

import com.contrarywind.interfaces.IPickerViewData

/**
 * One province of the area assets (area.json, area02.json), parsed with Gson: id is the region
 * code, n the name, s the cities. The picker shows getPickerViewText.
 */
class JsonBean : IPickerViewData {
    var id: String = ""
    var n: String = ""
    /**
     * Empty defaults mean a province missing a key still yields a non-null name and city list.
     */
    var s: List<CityBean> = emptyList()

    /**
     * A province with an empty n shows as a blank picker row.
     */
    override fun getPickerViewText(): String = n

    /**
     * One city of a province.
     */
    class CityBean {
        var id: String = ""
        var n: String = ""
    }

    /**
     * One district of a city.
     */
    class Area
}
