/*
 * Sets up a base screen that puts each subclass layout inside a shared white toolbar and app bar,
 * and fixes font scale at 1 whatever the system setting is. onCreate inflates the shared toolbar
 * layout into the window content, binds its three views, then styles the toolbar. Layouts passed
 * to setContentView land inside the bound content container, so subclasses must set them after
 * super.onCreate. Subclasses shape the bar through the open hooks for title, back arrow,
 * visibility and menu, and onResume then tints each toolbar menu icon and title and the navigation
 * icon black.
 */
package com.quanelor.select.person.ui.activity.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.veldabex.ccs_select_person.R
import unnamed.AppContext
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar

/**
 * @className: BaseActivity
 * @packageName: com.quanelor.select.person.ui.activity.base
 * @description: Base activity
 */

open class BaseActivity : AppCompatActivity(){
    /**
     * Bound in initViews; setContentView inflates subclass layouts into it, so it cannot be used
     * before onCreate has called initViews.
     */
    private lateinit var contentLayoutView : RelativeLayout
    lateinit var toolbar : Toolbar
    lateinit var appBarLayout : AppBarLayout

    /**
     * Needs kit_toolbar_layout already inflated into the window, which onCreate does just before
     * calling this, or the lookups find nothing.
     */
    fun initViews() {
        contentLayoutView = findViewById(R.id.kit_toolbar_layout_content)
        toolbar = findViewById(R.id.kit_toolbar_layout_toolbar)
        appBarLayout = findViewById(R.id.kit_toolbar_layout_appBar)
    }

    open fun hasBackNavigation(): Boolean {
        return true
    }

    open fun isAppBarVisible(): Boolean {
        return true
    }

    /**
     * On API N and below, font scale is reset to 1 on every call here; newer versions handle it
     * once in attachBaseContext, and both use the same version check as their split.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        //字体不跟随系统变化
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val configuration = res.configuration
            configuration.fontScale = 1F
            res.updateConfiguration(configuration, res.displayMetrics)
        }
        return res
    }

    /**
     * Above N the base context is replaced by one built from a configuration with fontScale 1, so
     * resources loaded by the activity ignore the user's font size; newBase must not be null on
     * that path.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            val configuration = newBase!!.resources.configuration
            configuration.fontScale = 1F
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with the content frame as root, so the toolbar layout is added under
        // android.R.id.content rather than replacing it.
        LayoutInflater.from(this)
            .inflate(R.layout.kit_toolbar_layout, window.decorView.findViewById(android.R.id.content))
        initViews()
        setupToolbar()
    }

    fun setupToolbar() {
        //增加statusBar高度
        appBarLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        appBarLayout.setBackgroundColor(Color.WHITE)
        // The title is read once here, so a title the subclass sets later does not reach the
        // toolbar through this call.
        toolbar.title = getTitleText()
        toolbar.setTitleTextColor(Color.BLACK)
        if (hasBackNavigation()) {
            toolbar.navigationIcon = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.ic_back)
        }
        toolbar.contentInsetStartWithNavigation = 0

        toolbar.setNavigationOnClickListener { closeActivity() }
        toolbar.setBackgroundColor(Color.WHITE)
        if (isAppBarVisible()) {
            appBarLayout.visibility = android.view.View.VISIBLE
        } else {
            appBarLayout.visibility = android.view.View.GONE
        }
        setupStatusBar()
        // Installed as the support action bar only after styling, so the menu callbacks below work
        // with this toolbar.
        setSupportActionBar(toolbar)
    }

    open fun getTitleText(): String {
        return title.toString()
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu?): Boolean {
        // Zero means no menu; a nonzero id is inflated straight into the toolbar's own menu, and
        // the supplied menu then goes to setupMenu for subclass items. Returning true lets the
        // menu show.
        if (getMenuResId() != 0) {
            toolbar.inflateMenu(getMenuResId())
        }
        //添加activity的菜单
        setupMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        // For the home item the keyboard is hidden before finishing so it does not stay open, and
        // the event still goes on to super.
        if (item.itemId == android.R.id.home) {
            hideKeyboard()
            closeActivity()
        }
        return super.onOptionsItemSelected(item)
    }

    open fun closeActivity() {
        finish()
    }

    /**
     * Unlike the default, the layout is added to the shared content container under the toolbar,
     * which keeps the app bar in place.
     */
    override fun setContentView(layoutResID: Int) {
        LayoutInflater.from(this).inflate(layoutResID, contentLayoutView)
    }

    open fun hideKeyboard() {
        val manager = getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // With no focused view there is no window token to use, so nothing is hidden.
        if (currentFocus != null) manager.hideSoftInputFromWindow(
            currentFocus!!.windowToken,
            0
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only logs the new orientation; other orientation values log nothing.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            Log.e("TAG", "横屏 ")
        } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            Log.e("TAG", "竖屏 ")
        }
    }

    fun setupStatusBar() {
        // Dark status bar icons are requested only where the library reports support, so they stay
        // readable over the white app bar.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            val helper = ImmersionBar.with(this)
            helper.statusBarDarkFont(true)
            helper.init()
        }
    }

    @MenuRes
    open fun getMenuResId(): Int {
        return 0
    }

    open fun setupMenu(menu: android.view.Menu?) {}

    fun getMenuItemCount(): Int {
        return toolbar.menu.size()
    }

    /**
     * Items come from the toolbar's menu, so positions run from 0 to getMenuItemCount minus 1.
     */
    fun getMenuItemAt(position: Int): android.view.MenuItem {
        return toolbar.menu.getItem(position)
    }

    override fun onResume() {
        super.onResume()
        // Tinting runs on every resume, after the menu has been inflated, so items added through
        // the menu hooks are covered too.
        val itemCount = getMenuItemCount()
        //修改actionbar中menu字体与icon颜色
        for (i in 0 until itemCount) {
            val item = getMenuItemAt(i)
            if (item.icon != null) item.icon!!.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            val title = item.title
            // Titles are wrapped in a coloured span rather than replaced; null or empty titles are
            // skipped.
            if (!TextUtils.isEmpty(title)) item.setTitle(tintText(title!!, Color.BLACK))
        }

        toolbar.navigationIcon?.apply { setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP) }
    }

    /**
     * Colours the whole text with one span: for "Save" in black the span covers 0 to 4. A colour
     * of 0 leaves the text without any span.
     */
    fun tintText(text: CharSequence, @ColorInt color: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)

        if (color != 0) {
            val foregroundColorSpan = ForegroundColorSpan(color)
            builder.setSpan(foregroundColorSpan, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }
}
