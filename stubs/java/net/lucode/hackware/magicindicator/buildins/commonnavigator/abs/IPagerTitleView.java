/*
 * A stand-in for the MagicIndicator library, written for this project; not the real library.
 * A tab title view (an android View), told when its page becomes selected or stops being so.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
