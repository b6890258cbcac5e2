/*
 * Tab strip that stacks its tabs vertically and gives each tab added without layout params an
 * equal share of the height.
 */
package com.gardenor.comicviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;

public class CWVerticalTabWidget extends TabWidget
{
    public CWVerticalTabWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child)
    {
        if(child.getLayoutParams() == null)
        {
            // Height 0 with weight 1 splits the height evenly among such tabs, so four tabs get a
            // quarter each. Children with their own params keep them.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                0, 1.0f);
            lp.setMargins(0, 0, 0, 0);
            child.setLayoutParams(lp);
        }
        super.addView(child);
    }

}
