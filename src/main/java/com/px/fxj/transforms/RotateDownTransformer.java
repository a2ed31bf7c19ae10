/*
 * Page transform that swings each page about its bottom centre. The rotation is 18.75 degrees per
 * unit of position, so a page one step to the right (position 1) leans 18.75 degrees clockwise.
 */
package com.px.fxj.transforms;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer
{
    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final float rotation = ROT_MOD * position * -1.25f;

        view.setPivotX(w * 0.5f);
        view.setPivotY(h);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
