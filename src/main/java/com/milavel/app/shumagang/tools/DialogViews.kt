/*
 * Builds full-width AlertDialogs from layout resources and sets up two of them: a month calendar
 * for picking newspaper dates and a list of news items. Both go through showDialog, which records
 * the newest dialog in currentDialog. The calendar dialog keeps a Calendar for the month on
 * screen. Its callback asks the caller to load another month (type 0), reports a picked day (type
 * 1) or reports the all button (type 2). The grid redraws when the caller posts new selectable
 * days to the LiveData it observes.
 */
package com.milavel.app.shumagang.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.newspaper.adapter.NewsPagerDateAdapter
import com.milavel.app.shumagang.ui.newspaper.adapter.NewsPagerNewsAdapter
import com.milavel.app.shumagang.ui.newspaper.adapter.NewsPagerWeekAdapter
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPagerNew
import com.milavel.base.utils.CalendarUtils
import com.milavel.base.utils.KeyboardUtils
import java.util.Calendar

object DialogViews {
    /**
     * Replaced by each showDialog call, and nothing in this object sets it back to null.
     */
    var currentDialog: AlertDialog? = null
    /**
     * Shorthand for a dialog that the user can cancel and that has no text input.
     */
    fun showDialog(
        activity: Activity,
        gravity: Int,
        resId: Int,
        layoutResID: Int
    ) = showDialog(activity, false, false, gravity, resId, layoutResID)

