/*
 * Process-wide static holder, so picked photos outlive any single screen.
 */
package com.elriren.zone.album;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片，在反馈页面与相册页面之间传递
 */
public class Bimp {
    public static List<PhotoAlbumShowItemBO> selectedPics = new ArrayList<>();
}
