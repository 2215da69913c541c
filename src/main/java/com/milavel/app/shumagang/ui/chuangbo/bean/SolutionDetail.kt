/*
 * Declares SolutionDetail as a class with no properties or members.
 */
package com.milavel.app.shumagang.ui.chuangbo.bean

class SolutionDetail
