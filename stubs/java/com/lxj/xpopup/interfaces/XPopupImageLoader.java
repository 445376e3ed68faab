/*
 * A stand-in for the XPopup library, written for this project; not the real library.
 * Loads the viewer's image into its ImageView. getImageFile (the image as a file) is implemented
 * by the app's loader; the viewer, which has no save button, never calls it.
 */
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    File getImageFile(Context context, Object uri);
}
