/*
 * Shows the signed-in user's profile and lets each field be changed. Every resume asks the view
 * model for the user, and the userData observer fills the views and stores the user id in mId.
 * Nickname, age, description and position open EditUserDataActivity; sex, profession, area and
 * portrait are picked here and sent as multipart form updates that always carry mId as "id". When
 * an update succeeds, accountData fires and the user is fetched again; a portrait change first
 * uploads the image, then sends the returned URL as an update.
 */
package com.milavel.app.shumagang.ui.user.activity

import android.content.Intent
import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonTypeDao
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.chuangbo.bean.JsonBean
import com.milavel.app.shumagang.ui.chuangbo.bean.JsonBean.CityBean
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.app.shumagang.ui.user.viewmodel.AccountDataViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.GetJsonDataUtil
import com.milavel.base.utils.GlideUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import java.io.File
import kotlinx.android.synthetic.main.activity_personal_data.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray

class PersonalDataActivity : BaseVMActivity<AccountDataViewModel>() {

    /**
     * Created on first use, which is the first profession pick; it is bound to the application
     * instance, not to this activity.
     */
    private val dao: CommonTypeDao by lazy { AppDatabase.getInstance(SmgApp.getInstance()).typeDao() }
    private var mDialog: QMUIDialog? = null
    /**
     * Stays "0" until echo sets it from the fetched user. Every update form sends it as "id", so
     * an update made before user data arrives sends "0".
     */
    private var mId = "0"
    /**
     * Province list for the area picker; it is empty until initJsonData runs, and also when the
     * JSON cannot be parsed.
     */
    private var options1Items: List<JsonBean> = ArrayList()
    /**
     * Indexed like options1Items: entry i holds province i's city names, in the same order as
     * option2s[i], which updateAddress relies on.
     */
    private val options2Items: MutableList<List<String>> = ArrayList() // 选项2的城市名称
    private val option2s: MutableList<List<CityBean>> = ArrayList() // 选项2的城市数据

