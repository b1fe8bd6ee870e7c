/*
 * Debounces clicks through one static timestamp shared by all callers; only accepted clicks update
 * it.
 */
package com.telvirix.toolset.util;

/**
 * view属性调整工具
 *
 */
public class ViewTool {
	private static long lastClickTime;  
    /** 
     * 判断两次点击的间隔，如果小于500，则认为是多次无效点击 
     * 默认时间是500毫秒
     * @return 
     */  
    public static boolean isFastDoubleClick() {  
        boolean flag = false;
        long time = System.currentTimeMillis();  
        long timeD = time - lastClickTime;  
        // For clicks at 0, 300 and 600 ms, the call at 300 returns true and the call at 600
        // returns false.
        if (timeD < 500) {  
        	flag = true;
        }  else {
        	lastClickTime = time;  
        	flag = false;
		}
        return flag;  
    }  

}
