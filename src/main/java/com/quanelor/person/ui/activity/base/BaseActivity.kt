/*
 * Gives every screen a shared white toolbar and app bar: onCreate inflates a wrapper layout into
 * the window's content frame, binds its toolbar, app bar and content container, then styles the
 * toolbar and status bar and installs the toolbar as the support action bar. Subclass layouts
 * passed to setContentView go into that container rather than replacing the window content. Open
 * hooks let subclasses pick the menu resource, extra menu items, title, back button, app bar
 * visibility and what closing does. Font scale is pinned to 1, through getResources on API N and
 * lower and through attachBaseContext above N.
 */
package com.quanelor.person.ui.activity.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.quanelor.person.R
import unnamed.AppContext
import com.gyf.immersionbar.ImmersionBar

open class BaseActivity : AppCompatActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var contentLayoutView: RelativeLayout

    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        // This must come before bindViews, because the toolbar, app bar and container ids are
        // looked up inside this wrapper layout.
        LayoutInflater.from(this).inflate(R.layout.kit_toolbar_layout, window.decorView.findViewById<ViewGroup>(android.R.id.content))
        bindViews()
        setupToolbar()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("TAG", "横屏 ")
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("TAG", "竖屏 ")
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-tints every toolbar menu icon and the navigation icon black and recolors
        // non-empty item titles, so items added later are covered too.
        for (i in 0 until getMenuCount()) {
            val item = getMenuItem(i)
            item.icon?.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            item.title?.run {
                if (!TextUtils.isEmpty(this)) {
                    item.title = createColoredText(this, Color.BLACK)
                }
            }
        }
        toolbar.navigationIcon?.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
    }

    @MenuRes
    protected open fun getMenuResId(): Int = 0

    protected open fun inflateExtraMenu(menu: Menu) {}

    protected open fun getTitleText(): String = title.toString()

    protected open fun showBackButton(): Boolean = true

    protected open fun isAppBarVisible(): Boolean = true

    protected open fun hideKeyboard() {
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let { im.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A resource id of 0 means no menu; otherwise it is inflated into the toolbar's own menu,
        // which getMenuCount and getMenuItem read.
        if (getMenuResId() != 0) {
            toolbar.inflateMenu(getMenuResId())
        }
        inflateExtraMenu(menu)
        // Returning true lets the menu be shown.
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The home item hides the soft keyboard before closePage, then it still reaches the
        // superclass handler.
        if (menuItem.itemId == android.R.id.home) {
            hideKeyboard()
            closePage()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Both the toolbar navigation click and the home menu item end here, so overriding this
     * changes both.
     */
    protected open fun closePage() {
        finish()
    }

    private fun setupToolbar() {
        // The top padding equals the status bar height so the app bar's content sits below the
        // status bar.
        appBarLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        appBarLayout.setBackgroundColor(Color.WHITE)
        toolbar.setTitle(getTitleText())
        toolbar.titleMarginTop
        toolbar.setTitleTextColor(Color.BLACK)
        if (showBackButton()) {
            // Without a back button no navigation icon is set, so the tinting in onResume finds
            // none.
            toolbar.navigationIcon = ContextCompat.getDrawable(AppContext.get(), R.drawable.ic_back_png)
        }
        // A zero inset puts the title directly after the navigation icon.
        toolbar.contentInsetStartWithNavigation = 0
        toolbar.setNavigationOnClickListener { closePage() }
        toolbar.setBackgroundColor(Color.WHITE)
        if (isAppBarVisible()) {
            appBarLayout.visibility = View.VISIBLE
        } else {
            appBarLayout.visibility = View.GONE
        }
        setupStatusBar()
        setSupportActionBar(toolbar)
    }

    private fun setupStatusBar() {
        // Dark status bar icons are requested only when ImmersionBar reports support for them;
        // otherwise the status bar is left unchanged.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            val statusBarStyler = ImmersionBar.with(this)
            statusBarStyler.statusBarDarkFont(true)
            statusBarStyler.init()
        }
    }

    protected fun getMenuCount(): Int = toolbar.menu.size()

    protected fun getMenuItem(position: Int): MenuItem = toolbar.menu.getItem(position)

    fun getAppBarLayout(): AppBarLayout = appBarLayout

    fun getToolbar(): Toolbar = toolbar

    override fun getResources(): Resources {
        val res = super.getResources()
        // On API N and lower, the shared configuration is changed in place on every call, so a
        // fontScale of 1 is applied again each time.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val configuration = res.configuration
            configuration.fontScale = 1f
            res.updateConfiguration(configuration, res.displayMetrics)
        }
        return res
    }

    override fun attachBaseContext(newBase: Context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // Above N, a context built from the configuration with fontScale 1 is attached
            // instead.
            val configuration = newBase.resources.configuration
            configuration.fontScale = 1f
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else super.attachBaseContext(newBase)
    }

    private fun createColoredText(text: CharSequence, color: Int): SpannableStringBuilder =
        SpannableStringBuilder(text).apply {
            // A color of 0 adds no span; otherwise one span covers the whole text.
            if (color != 0) {
                setSpan(ForegroundColorSpan(color), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

    fun setToolbarTitle(titleStr: String) {
        toolbar.title = titleStr
    }

    private fun bindViews() {
        // All three views are lateinit, so any use of them before onCreate has bound them throws.
        contentLayoutView = findViewById(R.id.kit_toolbar_layout_content) as RelativeLayout
        toolbar = findViewById(R.id.kit_toolbar_layout_toolbar)
        appBarLayout = findViewById(R.id.kit_toolbar_layout_appBar)
    }

    /**
     * Because this depends on contentLayoutView, a subclass may call it only after super.onCreate;
     * each call adds another layout to the container rather than replacing the previous one.
     */
    override fun setContentView(layoutRes: Int) {
        LayoutInflater.from(this).inflate(layoutRes, contentLayoutView)
    }
}
