/*
 * Turns <name> tags in text into inline images from the app's emoji asset folder. The constructor
 * lists that folder once and stores each file name wrapped in angle brackets. Both setEmojiText
 * variants scan for tags, keep only listed ones, and cover each with an ImageSpan of the asset
 * bitmap scaled to twice the view's text size. The TextView variant replaces the text, while the
 * EditText variant inserts it at the cursor.
 */
package com.telvirix.toolset.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
	private static final String EMOJIFILENAME = "emoji";
	private String[] emojiNameArray;
	private Context mContext;

	public EmojiUtil(Context context) throws IOException {
		mContext = context;
		// Throws IOException when the asset folder cannot be listed, so an instance always has a
		// name list.
		initNameArray();
	}
	
	/**
	 * 获取所有图片名字的方法
	 * 
	 * @throws IOException
	 */
	private void initNameArray() throws IOException {
		emojiNameArray = mContext.getAssets().list(EMOJIFILENAME);
		for (int i = 0; i < emojiNameArray.length; i++) {
			StringBuffer buffer = new StringBuffer();
			// Names keep their extension, so a file smile.png is matched only by the tag
			// <smile.png>.
			buffer.append("<").append(emojiNameArray[i]).append(">");
			emojiNameArray[i] = buffer.toString();
		}
	}
	/**
	 * 获取所有表情名称
	 * @return 包含所有表情名称的数组
	 */
	public String[] getEmojiNameArray(){
		// Returns the stored array itself, so changing it changes which tags are recognised.
		return emojiNameArray;
	}
	
	/**
	 * 设置表情中有<>标签的文本
	 * @param comment TextView
	 * @param content 要显示的文本
	 * @param context 上下文 
	 */
	public  void setEmojiText(TextView comment,String content,Context context){
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        //emoji表情的方式<文件名> 
        String regex = "\\<(\\S+?)\\>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        // The lazy pattern takes the shortest <...> run without whitespace, so "<a.png><b.png>"
        // yields two tags while "< a.png>" yields none.
        while (m.find()) {
            String tempText = m.group();
            for (int i = 0; i < emojiNameArray.length; i++) {
            	if (tempText.equals(emojiNameArray[i])) {
            		String fileName = emojiNameArray[i].replace("<", "").replace(">", "");
            		// The int cast applies before doubling, so a text size of 42.5 px gives an 84
            		// x 84 bitmap.
            		Bitmap bitmap = Bitmap.createScaledBitmap(getImageFromAssetsFile(EMOJIFILENAME +"/"+fileName),(int)comment.getTextSize()*2,(int)comment.getTextSize()*2, true);
            		ImageSpan span = new ImageSpan(context, bitmap);
            		// The span covers the whole tag, so the image is drawn in place of the tag
            		// while the tag characters stay in the string.
            		sb.setSpan(span, m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);		
				}       
			} 
        }
        comment.setText(sb);
    }
	
	/**
	 * 设置表情中有<>标签的文本
	 * @param comment EditText
	 * @param content 要显示的文本
	 * @param context 上下文 
	 */
	public  void setEmojiText(EditText comment,String content,Context context){
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		//emoji表情的方式<文件名> 
		String regex = "\\<(\\S+?)\\>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			String tempText = m.group();
			for (int i = 0; i < emojiNameArray.length; i++) {
				if (tempText.equals(emojiNameArray[i])) {
					String fileName = emojiNameArray[i].replace("<", "").replace(">", "");
					Bitmap bitmap = Bitmap.createScaledBitmap(getImageFromAssetsFile(EMOJIFILENAME +"/"+fileName),(int)comment.getTextSize()*2,(int)comment.getTextSize()*2, true);
					ImageSpan span = new ImageSpan(context, bitmap);
					sb.setSpan(span, m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);		
				}       
			} 
		}
		int index = comment.getSelectionStart();
		Editable edit =  comment.getEditableText();
		// getSelectionStart is negative when the view has no selection; with the cursor at the
		// end, appending and inserting give the same result.
		if (index < 0 || index >= edit.length() ){  
			edit.append(sb); // 直接将文本追加到 edittext的后面
		}else{  
			edit.insert(index,sb); // 光标所在位置插入文字  
		}
	}

	/**
		 * 根据表情名字 获取图片方法
		 *
		 * @param fileName
		 * @return
		 */
		private Bitmap getImageFromAssetsFile(String fileName) {
			// Returns null when the asset cannot be opened; BitmapFactory also gives null for data
			// it cannot decode.
			Bitmap image = null;
			AssetManager am = mContext.getAssets();
			try {
				InputStream is = am.open(fileName);
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			return image;
	
		}

}
