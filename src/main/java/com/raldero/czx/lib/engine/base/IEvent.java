package com.raldero.czx.lib.engine.base;

public interface IEvent {
	/**
	 * 999 keeps OP_NONE apart from the states 1 to 6.
	 */
	int	 OP_NONE	 = 999;
	/**
	 * the operation event
	 */
	/** 操作开始 */
	int	 OP_START	 = 1;
	/** 操作进行中 */
	int	 OP_ING	     = 2;
	/** 操作成功 */
	int	 OP_SUCCESS	 = 3;
	/** 操作失败 */
	int	 OP_FAIL	 = 4;
	/** 操作异常 */
	int	 OP_EXCEPTION	 = 5;
	/** 操作成功完成 */
	int	 OP_FINISH	 = 6;

	/**
	 * IO operations
	 */
	int	 IO	     = 1;
}
