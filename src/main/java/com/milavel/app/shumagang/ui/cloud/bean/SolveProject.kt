/*
 * Declares a class with no properties, constructor parameters or methods.
 */
package com.milavel.app.shumagang.ui.cloud.bean

class SolveProject {
}
