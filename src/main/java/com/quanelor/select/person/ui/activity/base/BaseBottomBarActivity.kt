/*
 * Sets up a base screen with a bottom navigation bar and a badge, starting at count 0, on each of
 * its tab views. onCreate sets the subclass layout, creates list, inflates the bottom menu and
 * sends tab clicks to onItemSelected before setupTabItems builds the badges. That order means the
 * list exists and the tab views are in place when badges are attached.
 */
package com.quanelor.select.person.ui.activity.base

import android.os.Bundle
import android.view.Gravity
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import unnamed.ViewTransitionBuilder
import unnamed.BadgeView

/**
 * @className: BaseBottomBarActivity
 * @packageName: com.quanelor.select.person.ui.activity.base
 * @description: BaseBottomBarActivity
 */

abstract class BaseBottomBarActivity : AppCompatActivity(){
    /**
     * Holds one badge per tab in tab order; it is created in onCreate, so setupTabItems cannot run
     * before that.
     */
    lateinit var list: ArrayList<ViewTransitionBuilder?>
    abstract fun getLayoutResId(): Int

    @MenuRes
    abstract fun getMenuResId(): Int

    abstract fun getBottomNavigationView(): BottomNavigationView

    fun setupTabItems() {
        list.clear()
        val menuView: BottomNavigationMenuView = getBottomNavigationView()
            .getChildAt(0) as BottomNavigationMenuView
        val size: Int = menuView.childCount
        var i = 0
        // attach a badge to every item view of the bottom navigation
        while (i >= 0) {
            val child = menuView.getChildAt(i)
            if (child != null) {
                val itemView: BottomNavigationItemView = child as BottomNavigationItemView
                val item = BadgeView(this)
                item.attachTo(itemView)
                item.setCount(0)
                item.setAnchorGravity(Gravity.TOP or Gravity.END)
                item.setTranslation(40.0f, 0.0f, true)
                item.setScale(10.0f, true)
                list.add(item)
            }
            if (i == size) {
                break
            }

            ++i
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        list = ArrayList()
        getBottomNavigationView().inflateMenu(getMenuResId())

        getBottomNavigationView().setOnNavigationItemSelectedListener { item ->
            onItemSelected(item.itemId)
            // Returning false tells BottomNavigationView not to show the tapped item as selected,
            // leaving the reaction to onItemSelected.
            false
        }

        setupTabItems()
    }

    open fun onItemSelected(id: Int) {
    }
}
