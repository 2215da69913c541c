/*
 * Filters a child supply list by three criteria: industry, technology source, and province or city
 * area. The two option dropdowns are built the first time they are opened, from database rows of a
 * single flag, with an "unlimited" entry put at the front. A picked row comes back as a CommonType
 * event through EventBus to onSelectType, which updates the matching label and passes the id to
 * the list fragment. The area picker reads province and city lists that a background job fills
 * from a bundled JSON asset, and an area click waits for that job first.
 */
package com.milavel.app.shumagang.ui.chuangbo.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.google.gson.Gson
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.ui.chuangbo.bean.JsonBean
import com.milavel.app.shumagang.ui.chuangbo.dialog.BusinessDialog
import com.milavel.base.basic.BaseFragment
import com.milavel.base.utils.GetJsonDataUtil
import kotlinx.android.synthetic.main.fragment_supply_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray

class SupplyMainFragment : BaseFragment(), View.OnClickListener {

    /** 行业选项弹出框 **/
    private var mBusinessDialog: BusinessDialog? = null
    /** 技术来源选项框 **/
    private var mSourceDialog: BusinessDialog? = null

    /**
     * DAO from the app-wide database instance; the two dropdown builders only query it inside
     * Dispatchers.IO.
     */
    private val dao = AppDatabase.getInstance(SmgApp.getInstance()).typeDao()

    /** 省份地区集合 **/
    private var options1Items: ArrayList<JsonBean> = ArrayList()
    /** 市或区集合 **/
    private val options2Items = ArrayList<List<String>>()
    /**
     * Kept index for index with options2Items: that list holds the city names the picker shows,
     * this one holds the matching city beans, so a picked position can be turned into an id.
     */
    private val option2s = ArrayList<List<JsonBean.CityBean>>()
    /**
     * Job that fills the three area lists; it stays null until initWidget launches it.
     */
    private var mJsonJob: Job? = null

    /** 供应列表 **/
    private lateinit var mFragment: SupplyListFragment

    override fun getLayoutId(): Int = R.layout.fragment_supply_main

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Registration is required for onSelectType to receive the CommonType events posted from
        // the dialogs. It is undone in onDestroyView and done again in onClearState.
        EventBus.getDefault().register(this)
        // onSelectType and showAreaSelection use mFragment without a check, so they depend on this
        // assignment having run first.
        mFragment = SupplyListFragment()
        childFragmentManager.beginTransaction()
                .replace(com.aibaotong.app.R.id.fragment_container, mFragment)
                .commitAllowingStateLoss()
        tv_business.setOnClickListener(this)
        tv_area.setOnClickListener(this)
        tv_source.setOnClickListener(this)