    override fun getContentView(): Int = R.layout.activity_personal_data
    override fun providerVMClass(): Class<AccountDataViewModel>? = AccountDataViewModel::class.java
    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).run {
            setTitle(getString(R.string.title_personal_data))
            addLeftBackImageButton().run {
                DrawableCompat.setTint(
                    this.drawable, Color.parseColor("#555555")
                )
                setOnClickListener { finish() }
            }
        }
        iv_portrait.setOnClickListener { portraitData() }
        iv_portrait_arrow.setOnClickListener { portraitData() }

        // The nickname, age, description and position rows each wire both the text and its arrow
        // to the same edit screen, passing the trimmed current text, mId and false; nothing is
        // returned here, so new values show only because onResume fetches the user again.
        tv_nick.setOnClickListener {
            startActivity(
                Intent(this, EditUserDataActivity::class.java).putExtra(
                    "param", EditParams(
                        EditType.EDIT_NICK,
                        tv_nick.text.toString().trim(),
                        mId, false
                    )
                )
            )
        }
        iv_nick_arrow.setOnClickListener {
            startActivity(
                Intent(this, EditUserDataActivity::class.java).putExtra(
                    "param", EditParams(
                        EditType.EDIT_NICK,
                        tv_nick.text.toString().trim(),
                        mId, false
                    )
                )
            )
        }

        tv_sex.setOnClickListener { selectSex() }
        iv_sex_arrow.setOnClickListener { selectSex() }

        tv_age.setOnClickListener {
            startActivity(
                Intent(this, EditUserDataActivity::class.java).putExtra(
                    "param", EditParams(
                        EditType.EDIT_AGE,
                        tv_age.text.toString().trim(),
                        mId, false
                    )
                )
            )
        }
        iv_age_arrow.setOnClickListener {
            startActivity(
                Intent(this, EditUserDataActivity::class.java).putExtra(
                    "param", EditParams(
                        EditType.EDIT_AGE,
                        tv_age.text.toString().trim(),
                        mId, false
                    )
                )
            )
        }

        tv_desc.setOnClickListener {
            startActivity(
                Intent(this, EditUserDataActivity::class.java).putExtra(
                    "param", EditParams(
                        EditType.EDIT_DESC,
                        tv_desc.text.toString().trim(),
                        mId, false
                    )
                )
            )
        }
        iv_desc_arrow.setOnClickListener {
            startActivity(
                Intent(this, EditUserDataActivity::class.java).putExtra(
                    "param", EditParams(
                        EditType.EDIT_DESC,
                        tv_desc.text.toString().trim(),
                        mId, false
                    )
                )
            )
        }

        tv_business.setOnClickListener { selectProfession() }
        iv_business_arrow.setOnClickListener { selectProfession() }

        tv_area.setOnClickListener { showPickerView() }
        iv_area_arrow.setOnClickListener { showPickerView() }

        tv_occupation.setOnClickListener {
            startActivity(
                Intent(this, EditUserDataActivity::class.java).putExtra(
                    "param", EditParams(
                        EditType.EDIT_ZHIWU,
                        tv_occupation.text.toString().trim(),
                        mId, false
                    )
                )
            )
        }
        iv_occupation_arrow.setOnClickListener {
            startActivity(
                Intent(this, EditUserDataActivity::class.java).putExtra(
                    "param", EditParams(
                        EditType.EDIT_ZHIWU,
                        tv_occupation.text.toString().trim(),
                        mId, false
                    )
                )
            )
        }
        // The area JSON is parsed on the main thread, so the picker never reads lists that are
        // still being filled.
        launch(Dispatchers.Main) { initJsonData() }
    }

    fun portraitData() {
        // Asks for a square crop scaled to 200 by 200.
        this.getPhoto(1, 1, 200, 200)
    }

    /**
     * Runs each time the screen comes back, which is how edits saved in EditUserDataActivity reach
     * these views; the progress dialog opened here is closed by the userData observer.
     */
    override fun onResume() {
        super.onResume()
        showProgressDialog()
        mViewModel.getUser(AccountHelper.getUserId())
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.userData.observe(this) {
            dismissProgressDialog()
            echo(it)
        }
        // Second step of a portrait change: the upload result's imgUrl is saved to the profile as
        // logoImg, and its success then comes back through accountData.
        mViewModel.uploadData.observe(this) {
            MultipartBody.Builder()
                .setType(MultipartBody.FORM).let { builder ->
                    builder.addFormDataPart("logoImg", it.imgUrl)
                    builder.addFormDataPart("id", mId)
                    mViewModel.update(builder.build())
                }
        }
        // Shared by every update path, so any successful change shows the toast and then fetches
        // the user again, with a fresh progress dialog for that fetch.
        mViewModel.accountData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show(getString(R.string.msg_modify_success))
            showProgressDialog()
            mViewModel.getUser(AccountHelper.getUserId())
        }
    }

    private fun echo(user: UserInfoBean) {
        // A null or empty userId falls back to "0", the same value mId starts with.
        mId = if (user.userId.isNullOrEmpty()) "0" else user.userId.toString()
        GlideUtitls.loadPhoto(this, iv_portrait, user.headPhoto, false)
        tv_nick.text = user.realName
        // Only "1" shows the man label; any other value, null included, shows woman. This matches
        // selectSex, where woman is index 0 and man is index 1.
        tv_sex.text =
            getString(if (user.sex == "1") R.string.label_sex_man else R.string.label_sex_woman)
        tv_age.text = user.age
        tv_desc.text = user.brief
        tv_area.text = user.city
        // The phone comes from the account stored in AccountHelper, not from the fetched user
        // bean.
        tv_phone.text = StringUtils.formatPhone(AccountHelper.getUser().tel)
    }

    /**
     * 相册选择框
     */
    fun getPhoto(aspectRatioX: Int, aspectRatioY: Int, cropWidth: Int, cropHeight: Int) {
        // The callback runs with the crop result; the path at index 0 is taken and sent as a file
        // part named "imgUrl".
        GlideUtils.getCropPhoto(
            this,
            true,
            aspectRatioX,
            aspectRatioY,
            cropWidth,
            cropHeight,
            666
        ) {
            val path = GlideUtils.getPath(0, it)
            showProgressDialog()
            MultipartBody.Builder()
                .setType(MultipartBody.FORM).let { builder ->
                    File(path).let { file ->
                        builder.addFormDataPart(
                            "imgUrl",
                            file.name,
                            file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                        )
                        // Only uploads the file; writing the new image to the profile happens in
                        // the uploadData observer.
                        mViewModel.upload(builder.build())
                    }
                }
        }
    }

    /**
     * 选择行业
     */
    private fun selectProfession() {
        if (mDialog == null) {
            launch(Dispatchers.Main) {
                // Types with flag "11" are read on the IO dispatcher, and the dialog is built back
                // on the main thread. list and cs share indices, so the tapped position selects
                // both the id sent and the label shown.
                val list = withContext(Dispatchers.IO) { dao.getTypesByFlag("11") }
                val cs = list.map { it.typeName }.toTypedArray()
                QMUIDialog.MenuDialogBuilder(this@PersonalDataActivity)
                    .addItems(cs) { dialog, which ->
                        showProgressDialog()
                        MultipartBody.Builder()
                            .setType(MultipartBody.FORM).let { builder ->
                                builder.addFormDataPart("businessId", list[which].id)
                                builder.addFormDataPart("id", mId)
                                mViewModel.update(builder.build())
                                // The label changes at once, before the server answers; echo never
                                // sets tv_business, so this text stays as picked.
                                tv_business.text = cs[which]
                                dialog.dismiss()
                            }
                    }
                    .create(currentDialogStyle)
                    .show()
            }
        }
        mDialog?.show()
    }

    /**
     * 选择性别
     */
    private fun selectSex() {
        if (mDialog == null) {
            val cs = arrayOf(
                getString(R.string.label_sex_woman),
                getString(R.string.label_sex_man)
            )
            QMUIDialog.MenuDialogBuilder(this)
                .addItems(cs) { dialog, which ->
                    showProgressDialog()
                    MultipartBody.Builder()
                        .setType(MultipartBody.FORM).let { builder ->
                            builder.addFormDataPart("sex", "$which")
                            builder.addFormDataPart("id", mId)
                            mViewModel.update(builder.build())
                            tv_sex.text = cs[which]
                            dialog.dismiss()
                        }
                }
                .create(currentDialogStyle)
                .show()
        }
        mDialog?.show()
    }

    /**
     * 初始化区域选择器
     */
    private fun initJsonData() { //解析数据
        //获取json数据
        val jsonData = GetJsonDataUtil.getJson(this, "area02.json")
        // If parsing fails, this is empty, so both city lists stay empty and the picker has
        // nothing to show.
        options1Items = parseData(jsonData)
        for (i in options1Items.indices) {
            val cityList = ArrayList<String>() //该省的城市列表（第二级）
            val provinceAreaList = ArrayList<CityBean>() //该省的城市数据列表（第二级）
            // Each city's name and its bean are added in the same order, keeping options2Items and
            // option2s aligned by index.
            for (c in options1Items[i].s.indices) { //遍历该省份的所有城市
                val cityName: String = options1Items[i].s[c].n
                cityList.add(cityName) //添加城市
                provinceAreaList.add(options1Items[i].s[c])
            }
            options2Items.add(cityList)
            option2s.add(provinceAreaList)
        }
    }

    /**
     * Each array element is turned back into a string and read by Gson into a JsonBean. Any
     * exception stops the loop and is only printed, so entries parsed before the failure are still
     * returned.
     */
    private fun parseData(result: String): ArrayList<JsonBean> { //Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity =
                    gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return detail
    }

    private fun showPickerView() { // 弹出选择器
        // The callback gets the province and city positions; the third position is ignored because
        // only two levels are set on the picker.
        val pvOptions = OptionsPickerBuilder(
            this
        ) { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            updateAddress(options1, option2)
        }
            .setTitleText("")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(18)
            .build<Any>()
        // Called on each open, so it uses whatever the lists hold at that moment.
        pvOptions.setPicker(options1Items, options2Items)
        pvOptions.show()
    }

    /**
     * For example, provinceIndex 2 and cityIndex 0 take the name and id of options1Items[2] and
     * the name and id of city 0 in that province. The label becomes "province city" with one
     * space, and that same string is sent as "address"; after the reload, echo replaces the label
     * with the user's city field.
     */
    private fun updateAddress(provinceIndex: Int, cityIndex: Int) {
        val provinceName = options1Items[provinceIndex].pickerViewText
        val cityName = options2Items[provinceIndex][cityIndex]
        val provinceCode = options1Items[provinceIndex].id
        val cityCode = option2s[provinceIndex][cityIndex].id
        tv_area.text = "$provinceName $cityName"
        showProgressDialog()
        MultipartBody.Builder()
            .setType(MultipartBody.FORM).let { builder ->
                builder.addFormDataPart("province", provinceCode)
                builder.addFormDataPart("city", cityCode)
                builder.addFormDataPart("address", "$provinceName $cityName")
                builder.addFormDataPart("id", mId)
                mViewModel.update(builder.build())
            }
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // An error with code -2 opens the login screen and closes this one; every other code gets
        // only the base handling.
        if (error.code == -2) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }
}
