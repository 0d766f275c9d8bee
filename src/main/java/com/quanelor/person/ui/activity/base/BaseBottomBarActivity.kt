/*
 * Hosts a BottomNavigationView for subclasses: onCreate sets the subclass layout, inflates the
 * subclass menu into the navigation view, routes each selection's item id to onTabSelected, and
 * then attaches a zero-count badge to each item view. The listener returns false, so a tap does
 * not mark the item as selected. The badges are kept in tabItems.
 */
package com.quanelor.person.ui.activity.base

import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import unnamed.BadgeView
import unnamed.ViewTransitionBuilder

abstract class BaseBottomBarActivity : AppCompatActivity() {
    /**
     * Cleared before the badges are rebuilt, so calling initTabItems again does not duplicate
     * entries.
     */
    private lateinit var tabItems: ArrayList<ViewTransitionBuilder>

    abstract fun getLayoutResId(): Int

    abstract fun getMenuResId(): Int

    abstract fun getBottomNavigationView(): BottomNavigationView

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(getLayoutResId())
        tabItems = ArrayList()
        with(getBottomNavigationView()) {
            inflateMenu(getMenuResId())
            setOnNavigationItemSelectedListener {
                // Only the item id is passed on, and the listener returns false.
                onTabSelected((it.itemId))
                false
            }
        }
        initTabItems()
    }

    // Attaches a badge to every item of the bottom navigation menu.
    private fun initTabItems() {
        tabItems.clear()
        val menuView: BottomNavigationMenuView =
            getBottomNavigationView().getChildAt(0) as BottomNavigationMenuView
        // The range includes childCount, one past the last child; getChildAt returns null there
        // and the elvis continue skips it.
        for (i in 0..menuView.childCount) {
            val itemView: BottomNavigationItemView =
                menuView.getChildAt(i) as BottomNavigationItemView? ?: continue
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
     * Default does nothing; subclasses override it to react to the id of the tapped item.
     */
    protected open fun onTabSelected(itemId: Int) {}
}
