package com.raldero.czx.model;

/**
 * 描述:图集已图集的封面为基础
 * 
 * @Simple_ClassName: Picture2
 * @Package com.raldero.czx.model
 */
public class Picture2 {
	public String picId;
	public String albumName;
	/**
	 * Each picture carries a normal and a larger image path.
	 */
	public String imagePath;
	public String bigImagePath;

}