        // The area asset is parsed off the main thread. The area click waits for it before
        // showPickerView reads the lists.
        mJsonJob = launch(Dispatchers.IO) {
            initJsonData()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each click starts a coroutine in the fragment's scope because the dialog builders
            // suspend while reading the database.
            com.aibaotong.app.R.id.tv_business -> launch { popBusinessDialog() }
            // join returns at once after parsing has finished, so only a click that comes before
            // then actually waits.
            com.aibaotong.app.R.id.tv_area -> launch { mJsonJob?.join(); showPickerView() }
            com.aibaotong.app.R.id.tv_source -> launch { popSourceDialog() }
        }
    }

    /** 调用行业领域弹出框 **/
    private suspend fun popBusinessDialog() {
        // The dialog is cached after its first build, so its list is never read from the database
        // again.
        if (mBusinessDialog != null) { // 已经创建则直接弹出
            mBusinessDialog!!.showAsDropDown(tv_business)
            return
        }
        val list = withContext(Dispatchers.IO) {
            // The result must really be a mutable list, because the next line inserts at index 0.
            dao.getTypesByFlag("7") as MutableList<CommonType>
        }
        // The front "unlimited" entry has an empty id, so choosing it sends "" to setBusinessId;
        // onSelectType recognises it by its display name, and flag "7" routes it to the matching
        // branch there.
        list.add(0, CommonType("", "", "", getString(R.string.option_unlimited), "7"))
        mBusinessDialog = BusinessDialog(requireContext(), list)
        mBusinessDialog?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 背景透明
        mBusinessDialog?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mBusinessDialog!!.showAsDropDown(tv_business)
    }

    /** 调用技术来源弹出框 **/
    private suspend fun popSourceDialog() {
        if (mSourceDialog != null) { // 已经创建则直接弹出
            mSourceDialog!!.showAsDropDown(tv_business)
            return
        }
        val list = withContext(Dispatchers.IO) {
            dao.getTypesByFlag("6") as MutableList<CommonType>
        }
        // Same build as the industry dialog, with flag "6" so the event reaches the source branch
        // in onSelectType.
        list.add(0, CommonType("", "", "", getString(R.string.option_unlimited), "6"))
        mSourceDialog = BusinessDialog(requireContext(), list)
        mSourceDialog?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 背景透明
        mSourceDialog?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mSourceDialog!!.showAsDropDown(tv_business)
    }

    /** 选择类型 **/
    @Subscribe
    fun onSelectType(event: CommonType) {
        // 是否选择了“不限”选项
        val isUnlimited = event.typeName == getString(R.string.option_unlimited)
        // flag "6" 技术来源，"7" 行业领域
        val bgDrawable  = if (isUnlimited) {
            R.mipmap.ic_arrow_down_solid
        } else {
            R.mipmap.ic_arrow_down_solid_selected
        }
        // An event with any other flag changes nothing; each branch closes only the dialog that
        // belongs to its own flag.
        when (event.flag) {
            "6"-> {
                // A real choice marks the label as selected and shows its name, while "unlimited"
                // clears the selection and restores the default label.
                tv_source.isSelected = !isUnlimited
                tv_source.text = if (isUnlimited) getString(R.string.label_technology_source) else event.typeName
                tv_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, bgDrawable, 0)
                mSourceDialog?.dismiss()
                mFragment.setTypeId(event.id)
            }
            "7" -> {
                tv_business.isSelected = !isUnlimited
                tv_business.text = if (isUnlimited) getString(R.string.label_industry_category) else event.typeName
                tv_business.setCompoundDrawablesWithIntrinsicBounds(0, 0, bgDrawable, 0)
                mBusinessDialog?.dismiss()
                mFragment.setBusinessId(event.id)
            }
        }
    }

    /** 显示地区选择 **/
    private fun showPickerView() {
        // 条件选择器
        val pickerView = OptionsPickerBuilder(requireContext()) { options1, options2, _, _ ->
            showAreaSelection(options1, options2)
        }
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .build<Any>()
        pickerView.setPicker(options1Items, options2Items)
        pickerView.show()
    }

    /** 显示地区 **/
    private fun showAreaSelection(options1: Int, options2: Int) {
        // Every lookup is guarded so that an empty parse still gives a result. For example, with
        // options1 = 2 and options2 = 0 the first city of the third province is taken, while a
        // province with no cities gives the city "unlimited" and cityId "".
        val province = if (options1Items.isNotEmpty()) {
            options1Items[options1].pickerViewText
        } else {
            getString(R.string.option_unlimited)
        }
        val city = if (options2Items.size > 0 && options2Items[options1].size > 0) {
            options2Items[options1][options2]
        } else {
            getString(R.string.option_unlimited)
        }
        val provinceId = if (options1Items.isNotEmpty()) {
            options1Items[options1].id
        } else {
            ""
        }
        val cityId = if (option2s.size > 0 && option2s[options1].size > 0) {
            option2s[options1][options2].id
        } else {
            ""
        }
        // The plain location label is shown only when the province fell back to "unlimited", which
        // happens when no area data was loaded.
        tv_area.text = if (province == getString(R.string.option_unlimited)) {
            getString(R.string.label_location)
        } else {
            getString(R.string.format_location_display, province, city)
        }
        mFragment.setAreaId(provinceId, cityId)
    }

    /** 初始化地区JSON数据 **/
    private fun initJsonData() {//解析数据 

        // This runs on the IO dispatcher from the job started in initWidget, and requireContext
        // throws if the fragment has already been detached by then.
        val json = GetJsonDataUtil.getJson(requireContext(), "area.json")//获取assets目录下的json文件数据

        val jsonBean = parseData(json)//用Gson 转成实体

        // One entry per province is appended to options2Items and option2s in the same order, so
        // all three lists share province indexes.
        options1Items = jsonBean//添加一级数据
        for (j in options1Items.indices) {//遍历省份
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val cityBeans = ArrayList<JsonBean.CityBean>()//该省的所有市

            // City c of province j is stored at position c in both cityList and cityBeans, which
            // keeps picker positions and beans matched.
            for (c in 0 until jsonBean[j].s.size) {//遍历该省份的所有城市
                val cityName = jsonBean[j].s[c].n
                cityList.add(cityName)//添加城市

                cityBeans.add(jsonBean[j].s[c])//同时把所有市添加到集合
            }
            //添加城市数据
            options2Items.add(cityList)
            option2s.add(cityBeans)
        }
    }

    /** 将json 转换成 javabean **/
    private fun parseData(result: String): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            // Each array element is serialised again and mapped by Gson. Any exception stops the
            // loop and returns only the entries already added, which may be none.
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return detail
    }

    /**
     * The view is kept and shown again without initWidget, so registration comes back with it.
     */
    override fun onClearState() {
        super.onClearState()
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered with the view, so no event reaches onSelectType without one.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
