/*
 * Binder that builds its holder either by inflating a layout resource or by reusing one supplied
 * View. On each bind it wires click and long-click callbacks, runs the onBindItem hook, and then
 * passes the item to the holder's setData unless shouldBindItem returns false. Listeners are read
 * from fields when an event fires, so setClickListener also affects holders bound earlier. A
 * separate path, attachTo plus onClick, routes clicks from any view to onItemClick, using the
 * holder stored in that view's tag.
 */
package oms.mmc.binder;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.listener.BridgeListener;
import oms.mmc.listener.OnItemClickListener;
import oms.mmc.listener.OnItemLongClickListener;

/**
 * 带有点击的监听
 */
public abstract class ItemBinder<T, VH extends BaseViewHolder2<T>> extends BaseItemBinder<T, VH>
        implements View.OnClickListener {

    /**
     * -1 means no layout was given, and onCreateViewHolder then falls back to itemView.
     */
    @LayoutRes
    private int layoutId = -1;

    /**
     * Set only by the View constructor; the same instance is handed to newHolder each time a
     * holder is created.
     */
    private View itemView = null;

    private OnItemClickListener<T> clickListener;
    private OnItemLongClickListener<T> longClickListener;
    private BridgeListener bridgeListener;

    /**
     * Leaves layoutId at -1 and all listeners null, so holders are built from this view and clicks
     * do nothing until setClickListener is called.
     */
    public ItemBinder(View itemView) {
        this.itemView = itemView;
    }

    public ItemBinder(@NonNull @LayoutRes int layoutId) {
        this(layoutId, null, null, null);
    }

    public ItemBinder(@NonNull @LayoutRes int layoutId, @NonNull BridgeListener bridgeListener) {
        this(layoutId, bridgeListener, null, null);
    }

    public ItemBinder(@LayoutRes int layoutId, @NonNull OnItemClickListener<T> clickListener,
                      @NonNull OnItemLongClickListener<T> longClickListener) {
        this(layoutId, null, clickListener, longClickListener);
    }

    /**
     * @param bridgeListener     桥接监听
     * @param clickListener     条目点击的监听
     * @param longClickListener       条目长按的监听
     */
    public ItemBinder(@LayoutRes int layoutId, BridgeListener bridgeListener,
                      OnItemClickListener<T> clickListener,
                      OnItemLongClickListener<T> longClickListener) {
        this.layoutId = layoutId;
        this.bridgeListener = bridgeListener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void setClickListener(@NonNull OnItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * 获取PABridgeListener
     * 不能确保返回的是否存在，业务层须使用时必须自行判断
     */
    @NonNull
    public BridgeListener getBridgeListener() {
        if (bridgeListener == null) {
            Log.i("LIB_LOG_TAG", "获取的PABridgeListener为空");
        }
        return bridgeListener;
    }

    @Override
    public final void bindViewHolder(@NonNull final VH holder, @NonNull final T item, final int position) {
        // Listeners are attached and onBindItem runs before the check, so both still happen when
        // shouldBindItem returns false; only setData, and with it the holder's bindData, is
        // skipped.
        bindListeners(holder, item, position);
        onBindItem(holder, item, position);
        if (!shouldBindItem(holder, item, position)) return;
        holder.setData(item);
    }

    /**
     * 创建ViewHolder对象
     */
    @Override
    @NonNull
    public final VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A layout id takes priority over a supplied view; if neither was set, holder creation
        // fails with IllegalArgumentException.
        if (layoutId != -1) {
            return newHolder(inflater.inflate(layoutId, parent, false));
        } else if (itemView != null) {
            return newHolder(itemView);
        } else {
            throw new IllegalArgumentException("layoutId和itemView都为空，请在构造方法中设置其中一个");
        }
    }

    protected void bindListeners(final VH holder, final T item, final int position) {
        // New listeners are installed on every bind and replace those from the holder's previous
        // item; item and position are captured from this call rather than looked up again at click
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onItemClick(v, item, position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) longClickListener.onItemLongClick(v, item, position);
                // Returning false leaves the long press unconsumed, so Android can still deliver a
                // click when the touch ends.
                return false;
            }
        });
    }

    /**
     * 构建实际项的VH
     */
    protected abstract VH newHolder(View itemView);

    /**
     * 是否应该绑定项
     *
     * @return 默认不用处理持续绑定
     */
    protected boolean shouldBindItem(final VH holder, final T item, final int position) {
        return true;
    }

    /**
     * 绑定项
     */
    protected void onBindItem(VH holder, T item, int position) {
    }

    @Override
    public final void onClick(View view) {
        // The tag must be the holder stored by attachTo; a tag that is not a holder fails here
        // with ClassCastException.
        onItemClick(view, (VH) view.getTag());
    }


    /**
     * 绑定View与该项
     */
    public void attachTo(View view, VH holder) {
        // onClick reads the holder back from this tag, so it must be set before clicks arrive; it
        // overwrites any earlier tag on the view.
        view.setTag(holder);
        view.setOnClickListener(this);
    }


    /**
     * Hook for clicks routed through attachTo; empty by default.
     */
    public void onItemClick(View view, VH holder) {

    }


}
