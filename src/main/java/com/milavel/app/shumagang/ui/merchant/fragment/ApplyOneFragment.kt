/*
 * Runs the first step of a merchant application form. The user picks a registration status, a
 * province and city, an optional company name and URL, and a required industry. On commit these
 * are written into the host activity's mParams and the host is advanced with next(1). Province and
 * city lists are parsed from a bundled JSON asset in an IO coroutine into index-aligned lists. The
 * picker writes "province city" into tv_city, and commit later splits that text back apart on the
 * space.
 */
package com.milavel.app.shumagang.ui.merchant.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.chuangbo.bean.JsonBean
import com.milavel.app.shumagang.ui.merchant.activity.ApplyEnterActivity
import com.milavel.base.basic.BaseFragment
import com.milavel.base.utils.GetJsonDataUtil
import com.milavel.base.view.SimplexToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray

class ApplyOneFragment : BaseFragment() {
    /**
     * Parsed provinces; position i here is the same province as position i in options2Items and
     * option2s.
     */
    private var options1Items: List<JsonBean> = mutableListOf()
    /**
     * City-name lists per province, handed to the picker as its second level.
     */
    private var options2Items: MutableList<List<String>> = mutableListOf()
    private var option2s: MutableList<List<JsonBean.CityBean>> = mutableListOf()
    /**
     * Handle to the parsing coroutine that the city click joins before opening the picker.
     */
    private var mJsonJob: Job? = null


    override fun initWidget(root: View) {
        super.initWidget(root)

        requireView().findViewById<QMUIRoundButton>(R.id.bt_commit).setOnClickListener {
            commit()
        }
        requireView().findViewById<TextView>(R.id.tv_city).setOnClickListener {
            launch { mJsonJob?.join(); showPickerView() }
        }
        // The JSON area file is read and parsed off the main thread; the picker waits for it, so
        // it never shows partial or empty lists.
        mJsonJob = launch(Dispatchers.IO) {
            initJsonData()
        }
    }


    /**
     * Appends one city-name list and one city-bean list per province in the order of
     * options1Items, so both parallel lists line up with the province index the picker returns.
     */
    private fun initJsonData() {
        val jsonData = GetJsonDataUtil.getJson(requireContext(), "area02.json")
        options1Items = parseData(jsonData)
        options1Items.forEach {
            val cityList = mutableListOf<String>()
            val options2Items1 = mutableListOf<JsonBean.CityBean>()
            for (i in it.s.indices) {//遍历该省份的所有城市
                val cityName = it.s[i].n
                cityList.add(cityName)//添加城市
                val cityBean = it.s[i]
                options2Items1.add(cityBean)
            }
            options2Items.add(cityList)
            option2s.add(options2Items1)
        }
    }

    /**
     * Any exception, such as null or non-array input, is caught and printed. Because mapTo adds as
     * it goes, elements parsed before the failure are kept, and on early failure the result is
     * empty.
     */
    private fun parseData(result: String?): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            (0 until data.length()).mapTo(detail) {
                gson.fromJson(data.optJSONObject(it).toString(), JsonBean::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }


    private fun showPickerView() {// 弹出选择器

        // The listener receives the selected position at each level; only two levels are supplied,
        // so options3 is not used here.
        val pvOptions = OptionsPickerBuilder(requireContext(), OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            showAreaSelection(options1, option2)
        })
            .setTitleText("")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(18)
            .build<Any>()
        //二级选择器
        pvOptions.setPicker(options1Items, options2Items as MutableList<MutableList<String>>?)
        pvOptions.show()
    }


    /**
     * Indices come straight from the picker. For example, options1 = 2 and option2 = 0 give the
     * third province and its first city, written as "P C" with one space between them, which
     * commit depends on.
     */
    private fun showAreaSelection(options1: Int, option2: Int) {
        val first = options1Items[options1]
        val firstStr = first.pickerViewText

        val secondStr = options2Items[options1][option2]
        requireView().findViewById<TextView>(R.id.tv_city).text = "$firstStr $secondStr"

    }

    /**
     * Checks run in this order: company status, then area, then industry. The first failure shows
     * a toast and returns before mParams is touched. Name and URL are optional and only overwrite
     * mParams when non-empty.
     */
    private fun commit() {
        val addr = requireView().findViewById<TextView>(R.id.tv_city).text.toString().trim()

        val checkedRadioButtonId = requireView().findViewById<RadioGroup>(R.id.rg).checkedRadioButtonId
        val isReg: String
        when (checkedRadioButtonId) {
            R.id.rb_ed -> {
                isReg = getString(R.string.status_registered)
            }
            R.id.rb_normal -> {
                isReg = getString(R.string.status_unregistered)
            }
            else -> {
                SimplexToast.show(getString(R.string.msg_please_select_company_status))
                return
            }
        }

        if (TextUtils.isEmpty(addr)) {
            SimplexToast.show(getString(R.string.msg_please_select_province_city))
            return
        }
        val name = requireView().findViewById<EditText>(R.id.et_name).text.toString().trim()
        val url = requireView().findViewById<EditText>(R.id.et_net).text.toString().trim()
        val ind = requireView().findViewById<EditText>(R.id.tv_industry).text.toString().trim()
        if (TextUtils.isEmpty(ind)) {
            SimplexToast.show(getString(R.string.msg_please_input_industry))
            return
        }
        (activity as ApplyEnterActivity).mParams.let {
            it.isRegister = isReg
            if (!TextUtils.isEmpty(name)) {
                it.companyName = name
            }
            if (!TextUtils.isEmpty(url)) {
                it.companyUrl = url
            }
            // Splits the text written by showAreaSelection; for example "P C" gives province "P"
            // and city "C".
            it.province = addr.split(" ")[0]
            it.city = addr.split(" ")[1]
            it.industry = ind

        }
        (activity as ApplyEnterActivity).next(1)


    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_one
    }

}
