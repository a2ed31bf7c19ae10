package com.px.fxj.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the pager page transformers. Before each transform the page is put back to its plain
 * state; pages more than one page away are hidden. When paging is disabled each page is held in
 * place, so only onTransform moves it.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	/**
	 * @param position the page's offset from the centre, in pages: 0 centred, -1 one page to the
	 *                 left, 1 one page to the right
	 */
	protected abstract void onTransform(View page, float position);

	/**
	 * @return true to let pages slide with the pager as usual
	 */
	protected boolean isPagingEnabled() {
		return false;
	}

	@Override
	public void transformPage(View page, float position) {
		page.setRotation(0f);
		page.setRotationX(0f);
		page.setRotationY(0f);
		page.setScaleX(1f);
		page.setScaleY(1f);
		page.setPivotX(page.getWidth() * 0.5f);
		page.setPivotY(page.getHeight() * 0.5f);
		page.setTranslationY(0f);
		page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
		page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
		onTransform(page, position);
	}
}
