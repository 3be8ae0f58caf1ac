package com.velviria.almanac.base.view.recyclerview;

import oms.mmc.adapter.MultiTypeAdapter;

public class LoadMoreWrapperAdapter<T> extends WrapperAdapter<T> {

    public LoadMoreWrapperAdapter(MultiTypeAdapter<T> inner) {
        super(inner);
    }
}
