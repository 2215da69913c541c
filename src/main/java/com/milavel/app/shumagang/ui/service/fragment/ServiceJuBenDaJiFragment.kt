/*
 * Opens in-app web pages from nine tappable views. When the widget is initialised, each view gets
 * a click listener that builds a WebActivity.Params from a localized title string and a fixed site
 * URL. The listener passes those Params to launchWeb, which wraps them in an Intent and starts
 * WebActivity from the hosting activity. The listeners share no state, and the view model supplies
 * no data here.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.base.basic.BaseViewModel
import com.milavel.medicine.config.BaseVMFragment

class ServiceJuBenDaJiFragment : BaseVMFragment<BaseViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_service_jbdj
    override fun providerVMClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initWidget(root: View) {
        super.initWidget(root)

        // Six of the nine listeners set top to -135 on their Params. The campus alliance, film
        // town and main-site entries leave top unset.
        view!!.findViewById<TextView>(R.id.tv_tjzx).setOnClickListener {
            // requireActivity throws IllegalStateException if the fragment is detached when the
            // click arrives. The activity, rather than the fragment, is the Context passed to
            // launchWeb.
            requireActivity().let {
                launchWeb(it, WebActivity.Params(getString(R.string.title_team_building),
                    "http://film-site.example/teamList1-0").apply { top=-135 })
            }
        }

        view!!.findViewById<TextView>(R.id.tv_jbps).setOnClickListener {
             requireActivity().let {
                 launchWeb(it, WebActivity.Params(getString(R.string.title_script_shooting),
                     "http://film-site.example/scripts_list1").apply { top=-135 })
             }
         }

        view!!.findViewById<TextView>(R.id.tv_xylm).setOnClickListener {
            requireActivity().let {
                // This .html page is built without the top adjustment the list pages receive.
                launchWeb(it, WebActivity.Params(getString(R.string.title_campus_alliance),
                    "http://film-site.example/xiaoyuan_lianmeng.html"))
            }
        }

        view!!.findViewById<TextView>(R.id.tv_rmhd).setOnClickListener {
             requireActivity().let {
                 launchWeb(it, WebActivity.Params(getString(R.string.title_hot_activities),
                     "http://film-site.example/activityList1").apply { top=-135 })
             }
         }

        view!!.findViewById<TextView>(R.id.tv_yszc).setOnClickListener {
             requireActivity().let {
                 launchWeb(it, WebActivity.Params(getString(R.string.title_film_crowdfunding),
                     "http://film-site.example/raise_list1").apply { top=-135 })
             }
         }

        view!!.findViewById<ImageFilterView>(R.id.iv_zsb_zcd).setOnClickListener {
            requireActivity().let {
                launchWeb(it, WebActivity.Params(getString(R.string.title_equipment_rental),
                    "http://film-site.example/rele_list1").apply { top=-135 })
            }
        }

        view!!.findViewById<ImageFilterView>(R.id.iv_zyy).setOnClickListener {
             requireActivity().let {
                 launchWeb(it, WebActivity.Params(getString(R.string.title_actor_search),
                     "http://film-site.example/actors_list1").apply { top=-135 })
             }
         }

        view!!.findViewById<ImageFilterView>(R.id.iv_ysxz).setOnClickListener {
             requireActivity().let {
                 launchWeb(it, WebActivity.Params(getString(R.string.title_film_town),
                     "http://film-site.example/yingshi_xiaozhen.html"))
             }
         }

        // Points at the site root rather than a specific list page.
        view!!.findViewById<TextView>(R.id.tvInto).setOnClickListener {
             requireActivity().let {
                 launchWeb(it, WebActivity.Params(getString(R.string.title_wanzhong_film),
                     "http://film-site.example/"))
             }
         }
    }

    // Opens WebActivity with the page parameters stored under the "param" extra.
    private fun launchWeb(context: Context, params: WebActivity.Params) {
        // An explicit Intent names WebActivity directly, so no intent-filter resolution takes
        // place.
        val intent = Intent(context, WebActivity::class.java)
        // putExtra only accepts Params if it is Parcelable or Serializable, and the receiver must
        // read it back under the same "param" key.
        intent.putExtra("param", params)
        // Every caller passes requireActivity(), so starting from an Activity context needs no
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent)
    }

    override fun startObserve(){
        super.startObserve()
        mViewModel
    }
}
