/*
 * Builds and maintains the card list in a RecyclerView, and acts as the list's item callback for
 * view types and layout ids. attachFragmentManager must run before refresh, because it registers
 * the broadcast receiver, reads the user id and creates the CardLoader that setupList uses.
 * refresh fills the adapter with a default list built from today's almanac data, then replaces
 * that list when the loader returns the stored cards. Broadcasts, activity results and visibility
 * changes later rebuild the list or make single cards visible. onDestroy unregisters the receiver
 * and releases shared singletons.
 */
package com.velviria.almanac.almanac.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.card.CardViewFactory;
import com.velviria.almanac.almanac.card.ui2.CardDao;
import com.velviria.almanac.almanac.card.ui2.CardLoader;
import com.velviria.almanac.almanac.cesuan.callback.CalcCallback;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.VoicePlayer;
import com.velviria.almanac.almanac.home.adapter.CesuanCardAdapter;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.card.bean.CardBean;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItemCallback;
import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.action.UserInfoProvider;
import oms.mmc.channel.ChannelUtil;
import com.velviria.almanac.util.common.ResourceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.listener.BridgeListener;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.decoration.ListDividerDecoration;

/**
 * 卡片逻辑
 *
 */
public class CardListPresenter implements RecyclerItemCallback<CalcItem> {

  public void onAlmanacDataChanged(AlmanacData data) {
  }

  /**
   * Every action in the filter first marks the type-46 card visible and re-reads the user id; only
   * "update_card" also reloads cards from the DAO. Any exception is printed and swallowed so it
   * never leaves onReceive.
   */
  private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        markCardRead();
        userId = UserManager.getInstance(CardListPresenter.this.context).getUserInfo().getId();
        if (intent == null || intent.getAction() == null) return;

        if (intent.getAction().equals("update_card")) {
          reloadCards();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  private Context context;
  /**
   * setupList and showCards clear and refill this one instance instead of replacing it, so the
   * position lookups below always read the current list.
   */
  private List<CalcItem> cards = new ArrayList<>();
  private CardViewFactory cardManager;
  private CesuanCardAdapter cardAdapter;
  private String            userId;
  /**
   * showAd and isFreeUser are fixed at construction and passed to buildCardList on every rebuild.
   */
  private boolean           showAd;
  private boolean           isFreeUser;
  private boolean           receiverRegistered;

  public CardListPresenter(Context context, CalcCallback cardView, BridgeListener lifecycleCallback) {
    this.cardView = cardView;
    this.context = context;
    this.lifecycleCallback = lifecycleCallback;

    // Example: a limited channel that allows ads but is not an ad channel gives showAd true; if
    // that channel has a purchase, isFreeUser is false.
    showAd = ChannelUtil.isAdChannel(this.context) || (ChannelUtil.isLimitedChannel(this.context) && ChannelUtil.isAdAllowed(this.context));
    isFreeUser = ChannelUtil.isLimitedChannel(this.context) && !ChannelUtil.isPurchased(this.context);
  }

  private CalcCallback  cardView;

  private FragmentManager fragmentManager;
  private BridgeListener   lifecycleCallback;


  public void attachFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;

    IntentFilter filter = new IntentFilter();
    if (ModuleRegistry.isRegistered("/user/service/main")) {
      filter.addAction(UserInfoProvider.getUserAccountName());
      filter.addAction(UserInfoProvider.getUserEmail());
      filter.addAction(UserInfoProvider.getUserDeviceId());
      filter.addAction("update_card");
      // receiverRegistered is set only here, so onDestroy unregisters only a receiver that this
      // branch actually registered.
      context.registerReceiver(updateReceiver, filter);
      receiverRegistered = true;
    }
    userId = UserManager.getInstance(context).getUserInfo().getId();

    // This must exist before refresh, because setupList calls cardLoader.load.
    cardLoader = new CardLoader();
  }

  private CardLoader cardLoader;

  private RecyclerView recyclerView;

  public void setRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  public void refresh() {
    setupList();
  }

