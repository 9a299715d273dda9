/*
 * A relative layout that, once interception is turned on, takes over any drag moving left of its
 * touch-down point, and caches child lookups by id.
 */
package com.weldalin.piujoy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

class GuideContainerView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Off by default, so touches go to the base layout until setIntercept(true) is called.
     */
    private var shouldIntercept = false
    private var startX = 0f
    private var startY = 0f
    private var slop = 0f

    fun setIntercept(intercept: Boolean) {
        shouldIntercept = intercept
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!shouldIntercept) {
            return super.onInterceptTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Recorded on every down, so each gesture is compared with its own start.
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                //屏蔽向左滑动
                val cancel = event.x < startX
                if (cancel) {
                    // Returning true takes the rest of the gesture for this container, and the
                    // children receive ACTION_CANCEL.
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(event)

    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // When an id has no view, null is stored, so the next call looks it up again.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }

}
