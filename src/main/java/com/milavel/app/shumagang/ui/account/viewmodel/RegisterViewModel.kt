/*
 * Subclasses BaseViewModel without adding any members or overriding anything.
 */
package com.milavel.app.shumagang.ui.account.viewmodel

import com.milavel.base.basic.BaseViewModel

class RegisterViewModel : BaseViewModel()
