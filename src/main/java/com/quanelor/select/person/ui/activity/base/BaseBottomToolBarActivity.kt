/*
 * Runs the same badge setup as the plain bottom-bar screen, but on top of BaseToolBarActivity.
 * onCreate sets the subclass layout after super.onCreate, then creates list, inflates the bottom
 * menu and binds tab clicks before setupTabItems attaches one zero-count badge to each tab view.
 * The list must exist before setupTabItems runs.
 */
package com.quanelor.select.person.ui.activity.base

import android.os.Bundle
import android.view.Gravity
import androidx.annotation.MenuRes
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import unnamed.ViewTransitionBuilder
import unnamed.BadgeView

abstract class BaseBottomToolBarActivity : BaseToolBarActivity() {
    lateinit var list: ArrayList<ViewTransitionBuilder>
    abstract fun getLayoutResId(): Int

    @MenuRes
    abstract fun getBottomMenuResId(): Int

    abstract fun getBottomNavigationView(): BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        list = ArrayList()
        getBottomNavigationView().inflateMenu(getBottomMenuResId())
        getBottomNavigationView().setOnNavigationItemSelectedListener { item ->
            onItemSelected(item.itemId)
            // False keeps the tapped tab from being shown as selected; subclasses respond in
            // onItemSelected.
            false
        }

        setupTabItems()
    }

    fun setupTabItems() {
        // Cleared first, so a second call rebuilds the list instead of appending to it.
        list.clear()
        val menuView: BottomNavigationMenuView =
            getBottomNavigationView().getChildAt(0) as BottomNavigationMenuView
        val size = menuView.childCount
        // attach a badge to every item view of the bottom navigation
        for (i in 0..size) {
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
        }
    }

    open fun onItemSelected(id: Int) {
    }
}
