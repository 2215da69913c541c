/*
 * Builds a course home screen with a top banner, three flexbox grids of courses, professions and
 * schools, and a company enrollment form. initData starts the view model loads, and startObserve
 * sends each result back: mainData goes to handleData, which rebuilds the grids; bannerData fills
 * the banner; enterData clears the form after a submit. A scroll listener fades the top bar from
 * transparent to a solid color and swaps the title and back-icon tint near the end of the fade.
 * Picking a profession stores the chosen type id in the profession TextView's tag, and
 * enterCompany reads that tag when it builds the multipart form.
 */
package com.milavel.app.shumagang.ui.course.activity

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.flexbox.FlexboxLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.tools.AppUtils
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.course.bean.CourseMain
import com.milavel.app.shumagang.ui.course.bean.Courses
import com.milavel.app.shumagang.ui.course.bean.Job
import com.milavel.app.shumagang.ui.course.bean.School
import com.milavel.app.shumagang.ui.course.viewmodel.CourseMainViewModel
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.banner.BannerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

class CourseMainActivity : BaseVMActivity<CourseMainViewModel>() {
    /**
     * Last scroll offset seen by the scroll listener, clamped to zero or more before it is turned
     * into a fade percent.
     */
    private var mDistance = 0
    /**
     * Assigned in initWidget and tinted by handleTitleBarColorEvaluate, so a scroll event arriving
     * before initWidget would hit an uninitialized lateinit.
     */
    private lateinit var mLeftBt: QMUIAlphaImageButton

    /**
     * Cached profession menu, built once by selectProfession and shown again on later taps.
     */
    private var mDialog: QMUIDialog? = null

