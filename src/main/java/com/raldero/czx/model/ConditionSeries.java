/*
 * Series record extended with a level name and a guide price kept as text.
 */
package com.raldero.czx.model;

public class ConditionSeries extends Series{

	public String levelName;
	public String guidePrice;
}
