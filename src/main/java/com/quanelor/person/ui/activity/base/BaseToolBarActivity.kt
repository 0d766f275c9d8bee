package com.quanelor.person.ui.activity.base

/**
 * Toolbar activity of the person module (the toolbar, title and back arrow come from
 * BaseActivity).
 */
open class BaseToolBarActivity : BaseActivity()
