/*
 * Does the same as BaseBottomBarActivity, but on top of BaseToolBarActivity, whose onCreate runs
 * before this layout is set. onCreate sets the subclass layout, inflates the getMenuResId menu
 * into the bottom navigation view, sends each selected item id to onTabSelected, then gives each
 * item view a zero-count badge. The listener returns false, so a tap does not mark the item as
 * selected.
 */
package com.quanelor.person.ui.activity.base

import android.os.Bundle
import android.view.Gravity
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import unnamed.BadgeView
import unnamed.ViewTransitionBuilder

abstract class BaseBottomToolBarActivity : BaseToolBarActivity() {
    private lateinit var tabItems: ArrayList<ViewTransitionBuilder>

    abstract fun getLayoutResId(): Int

    /**
     * Redeclared abstract so every subclass must give a menu, which this class inflates into the
     * bottom navigation view.
     */
    abstract override fun getMenuResId(): Int

    abstract fun getBottomNavigationView(): BottomNavigationView

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(getLayoutResId())
        tabItems = ArrayList()
        with(getBottomNavigationView()) {
            inflateMenu(getMenuResId())
            setOnNavigationItemSelectedListener {
                onTabSelected((it.itemId))
                false
            }
        }
        initTabItems()
    }

    // Attaches a badge to every item of the bottom navigation menu.
    private fun initTabItems() {
        tabItems.clear()
        // Casting child 0 requires it to be the menu view.
        val menuView: BottomNavigationMenuView = getBottomNavigationView().getChildAt(0) as BottomNavigationMenuView
        // The range runs one past the last child; getChildAt gives null there and continue skips
        // it.
        for (i in 0..menuView.childCount) {
            val itemView: BottomNavigationItemView = menuView.getChildAt(i) as BottomNavigationItemView? ?: continue
            tabItems.add(BadgeView(this).apply {
                attachTo(itemView)
                setCount(0)
                setAnchorGravity(Gravity.END or Gravity.TOP)
                setTranslation(40f, 0f, true)
                setScale(10f, true)
            })
        }
    }

    /**
     * Default ignores taps; subclasses override it to switch content by item id.
     */
    protected open fun onTabSelected(itemId: Int) {}
}
