// Stand-in for android-pdfview's OnLoadCompleteListener: the document is loaded, with nbPages pages.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

	void loadComplete(int nbPages);
}
