/*
 * Base screen with a bottom navigation bar that carries a badge on each item. onCreate sets the
 * subclass layout, inflates the bottom menu and sends selected item ids to onItemSelected. It then
 * builds the badges through setupBottomItems, which keeps them in list.
 */
package com.quanelor.cp.home.ui.activity.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import unnamed.BadgeView
import unnamed.ViewTransitionBuilder

abstract class BaseBottomBarActivity : AppCompatActivity() {
    abstract fun getMenuResId(): Int
    abstract fun getLayoutResId(): Int
    abstract fun getBottomNavigationView(): BottomNavigationView

    /**
     * Badges in item order. It is created in onCreate and cannot be read before that.
     */
    lateinit var list: ArrayList<ViewTransitionBuilder>

    open fun onItemSelected(itemId: Int) {

    }

    fun setupBottomItems() {
        // Clearing first keeps list from holding badges from an earlier call.
        list.clear()
        val view: View? = getBottomNavigationView().getChildAt(0)
        // The bar's first child is taken to be its menu view; the cast throws if that child is
        // null or of another type.
        val menuView = view as BottomNavigationMenuView
        val size = menuView.childCount
        val temp = size
        // The range includes childCount, one past the last child. getChildAt returns null there,
        // and the loop skips it.
        for (index in 0 .. temp) {
            val item = menuView.getChildAt(index)
            if(item==null){
                continue
            }
            val itemView = item as BottomNavigationItemView
            // Each badge starts at count 0, anchored to the top end of its item.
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
        getBottomNavigationView().inflateMenu(getMenuResId())
        getBottomNavigationView().setOnNavigationItemSelectedListener {
            it.itemId.apply(this::onItemSelected)
            // Returning false tells the bar not to show the tapped item as selected.
            false
        }

        // 实现底部角标功能
        setupBottomItems()
    }
}
