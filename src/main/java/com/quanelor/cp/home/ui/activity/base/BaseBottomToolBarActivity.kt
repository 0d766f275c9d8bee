/*
 * Adds a bottom navigation bar with a badge on each item to the toolbar frame of
 * BaseToolBarActivity. super.onCreate builds the toolbar first, so the layout set here goes inside
 * the toolbar's content area. The bottom menu comes from getMenuResId2, which is separate from the
 * toolbar's getMenuResId, and taps go to onBottomItemSelected.
 */
package com.quanelor.cp.home.ui.activity.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import unnamed.BadgeView
import unnamed.ViewTransitionBuilder

abstract class BaseBottomToolBarActivity : BaseToolBarActivity() {

    abstract fun getMenuResId2(): Int

    abstract fun getLayoutResId(): Int

    abstract fun getBottomNavigationView(): BottomNavigationView

    lateinit var list: ArrayList<ViewTransitionBuilder>

    open fun onBottomItemSelected(itemId: Int) {}

    fun setupBottomItems() {
        // Clearing first keeps list from holding badges from an earlier call.
        list.clear()
        val view: View? = getBottomNavigationView().getChildAt(0)
        // The cast throws if the bar's first child is null or is not a menu view.
        val menuView = view as BottomNavigationMenuView
        val size = menuView.childCount
        val temp = size
        // The range includes childCount, and the null check skips that last, empty index.
        for (index in 0..temp) {
            val item = menuView.getChildAt(index)
            if (item == null) {
                continue
            }
            val itemView = item as BottomNavigationItemView
            list.add(BadgeView(this).run {
                attachTo(itemView)
                setCount(0)
                setAnchorGravity(Gravity.END or Gravity.TOP)
                setTranslation(40f, 0f, true)
                setScale(10f, true)
                this
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())

        list = arrayListOf()

        //底部样式的处理
        getBottomNavigationView().inflateMenu(getMenuResId2())
        getBottomNavigationView().setOnNavigationItemSelectedListener {
            it.itemId.apply(this::onBottomItemSelected)
            // Returning false leaves the tapped item not shown as selected.
            false
        }

        // 实现底部角标功能
        setupBottomItems()
    }
}