  /**
   * The layout manager is set before its orientation is read for the divider. The default cards
   * are shown synchronously so the list is not empty while the loader runs, and the loader's
   * callback then swaps in stored cards through showCards.
   */
  private void setupList() {
    AlmanacData data = AlmanacHelper.getAlmanacData(context, Calendar.getInstance());
    RFLinearLayoutManager layoutManager = new RFLinearLayoutManager(context);
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    Drawable drawable = ResourceUtils.getDrawable(R.drawable.alc_home_list_divider_line);
    recyclerView.addItemDecoration(new ListDividerDecoration(context, layoutManager.getOrientation(), drawable));
    cardManager = CardViewFactory.getInstance();

    cardAdapter = new CesuanCardAdapter(context, this, fragmentManager, cardView, lifecycleCallback);
    cards.clear();
    cards.addAll(cardManager.buildDefaultCardList(data));
    cardAdapter.setItems(cards);

    recyclerView.setAdapter(cardAdapter);

    cardLoader.load(context, userId, new CardLoader.Callback() {
      @Override
      public void onLoaded(List<CardBean> cardBeans) {
        showCards(cardBeans);
      }
    });
  }

  private void reloadCards() {
    // Reads the stored cards for the current userId straight from the DAO, passing 1 as given,
    // without going through the loader.
    showCards(CardDao.getInstance(context).getCards(userId, 1));
  }

  private void showCards(List<CardBean> cardBeans) {
    AlmanacData data = AlmanacHelper.getAlmanacData(context, Calendar.getInstance());
    // Rebuilding re-applies today's almanac data and the free-user and ad flags to the same stored
    // cards.
    List<CalcItem> list = cardManager.buildCardList(data, cardBeans, isFreeUser, showAd);

    cards.clear();
    cards.addAll(list);
    cardAdapter.setItems(cards);
  }


  @Override
  public int getLayoutId(int itemViewType) {
    return cardManager.getCardLayoutId(itemViewType);
  }

  @Override
  public int getItemViewType(int position, CalcItem item) {
    // The item's index doubles as its view type; getLayoutId turns it back into a layout through
    // the factory.
    return item.index;
  }


  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // -1 is Activity.RESULT_OK, so cancelled results are ignored.
    if (resultCode != -1) return;
    if (598 == requestCode) {
      markCardRead();
    } else if (595 == requestCode) {
      // Positions come from the factory's cardTypes, so the cards list is read in that same order.
      // The method returns quietly when type 44 is absent (indexOf gives -1) or lies past the end,
      // for example index 5 when there are only 5 cards.
      int position = cardManager.cardTypes.indexOf(44);
      if (position < 0 || position > cards.size() - 1) {
        return;
      }
      cards.get(position).visible = true;
      cardAdapter.notifyItemChanged(position);
    } else if (600 == requestCode) {
      reloadCards();
      // The list is rebuilt before the toast appears.
      Toast.makeText(context, context.getString(R.string.alc_almanac_card_tips), Toast.LENGTH_SHORT).show();
    }
  }

  private void markCardRead() {
    // Uses the same bounded lookup as for type 44, and redraws only the type-46 row.
    int position = cardManager.cardTypes.indexOf(46);
    if (position < 0 || position > cards.size() - 1) {
      return;
    }
    cards.get(position).visible = true;
    cardAdapter.notifyItemChanged(position);
  }


  public void onDestroy() {
    if (updateReceiver != null && receiverRegistered) {
      context.unregisterReceiver(updateReceiver);
      receiverRegistered = false;
    }
    // Releases the shared voice player and clears the factory's cache; both are singletons.
    VoicePlayer.getInstance().release();
    CardViewFactory.getInstance().clearCache();
  }

  private void markCardAnimated() {
    // Reads the adapter's own items rather than cards, then sets level 3 and visible on the
    // type-39 card and redraws that row.
    List<CalcItem> list = cardAdapter.getItems();
    int index = cardManager.cardTypes.indexOf(39);
    if (index == -1 || index > list.size() - 1) return;
    CalcItem item = list.get(index);
    item.level = 3;
    item.visible = true;
    cardAdapter.notifyItemChanged(index);
  }

  public void onVisibilityChanged(boolean isVisibility) {
    // Only the true case acts: it pauses voice playback and updates the type-39 card.
    if (isVisibility) {
      VoicePlayer.getInstance().pause();
      markCardAnimated();
    }
  }

  public void onShown() {
    markCardAnimated();
  }
}