    @SuppressLint("ClickableViewAccessibility")
    fun showDialog(
        activity: Activity,
        isCancel: Boolean,
        isEdit: Boolean,
        gravity: Int,
        resId: Int,
        layoutResID: Int
    ): AlertDialog {
        val dialog = AlertDialog.Builder(activity).create()
        val window = dialog.window!!
        window.setBackgroundDrawableResource(R.color.transparent)
        window.setGravity(gravity)
        window.setWindowAnimations(resId)
        // Content and size are set after show(), because AlertDialog installs its own content view
        // and sizes its window when first shown, which would replace values set earlier.
        dialog.show()
        window.setContentView(layoutResID)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window take the soft keyboard, which is then
        // forced visible. The keyboard is hidden through KeyboardUtils when the dialog is
        // dismissed.
        if (isEdit) {
            dialog.setOnDismissListener { KeyboardUtils.hide(activity) }
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        // When isCancel is true, back presses and outside taps no longer close the dialog, so only
        // code such as dismiss() does.
        if (isCancel) {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
        currentDialog = dialog
        return dialog
    }
    /**
     * month runs from 1 to 12. dateData must already hold a value, since it is read with !! before
     * observing. Each entry is a zero-padded selectable day such as "05".
     */
    fun newsPagerDate(
        activity: Activity,
        isAll:Boolean,
        year: Int,
        month: Int,
        dateData: MutableLiveData<List<String>>,
        callback: (type: Int, year: Int, month: Int, day: Int)-> Unit
    ): AlertDialog {

        // Set when an arrow has asked for another month, and cleared when the observer receives
        // that month's data. Until then, further arrow taps do nothing.
        var isClickUpdate = false
        val dialog = showDialog(
            activity, Gravity.BOTTOM,
            R.style.styleBottom, R.layout.dialog_newspager_rili)

        val window = dialog.window!!
        val tvDateTitle = window.findViewById<TextView>(R.id.tvTitle)
        tvDateTitle.text = window.context.getString(R.string.date_format_year_month, year,month)

        val listWeek = arrayListOf(
            window.context.getString(R.string.label_week_sunday),
            window.context.getString(R.string.label_week_monday),
            window.context.getString(R.string.label_week_tuesday),
            window.context.getString(R.string.label_week_wednesday),
            window.context.getString(R.string.label_week_thursday),
            window.context.getString(R.string.label_week_friday),
            window.context.getString(R.string.label_week_saturday)
        )
        val adapterWeek = NewsPagerWeekAdapter(window.context)
        window.findViewById<RecyclerView>(R.id.recyclerWeek)
            .adapter = adapterWeek

        adapterWeek.addAll(listWeek)

        val adapterDate = NewsPagerDateAdapter(window.context)
        adapterDate.listSelect = dateData.value!!
        window.findViewById<RecyclerView>(R.id.recyclerDay).adapter = adapterDate

        val calendar = Calendar.getInstance()
        // Calendar months start at 0, so the month passed in as 1 to 12 is shifted down by one.
        // The day is set to the 1st so a short month does not roll over into the next.
        calendar.set(year, month - 1, 1)
        CalendarUtils.getDaysInMonth(calendar) { _, it ->
            adapterDate.resetItem(it)
        }
        adapterDate.setOnItemClickListener { position, _ ->
            val text: String = adapterDate.items[position]
            // Cells with empty text are ignored. A day counts only if its two-digit form (5
            // becomes "05") is in listSelect. The reported year and month come from calendar,
            // since the arrows may have moved it.
            if (text.isNotEmpty()) {
                if (adapterDate.listSelect.contains(String.format("%02d", text.toInt())))
                {
                    callback.invoke(1,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH)+1,
                        text.toInt())
                    dialog.dismiss()
                }
            }
        }

         // Runs on each change to dateData. It retitles the dialog from calendar, swaps in the
         // selectable days, rebuilds the grid for calendar's month and unlocks the arrows. Because
         // observeForever delivers the current value at once, it also runs right after
         // registration.
         val observerListener = Observer<List<String>> {
             tvDateTitle.text = window.context.getString(R.string.date_format_year_month,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1)
             adapterDate.listSelect = it
             CalendarUtils.getDaysInMonth(calendar) { _, days ->
                 adapterDate.resetItem(days)
             }
             isClickUpdate = false
        }
        dateData.observeForever(observerListener)

        window.findViewById<ImageView>(R.id.ivPrevious).setOnClickListener {
            if (!isClickUpdate){
                // Moving back from January rolls calendar to December of the previous year, so the
                // callback gets that year and 12. A day of -1 means no day was picked.
                calendar.add(Calendar.MONTH,-1)
                callback.invoke(0,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH)+1,-1)
                isClickUpdate = true
            }

        }
        window.findViewById<ImageView>(R.id.ivNext).setOnClickListener {
            if (!isClickUpdate){
                calendar.add(Calendar.MONTH,1)
                callback.invoke(0,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH)+1,-1)
                isClickUpdate = true
            }
        }
        window.findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener { dialog.dismiss() }
        val tvAll = window.findViewById<TextView>(R.id.tvAll)
        // The all option is shown only when isAll is true. Tapping it sends type 2 with zeros in
        // place of a date.
        if (isAll) {
            tvAll.visibility = View.VISIBLE
            tvAll.setOnClickListener {
                callback.invoke(2,0,0,0)
                dialog.dismiss()
            }
        }else{
            tvAll.visibility = View.GONE
        }
        // observeForever has no lifecycle, so the observer must be removed when the dialog goes,
        // or it outlives the dialog. The window detach is used because callers set their own
        // dismiss listener.
        window.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                dateData.removeObserver(observerListener)
            }
        })
        return dialog
    }


    /**
     * Shows the items of data under its flag as a title. Tapping an item reports that item's id
     * and closes the dialog. With a null or empty list no rows appear and no item listener is set.
     */
    fun newsPagerNews(
        activity: Activity,
        data: NewsPagerNew,
        callback: (id: String) -> Unit
    ) {
        val dialog = showDialog(
            activity, Gravity.BOTTOM,
            R.style.styleBottom, R.layout.dialog_newspager_new_list)

        val window = dialog.window!!
        //取消
        window.findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener { dialog.dismiss() }
        //新闻title
        window.findViewById<TextView>(R.id.tvTitle).text = data.flag
        //新闻列表
        val adapter = NewsPagerNewsAdapter(window.context)
        window.findViewById<RecyclerView>(R.id.recyclerNews).adapter = adapter
        val listNews = data.mlList
        if (listNews != null && listNews.isNotEmpty()) {
            adapter.addAll(listNews)
            adapter.setOnItemClickListener { position, _ ->
                callback.invoke(listNews[position].id)
                dialog.dismiss()
            }
        }
    }

}
