/*
 * Backs the card management screen, where the user chooses which cards to show and in what order
 * by tapping add or delete buttons and by dragging rows. The adapter keeps its own list of
 * CardItem rows, renders each as an editable row or a divider, and reports every change through
 * CardManagerListener. Drag callbacks from ItemTouchCallback swap rows and record the last drop
 * position. saveOrder then marks the dropped card selected or unselected by which side of the
 * divider it landed on, before telling the listener that the order changed.
 */
package com.velviria.almanac.almanac.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.card.model.CardItem;
import com.velviria.almanac.almanac.card.ui2.ItemTouchCallback;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view type of each row is the item's index: 0 is an editable card row and 1 is the divider.
 * The divider splits selected cards, above it, from unselected cards, below it.
 */
public class CardManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchCallback.ItemActionListener {

    private List<CardItem> items;
    private Context context;
    private CardManagerListener listener;

    /**
     * Destination of the latest moveItem call, read by updateDefaultChecked; it starts at 0 and is
     * not reset after a save.
     */
    private int movedPosition;

    public CardManagerAdapter(Context context, CardManagerListener listener) {
        this.items = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Null or empty input is ignored and the previous rows stay. The rows are copied into the
     * adapter's own list, but no notify call is made here, so the RecyclerView shows the new rows
     * only after one is made.
     */
    public void setData(List<CardItem> data) {
        if(data == null || data.size() == 0) {
            return;
        }

        items.clear();
        items.addAll(data);
    }

    /**
     * Returns the live internal list, so changes made through it change the adapter's rows.
     */
    public List<CardItem> getData() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An index other than 0 or 1 gets no holder.
        if(viewType == 0) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.alc_card_manager_item_editable, parent,false);
            return new ItemViewHolder(view);
        } else if(viewType == 1) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.alc_card_manager_item_divider, parent, false);
            return new DividerViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is caught and printed, which leaves the row partly bound
        // instead of crashing the list.
        try {
            // Divider rows need no binding and are skipped.
            if(holder instanceof ItemViewHolder) {
                final CardItem item = items.get(position);
                if(item != null && item.bean != null) {
                    ItemViewHolder itemHolder = (ItemViewHolder)holder;
                    itemHolder.titleText.setText(item.bean.getMenus_title());

                    // INVISIBLE keeps the hidden button's space, so add and delete occupy the same
                    // slot in the row.
                    if(item.selected) {
                        itemHolder.addImage.setVisibility(View.INVISIBLE);
                        itemHolder.deleteImage.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.addImage.setVisibility(View.VISIBLE);
                        itemHolder.deleteImage.setVisibility(View.INVISIBLE);
                    }

                    String mEffectedAt = item.bean.getMenus_effected_at();
                    String mDeletedAt = item.bean.getMenus_deleted_at();
                    boolean recently = isRecentlyEffected(mEffectedAt, System.currentTimeMillis());
                    itemHolder.labelText.setVisibility(View.VISIBLE);

                    // A non-empty deleted-at time takes priority over a recent effective time;
                    // with neither, the label is removed from the layout with GONE.
                    if (!TextUtils.isEmpty(mDeletedAt)) {
                        itemHolder.labelText.setText("旧");
                    } else if (recently) {
                        itemHolder.labelText.setText("新");
                    } else {
                        itemHolder.labelText.setVisibility(View.GONE);
                    }

                    itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(item);
                        }
                    });

                    // The click sets the flag on the captured item before calling the listener. It
                    // passes the holder's current adapter position instead of the bound position,
                    // because rows can move after binding.
                    itemHolder.addImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.selected = true;
                            listener.onItemAdd(holder.getAdapterPosition());

                            EventTracker.onCardAddDelete(context, "添加");
                        }
                    });

                    itemHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.selected = false;
                            listener.onItemDelete(holder.getAdapterPosition());

                            EventTracker.onCardAddDelete(context, "删除");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the effective time lies strictly within the last two days, with the
     * parsed time subtracted from now as milliseconds. One day ago gives 86,400,000, which passes.
     * A future time gives a negative value and exactly two days gives 172,800,000, and both fail.
     * An empty string, or any exception while parsing, also returns false.
     */
    private boolean isRecentlyEffected(String menus_effected_at, long currentTime) {
        try {
            if(TextUtils.isEmpty(menus_effected_at)){
                return false;
            }
            long timeAgo = 172800000L; //两天时间的毫秒数
            long timeNow = 0;
            timeNow = currentTime - DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", menus_effected_at);

            if (0 < timeNow && timeNow < timeAgo) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The index field, not the position, picks the holder type, so onCreateViewHolder receives
        // 0 or 1 as its viewType.
        return items.get(position).index;
    }

    /**
     * 切换条目的选中状态，并通知添加或删除
     * @param position
     */
    @Override
    public void removeItem(int position) {
        // Despite its name this only toggles the selection flag; the row stays in the list and the
        // listener decides what to do with the position.
        CardItem cardItem = items.get(position);
        if(cardItem == null) {
            return;
        }

        if(cardItem.selected) {
            cardItem.selected = false;
            listener.onItemDelete(position);
        } else {
            cardItem.selected = true;
            listener.onItemAdd(position);
        }
    }

    @Override
    public void moveItem(int oldPosition, int newPosition) {
        // Collections.swap exchanges just the two given positions before the RecyclerView is told
        // of the move.
        Collections.swap(items, oldPosition, newPosition);
        notifyItemMoved(oldPosition, newPosition);
        movedPosition = newPosition;
    }

    /**
     * 返回该位置条目的 index（1 为分割线，不可拖动）
     * @param recyclerView
     * @param viewHolder
     * @return
     */
    @Override
    public int isItemFixed(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The caller receives the raw index: 0 for a card row and 1 for the divider.
        int position = viewHolder.getAdapterPosition();
        return items.get(position).index;
    }

    @Override
    public void saveOrder() {
        // Selection is updated before the listener runs, so the listener reads the final flags.
        updateDefaultChecked();
        listener.onOrderChanged();
    }

    private void updateDefaultChecked() {
        if (items == null || items.isEmpty()) {
            return;
        }

        // 先找到分割线索引
        int brotherIndex = 0;
        // If no row has index 1, brotherIndex stays 0, so only a card dropped at position 0 ends
        // up selected.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).index == 1) {
                brotherIndex = i;
                break;
            }
        }

        // movedPosition默认是0
        CardItem card = items.get(movedPosition);
        // A card at or above the divider becomes selected and one below it becomes unselected.
        // Example: with the divider at 3, a card dropped at 5 is unselected and one dropped at 2
        // is selected.
        if (movedPosition > brotherIndex) {
            card.selected = false;
        } else {
            card.selected = true;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final View itemLayout;
        private final TextView labelText;
        private final ImageView addImage;
        private final ImageView deleteImage;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            titleText = (TextView) itemView.findViewById(R.id.alc_card_manager_item_name_text);
            itemLayout = itemView.findViewById(R.id.alc_card_manager_item_layout);
            labelText = (TextView) itemView.findViewById(R.id.alc_card_manager_item_label);
            addImage = (ImageView) itemView.findViewById(R.id.alc_card_manager_item_add_image);
            deleteImage = (ImageView) itemView.findViewById(R.id.alc_card_manager_item_delete_image);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onItemAdd and onItemDelete are called after the item's selected flag has already been
     * changed.
     */
    public interface CardManagerListener {
        void onItemClick(CardItem cardItem);

        void onItemAdd(int position);

        void onItemDelete(int position);

        void onOrderChanged();
    }
}
