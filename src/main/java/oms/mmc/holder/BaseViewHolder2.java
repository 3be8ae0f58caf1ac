/*
 * Holder base that keeps the last item passed to setData and delegates drawing to the subclass's
 * bindData; setData is final, so data is stored before bindData runs.
 */
package oms.mmc.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder2<T> extends RecyclerView.ViewHolder {

    protected T data;

    public BaseViewHolder2(View view) {
        super(view);
    }

    public Context getContext() {
        return itemView.getContext();
    }
    
    public <V extends View> V findView(@IdRes int id) {
        // Unchecked cast to the caller's expected view type; a mismatch surfaces as
        // ClassCastException at the call site.
        return (V) itemView.findViewById(id);
    }

    public T getData() {
        return data;
    }

    public final void setData(T data) {
        this.data = data;
        bindData(data);
    }

    public abstract void bindData(T data);

}
