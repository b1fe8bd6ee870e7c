/*
 * Returns the root save path from CCwantCommonUtil, and both branches of the SD card check call
 * the same method with the same context.
 */
package com.garrivex.app.banlv.ui.imageseclector.util;

import android.content.Context;

/**
 * 文件管理
 */
public class CCwantFileManager {
	
	public static String getSaveFilePath(Context pContext){
		
		if(CCwantCommonUtil.hasSDCard()){
			return CCwantCommonUtil.getRootFilePath(pContext);
		}else{
			return CCwantCommonUtil.getRootFilePath(pContext);
		}
	}
}
