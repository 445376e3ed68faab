/*
 * Keeps the RecyclerView's data in a single Items list that is handed to the MultiTypeAdapter base
 * in the constructor, so each method changes that list and then sends the matching notify call. A
 * FootBean, when present, is treated as the footer only while it is the last element. setData and
 * setDatas replace the content but keep a trailing footer. addData and addDatas insert before that
 * footer. addFootView registers the footer's binder and appends it, and the set*Foot methods
 * change its load type or result and redraw just that row.
 */
package com.elriren.zone.other;

import com.elriren.zone.bean.FootBean;
import com.elriren.zone.viewmodel.FootViewBinder;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class GeneralTypeAdapter extends MultiTypeAdapter {

    /**
     * The same instance is given to the base adapter, so whatever this list holds is what the list
     * view renders.
     */
    private Items items=new Items();
    public GeneralTypeAdapter() {
        super();
        setItems(items);
    }

    /**
     * 设置数据
     *
     * @param object 对象数据
     */
    public void setData(Object object) {
        if (object == null) {
            return;
        }
        // The last element is taken off to test it. Only a FootBean is put back, after the new
        // object, and any other trailing item is dropped with the rest. Example: [A, B, Foot] with
        // setData(C) gives [C, Foot].
        if (items.size() > 0) {
            Object o = items.remove(items.size() - 1);
            if (o instanceof FootBean) {
                items.clear();
                items.add(object);
                items.add(o);
            } else {
                items.clear();
                items.add(object);
            }
        } else {
            items.clear();
            items.add(object);
        }
        // The whole content is replaced, so a full refresh is used instead of per-item
        // notifications.
        notifyDataSetChanged();
    }

    /**
     *设置数据
     *
     * @param list
     */
    public void setDatas(List<?> list) {
        if (list == null) {
            return;
        }
        // Same footer rule as setData. Example: [A, Foot] with setDatas([X, Y]) gives [X, Y,
        // Foot].
        if (items.size() > 0) {
            Object o = items.remove(items.size() - 1);
            if (o instanceof FootBean) {
                items.clear();
                items.addAll(list);
                items.add(o);
            } else {
                items.clear();
                items.addAll(list);
            }
        } else {
            items.clear();
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 新增数据
     *
     * @param object 对象数据
     */
    public void addData(Object object) {
        if (object == null) {
            return;
        }
        if (items.size() > 0) {
            Object o = items.get(items.size() - 1);
            if (o instanceof FootBean) {
                // Inserting at size-1 keeps the footer last. Example: [A, Foot] of size 2 becomes
                // [A, X, Foot] of size 3, and the new item sits at size-2 = 1.
                items.add(items.size() - 1, object);
                notifyItemInserted(items.size() - 2);
            } else {
                items.add(object);
                notifyItemInserted(items.size() - 1);
            }
        } else {
            items.add(object);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * 新增数据
     *
     * @param list
     */
    public void addDatas(List<?> list) {
        if (list == null) {
            return;
        }
        // The start position is recorded before the list grows. Example: [A, B, Foot] plus [X, Y]
        // gives nodeIndex 2 and [A, B, X, Y, Foot], notified as range (2, 2).
        int nodeIndex;
        if (items.size() > 0) {
            Object o = items.get(items.size() - 1);
            if (o instanceof FootBean) {
                nodeIndex = items.size() - 1;
                items.addAll(items.size() - 1, list);
            } else {
                nodeIndex = items.size();
                items.addAll(list);
            }
        } else {
            nodeIndex = items.size();
            items.addAll(list);
        }
        notifyItemRangeInserted(nodeIndex, list.size());
    }

    /**
     * 在指定位置增加一个item
     *
     * @param object 数据
     * @param index  位置
     */
    public void addDataToIndex(Object object, int index) {
        // Nothing is inserted when the list is empty. The index must be within 0..size or List.add
        // throws, and an index equal to size places the item after any footer.
        if (object != null && items.size() > 0) {
            items.add(index, object);
            notifyItemInserted(index);
        }
    }

    /**
     * 指定位置添加
     *
     * @param datasToIndex
     * @param index
     */
    public void addDatasToIndex(List<?> datasToIndex, int index) {
        if (datasToIndex != null && items.size() > 0) {
            items.addAll(index, datasToIndex);
            notifyItemRangeInserted(index, datasToIndex.size());
        }
    }

    /**
     * 删除一个数据
     *
     * @param object 对象数据
     */
    public void removeData(Object object) {
        // A null element in the list makes equals throw. Only the first equal position is
        // notified, as items.remove(Object) drops only the first match.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(object)) {
                notifyItemRemoved(i);
                break;
            }
        }
        // If no element was equal, no notification was sent above and this call leaves the list
        // unchanged.
        items.remove(object);
    }

    /**
     * 删除一个
     *
     * @param index
     */
    public void removeData(int index) {
        // An out-of-range index throws here, before any notification.
        items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * 删除除加载更多外的所有item
     */
    public void clear() {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The last element is read before clearing, so a trailing footer survives as the only
        // item.
        Object o = items.get(items.size() - 1);
        items.clear();
        if (o instanceof FootBean) {
            items.add(o);
        }
    }


    /**
     * 添加加载更多Foot 自定义的接口
     *
     * @param listener 数据请求接口
     */
    public void addFootView(FootViewBinder.OnDataReqListener listener) {
        // Rows of class FootBean are drawn by FootViewBinder, which receives the listener. The
        // footer goes at the current end, so the other methods find it only while nothing is
        // appended after it.
        this.register(FootBean.class, new FootViewBinder(listener));
        items.add(new FootBean(FootBean.TYPE_LOAD_MORE, 1));
    }

    /**
     * 网络错误
     */
    public void setNetFaileFoot(int type) {
        // The footer is changed only when it is the last element, and notifyItemChanged redraws
        // that single row.
        if (items.size() > 0) {
            Object o = items.get(items.size() - 1);
            if (o instanceof FootBean) {
                ((FootBean) o).setLoadType(type);
                ((FootBean) o).setLoadResult(FootBean.FAILE);
                notifyItemChanged(items.size() - 1);
            }
        }
    }

    /**
     * 没有更多数据
     */
    public void setNoDataFoot(int type) {
        if (items.size() > 0) {
            Object o = items.get(items.size() - 1);
            if (o instanceof FootBean) {
                ((FootBean) o).setLoadType(type);
                ((FootBean) o).setLoadResult(FootBean.NO_DATA);
                notifyItemChanged(items.size() - 1);
            }
        }
    }

    /**
     * 加载中
     */
    public void setLoadingFoot(int type) {
        if (items.size() > 0) {
            Object o = items.get(items.size() - 1);
            if (o instanceof FootBean) {
                ((FootBean) o).setLoadType(type);
                ((FootBean) o).setLoadResult(1);
                notifyItemChanged(items.size() - 1);
            }
            // Unlike the other footer setters, this one also checks position 0. When a footer is
            // the only item, both checks reach the same object and it is notified twice.
            Object first = items.get(0);
            if (first instanceof FootBean) {
                ((FootBean) first).setLoadType(type);
                ((FootBean) first).setLoadResult(1);
                notifyItemChanged(0);
            }
        }
    }

    /**
     * 加载成功
     */
    public void setSuccessFoot() {
        if (items.size() > 0) {
            Object o = items.get(items.size() - 1);
            if (o instanceof FootBean) {
                ((FootBean) o).setLoadType(FootBean.TYPE_LOAD_MORE);
                ((FootBean) o).setLoadResult(FootBean.SUCCESS);
                notifyItemChanged(items.size() - 1);
            }
        }
    }

    /**
     * 隐藏Foot
     */
    public void setGoneFoot() {
        if (items.size() > 0) {
            Object o = items.get(items.size() - 1);
            if (o instanceof FootBean) {
                ((FootBean) o).setLoadType(FootBean.TYPE_GONE_VIEW);
                notifyItemChanged(items.size() - 1);
            }
        }
    }

}
