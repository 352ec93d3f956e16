/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled. When paging is off, or when
 * the superclass throws while handling a touch, the pager neither handles nor intercepts the
 * event, which leaves touches to its children.
 */
package com.zallalin.aplication.template.customComponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    /**
     * true from construction; toggled only through setPagingEnabled.
     */
    private boolean enabled;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = true;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            // Any exception from ViewPager's touch handling is caught and the event is reported as
            // unhandled by the return false below.
            try {
                return super.onTouchEvent(event);
            }
            catch (Exception ex ){

            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled) {
            try {
                return super.onInterceptTouchEvent(event);
            }
            catch (Exception ex){

            }
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
