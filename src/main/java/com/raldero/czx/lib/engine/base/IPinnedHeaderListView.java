package com.raldero.czx.lib.engine.base;

/**
 * The list side of the pinned header contract, paired with IPinnedHeaderAdapter.
 */
public interface IPinnedHeaderListView {
	void configureHeaderView(int section);

	/**
	 * set show pinned header for specified section
	 */
	void setSpecifiedSection(int section);

}
