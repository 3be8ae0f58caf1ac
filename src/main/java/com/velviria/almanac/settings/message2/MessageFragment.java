/*
 * Lists notice messages that were cached as JSON in preferences, parsing them once when the
 * activity is created and handing that list to the base list fragment for drawing. Tapping a row
 * dispatches the message, flags it read in memory and in preferences, redraws the list and
 * recomputes the unread count; markAllRead does the same for every message at once. The messages
 * field is the list that both the rows and the click handlers index into, so it must be the same
 * data passed to setListData.
 */
package com.velviria.almanac.settings.message2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.fragment.BaseListFragment;
import com.velviria.almanac.settings.R;
import com.velviria.almanac.settings.bean.MessageItem;
import com.velviria.almanac.settings.message.MessageDispatcher;
import com.velviria.almanac.settings.message.MessageParser;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.date.DateUtils;

import java.util.List;

public class MessageFragment extends BaseListFragment<MessageItem> {

    /**
     * Stays null when the cache is empty, since it is assigned only after a non-empty cache is
     * parsed.
     */
    List<MessageItem> messages = null;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_message, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String json = PreferenceUtils.getMessageCache(getActivity());

        if (!TextUtils.isEmpty(json)) {
            messages = MessageParser.parseMessages(getActivity(), json);
            setListData(messages);
            // The progress bar is hidden only on this path; with no cached JSON it stays visible.
            findView(R.id.alc_progressBar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the list has no rows, this view from the inflated layout is shown in its place.
        getListView().setEmptyView(view.findViewById(R.id.alc_message_empty_view));
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position, MessageItem item) {
        return inflater.inflate(R.layout.alc_message_listview_item, null);
    }

    @Override
    public void bindView(View view, final int position, MessageItem item) {
        ImageView newImg = (ImageView) view.findViewById(R.id.alc_message_icon);
        TextView title = (TextView) view.findViewById(R.id.alc_message_title);
        TextView content = (TextView) view.findViewById(R.id.alc_message_text);
        TextView date = (TextView) view.findViewById(R.id.alc_message_date);

        // Reads from messages rather than item; both come from the list given to setListData, so
        // the positions match.
        MessageItem msg = messages.get(position);
        // The new-message icon shows for any flag value other than 1.
        newImg.setVisibility(msg.getIs_read() == 1 ? View.GONE : View.VISIBLE);
        title.setText(msg.getTitle());
        content.setText(msg.getContent());
        date.setText(DateUtils.formatTime(msg.getCreate_at(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void bindHeader(View view, MessageItem item) {

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageItem msg = messages.get(position);
        if (msg == null) {
            return;
        }
        MessageDispatcher.dispatch(msg, getActivity());

        msg.setIs_read(1);
        // The id is stored in preferences as a string, so id 42 is recorded as "42".
        PreferenceUtils.markMessageRead(view.getContext(), msg.getId() + "");
        // Passing the same list again makes the base list redraw, so the unread icon disappears
        // from the tapped row.
        setListData(messages);
        MessageParser.updateUnreadCount(getActivity(), messages);

        EventTracker.onNoticeRead(getActivity(), msg.getUrl());
    }

    public void markAllRead() {
        for (MessageItem msg : messages) {
            msg.setIs_read(1);
            PreferenceUtils.markMessageRead(getActivity(), msg.getId() + "");
        }
        // Recounts only after every flag is set, so the unread total reflects all messages as
        // read.
        MessageParser.updateUnreadCount(getActivity(), messages);
        setListData(messages);

        EventTracker.onNoticeReadAll(getActivity());
    }


}
