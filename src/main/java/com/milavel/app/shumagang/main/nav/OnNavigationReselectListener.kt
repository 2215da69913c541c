package com.milavel.app.shumagang.main.nav

import com.milavel.medicine.main.nav.NavigationButton

/**
 * 描述：底部导航栏切换过程中的监听
 *
 */
interface OnNavigationReselectListener {
    /**
     * 当某一个选项卡已经被选中后，再次点击某一个选项卡
     *
     * @param navigationButton NavigationButton
     */
    fun onReselect(navigationButton: NavigationButton)
}
