/*
 * Collects the second step of a merchant entry application: project name, project brief, team
 * info, workstation type and count, plus multi-select entry regions and service help options. On
 * load it asks the view model for two type lists, coded 15 and 16, and builds one checkbox per
 * item into two flexbox groups as each result arrives. Clicking a checkbox toggles that item's id
 * in one of two lists held by the fragment. On next, commit validates the inputs, writes them onto
 * the params object held by the host ApplyEnterActivity, and asks the activity to go to step 2.
 * Previous returns to step 0.
 */
package com.milavel.app.shumagang.ui.merchant.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import com.google.android.flexbox.FlexboxLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.ui.merchant.activity.ApplyEnterActivity
import com.milavel.app.shumagang.ui.merchant.viewmodel.ApplyTwoViewModel
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.SimplexToast
import com.milavel.medicine.config.BaseVMFragment

class ApplyTwoFragment : BaseVMFragment<ApplyTwoViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_two
    }

    override fun providerVMClass(): Class<ApplyTwoViewModel> = ApplyTwoViewModel::class.java

    /*服务帮助*/
    private val mHelpIds = mutableListOf<String>()

    /*入驻区域*/
    private val mRegionIds = mutableListOf<String>()

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Going back does not write anything entered on this step into the activity's params.
        view!!.findViewById<QMUIRoundButton>(R.id.bt_previous).setOnClickListener {
            val enterActivity = requireActivity() as ApplyEnterActivity
            enterActivity.next(0)
        }
        view!!.findViewById<QMUIRoundButton>(R.id.bt_next).setOnClickListener {
            commit()
        }
    }

    override fun initData() {
        super.initData()
        // The observer dismisses this dialog on the first list that arrives.
        showProgressDialog()
        // The codes 15 and 16 match the flag values that the observer uses to route each result.
        mViewModel.getType("15")
        mViewModel.getType("16")
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.data.observe(this) {
            //服务帮助(15)和入驻区域(16)的数据都在这里返回
            dismissProgressDialog()
            // Both requests publish to the same LiveData, so the first item's flag decides the
            // target; any flag other than 15 is routed to the region group, and an empty list,
            // whose request cannot be told, changes neither.
            if (it.isNotEmpty() && it[0].flag == "15") {
                addHelp(it)
            } else if (it.isNotEmpty()) {
                addRegion(it)
            }
        }
    }

    private fun addHelp(data: List<CommonType>) {
        view!!.findViewById<FlexboxLayout>(R.id.tag_help).removeAllViews()
        // One params object with 5dp top and bottom margins is shared by every checkbox in this
        // group.
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            TDevice.dipToPx(resources, 0f), TDevice.dipToPx(resources, 5f),
            TDevice.dipToPx(resources, 0f), TDevice.dipToPx(resources, 5f)
        )
        // Each CommonType becomes a checkbox. Its text is typeName and its tag is the item itself.
        data.mapIndexed { _, q ->
            val checkBox = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_list_apply_cb, null, false) as CheckBox
            checkBox.text = q.typeName
            checkBox.tag = q
            // Toggles membership by id. For example, clicking A, then B, then A leaves [B].
            checkBox.setOnClickListener {
                if (mHelpIds.contains(q.id)) {
                    mHelpIds.remove(q.id)
                } else {
                    mHelpIds.add(q.id)
                }
            }
            view!!.findViewById<FlexboxLayout>(R.id.tag_help).addView(checkBox, layoutParams)
        }
    }

    private fun addRegion(data: List<CommonType>) {
        // Clearing the ids along with the views keeps the list matched to the freshly built boxes,
        // which all start unchecked.
        mRegionIds.clear()
        view!!.findViewById<FlexboxLayout>(R.id.tag_region).removeAllViews()
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            TDevice.dipToPx(resources, 0f), TDevice.dipToPx(resources, 5f),
            TDevice.dipToPx(resources, 0f), TDevice.dipToPx(resources, 5f)
        )
        data.mapIndexed { _, q ->
            val checkBox = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_list_apply_cb, null, false) as CheckBox
            checkBox.text = q.typeName
            checkBox.tag = q
            checkBox.setOnClickListener {
                if (mRegionIds.contains(q.id)) {
                    mRegionIds.remove(q.id)
                } else {
                    mRegionIds.add(q.id)
                }
            }
            view!!.findViewById<FlexboxLayout>(R.id.tag_region).addView(checkBox, layoutParams)
        }
    }

    /**
     * 提交
     * */
    private fun commit() {
        val name = view!!.findViewById<EditText>(R.id.et_name).text.toString().trim()
        val info = view!!.findViewById<EditText>(R.id.et_info).text.toString().trim()
        val team = view!!.findViewById<EditText>(R.id.et_team).text.toString().trim()
        val num = view!!.findViewById<EditText>(R.id.et_count).text.toString().trim()
        // The checks run in order: name, brief, team, regions, help. The first failure shows a
        // toast and returns before anything is written to params. Text fields also take focus on
        // failure.
        if (TextUtils.isEmpty(name)) {
            SimplexToast.show(getString(R.string.msg_please_input_project_name))
            view!!.findViewById<EditText>(R.id.et_name).requestFocus()
            return
        }
        if (TextUtils.isEmpty(info)) {
            SimplexToast.show(getString(R.string.msg_please_input_project_intro))
            view!!.findViewById<EditText>(R.id.et_info).requestFocus()
            return
        }
        if (TextUtils.isEmpty(team)) {
            SimplexToast.show(getString(R.string.msg_please_input_team_intro))
            view!!.findViewById<EditText>(R.id.et_team).requestFocus()
            return
        }
        // Regions are checked before help, so an empty region selection is reported first.
        if (mRegionIds.isEmpty()) {
            ToastUtil.show(getString(R.string.msg_please_select_entry_area))
            return
        }
        if (mHelpIds.isEmpty()) {
            ToastUtil.show(getString(R.string.msg_please_select_entry_area))
            return
        }
        // Params belongs to the activity, so values written here stay available to later steps.
        val params = (getActivity() as ApplyEnterActivity).mParams
        params.projectName = name
        params.projectBrief = info
        params.teamInfo = team
        // If neither radio button is checked, station keeps whatever value params already held.
        if (view!!.findViewById<RadioButton>(R.id.rb_open).isChecked) {
            params.station = getString(R.string.option_open_workstation)
        } else if (view!!.findViewById<RadioButton>(R.id.rb_independent).isChecked) {
            params.station = getString(R.string.option_independent_workstation)
        }
        // For example, selected ids "3" then "7" give "3,7".
        params.enterArea = mRegionIds.joinToString(",")
        // An empty count, or exactly "0", leaves stationNum unchanged. Other text, such as "05",
        // is stored as typed.
        if (!TextUtils.isEmpty(num) && num != "0") {
            params.stationNum = num
        }
        params.helpWay = mHelpIds.joinToString(",")
        // The activity type is checked before the cast, then the activity moves on to step 2.
        if (getActivity() is ApplyEnterActivity) {
            (getActivity() as ApplyEnterActivity).next(2)
        }
    }
}
