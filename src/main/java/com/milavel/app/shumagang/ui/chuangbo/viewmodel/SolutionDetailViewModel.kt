package com.milavel.app.shumagang.ui.chuangbo.viewmodel

import com.milavel.base.basic.BaseViewModel

/**
 * The solution detail screen draws everything from the list item it is given, so it loads nothing.
 */
class SolutionDetailViewModel : BaseViewModel()
