/*
 * Holds a single non-null time string, addTime, which starts out empty.
 */
package com.milavel.app.shumagang.ui.newspaper.bean

class NewsPagerDate {

    var addTime = ""
}
