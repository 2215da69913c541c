/*
 * Shows a bar of four filter labels above a child list fragment. Tapping a label loads that
 * label's options from the local database on an IO thread, puts an "unlimited" row first, and
 * shows the options in a full-width drop-down popup. The popup is built once and reused after
 * that. A CommonType received over EventBus goes to onSelectType, which uses its flag to restyle
 * the matching label, close that label's popup and pass the event's id to the list fragment. Flags
 * "2" to "5" each tie together one label, one popup field, one query and one list-fragment setter,
 * so a change to one flag must be made in all four places.
 */
package com.milavel.app.shumagang.ui.chuangbo.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.room.CommonTypeDao
import com.milavel.app.shumagang.ui.chuangbo.dialog.BusinessDialog
import com.milavel.base.basic.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TechnologyMainFragment : BaseFragment(), View.OnClickListener {

  /**
   * Receives the chosen filter ids. It is set in initWidget, so onSelectType must not run before
   * initWidget has run, or reading this field throws.
   */
  private lateinit var mFragment: TechnologyListFragment
  /**
   * Built when the fragment is constructed, from the app-wide database instance; every query
   * through it runs inside withContext(Dispatchers.IO) in the pop methods.
   */
  private val dao: CommonTypeDao = AppDatabase.getInstance(SmgApp.getInstance())
    .typeDao()

  override fun getLayoutId(): Int {
    return R.layout.fragment_technology_main
  }

  override fun initWidget(root: View) {
    super.initWidget(root)
    // Registration happens before the child fragment exists, but onSelectType touches mFragment,
    // so any event delivered in between would fail on the uninitialised lateinit.
    EventBus.getDefault().register(this)

    // replace removes whatever fragment is already in the container; commitAllowingStateLoss
    // commits even after state has been saved, at the cost that this change may be missing after a
    // restore.
    mFragment = TechnologyListFragment().also {
      childFragmentManager.beginTransaction()
        .replace(com.aibaotong.app.R.id.fragment_container, it)
        .commitAllowingStateLoss()
    }

    // All four labels share this fragment as their listener, and onClick tells them apart by view
    // id.
    requireView().findViewById<TextView>(R.id.tv_business)
      .setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tv_technology)
      .setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tv_maturity)
      .setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tv_source)
      .setOnClickListener(this)
  }

  override fun onClick(v: View) {
    // Each pop method suspends for the database read, so each branch starts a coroutine rather
    // than calling the method directly.
    when (v.id) {
      R.id.tv_business -> {
        launch {
          popBusinessDialog()
        }
      }

      R.id.tv_technology -> {
        launch {
          popTypeDialog()
        }
      }

      R.id.tv_source -> {
        launch {
          popSourceDialog()
        }
      }

      R.id.tv_maturity -> {
        launch {
          popMaturityDialog()
        }
      }
    }
  }

  /**
   * Null until the first tap, then kept, so the flag-"2" query runs once per fragment instance and
   * later taps show the same rows without reloading.
   */
  private var mBusinessDialog: BusinessDialog? = null

  private suspend fun popBusinessDialog() {
    if (mBusinessDialog != null) {
      mBusinessDialog!!.showAsDropDown(
        requireView().findViewById<TextView>(R.id.tv_business)
      )
      return
    }

    // The cast is there so that add can be called; it depends on the DAO returning a list that is
    // mutable at runtime.
    val list = withContext(Dispatchers.IO) {
      dao.getTypesByFlag("2") as MutableList<CommonType>
    }
    // Index 0 puts the "unlimited" row first. Its typeName is the same string onSelectType
    // compares against, so choosing it returns the label to its default text and icon.
    list.add(
      0, CommonType(
        "", "", "",
        getString(R.string.option_unlimited), flag = "2"
      )
    )

    // MATCH_PARENT makes the popup span the full width, and the transparent background leaves
    // drawing to the popup's own layout.
    mBusinessDialog = BusinessDialog(requireContext(), list).also {
      it.width = ViewGroup.LayoutParams.MATCH_PARENT
      it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    mBusinessDialog!!.showAsDropDown(
      requireView().findViewById<TextView>(R.id.tv_business)
    )
  }

  private var mTypeDialog: BusinessDialog? = null

  /**
   * Same cache, load, prepend and show steps as popBusinessDialog, but for flag "3" and the
   * mTypeDialog field.
   */
  private suspend fun popTypeDialog() {
    if (mTypeDialog != null) {
      mTypeDialog!!.showAsDropDown(
        requireView().findViewById<TextView>(R.id.tv_business)
      )
      return
    }

    val list = withContext(Dispatchers.IO) {
      dao.getTypesByFlag("3") as MutableList<CommonType>
    }
    list.add(
      0, CommonType(
        "", "", "",
        getString(R.string.option_unlimited), flag = "3"
      )
    )

    mTypeDialog = BusinessDialog(requireContext(), list).also {
      it.width = ViewGroup.LayoutParams.MATCH_PARENT
      it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    mTypeDialog!!.showAsDropDown(
      requireView().findViewById<TextView>(R.id.tv_business)
    )
  }

  private var mSourceDialog: BusinessDialog? = null

  /**
   * Same steps for flag "4" and mSourceDialog.
   */
  private suspend fun popSourceDialog() {
    if (mSourceDialog != null) {
      mSourceDialog!!.showAsDropDown(
        requireView().findViewById<TextView>(R.id.tv_business)
      )
      return
    }

    val list = withContext(Dispatchers.IO) {
      dao.getTypesByFlag("4") as MutableList<CommonType>
    }
    list.add(
      0, CommonType(
        "", "", "",
        getString(R.string.option_unlimited), flag = "4"
      )
    )

    mSourceDialog = BusinessDialog(requireContext(), list).also {
      it.width = ViewGroup.LayoutParams.MATCH_PARENT
      it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    mSourceDialog!!.showAsDropDown(
      requireView().findViewById<TextView>(R.id.tv_business)
    )
  }

  private var mMaturityDialog: BusinessDialog? = null

  /**
   * Same steps for flag "5" and mMaturityDialog.
   */
  private suspend fun popMaturityDialog() {
    if (mMaturityDialog != null) {
      mMaturityDialog!!.showAsDropDown(
        requireView().findViewById<TextView>(R.id.tv_business)
      )
      return
    }

    val list = withContext(Dispatchers.IO) {
      dao.getTypesByFlag("5") as MutableList<CommonType>
    }
    list.add(
      0, CommonType(
        "", "", "",
        getString(R.string.option_unlimited), flag = "5"
      )
    )

    mMaturityDialog = BusinessDialog(requireContext(), list).also {
      it.width = ViewGroup.LayoutParams.MATCH_PARENT
      it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    mMaturityDialog!!.showAsDropDown(
      requireView().findViewById<TextView>(R.id.tv_business)
    )
  }

  /**
   * Uses EventBus's default thread mode, so it runs on the posting thread; because it changes
   * views, events must be posted on the main thread. For example, an event with flag "3" and
   * typeName "Robotics" shows "Robotics" on tv_technology, sets the selected arrow icon, dismisses
   * mTypeDialog and calls setTechnologyId with the event's id. A flag outside "2" to "5" matches
   * no branch and changes nothing.
   */
  @Subscribe
  fun onSelectType(event: CommonType) {
    // Selection is decided only by comparing names, so any type whose name equals the unlimited
    // string counts as cleared.
    val selected = event.typeName != getString(R.string.option_unlimited)
    val drawable = if (selected) {
      R.mipmap.ic_arrow_down_solid_selected
    } else {
      R.mipmap.ic_arrow_down_solid
    }
    when (event.flag) {
      "2" -> {
        requireView().findViewById<TextView>(R.id.tv_business).isSelected = selected
        requireView().findViewById<TextView>(R.id.tv_business).text =
          if (!selected) {
            getString(R.string.label_industry_category)
          } else {
            event.typeName
          }
        requireView().findViewById<TextView>(R.id.tv_business)
          .setCompoundDrawablesWithIntrinsicBounds(
            0, 0, drawable, 0
          )

        // The ?. skips the dismiss call when this popup has never been built.
        mBusinessDialog?.dismiss()
        // The id is forwarded even when the selection is cleared, so the list fragment also
        // receives the unlimited row's id.
        mFragment.setBusinessId(event.id)
      }

      "3" -> {
        requireView().findViewById<TextView>(R.id.tv_technology).isSelected = selected
        requireView().findViewById<TextView>(R.id.tv_technology).text =
          if (!selected) {
            getString(R.string.label_technology_type)
          } else {
            event.typeName
          }
        requireView().findViewById<TextView>(R.id.tv_technology)
          .setCompoundDrawablesWithIntrinsicBounds(
            0, 0, drawable, 0
          )

        mTypeDialog?.dismiss()
        mFragment.setTechnologyId(event.id)
      }

      "4" -> {
        requireView().findViewById<TextView>(R.id.tv_source).isSelected = selected
        requireView().findViewById<TextView>(R.id.tv_source).text =
          if (!selected) {
            getString(R.string.label_technology_source)
          } else {
            event.typeName
          }
        requireView().findViewById<TextView>(R.id.tv_source)
          .setCompoundDrawablesWithIntrinsicBounds(
            0, 0, drawable, 0
          )

        mSourceDialog?.dismiss()
        mFragment.setSourceId(event.id)
      }

      "5" -> {
        requireView().findViewById<TextView>(R.id.tv_maturity).isSelected = selected
        requireView().findViewById<TextView>(R.id.tv_maturity).text =
          if (!selected) {
            getString(R.string.label_maturity)
          } else {
            event.typeName
          }
        requireView().findViewById<TextView>(R.id.tv_maturity)
          .setCompoundDrawablesWithIntrinsicBounds(
            0, 0, drawable, 0
          )

        mMaturityDialog?.dismiss()
        mFragment.setMaturityId(event.id)
      }
    }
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
    // Unregistered with the view, so no event reaches onSelectType without one. The check keeps
    // unregister from running when registration never happened, for example if the view is
    // destroyed before initWidget runs.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }
}
