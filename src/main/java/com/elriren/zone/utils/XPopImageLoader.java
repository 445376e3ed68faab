/*
 * Supplies images to XPopup's image viewer. loadImage shows an image through ImgLoader, also
 * passing the matching originList entry when there is one. getImageFile downloads the image to a
 * file through Glide.
 */
package com.elriren.zone.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.melrevan.base.utils.ImgLoader;

import java.io.File;
import java.util.List;

public  class XPopImageLoader implements XPopupImageLoader {
        /**
         * Optional list that runs alongside the viewer's images and is read at the same position.
         * It stays null when the no-argument constructor is used.
         */
        private List<Object > originList;

        public XPopImageLoader() {
        }

        public XPopImageLoader(List<Object> originList) {
            this.originList = originList;
        }

        @Override
        public void loadImage(int position,  Object uri, ImageView imageView) {
            // originList must hold at least position + 1 entries or get throws. In this branch uri
            // must be a String, or the cast fails.
            if (originList!=null&&originList.get(position)!=null){
                ImgLoader.display(originList.get(position),(String)uri,imageView);
            }else{
                ImgLoader.display(uri, imageView);
            }
        }

        @Override
        public File getImageFile(Context context,  Object uri) {
            try {
                // get() blocks the calling thread until Glide has the file.
                return Glide.with(context).asFile().load(uri).submit().get();
            } catch (Exception e) {
                // Any failure, including an interrupted wait, returns null rather than throwing.
                return null;
            }
        }


    }
