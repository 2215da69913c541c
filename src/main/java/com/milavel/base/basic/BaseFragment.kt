/*
 * Base fragment that inflates its layout once and keeps that view in mRoot, so when the fragment's
 * view is created again the same view is reused and onClearState runs instead of initWidget and
 * initData. It owns a single loading dialog, built on first use, that handleObserver shows on
 * OnStart and hides on OnFinally. It also offers helpers that start activities with a "param"
 * extra. The coroutine scope it delegates to loses its jobs in onDestroy but stays usable.
 */
package com.milavel.base.basic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.base.R
import com.milavel.base.utils.StringResourceHelper
import com.milavel.base.viewmodel.OnException
import com.milavel.base.viewmodel.OnFinally
import com.milavel.base.viewmodel.OnStart
import com.milavel.base.viewmodel.RequestState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import java.io.Serializable

/**
 * onDestroy cancels the jobs launched in this MainScope but keeps the scope itself, so a fragment
 * instance that is added again (as pager adapters do) can still launch.
 */
abstract class BaseFragment : Fragment(), CoroutineScope by MainScope() {

    /**
     * True when onCreateView returned the cached mRoot; onViewCreated uses it to choose between
     * first-time setup and onClearState.
     */
    protected var mRecreate: Boolean = false
    /**
     * Set in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context
    protected var mInflater: LayoutInflater? = null
    protected var mBundle: Bundle? = null
    protected var mRoot: View? = null

    /**
     * Built on first access and then shared; because it calls requireContext, that first access
     * must happen while the fragment is attached.
     */
    protected val mTopBg by lazy {
        GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.left_color),
                ContextCompat.getColor(requireContext(), R.color.right_color),
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBundle = arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A cached view may still sit in the previous container, and adding a view that already
        // has a parent throws IllegalStateException, so it is detached first.
        mRoot?.let {
            if (it.parent != null) {
                (mRoot?.parent as ViewGroup).also { group ->
                    group.removeView(mRoot)
                }
            }
            mRecreate = true
        } ?: run {
            // On first inflation onBindViewBefore sees the fresh view, then onRestartInstance
            // receives any saved state, both before onViewCreated runs initWidget.
            mRoot = inflater.inflate(getLayoutId(), container, false)
            mInflater = inflater
            mRecreate = false
            onBindViewBefore(mRoot!!)
            savedInstanceState?.let {
                onRestartInstance(it)
            }
        }
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: in a pager, the first view creation calls initWidget and initData; after the
        // view is destroyed and created again, the same mRoot is returned and only onClearState
        // runs.
        if (!mRecreate) {
            initWidget(mRoot!!)
            initData()
        } else {
            onClearState()
        }
    }

    protected open fun onBindViewBefore(root: View) {}

    /**
     * 此方法中初始化View
     * @param root View
     */
    protected open fun initWidget(root: View) {}

    /**
     * 初始化Bundle
     * @param bundle Bundle
     */
    protected fun initBundle(bundle: Bundle) {}
    /**
     * 此方法中初始化数据
     */
    protected open fun initData() {}

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * 此方法是用来恢复之前因内存释放而后台回收了的的Fragment的一些状态信息
     */
    protected open fun onRestartInstance(bundle: Bundle) {}

    protected open fun onClearState() {}

    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> findView(@IdRes viewId: Int) : T{
        // The cast is unchecked, so the type T the caller chooses is not verified here.
        return mRoot?.findViewById<View>(viewId) as T
    }


    override fun onDestroy() {
        // A dialog still showing is dismissed before the reference is dropped.
        mProgressDialog?.let {
            it.dismiss()
            mProgressDialog = null
        }
        coroutineContext.cancelChildren()//离开页面时取消协程
        super.onDestroy()
        // Clearing mRoot here means a destroyed instance that is added again inflates a new view
        // and repeats first-time setup.
        mBundle = null
        mRoot = null
        mInflater = null
    }

    private var mProgressDialog: QMUITipDialog? = null

    /**
     * The hint only matters when the dialog is first built; later calls reuse that dialog with its
     * original text.
     */
    protected open fun showProgressDialog(hint: String) {
        mProgressDialog ?: run {
            mProgressDialog = QMUITipDialog.Builder(requireContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(hint)
                .create()
        }
        mProgressDialog?.show()
    }
    protected fun showProgressDialog() {

        // Shares the field with the hint overload, so whichever overload runs first fixes the
        // dialog's text.
        mProgressDialog ?: run {
            mProgressDialog = QMUITipDialog.Builder(requireContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(StringResourceHelper.getString(R.string.loading_tip))
                .create()
        }
        mProgressDialog?.show()
    }
    protected fun dismissProgressDialog() {
        mProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    protected fun isShowing(): Boolean {
        return mProgressDialog?.isShowing ?: false
    }

    /**
     * Only OnStart, OnException and OnFinally are handled; any other RequestState is ignored.
     */
    protected fun handleObserver(observer: RequestState<*>) {
        when (observer) {
            is OnStart -> {
                handleStart()
            }
            is OnException -> {
                handleError(observer.exception)
            }
            is OnFinally -> {
                handleFinally()
            }
            else -> {

            }
        }
    }

    open fun handleStart() {
        showProgressDialog()
    }

    /**
     * The default does nothing, so exceptions are dropped unless a subclass overrides this method.
     */
    open fun handleError(exception: Exception) {

    }
    open fun handleFinally() {
        dismissProgressDialog()
    }

    /**
     * Opens T with param as the String extra "param".
     */
    inline fun <reified T : Activity> startModuleActivity(param: String?) {
        // A null param still adds the "param" key, with a null value.
        startActivity(Intent(requireContext(), T::class.java).putExtra("param", param))
    }

    /**
     * Opens A from this activity with param as the Serializable extra "param".
     */
    inline fun <reified A : Activity, P : Serializable> Activity.start(param: P) {
        // startActivity here resolves against the Activity receiver, not against this fragment.
        startActivity(Intent(this, A::class.java).putExtra("param", param))
    }

}
