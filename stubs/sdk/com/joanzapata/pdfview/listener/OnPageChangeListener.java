// Stand-in for android-pdfview's OnPageChangeListener: page is 1-based.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

	void onPageChanged(int page, int pageCount);
}
