/*
 * Wraps an inflated action-bar item that shows exactly one of three children: an image, a checkbox
 * or a text. Each of setImageResource, setCheckImageResource and setText makes its own child
 * visible and hides the other two, so the last call decides the mode. getView hands the root to a
 * container such as TitleBarTransparentView.addMenu, which sets the size.
 */
package com.elriren.zone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import welvizo.djw.com.R;

public class Menu {
    private View contentView;
    private ImageView img;
    private CheckBox box;
    private TextView txt;

    public Menu(Context context) {
        // Inflated with no parent, so the layout's root layout params are not applied; the
        // container that adds getView() supplies the width and height.
        contentView = LayoutInflater.from(context).inflate(R.layout.menu_actionbar, null);
        img = contentView.findViewById(R.id.menu_img);
        box = contentView.findViewById(R.id.menu_check);
        txt = contentView.findViewById(R.id.menu_txt);
    }
    /**
     * 获取文本控件，文本可动态设置
     */
    public TextView getTextView() {
        return txt;
    }
    /**
     * 获取生成的ImaageView 可直接设置某些列
     * 
     */
    public ImageView getImageView() {
        return img;
    }

    /**
     * 设置定制view
     * 
     * @param customView
     */
    public void setCustomView(View customView) {
        // Only the root is replaced; img, box and txt still refer to the inflated views, so the
        // setters keep changing those while getView and setOnClickListener use the custom view.
        this.contentView = customView;
    }

    /**
     * 设置选择图片控件选择设置 true 选择 false未选择
     * 
     * @param isOpen
     */
    public void setCheck(boolean isOpen) {
        // Changing the checked state here also reaches any listener set through
        // setOnCheckedChangeListener.
        box.setChecked(isOpen);
    }

    /**
     * 设置点击控件图片
     * 
     * @param resId
     */
    public void setImageResource(int resId) {
        img.setVisibility(View.VISIBLE);
        box.setVisibility(View.GONE);
        txt.setVisibility(View.GONE);
        img.setImageResource(resId);
    }

    public void setImageResource(int resId, int msgNum) {
        img.setVisibility(View.VISIBLE);
        box.setVisibility(View.GONE);
        txt.setVisibility(View.GONE);
    }

    /**
     * 设置选择控件button 求
     * 
     * @param resId
     */
    public void setCheckImageResource(int resId) {
        img.setVisibility(View.GONE);
        box.setVisibility(View.VISIBLE);
        txt.setVisibility(View.GONE);
        box.setButtonDrawable(resId);
    }

    /**
     * 设置文本颜色
     * 
     * @param color
     */
    public void setTextColor(int color) {
        txt.setTextColor(color);
    }

    /**
     * 设置顶部控件文本
     * 
     * @param text
     */
    public void setText(String text) {
        img.setVisibility(View.GONE);
        box.setVisibility(View.GONE);
        txt.setVisibility(View.VISIBLE);
        txt.setText(text);
    }
    /**
     * 设置顶部控件状态监听
     * 
     * @param listener
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Reports checkbox state changes, including ones made by setCheck, whereas
        // setOnClickListener below listens on the whole root view.
        box.setOnCheckedChangeListener(listener);
    }
    /**
     * 设置顶部控件监听 适合 选择控件
     * 
     * @param l
     */
    public void setOnCheckedClickListener(View.OnClickListener  l) {
        box.setOnClickListener(l);
    }
    /**
     * 设置监听
     * 
     * @param listener
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Bound to whatever contentView is at call time; a later setCustomView does not move the
        // listener to the new view.
        contentView.setOnClickListener(listener);
    }

    public View getView() {
        return contentView;
    }
}
