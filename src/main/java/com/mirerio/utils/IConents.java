package com.mirerio.utils;

/**
 * Holds the logging switch that LogUtil reads. Only classes in com.mirerio.utils can change it.
 */
public class IConents {
	/**
	 * 日志工具参数(默认开启)
	 */
	static boolean isLog = true;
}
