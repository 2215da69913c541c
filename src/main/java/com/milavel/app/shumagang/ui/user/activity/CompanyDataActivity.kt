/*
 * Displays and edits a company profile: logo, name, industry, source, area, contact person and
 * summary. Each time the screen resumes, it requests the profile from AccountDataViewModel. echo
 * then copies the result into the labels and keeps its id in mId. Every change is sent through
 * update as a multipart form carrying that id. Text fields are edited in EditUserDataActivity,
 * industry and source are picked from local dictionary types in a menu dialog, and the area comes
 * from a province/city picker built from an assets JSON file. A new logo takes two steps: the
 * image is uploaded first, then the returned URL is saved with update.
 */
package com.milavel.app.shumagang.ui.user.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.room.CommonTypeDao
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.chuangbo.bean.JsonBean
import com.milavel.app.shumagang.ui.user.bean.AccountData
import com.milavel.app.shumagang.ui.user.viewmodel.AccountDataViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.GetJsonDataUtil
import com.milavel.base.utils.GlideUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import java.io.File

class CompanyDataActivity : BaseVMActivity<AccountDataViewModel>() {
    private var mDialog: QMUIDialog? = null
    /**
     * Id of the profile being edited, sent as the "id" part of every update. It stays "0" until
     * echo receives a non-empty id.
     */
    private var mId = "0"
    /**
     * Opened on first use, which happens inside the IO-dispatched dictionary loads.
     */
    internal val dao: CommonTypeDao by lazy {
        AppDatabase.getInstance(this).typeDao()
    }
    /**
     * Province entries for the area picker, filled by initJsonData. options2Items and option2s
     * hold one list per province at the same index, so options1Items[p] matches options2Items[p]
     * and option2s[p].
     */
    private var options1Items = ArrayList<JsonBean>()
    private val options2Items: MutableList<List<String>> = ArrayList()
    private val option2s: MutableList<List<JsonBean.CityBean>> = ArrayList()
    private val permissions by lazy {
        createPermissions()
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle(getString(R.string.title_company_data))
        val leftButton = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(leftButton.drawable, Color.parseColor("#555555"))
        leftButton.setOnClickListener { finish() }
        // The label and its arrow icon trigger the same action, and this pairing repeats for every
        // row below.
        findViewById<View>(R.id.iv_portrait).setOnClickListener { portraitData() }
        findViewById<View>(R.id.iv_portrait_arrow).setOnClickListener { portraitData() }
        findViewById<View>(R.id.tv_nick).setOnClickListener {
            // Passes the trimmed label text as the starting value, plus mId. The edited value is
            // not read back here; it shows up when onResume reloads the profile after the editor
            // closes.
            val params =
                EditParams(EditType.EDIT_COMPANY_NAME, findViewById<TextView>(R.id.tv_nick).text.toString().trim(), mId, true)
            val intent = Intent(this@CompanyDataActivity, EditUserDataActivity::class.java)
            intent.putExtra("param", params)
            startActivity(intent)
        }
        findViewById<View>(R.id.iv_nick_arrow).setOnClickListener {
            val params =
                EditParams(EditType.EDIT_COMPANY_NAME, findViewById<TextView>(R.id.tv_nick).text.toString().trim(), mId, true)
            val intent = Intent(this@CompanyDataActivity, EditUserDataActivity::class.java)
            intent.putExtra("param", params)
            startActivity(intent)
        }
        findViewById<View>(R.id.tv_business).setOnClickListener { selectProfession() }
        findViewById<View>(R.id.iv_business_arrow).setOnClickListener { selectProfession() }
        findViewById<View>(R.id.tv_source).setOnClickListener { selectSource() }
        findViewById<View>(R.id.iv_source_arrow).setOnClickListener { selectSource() }
        findViewById<View>(R.id.tv_area).setOnClickListener { showPickerView() }
        findViewById<View>(R.id.iv_area_arrow).setOnClickListener { showPickerView() }
        findViewById<View>(R.id.tv_man).setOnClickListener {
            val params = EditParams(EditType.EDIT_LINK_MAN, findViewById<TextView>(R.id.tv_man).text.toString().trim(), mId, true)
            val intent = Intent(this@CompanyDataActivity, EditUserDataActivity::class.java)
            intent.putExtra("param", params)
            startActivity(intent)
        }
        findViewById<View>(R.id.iv_man_arrow).setOnClickListener {
            val params = EditParams(EditType.EDIT_LINK_MAN, findViewById<TextView>(R.id.tv_man).text.toString().trim(), mId, true)
            val intent = Intent(this@CompanyDataActivity, EditUserDataActivity::class.java)
            intent.putExtra("param", params)
            startActivity(intent)
        }
        findViewById<View>(R.id.tv_abstract).setOnClickListener {
            val params =
                EditParams(EditType.EDIT_MARK, findViewById<TextView>(R.id.tv_abstract).text.toString().trim(), mId, true)
            val intent = Intent(this@CompanyDataActivity, EditUserDataActivity::class.java)
            intent.putExtra("param", params)
            startActivity(intent)
        }
        findViewById<View>(R.id.iv_abstract_arrow).setOnClickListener {
            val params =
                EditParams(EditType.EDIT_MARK, findViewById<TextView>(R.id.tv_abstract).text.toString().trim(), mId, true)
            val intent = Intent(this@CompanyDataActivity, EditUserDataActivity::class.java)
            intent.putExtra("param", params)
            startActivity(intent)
        }
        // Dispatchers.Main posts this block, so parsing runs after initWidget returns, still on
        // the main thread.
        launch(Dispatchers.Main) { // 解析数据
            initJsonData()
        }
    }

