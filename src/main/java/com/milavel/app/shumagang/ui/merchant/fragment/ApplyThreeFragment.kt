/*
 * Runs the final step of the application. It validates the contact name and phone, stores them and
 * an optional remark into the host activity's mParams, and builds one multipart form from
 * everything gathered across steps. The form is submitted through ApplyTwoViewModel.commit. A
 * progress dialog shown before the call is dismissed when commitData emits, after which a toast
 * appears and the activity finishes.
 */
package com.milavel.app.shumagang.ui.merchant.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.merchant.activity.ApplyEnterActivity
import com.milavel.app.shumagang.ui.merchant.viewmodel.ApplyTwoViewModel
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.SimplexToast
import com.milavel.medicine.config.BaseVMFragment
import okhttp3.MultipartBody

class ApplyThreeFragment : BaseVMFragment<ApplyTwoViewModel>() {
    override fun initWidget(root: View) {
        super.initWidget(root)

        // Goes back to index 1 without validating or saving anything typed on this page.
        requireView().findViewById<QMUIRoundButton>(R.id.bt_previous).setOnClickListener {
            (requireActivity() as ApplyEnterActivity).next(1)
        }
        requireView().findViewById<QMUIRoundButton>(R.id.bt_commit).setOnClickListener {
            commit()
        }
    }

    /**
     * Checks run in this order: name empty, phone empty, phone format. Each failure shows a toast,
     * focuses the offending field and returns before mParams or the request is touched.
     */
    private fun commit() {
        val name = requireView().findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val remark = requireView().findViewById<EditText>(R.id.et_remark).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            SimplexToast.show(getString(R.string.msg_please_input_contact_name))
            requireView().findViewById<EditText>(R.id.et_name).requestFocus()

            return
        }
        if (TextUtils.isEmpty(phone)) {
            SimplexToast.show(getString(R.string.msg_please_input_phone_number))
            requireView().findViewById<EditText>(R.id.et_phone).requestFocus()

            return
        }
        if (!StringUtils.isValidPhone(phone)) {
            SimplexToast.show(getString(R.string.msg_please_input_valid_phone))
            requireView().findViewById<EditText>(R.id.et_phone).requestFocus()
            return
        }
        (activity as ApplyEnterActivity).mParams.let {
            it.linkName = name
            it.tel = phone

            if (!TextUtils.isEmpty(remark)) {
                it.remark = remark
            }

            // Fields from earlier steps are read back from mParams. linkName and tel use the local
            // values just validated, which were also stored above.
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("projectName", it.projectName)
                .addFormDataPart("isRegister", it.isRegister)
                .addFormDataPart("province", it.province)
                .addFormDataPart("city", it.city)
                .addFormDataPart("industry", it.industry)
                .addFormDataPart("projectBrief", it.projectBrief)
                .addFormDataPart("teamInfo", it.teamInfo)
                .addFormDataPart("enterArea", it.enterArea)
                .addFormDataPart("linkName", name)
                .addFormDataPart("tel", phone)

            // Optional parts are added only when non-empty, so the form carries no part at all for
            // blank values.
            if (!TextUtils.isEmpty(it.companyName)) {
                body.addFormDataPart("companyName", it.companyName)
            }

            if (!TextUtils.isEmpty(it.companyUrl)) {
                body.addFormDataPart("companyUrl", it.companyUrl)
            }
            if (!TextUtils.isEmpty(it.station)) {
                body.addFormDataPart("station", it.station)
            }
            if (!TextUtils.isEmpty(it.stationNum)) {
                body.addFormDataPart("stationNum", it.stationNum)
            }
            if (!TextUtils.isEmpty(it.helpWay)) {
                body.addFormDataPart("helpWay", it.helpWay)
            }
            if (!TextUtils.isEmpty(it.remark)) {
                body.addFormDataPart("remark", it.remark)
            }
            // The dialog stays up until commitData emits in startObserve.
            showProgressDialog()
            mViewModel.commit(body.build())

        }
    }

    override fun startObserve() {
        super.startObserve()
        // The fragment is the lifecycle owner. Each emission dismisses the dialog, shows the
        // submitted message and finishes the host activity, and the emitted value itself is not
        // inspected.
        mViewModel.commitData.observe(this) {
            dismissProgressDialog()

            ToastUtil.show(getString(R.string.msg_apply_submitted))
            requireActivity().finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_three
    }

    /**
     * Supplies the ViewModel class the base fragment uses for mViewModel.
     */
    override fun providerVMClass(): Class<ApplyTwoViewModel> {
        return ApplyTwoViewModel::class.java
    }

}
