/*
 * Routes the base activity's title text through the overridable getToolbarTitle, which by default
 * returns the activity's current title.
 */
package com.quanelor.select.person.ui.activity.base

/**
 * Toolbar activity of the person picker: the toolbar title comes from getToolbarTitle, which
 * subclasses may override.
 */
open class BaseToolBarActivity : BaseActivity() {

    open fun getToolbarTitle(): String {
        return title.toString()
    }

    override fun getTitleText(): String {
        return getToolbarTitle()
    }
}
