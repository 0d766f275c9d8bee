/*
 * Base screen that wraps every subclass layout in a shared toolbar frame. onCreate inflates the
 * frame into the window content, bindViews looks up its parts, and setupToolbar styles them from
 * the overridable hooks for title, back icon, visibility and menu. Subclass layouts then go into
 * contentLayoutView through setContentView, so that call must come after super.onCreate. Font
 * scale is held at 1 on every API level, and toolbar icons and titles are tinted black on each
 * resume.
 */
package com.quanelor.cp.home.ui.activity.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.quanelor.ccs_home.R
import unnamed.AppContext
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar

open class BaseActivity : AppCompatActivity() {
    /**
     * Holder that subclass layouts are inflated into; bindViews sets it, so reading it before
     * onCreate has run throws.
     */
    lateinit var contentLayoutView: RelativeLayout
    private lateinit var toolbar: Toolbar
    lateinit var appBarLayout: AppBarLayout
    /**
     * Puts one foreground colour span over the full text: "Save" with Color.BLACK gets a span from
     * 0 to 4. A color of 0 leaves the text unstyled, so fully transparent cannot be applied this
     * way.
     */
    fun colorText(text: CharSequence, color: Int): SpannableStringBuilder {
        val spanString = SpannableStringBuilder(text)
        if (color != 0) {
            val span = ForegroundColorSpan(color)
            spanString.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spanString
    }

    //    - 方法：`void setContentView(@LayoutRes int layoutResID)`
    //    - 功能：将 `layoutResID` 指定的布局文件设置为 `Activity` 的内容视图
    override fun setContentView(layoutResID: Int) {
        val inflater = LayoutInflater.from(this)
        // Inflating with contentLayoutView as the root attaches the layout under the toolbar frame
        // instead of replacing the window content; contentLayoutView must already be bound.
        inflater.inflate(layoutResID, contentLayoutView)
    }

    //菜单id
    @MenuRes
    open fun getMenuResId(): Int {
        // 0 means no menu, and onCreateOptionsMenu then skips inflation.
        return 0
    }

    //标题
    open fun getTitleText(): String {
        return title.toString()
    }

    //是否显示返回图标
    open fun isBackIconVisible(): Boolean {
        return true
    }

    //toolbar是否显示
    open fun isAppBarVisible(): Boolean {
        return true
    }

    /**
     * Runs after any menu resource has been inflated, so subclasses can add items or change the
     * inflated ones.
     */
    open fun setupMenu(menu: Menu){}

    open fun navigateBack() {
        finish()
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // On N and below, every call resets the configuration to font scale 1; newer versions get
        // the same effect from attachBaseContext.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val config = res.configuration
            config.fontScale = 1f
            res.updateConfiguration(config, res.displayMetrics)
        }
        return res
    }

    fun bindViews() {
        contentLayoutView = findViewById(R.id.kit_toolbar_layout_content)
        toolbar = findViewById(R.id.kit_toolbar_layout_toolbar)
        appBarLayout = findViewById(R.id.kit_toolbar_layout_appBar)
    }

    open fun hideKeyboard() {
        val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val focusedView = currentFocus
        if (focusedView != null) {
            // Only a focused view gives a window token to close the keyboard against; with no
            // focus nothing happens.
            im.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        //固定字体缩放比例，不随系统字体大小设置变化
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // newBase must not be null here. A context built from the scale-1 configuration
            // becomes the base, so text ignores the system font size.
            val configuration = newBase!!.resources.configuration
            configuration.fontScale = 1.0f //1.1f表示字体大小为默认字体大小的1.1倍
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    //region menu
    /* 必须设置，否则menu不显示！ */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // 自动加载菜单资源（若存在）
        val resId = getMenuResId()
        if (resId != 0) {
            // The resource is inflated into the toolbar's own menu.
            getToolbar().inflateMenu(resId)
        }
        // 允许子类修改菜单
        setupMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) item hides the keyboard before navigateBack; the return value still comes
        // from the superclass.
        if (item.itemId == android.R.id.home) {
            hideKeyboard()
            navigateBack()
        }
        return super.onOptionsItemSelected(item)
    }

    fun getMenuItemCount(): Int {
        return getToolbar().menu.size()
    }

    fun getMenuItem(index: Int): MenuItem {
        // index must lie in 0 until getMenuItemCount().
        return getToolbar().getMenu().getItem(index)
    }

    fun getToolbar(): Toolbar {
        return toolbar
    }

    override fun onResume() {
        super.onResume()

        // adjust menu item
        val menuItemCount = getMenuItemCount()
        // Runs on every resume, so items added later, for example through addMenuItem, are tinted
        // at the next resume. Titles get a new black span each time.
        for (i in 0..<menuItemCount) {
            val menuItem = getMenuItem(i)
            val menuIcon = menuItem.getIcon()
            // SRC_ATOP keeps the icon's shape and paints its visible pixels black.
            menuIcon?.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            val menuTitle = menuItem.getTitle()
            if (!menuTitle.isNullOrEmpty()) {
                menuItem.title = colorText(
                    menuTitle,
                    Color.BLACK
                )
            }
        }

        // adjust navigation icon
        val navigationIcon = toolbar.navigationIcon
        navigationIcon?.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
    }

    //endregion

    fun setupStatusBar() {
        // Dark status bar text is set only where the device supports it; otherwise the status bar
        // is left unchanged.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            val bar = ImmersionBar.with(this)
            bar.statusBarDarkFont(true)
            bar.init()
        }
    }

    fun setupToolbar() {
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        appBarLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        appBarLayout.setBackgroundColor(Color.WHITE)

        getToolbar().setTitle(getTitleText())
        getToolbar().setTitleTextColor(Color.BLACK)

        if (isBackIconVisible()) {
            // When the back icon is hidden, no navigation icon is set here.
            getToolbar().navigationIcon = ContextCompat.getDrawable(AppContext.context(), R.drawable.ic_back)
        }
        // Removes the extra gap between the navigation icon and the title.
        getToolbar().contentInsetStartWithNavigation = 0

        // A navigation tap calls navigateBack directly, without the keyboard hiding done for the
        // home menu item.
        getToolbar().setNavigationOnClickListener { v: View? ->
            navigateBack()
        }

        getToolbar().setBackgroundColor(Color.WHITE)

        if (isAppBarVisible()) {
            appBarLayout.visibility = View.VISIBLE
        } else {
            // GONE also frees the bar's space in the layout.
            appBarLayout.visibility = View.GONE
        }

        // 标题栏适配（状态栏）
        setupStatusBar()

        // Done last, so the fully styled toolbar is the one that becomes the action bar.
        setSupportActionBar(getToolbar())
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frame is attached to the window's content root. This must happen before bindViews,
        // which looks up the frame's views.
        LayoutInflater.from(this).inflate(R.layout.kit_toolbar_layout, window.decorView.findViewById(android.R.id.content))
        bindViews()
        setupToolbar()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        // Only logs the new orientation; other orientation values log nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("TAG", "横屏 ")
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("TAG", "竖屏 ")
        }
    }
}
