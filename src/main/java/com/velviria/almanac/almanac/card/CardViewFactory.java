/*
 * Builds and caches the card views of the almanac page, and assembles the ordered row list that
 * drives them. A single shared factory holds one view per card type in a sparse array.
 * createCardView constructs a card only the first time its type is asked for, and returns that
 * same object afterwards until clearCache runs. getCardLayoutId maps each type to its row layout.
 * The two list builders call it while refilling the public cardTypes list so that it mirrors the
 * type order of the list they return, which means the most recent build decides its contents.
 */
package com.velviria.almanac.almanac.card;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.card.convert.CardSwitch;
import com.velviria.almanac.almanac.card.view.AssistantCard;
import com.velviria.almanac.almanac.card.view.BlankCard;
import com.velviria.almanac.almanac.card.view.CesuanCardView;
import com.velviria.almanac.almanac.card.view.DynamicCard;
import com.velviria.almanac.almanac.card.view.GongYiCard;
import com.velviria.almanac.almanac.card.view.HeadlineCard;
import com.velviria.almanac.almanac.card.view.HotNewsCard;
import com.velviria.almanac.almanac.card.view.JiuGongFeiXingCard;
import com.velviria.almanac.almanac.card.view.LuoPanCard;
import com.velviria.almanac.almanac.card.view.MarqueeNoticeCard;
import com.velviria.almanac.almanac.card.view.MingDengBannerCard;
import com.velviria.almanac.almanac.card.view.OnlineToolsCard;
import com.velviria.almanac.almanac.card.view.ShenshaCard;
import com.velviria.almanac.almanac.card.view.ShichenCard;
import com.velviria.almanac.almanac.card.view.WeatherGuideCard;
import com.velviria.almanac.almanac.card.view.XingxiuCardView;
import com.velviria.almanac.almanac.card.view.XingyaoCardView;
import com.velviria.almanac.almanac.card.view.YijiCard;
import com.velviria.almanac.almanac.card.view.YijiCardView;
import com.velviria.almanac.almanac.card.view.YuyinCardView;
import com.velviria.almanac.almanac.card.view.YunshiCardView;
import com.velviria.almanac.almanac.card.view.ZeriPagerCard;
import com.velviria.almanac.almanac.card.view.ZeshiListCard;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.almanac.cesuan.callback.CalcCallback;
import com.velviria.almanac.base.card.bean.CardBean;
import com.velviria.almanac.base.card.callback.CardCallback;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.listener.BridgeListener;

public class CardViewFactory {

    /**
     * The JVM initialises the holder class only when getInstance first reads it, so the instance
     * is created lazily and only once, without explicit locking.
     */
    private static class SingletonHolder{
        private static CardViewFactory instance = new CardViewFactory();
    }

    public static CardViewFactory getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Holds one cached card per type, keyed by the card type int; negative types such as -1 and
     * -11 are valid keys.
     */
    private SparseArray<CardCallback> viewCache;
    /**
     * Each list build refills this from scratch with the type of every row, in the same order, so
     * position i here matches position i of the list last returned; the list is public and handed
     * out without copying.
     */
    public ArrayList<Integer> cardTypes;

    private CardViewFactory(){
        viewCache = new SparseArray<>();
        cardTypes = new ArrayList<>();
    }

    /**
     * 创建view，做缓存，避免多次创建
     * @param context   上下文
     * @param cardType  类型
     */
    public CardCallback createCardView(Context context, int cardType, CalcCallback mCalcCallback, FragmentManager fm, BridgeListener callback) {
        // On a hit the card built by an earlier call is returned, so the context, calculation
        // callback, fragment manager and bridge listener passed now are ignored for that type.
        CardCallback cardCallback = viewCache.get(cardType);
        if(cardCallback != null){
            return cardCallback;
        }

        // Each extra argument reaches only one card: mCalcCallback goes to type -1, fm to type 39
        // and callback to type 40. Any type not listed, for example 99, falls to a DynamicCard.
        // Types -11 and 37 both yield a BlankCard, but they are cached under separate keys.
        switch (cardType){
            case -1:
                cardCallback =  new AssistantCard(context, mCalcCallback);
                break;
            case 44:
                cardCallback =  new ZeriPagerCard(context);
                break;
            case 48:
                cardCallback =  new LuoPanCard(context);
                break;
            case 49:
                cardCallback =  new JiuGongFeiXingCard(context);
                break;
            case 41:
                cardCallback =  new CesuanCardView(context);
                break;
            case 50:
                cardCallback =  new GongYiCard(context);
                break;
            case 51:
                cardCallback =  new MingDengBannerCard(context);
                break;
            case 0:
                cardCallback = new MarqueeNoticeCard(context);
                break;
            case -11:
                cardCallback = new BlankCard(context);
                break;
            case -10:
                cardCallback = new YijiCard(context);
                break;
            case 32:
                cardCallback = new ShichenCard(context);
                break;
            case 33:
                cardCallback = new ShenshaCard(context);
                break;
            case 45:
                cardCallback = new ZeshiListCard(context);
                break;
            case 1:
                cardCallback = new HeadlineCard(context);
                break;
            case 40:
                cardCallback = new HotNewsCard(context , callback);
                break;
            case 38:
                cardCallback = new OnlineToolsCard(context);
                break;
            case 47:
                cardCallback = new YijiCardView(context);
                break;
            case 46:
                cardCallback = new YunshiCardView(context);
                break;
            // Type 37 (每日一言) has no view of its own; a blank card keeps its row.
            case 37:
                cardCallback = new BlankCard(context);
                break;
            case 39:
                cardCallback = new YuyinCardView(context , fm);
                break;
            case 34:
                cardCallback = new XingxiuCardView(context);
                break;
            case 35:
                cardCallback = new XingyaoCardView(context);
                break;
            case 53:
                cardCallback = new WeatherGuideCard(context);
                break;
            default:
                cardCallback = new DynamicCard(context);
                break;
        }

        // Caching happens after the switch, so every type, including those handled by the default
        // branch, is built at most once per cache lifetime.
        viewCache.put(cardType, cardCallback);
        return cardCallback;
    }

