package com.raldero.czx.lib.engine.base;

import android.view.View;

/**
 * The adapter side of a pinned section header. getPinnedHeaderState picks one of the three states,
 * and configurePinnedHeader fills the header view at the given alpha.
 */
public interface IPinnedHeaderAdapter {

	/**
	 * Normal list item that is not pinned.
	 * 正常的List条目没有固定
	 */
	int	 PINNED_HEADER_GONE	     = 0;

	/**
	 * Pinned header state in which the header is visible.
	 * 固定List条目头部可见
	 */
	int	 PINNED_HEADER_VISIBLE	 = 1;

	/**
	 * Pinned header state in which the header is pushed up or faded out.
	 * 固定List条目固定头部被压上去隐去
	 */
	int	 PINNED_HEADER_PUSHED_UP	= 2;

	/**
	 * Classes that wish to provide State machine for the pinned headers must
	 * implement this method.
	 * 配置特定枚举生成的固定列表条目项状态机
	 * @param position
	 *            adapter position
	 * @param alpha
	 *            0-255
	 */
	void configurePinnedHeader(View header, int position, int alpha);

	/**
	 * @param position
	 *            adapter position & section
	 * @return one of {PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE,
	 *         PINNED_HEADER_PUSHED_UP}
	 */
	int getPinnedHeaderState(int position);
}