    /**
     * Runs on first display and again after returning from EditUserDataActivity or the photo
     * picker, so the labels are refreshed from the server each time.
     */
    override fun onResume() {
        super.onResume()
        //刷新账户信息
        showProgressDialog()
        mViewModel.getData("1")
    }

    override fun getContentView(): Int = R.layout.activity_company_data
    override fun providerVMClass(): Class<AccountDataViewModel> = AccountDataViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // Closes the progress dialog opened in onResume and fills the screen from the loaded
        // profile.
        mViewModel.infoData.observe(this) {
            dismissProgressDialog()
            echo(it)
        }
        // Second step of a logo change: the URL returned by upload is saved as logoImg on the
        // profile identified by mId.
        mViewModel.uploadData.observe(this) {
            //上传头像 - 关联个人的企业
            val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
            builder.addFormDataPart("logoImg", it.imgUrl)
            builder.addFormDataPart("id", mId)
            mViewModel.update(builder.build())
        }
        // Data published here after a change replaces every label and may also refresh mId through
        // echo.
        mViewModel.accountData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show(getString(R.string.msg_modify_success_final))
            echo(it)
        }
    }

    private fun echo(data: AccountData) {
        // For example, data.id = null or "" gives mId = "0", while data.id = "57" gives "57".
        mId = if (data.id.isNullOrEmpty()) "0" else data.id
        GlideUtitls.loadPhoto(this, findViewById<CircleImageView>(R.id.iv_portrait), data.logoImg, false)
        findViewById<TextView>(R.id.tv_nick).text = data.companyName
        findViewById<TextView>(R.id.tv_business).text = data.businessName
        findViewById<TextView>(R.id.tv_source).text = data.typeName
        findViewById<TextView>(R.id.tv_area).text = data.address
        findViewById<TextView>(R.id.tv_abstract).text = data.abstracts
        findViewById<TextView>(R.id.tv_man).text = data.linkMan
        // The phone number comes from the cached account in AccountHelper, not from the loaded
        // profile, and is formatted by StringUtils.formatPhone.
        findViewById<TextView>(R.id.tv_phone).text = StringUtils.formatPhone(AccountHelper.user.tel)
    }

    var listLocal = ArrayList<LocalMedia>()

    //获取头像
    fun portraitData() {
        GlideUtils.getPhoto(
            this, 1, 1, true, false, listLocal, 333
        ) {
            // The picker's result replaces listLocal. When nothing is selected, no dialog is shown
            // and no upload is made.
            listLocal = it as ArrayList<LocalMedia>
            if (listLocal.isNotEmpty()) {
                showProgressDialog()
                val builder = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                // Only the first selected item is uploaded. Its file name becomes the part's
                // filename, and the bytes are sent as application/octet-stream.
                val path = GlideUtils.getPath(listLocal[0])
                val f = File(path)
                builder.addFormDataPart(
                    "imgUrl", f.name, f.asRequestBody(
                        "application/octet-stream".toMediaTypeOrNull()
                    )
                )
                mViewModel.upload(builder.build())
            }
        }
    }

    //选择行业
    private fun selectProfession() {
        if (mDialog == null) {
            launch(Dispatchers.Main) {
                // Room queries block, and Room rejects them on the main thread by default, so the
                // dictionary is read on IO and the dialog is built back on Main.
                val result = withContext(Dispatchers.IO) {
                    loadProfessions()
                }
                // items mirrors result by position, so the tapped index maps straight back to
                // result[index].id.
                val items: Array<CharSequence> = Array(result.size) {
                    result[it].typeName
                }
                QMUIDialog.MenuDialogBuilder(this@CompanyDataActivity)
                    .addItems(items) { dialog, index ->
                        showProgressDialog()
                        val builder = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                        builder.addFormDataPart("businessId", result[index].id)
                        builder.addFormDataPart("id", mId)
                        mViewModel.update(builder.build())
                        //手动回显更改信息
                        findViewById<TextView>(R.id.tv_business).text = items[index]
                        dialog.dismiss()
                    }
                    .create(currentDialogStyle)
                    .show()
            }
        }
        mDialog?.show()
    }

    //选择头像时读取相册所需的权限
    private fun createPermissions() = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    //行业（数据字典 flag 11），在 IO 线程调用
    private fun loadProfessions(): List<CommonType> = dao.getTypesByFlag("11")

    //来源（数据字典 flag 6，技术来源），在 IO 线程调用
    private fun loadSources(): List<CommonType> = dao.getTypesByFlag("6")

    //选择来源
    private fun selectSource() {
        if (mDialog == null) {
            launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    loadSources()
                }
                // Same flow as selectProfession, but with source types, sent as "typeId".
                val items: Array<CharSequence> = Array(result.size) { result[it].typeName }
                QMUIDialog.MenuDialogBuilder(this@CompanyDataActivity)
                    .addItems(items) { dialog, index ->
                        showProgressDialog()
                        val builder = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                        builder.addFormDataPart("typeId", result[index].id)
                        builder.addFormDataPart("id", mId)
                        mViewModel.update(builder.build())
                        //手动回显更改
                        findViewById<TextView>(R.id.tv_source).text = items[index]
                        dialog.dismiss()
                    }
                    .create(currentDialogStyle)
                    .show()
            }
        }
        mDialog?.show()
    }

    /**
     * Runs on the main thread from initWidget, so the area picker never reads lists that are still
     * being filled. Each province adds one entry to options2Items and one to
     * option2s, keeping both aligned with options1Items by index.
     */
    private fun initJsonData() {//解析数据
        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         * */
        val jsonData = GetJsonDataUtil.getJson(this, "area02.json")//获取assets目录下的json文件数据

        // The result may be empty or partial when the asset is malformed (see parseData). In that
        // case the picker simply has fewer or no rows.
        val jsonBean = parseData(jsonData)//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean

        /**
         * 添加城市数据
         */

        for (i in jsonBean.indices) {//遍历省份
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val provinceAreaList: MutableList<JsonBean.CityBean> = ArrayList()//该省的所有地区列表
            // The second-level name list and the city objects are filled in the same order. This
            // keeps a picker index c valid for both options2Items[i] and option2s[i].
            for (c in 0 until jsonBean[i].s.size) {//遍历该省份的所有城市
                val cityName = jsonBean[i].s[c].n
                cityList.add(cityName)//添加城市
                provinceAreaList.add(jsonBean[i].s[c])
            }


            /**
             * 添加地区数据
             */
            options2Items.add(cityList)
            option2s.add(provinceAreaList)
        }
    }

    /**
     * Each array element is converted back to text and mapped onto JsonBean by Gson. The try wraps
     * the whole loop, so the first failure, such as invalid JSON or a non-object element, stops
     * parsing. The entries added before that point are still returned.
     */
    private fun parseData(result: String): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(
                    data.optJSONObject(i).toString(),
                    JsonBean::class.java
                )

                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    private fun showPickerView() {// 弹出选择器

        // The callback reports positions for three levels, but only the first two are used,
        // because setPicker below supplies two lists.
        val pvOptions =
            OptionsPickerBuilder(this) { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                updateAddress(options1, options2)
            }
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(18)
                .build<Any>()

        // options2Items must hold one list per entry of options1Items, which the loop in
        // initJsonData guarantees.
        pvOptions.setPicker(options1Items, options2Items)
        pvOptions.show()
    }

    /**
     * p is the province position and c the city position within that province. Example: p = 0 and
     * c = 2 give the province text + " " + options2Items[0][2] as the shown and saved address. The
     * ids come from options1Items[0] and option2s[0][2].
     */
    private fun updateAddress(p: Int, c: Int) {
        //获取名称
        val address: String = (options1Items[p].pickerViewText
                + " "
                + options2Items[p][c])
        val provinceId = options1Items[p].id
        val cityId = option2s[p][c].id
        findViewById<TextView>(R.id.tv_area).text = address
        showProgressDialog()
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        // Province id, city id and the combined text are sent together in one update, so the
        // stored address and the ids stay consistent.
        builder.addFormDataPart("province", provinceId)
        builder.addFormDataPart("city", cityId)
        builder.addFormDataPart("address", address)
        builder.addFormDataPart("id", mId)
        mViewModel.update(builder.build())
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // Error code -2 opens the login screen and closes this one. Every other error gets only
        // the base class handling.
        if (error.code == -2) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }
}
