/*
 * Hosts a demand list below two filter buttons, industry and area, and passes each choice on to
 * that list as a type id or as a pair of area ids. Industry types are read from the local database
 * on the first tap and shown in a drop-down that is then reused. The chosen type comes back here
 * as a CommonType event on EventBus. Area data is parsed from a bundled JSON asset by an IO
 * coroutine started in initWidget, and a tap on the area button waits for that job before it
 * builds the two-level picker.
 */
package com.milavel.app.shumagang.ui.chuangbo.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.google.gson.Gson
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.room.CommonTypeDao
import com.milavel.app.shumagang.ui.chuangbo.bean.JsonBean
import com.milavel.app.shumagang.ui.chuangbo.dialog.BusinessDialog
import com.milavel.base.basic.BaseFragment
import com.milavel.base.utils.GetJsonDataUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray

class DemandMainFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mFragment: DemandListFragment
    private var mBusinessDialog: BusinessDialog? = null
    /**
     * Created on first use, so the database is opened only when the industry drop-down first needs
     * its types.
     */
    private val dao: CommonTypeDao by lazy { AppDatabase.getInstance(SmgApp.getInstance()).typeDao() }
    /**
     * Province list from the asset. It stays empty if parsing fails; the picker then shows nothing
     * and any selection falls back to the unlimited label.
     */
    private var options1Items: List<JsonBean> = ArrayList()
    /**
     * City names for each province, at the same index as options1Items; the picker's second column
     * shows these.
     */
    private val options2Items: MutableList<List<String>> = ArrayList()
    /**
     * City beans matching options2Items entry for entry, kept so that a picked position can be
     * turned into a city id.
     */
    private val option2s: MutableList<List<JsonBean.CityBean>> = ArrayList()
    private var mJsonJob: Job? = null

    override fun getLayoutId(): Int = R.layout.fragment_demand_main

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Must stay paired with the unregister in onDestroyView, or the bus keeps a reference to
        // this fragment after its view is gone.
        EventBus.getDefault().register(this)
        // The child list receives every filter change through setTypeId and setAreaId, so it must
        // exist before any click or event can arrive.
        mFragment = DemandListFragment()
        childFragmentManager.beginTransaction().replace(com.aibaotong.app.R.id.fragment_container, mFragment)
                .commitAllowingStateLoss()
        root.findViewById<TextView>(R.id.tv_business).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tv_area).setOnClickListener(this)
        // Runs off the main thread because it reads and parses a bundled asset file; the picker
        // waits until it finishes.
        mJsonJob = launch(Dispatchers.IO) { initJsonData() }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Launched as a coroutine because the first opening reads the types from the database
            // on the IO dispatcher.
            com.aibaotong.app.R.id.tv_business -> launch {
                popBusinessDialog()
            }
            com.aibaotong.app.R.id.tv_area -> launch { mJsonJob?.join(); showPickerView() }// 城市选择器
        }
    }

    private suspend fun popBusinessDialog() {
        // Later taps reuse the dialog that was already built, so the type list is read from the
        // database only once per instance.
        if (mBusinessDialog != null) {
            mBusinessDialog?.showAsDropDown(requireView().findViewById(R.id.tv_business))
        } else {
            // 从本地准备数据
            val list = withContext(Dispatchers.IO) {
                // The result is cast to a mutable list so that the unlimited entry can be inserted
                // at its front.
                dao.getTypesByFlag("7") as MutableList<CommonType>
            }
            // Prepends an unlimited entry with an empty id and flag "7"; choosing it restores the
            // default label and passes an empty id to setTypeId.
            list.add(0, CommonType("", "", "", getString(R.string.option_unlimited), "7"))
            mBusinessDialog = BusinessDialog(requireContext(), list)
            // MATCH_PARENT, so the drop-down spans the screen.
            mBusinessDialog?.width = ViewGroup.LayoutParams.MATCH_PARENT
            mBusinessDialog?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mBusinessDialog?.showAsDropDown(requireView().findViewById(R.id.tv_business))
        }
    }

    /**
     * 选择信息
     */
    @Subscribe
    fun onSelectType(event: CommonType) {
        // 设置标题
        val isSelected = event.typeName != getString(R.string.option_unlimited)
        // The arrow icon switches to its selected form whenever the type name differs from the
        // unlimited label.
        val drawable = if (isSelected) R.mipmap.ic_arrow_down_solid_selected else {
            R.mipmap.ic_arrow_down_solid
        }
        // Only flag "7" is handled; events with any other flag change nothing here.
        when (event.flag) {
            "7" -> { // 行业分类
                requireView().findViewById<TextView>(R.id.tv_business).isSelected = isSelected
                requireView().findViewById<TextView>(R.id.tv_business).text =
                        if (isSelected) event.typeName else getString(R.string.label_industry_category)
                requireView().findViewById<TextView>(R.id.tv_business)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
                mBusinessDialog?.dismiss()

                mFragment.setTypeId(event.id)
            }
        }
    }

    private fun showPickerView() { // 弹出选择器
        // The third column and the view argument are ignored; only the province and city positions
        // are used.
        val pvOptions = OptionsPickerBuilder(requireContext()) { options1: Int, options2: Int, _/*option3*/: Int, _/*v*/: View ->
            showAreaSelection(options1, options2)
        }.setTitleText("").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .build<Any>()
        // Both lists are passed as they are, so the picker's rows line up index for index with
        // options1Items and options2Items.
        pvOptions.setPicker(options1Items as List<Any>, options2Items as List<MutableList<Any>>?)
        pvOptions.show()
    }

    private fun showAreaSelection(options1: Int, options2: Int) {
        // Example: picking province 2 and city 0 takes the name and id from options1Items[2], and
        // the city name and id from entry 0 of options2Items[2] and option2s[2], then formats the
        // two names into the label. A province with no cities gives the unlimited text and an
        // empty city id.
        val tx = if (options1Items.isNotEmpty()) options1Items[options1].pickerViewText else getString(R.string.option_unlimited)
        val tx2 = if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][options2] else getString(R.string.option_unlimited)
        val id1 = if (options1Items.isNotEmpty()) options1Items[options1].id else ""
        val id2 = if (option2s.size > 0 && option2s[options1].size > 0) option2s[options1][options2].id else ""
        // If the province text is itself the unlimited label, the button shows the plain location
        // label instead of a formatted pair.
        requireView().findViewById<TextView>(R.id.tv_area).text = if (tx == getString(R.string.option_unlimited)) getString(R.string.label_location) else {
            getString(R.string.format_location_display, tx, tx2)
        }
        mFragment.setAreaId(id1, id2)
    }

    /**
     * Runs on the IO dispatcher from initWidget. options2Items and option2s each gain one entry
     * per province in the same order, and showAreaSelection relies on that.
     */
    private fun initJsonData() {
        val result = GetJsonDataUtil.getJson(requireContext(), "area.json")
        options1Items = parseData(result)
        for (i in options1Items.indices) {//遍历省份
            val cityList: MutableList<String> = ArrayList()//该省的城市列表（第二级）
            val options2ItemsCode: MutableList<JsonBean.CityBean> =
                    ArrayList()//该省的城市列表（第二级）
            for (c in options1Items[i].s.indices) {//遍历该省份的所有城市
                val cityName: String = options1Items[i].s[c].n
                cityList.add(cityName)//添加城市
                val city: JsonBean.CityBean =
                        options1Items[i].s[c]

                options2ItemsCode.add(city)//添加城市
            }
            /**
             * 添加城市数据
             */options2Items.add(cityList)
            option2s.add(options2ItemsCode)
        }
    }

    /**
     * Each array element is turned back into a string and mapped to a JsonBean by Gson. An
     * exception stops the loop and is only printed, so the returned list holds the provinces read
     * before the failure, or none if the text is not a JSON array.
     */
    private fun parseData(result: String): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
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
        // Unregistered with the view, so no event reaches onSelectType without one. The check
        // avoids an exception if registration never happened because initWidget did not run.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
