/*
 * Toolbar base screen that makes overflow menu items show their icons. It also lets subclasses add
 * text items that always stay on the toolbar.
 */
package com.quanelor.cp.home.ui.activity.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import java.lang.reflect.Method

open class BaseToolBarActivity : BaseActivity() {

    // 通过反射让溢出菜单中的图标显示出来
    @SuppressLint("RestrictedApi")
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        // Only a MenuBuilder has the hidden setOptionalIconsVisible method. It is found by
        // reflection, and any failure is printed and ignored, so the icons stay hidden.
        if (menu.javaClass.simpleName == "MenuBuilder") {
            try {
                val m: Method = menu.javaClass
                    .getDeclaredMethod("setOptionalIconsVisible", Boolean::class.javaPrimitiveType)
                m.isAccessible = true
                m.invoke(menu, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return super.onMenuOpened(featureId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            navigateBack()
        }
        return super.onOptionsItemSelected(item)
    }

    fun addMenuItem(title: String, onClickListener: MenuItem.OnMenuItemClickListener) {
        // The title gets the same black span as other items, and the item goes straight into the
        // toolbar's menu.
        val menuItem = getToolbar().getMenu().add(colorText(title, Color.BLACK))
        menuItem.setOnMenuItemClickListener(onClickListener)
        // ALWAYS keeps the item on the bar instead of in the overflow menu.
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }
}
