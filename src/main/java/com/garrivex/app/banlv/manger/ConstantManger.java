/*
 * Holds the list page size (10) and the flags that mark a refresh or a load-more.
 */
package com.garrivex.app.banlv.manger;

/**
 * 常量
 * 
 */
public class ConstantManger {

	/** 每页加载数量 */
	public static int PAGSIZE = 10;

	/** 标示加载更多还是刷新 */
	public static final int REFRESH = 0;
	public static final int LOADINGMORE = 1;

}