    /**
     * Mirrors the type cases of createCardView and must be kept in step with it when a type is
     * added, since a row's layout and its view come from separate switches. Types 50, 51 and any
     * unlisted type share the normal layout; for example 99 gets the normal layout here and a
     * DynamicCard there.
     */
    public int getCardLayoutId(int type){
        int layoutId;
        switch (type){
            case -1:
                layoutId = R.layout.alc_huangli_item_huangli;
                break;
            case 44:
                layoutId =  R.layout.alc_huangli_item_zeri;
                break;
            case 48:
                layoutId =  R.layout.alc_huangli_item_luopan;
                break;
            case 49:
                layoutId =  R.layout.alc_huangli_item_feixing;
                break;
            case 41:
                layoutId =  R.layout.alc_huangli_item_cesuan;
                break;
            case 50:
                layoutId =  R.layout.alc_huangli_item_normal;
                break;
            case 51:
                layoutId =  R.layout.alc_huangli_item_normal;
                break;
            case 0:
                layoutId = R.layout.alc_huangli_item_paomadeng;
                break;
            case -11:
                layoutId = R.layout.alc_huangli_item_tool;
                break;
            case -10:
                layoutId = R.layout.alc_huangli_item_tailadd;
                break;
            case 32:
                layoutId = R.layout.alc_huangli_item_shichen;
                break;
            case 33:
                layoutId = R.layout.alc_huangli_item_shensha;
                break;
            case 45:
                layoutId = R.layout.alc_huangli_item_zeshi;
                break;
            case 1:
                layoutId = R.layout.alc_huangli_item_topview;
                break;
            case 40:
                layoutId = R.layout.alc_huangli_item_hot_zixun;
                break;
            case 38:
                layoutId = R.layout.alc_huangli_item_online;
                break;
            case 47:
                layoutId = R.layout.alc_huangli_item_yiji;
                break;
            case 37:
                layoutId = R.layout.alc_huangli_item_daily;
                break;
            case 46:
                layoutId = R.layout.alc_huangli_item_yunshi;
                break;
            case 39:
                layoutId = R.layout.alc_huangli_item_yuyin;
                break;
            case 34:
                layoutId = R.layout.alc_huangli_item_xingxiu;
                break;
            case 35:
                layoutId = R.layout.alc_huangli_item_xingyao;
                break;
            case 53:
                layoutId = R.layout.alc_card_weather_view;
                break;
            default:
                layoutId = R.layout.alc_huangli_item_normal;
                break;
        }

        return layoutId;
    }

    /**
     * 创建黄历页 卡片列表
     * @param mAlmanacData
     * @param list  配置列表
     */
    public List<CalcItem> buildCardList(AlmanacData mAlmanacData, List<CardBean> list, boolean isEnableCache, boolean reShow) {
        // Clearing cardTypes first keeps it aligned with the new list instead of appending to the
        // previous build.
        List<CalcItem> datas = new ArrayList<>();;
        cardTypes.clear();

        // The type -1 card is always at index 0, the headline next when its switch is on; the
        // user's cards follow in their saved order.
        datas.add(new CalcItem(getCardLayoutId(-1),mAlmanacData,-1));
        cardTypes.add(-1);
        if(CardSwitch.isHeadlineEnabled()){
            datas.add(new CalcItem(getCardLayoutId(1), mAlmanacData ,1));
            cardTypes.add(1);
        }
        // A null list yields only the fixed rows. Each bean's menus_id serves as both layout key
        // and card type, and only these rows carry their bean in item.card. Example: with the
        // headline switch on and beans of ids 47 and 46, the result has four rows and cardTypes
        // becomes [-1, 1, 47, 46]. Two beans with the same id give two rows, and createCardView
        // would hand both the same cached card.
        if (list != null) {
            for (CardBean card : list) {
                CalcItem item = new CalcItem(getCardLayoutId(card.getMenus_id()), mAlmanacData, card.getMenus_id());
                item.card = card;
                datas.add(item);
                cardTypes.add(card.getMenus_id());
            }
        }

        return datas;
    }

    /**
     * Produces the fallback list: the type -1 row, the headline row when its switch is on, then
     * fixed rows of types 37 and 53. cardTypes is rebuilt in the same order, and none of these
     * rows carries a CardBean.
     */
    public List<CalcItem> buildDefaultCardList(AlmanacData data){
        List<CalcItem> datas = new ArrayList<>();
        cardTypes.clear();

        datas.add(new CalcItem(getCardLayoutId(-1), data, -1));
        cardTypes.add(-1);

        if(CardSwitch.isHeadlineEnabled()){
            datas.add(new CalcItem(getCardLayoutId(1), data ,1));
            cardTypes.add(1);
        }

        datas.add(new CalcItem(getCardLayoutId(37), data, 37));
        cardTypes.add(37);

        datas.add(new CalcItem(getCardLayoutId(53), data, 53));
        cardTypes.add(53);

        return datas;
    }

    /**
     * Empties only the view cache and leaves cardTypes with the last built order. The next
     * createCardView for each type constructs a new card with the arguments given at that time.
     */
    public void clearCache(){
        viewCache.clear();
    }
}
