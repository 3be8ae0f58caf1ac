package com.velviria.almanac.base.view.recyclerview.loadmore;

public class LoadMoreEvent {

    private final Object source;

    public LoadMoreEvent(Object source) {
        this.source = source;
    }

    /** The container that asks for more. */
    public Object getSource() {
        return source;
    }
}