    /**
     * Created on first use in selectProfession and queried only inside the IO dispatcher there.
     */
    private val dao by lazy { AppDatabase.getInstance(SmgApp.getInstance()).typeDao() }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            setTitle("")
            setBottomDividerAlpha(0)
            // The back icon starts white to suit the transparent bar at scroll offset zero;
            // handleTitleBarColorEvaluate swaps it as the user scrolls.
            addLeftBackImageButton().apply {
                setOnClickListener {
                    finish()
                }
                mLeftBt = this
                DrawableCompat.setTint(
                    mLeftBt.drawable,
                    Color.parseColor("#ffffff")
                )
            }
        }

        // The fade runs over 120dp of scrolling; for example, with 120dp equal to 360px, scrollY
        // 180 gives percent 0.5, and any scrollY from 360 up gives 1.
        findViewById<QMUIObservableScrollView>(R.id.scrollview).addOnScrollChangedListener { _, _, scrollY, _, _ ->
            val i = TDevice.dipToPx(resources, 120f)
            mDistance = scrollY
            // Overscroll can report a negative offset, which would otherwise yield a negative
            // percent.
            if (mDistance < 0) {
                mDistance = 0
            }
            val percent = (mDistance / i.toFloat()).run {
                if (this >= 1) 1f
                else this
            }
            handleTitleBarColorEvaluate(
                if (percent <= 0) 0f else percent
            )
        }

        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            enterCompany()
        }
        findViewById<TextView>(R.id.et_profession).setOnClickListener {
            selectProfession()
        }
        findViewById<TextView>(R.id.tv_course_all).setOnClickListener {
            startActivity(Intent(this, CourseListActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_profession_all).setOnClickListener {
            startActivity(Intent(this, ProfessionalListActivity::class.java))
        }
    }

    /**
     * percent is in 0..1; above 0.85 the title appears and the icon turns dark grey, otherwise the
     * title is blank and the icon white. The background is interpolated between the transparent
     * color and bar_color_ed by the same percent, so 0.5 gives a half-way blend.
     */
    private fun handleTitleBarColorEvaluate(percent: Float) {
        if (percent > 0.85f) {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(getString(R.string.title_new_career_education))
            DrawableCompat.setTint(
                mLeftBt.drawable,
                Color.parseColor("#555555")
            )
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("")
            DrawableCompat.setTint(
                mLeftBt.drawable,
                Color.parseColor("#FFFFFF")
            )
        }
        val color = ColorUtil.getNewColorByStartEndColor(
            this,
            percent,
            R.color.transparent,
            R.color.bar_color_ed
        )
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(color)
    }

    override fun initData() {
        super.initData()
        // The progress dialog is dismissed by the mainData observer; the banner request is not
        // tied to it.
        showProgressDialog()
        mViewModel.getHomeData()
        mViewModel.getBanner("7")

    }

    /**
     * Clears the course grid and inflates one card per course, so an empty list leaves the grid
     * empty. One MarginLayoutParams of 173x205dp with 5dp top and bottom margins is built once and
     * passed to every addView.
     */
    private fun addCourse(list: List<Courses>) {
        findViewById<FlexboxLayout>(R.id.recyclerView_course).removeAllViews()
        val layoutParams = ViewGroup.MarginLayoutParams(
            TDevice.dipToPx(resources, 173f),
            TDevice.dipToPx(resources, 205f)
        ).apply {
            setMargins(
                TDevice.dipToPx(resources, 0f),
                TDevice.dipToPx(resources, 5f),
                TDevice.dipToPx(resources, 0f),
                TDevice.dipToPx(resources, 5f)
            )
        }
        list.forEach {
            val itemView = LayoutInflater.from(this@CourseMainActivity)
                .inflate(R.layout.item_list_home_course, null, false)
            GlideUtitls.loadPhoto(
                this@CourseMainActivity,
                itemView.findViewById(R.id.iv_item),
                it.picUrl,
                false
            )
            itemView.findViewById<TextView>(R.id.tv_title).text = it.title
            itemView.findViewById<TextView>(R.id.tv_info).text = it.abstracts
            // Logged-in users go to AppUtils.intoService; others get a toast and the login screen.
            // The profession cards use the same rule.
            itemView.findViewById<QMUIRoundButton>(R.id.bt_query).setOnClickListener {
                if(AccountHelper.isLogin()){
                    AppUtils.intoService(this)
                }else{
                    ToastUtil.show(getString(R.string.msg_please_login_first))
                    startActivity(Intent(this,LoginActivity::class.java))
                }
            }
            findViewById<FlexboxLayout>(R.id.recyclerView_course).addView(itemView, layoutParams)
        }
    }

    /**
     * Same rebuild pattern as addCourse with 170dp tall cards, and each card's tag holds its Job.
     */
    private fun addProfession(list: List<Job>) {
        findViewById<FlexboxLayout>(R.id.recyclerView_profession).removeAllViews()
        val layoutParams = ViewGroup.MarginLayoutParams(
            TDevice.dipToPx(resources, 173f),
            TDevice.dipToPx(resources, 170f)
        ).apply {
            setMargins(
                TDevice.dipToPx(resources, 0f),
                TDevice.dipToPx(resources, 5f),
                TDevice.dipToPx(resources, 0f),
                TDevice.dipToPx(resources, 5f)
            )
        }
        list.forEach {
            val itemView = LayoutInflater.from(this@CourseMainActivity)
                .inflate(R.layout.item_list_course_professional, null, false)
            GlideUtitls.loadPhoto(
                this@CourseMainActivity,
                itemView.findViewById(R.id.iv_item),
                it.picUrl,
                false
            )
            itemView.findViewById<TextView>(R.id.tv_title).run { text = it.title }
            itemView.findViewById<TextView>(R.id.tv_info).run { text = it.abstracts }
            itemView.tag = it
            itemView.findViewById<QMUIRoundButton>(R.id.bt_query).setOnClickListener {
                if(AccountHelper.isLogin()){
                    AppUtils.intoService(this)
                }else{
                    ToastUtil.show(getString(R.string.msg_please_login_first))
                    startActivity(Intent(this,LoginActivity::class.java))
                }
            }
            findViewById<FlexboxLayout>(R.id.recyclerView_profession).addView(itemView, layoutParams)
        }
    }

    /**
     * School cards show only the logo, 50dp tall, loaded through the loadPhoto__ variant, and each
     * card's tag holds its School.
     */
    private fun addSchool(list: List<School>) {
        findViewById<FlexboxLayout>(R.id.recyclerView_school).removeAllViews()
        val layoutParams = ViewGroup.MarginLayoutParams(
            TDevice.dipToPx(resources, 173f),
            TDevice.dipToPx(resources, 50f)
        ).apply {
            setMargins(
                TDevice.dipToPx(resources, 0f),
                TDevice.dipToPx(resources, 5f),
                TDevice.dipToPx(resources, 0f),
                TDevice.dipToPx(resources, 5f)
            )
        }
        list.forEach {
            val itemView = LayoutInflater.from(this@CourseMainActivity)
                .inflate(R.layout.item_list_course_school, null, false)
            GlideUtitls.loadPhoto__(
                this@CourseMainActivity,
                itemView.findViewById(R.id.iv_item),
                it.logoUrl,
                false
            )
            itemView.tag = it
            findViewById<FlexboxLayout>(R.id.recyclerView_school).addView(itemView, layoutParams)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            // Data arrival ends the progress shown by initData, then all three grids are rebuilt.
            this.mainData.observe(this@CourseMainActivity) {
                dismissProgressDialog()
                handleData(it)
            }
            // A successful submit clears every form field, including the profession tag, so the
            // next submit needs a fresh profession choice.
            this.enterData.observe(this@CourseMainActivity) {
                dismissProgressDialog()
                findViewById<EditText>(R.id.et_company_name).setText(null)
                findViewById<EditText>(R.id.et_phone).setText(null)
                findViewById<EditText>(R.id.et_name).setText(null)
                findViewById<TextView>(R.id.et_profession).setText(null)
                findViewById<TextView>(R.id.et_profession).tag = null

                ToastUtil.show(getString(R.string.msg_submit_success))
            }
            bannerData.observe(this@CourseMainActivity) { list ->
                findViewById<BannerView>(R.id.iv_top).initData(list) {

                }
            }
        }
    }

    /**
     * Each grid is cleared before it is filled, so a second mainData emission replaces the cards
     * rather than appending to them.
     */
    private fun handleData(data: CourseMain) {
        addCourse(data.coursesList)
        addProfession(data.jobList)
        addSchool(data.schoolList)
    }

    /**
     * Checks run in a fixed order (company name, contact, empty phone, phone format, profession)
     * and stop at the first failure; with both name and phone blank, only the company-name message
     * is shown and that field gets focus.
     */
    private fun enterCompany() {
        val name = findViewById<EditText>(R.id.et_company_name).text.toString().trim()
        val contact = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        // The industry value comes from the tag set by selectProfession, not from the visible
        // text, so an unselected profession reads as null.
        val industry = findViewById<TextView>(R.id.et_profession).tag?.toString()?.trim()
        if (name.isEmpty()) {
            findViewById<EditText>(R.id.et_company_name).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_company_name))
            return
        }
        if (contact.isEmpty()) {
            findViewById<EditText>(R.id.et_name).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_contact_name))
            return
        }
        if (phone.isEmpty()) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_phone))
            return
        }
        if (!StringUtils.isValidPhone(phone)) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_valid_phone))
            return
        }
        // No field takes focus here because the profession is picked from a dialog, not typed.
        if(industry.isNullOrEmpty()){
            ToastUtil.show(getString(R.string.msg_please_select_profession))
            return
        }
        // Form parts are sent under these server field names, with flag fixed to "2".
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("flag", "2")
            .addFormDataPart("unitName", name)
            .addFormDataPart("linkMan", contact)
            .addFormDataPart("linkPhone", phone)
            .addFormDataPart("typeId", industry)
        // Dismissed by the enterData observer once the view model reports the result.
        showProgressDialog()
        mViewModel.enterCompany(body.build())
    }

    private fun selectProfession() {
        // The menu dialog is built on the first tap and kept in mDialog, so later taps show it
        // again without reloading the types.
        if (mDialog == null) {
            // The types are read on the IO dispatcher, and the dialog is built back on the main
            // thread.
            launch(Dispatchers.Main) {
                val data = withContext(Dispatchers.IO) {
                    dao.getTypesByFlag("11")
                }
                // names stays index-aligned with data, so the menu's which index maps straight to
                // data[which].id.
                val names = Array(data.size) {
                    data[it].typeName
                }
                mDialog = QMUIDialog.MenuDialogBuilder(this@CourseMainActivity)
                    .addItems(names) { dialog, which ->
                        findViewById<TextView>(R.id.et_profession).text =
                            names[which]
                        // The type id is stored as the tag for enterCompany to read, while the
                        // text shows only the name.
                        findViewById<TextView>(R.id.et_profession).tag = data[which].id
                        dialog.dismiss()
                    }
                    .create(currentDialogStyle).apply { show() }
            }
        }
        // On the first tap mDialog is still null here because the coroutine has not finished; that
        // dialog is shown by the apply block once it is built, and later taps reach this call.
        mDialog?.show()
    }

    /**
     * Layout inflated by BaseVMActivity for this screen.
     */
    override fun getContentView(): Int = R.layout.activity_course_main

    /**
     * Tells BaseVMActivity which view model class to create as mViewModel.
     */
    override fun providerVMClass(): Class<CourseMainViewModel> = CourseMainViewModel::class.java
}
