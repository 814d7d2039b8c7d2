/*
 * Public-field data of one city: its id, its name and its letter key.
 */
package com.raldero.czx.model;

/**
 * 城市
 */
public class City {
	public int CityID;
	public String CityName;
	public String Letter; // 首字母, or the hot-city section name
}
