/*
 * Shows detail cards for the festivals of one day and lets each card be shared. Once the activity
 * exists, it reads the day's locally computed Feast list and the requested festival ids, then
 * calls refresh 500 ms later. refresh first shows any cached response from SharedPreferences, then
 * fetches fresh data with ApiHelper.fetchFestivals. A successful response is cached under a key
 * built from the ids and then parsed into the list. The loading flag and the listener bracket each
 * fetch, and the local Feast list supplies fallback titles and the date prefix used for sharing.
 */
package com.velviria.almanac.almanac.fes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.algorithmic.modul.FestivalsBody;
import com.velviria.almanac.base.algorithmic.modul.FestivalsDetails;
import com.velviria.almanac.base.api.ApiHelper;
import com.velviria.almanac.base.fragment.BaseListFragment;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.almanac.util.common.CacheDirUtils;
import com.velviria.almanac.util.common.PreferenceUtils2;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.share.model.ShareContent;
import com.velviria.feast.core.Feast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.security.DigestUtil;

public class FestDetailFragment extends BaseListFragment<FestivalsBody> {

	/**
	 * Day whose festivals are shown; share also uses it to build the date prefix.
	 */
	private Calendar calendar;
	/**
	 * Set true in loadData and false in onFinish, so refresh ignores calls while a fetch is
	 * running.
	 */
	private boolean loading = false;
	private View loadingView;
	private LoadingListener listener;
	private String[] festivalIds;
	private TextView noContentText;
	/**
	 * Festivals computed locally for the day; findFeast matches them to server items by id.
	 */
	private List<Feast> feasts;

	public static FestDetailFragment newInstance(Calendar calendar, String... festivalIds) {
		FestDetailFragment fragment = new FestDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ext_data", calendar);
		bundle.putStringArray("ext_data_1", festivalIds);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView5(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.alc_fragment_festivaldetails, null);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		noContentText = (TextView) view.findViewById(R.id.alc_festival_nocontent_text);
		loadingView = view.findViewById(R.id.alc_festival_loading_view);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		calendar = (Calendar) getArguments().getSerializable("ext_data");

		//初始化数据
		AlmanacData almanacData = AlmanacHelper.getAlmanacData(getActivity(), calendar);
		feasts = new ArrayList<>();
		feasts.addAll(almanacData.festivalList);
		festivalIds = getArguments().getStringArray("ext_data_1");
		// The Runnable runs refresh, which calls listener, so setLoadingListener must have been
		// called before the 500 ms pass.
		postDelayed2(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, 500L);
	}

	/**
	 * 缓存数据
	 */
	private void saveCache(String result) {
		if (getActivity() == null) return;
		SharedPreferences sp = PreferenceUtils2.getSharedPreferences(getActivity(), "alc_fest_data");
		if (sp == null) return;
		sp.edit().putString(getCacheKey(), result).commit();
	}

	private String getCache() {
		if (getActivity() == null) return "";
		SharedPreferences sp = PreferenceUtils2.getSharedPreferences(getActivity(), "alc_fest_data");
		if (sp == null) return "";
		return sp.getString(getCacheKey(), "");
	}

	/**
	 * Joins the ids with commas and drops the trailing comma, so {"12","30"} gives "12,30". It
	 * expects at least one id.
	 */
	private String getCacheKey() {
		StringBuilder idsSb = new StringBuilder();
		for (String s : festivalIds) {
			idsSb.append(s).append(",");
		}
		String ids = idsSb.toString();
		ids = ids.substring(0, ids.length() - 1);
		return ids;
	}

	public void setLoadingListener(LoadingListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts a load unless one is already running, then tells the listener that loading began. The
	 * listener must already be set.
	 */
	public void refresh() {
		if (loading) return;
		loadData();
		listener.onLoadingChanged(true);
	}

	@Override
	public void onItemClick2(View v, FestivalsBody data) {

	}

	private boolean isActivityAlive() {
		return getActivity() != null && !getActivity().isFinishing();
	}

	/**
	 * Empty input, such as a missing cache entry, leaves the current list as it is.
	 */
	private void parseAndShow(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		FestivalsDetails festDetail = new FestivalsDetails().toBean(result);
		setListData(festDetail.lists);
		LogUtil.e("[fest] result=>>" + festDetail);
	}

	private void loadData() {
		loading = true;
		if (festivalIds != null) {
			if (isActivityAlive()) {
				// Cached data is shown at once; the loading view appears only when there is no
				// cache.
				String cache = getCache();
				if (TextUtils.isEmpty(cache)) {
					loadingView.setVisibility(View.VISIBLE);
				}
				parseAndShow(cache);
			}
			BaseHttpCallback callback = new BaseHttpCallback(getActivity()) {
				@Override
				public void onSuccess(String mDatas) {
					LogUtil.e("[fest] result mDatas=>>" + mDatas);
					// The response is cached before the alive check, so it is stored even if the
					// activity has gone.
					saveCache(mDatas);
					if (isActivityAlive()) {
						noContentText.setVisibility(View.GONE);
						parseAndShow(mDatas);
					}
				}

				// Unlike the outer parseAndShow, this one does not check for an empty string.
				private void parseAndShow(String mDatas) {
					FestivalsDetails festDetail = new FestivalsDetails().toBean(mDatas);
					setListData(festDetail.lists);
					LogUtil.e("[fest] result=>>" + festDetail);
				}

				@Override
				public void onError(HttpError error) {
					super.onError(error);
					// The no-content text appears only when no cached data could have been shown.
					if (TextUtils.isEmpty(getCache()) && isActivityAlive()) {
						noContentText.setVisibility(View.VISIBLE);
					}
					LogUtil.e("[fest] onFailure=>>" + error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (isActivityAlive()) {
						loadingView.setVisibility(View.GONE);
						listener.onLoadingChanged(false);
					}
					// loading is cleared even when the activity is gone, so a later refresh can
					// run again.
					loading = false;
				}
			};
			ApiHelper.fetchFestivals(getActivity(), callback, festivalIds);
		}
	}

	@Override
	public View newItemView(LayoutInflater inflater, int position, final FestivalsBody data) {
		return inflater.inflate(R.layout.alc_festdetails_items, null);
	}
	
	@Override
	public void bindItemView(View view, int position, final FestivalsBody bodyItem) {
		TextView titleText = (TextView) view.findViewById(R.id.alc_festival_title_text);
		final TextView detailsText = (TextView) view.findViewById(R.id.alc_festival_details_text);
		ImageView img = (ImageView) view.findViewById(R.id.alc_festival_image);
		TextView shareText = (TextView) view.findViewById(R.id.alc_festival_share_text);
		final CheckBox fullChk = (CheckBox) view.findViewById(R.id.alc_festival_full_chk);
		// The checkbox state chooses between 4 lines and unlimited lines, and the listener below
		// keeps the text in step with later toggles.
		if (fullChk.isChecked()) {
			detailsText.setMaxLines(Integer.MAX_VALUE);
		} else {
			detailsText.setMaxLines(4);
		}
		fullChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					detailsText.setMaxLines(Integer.MAX_VALUE);
				} else {
					detailsText.setMaxLines(4);
				}
			}
		});

		shareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(bodyItem);
			}
		});

		titleText.setText(Html.fromHtml(bodyItem.title));
		detailsText.setText(Html.fromHtml(bodyItem.content));

		// When the server item's extra reports empty, the title falls back to the name of the
		// local feast with the same id, if one is found.
		if(bodyItem.extra.isEmpty) {			
			Feast feast = findFeast(bodyItem.device_map_id);
			if(feast!=null) {				
				titleText.setText(feast.name);
			}
		}
		if(!TextUtils.isEmpty(bodyItem.img)) {
			ImageLoaderHelper.getInstance().displayImage(bodyItem.img, img);
		}
	}

	/**
	 * Linear search by id; returns null when no local feast matches.
	 */
	private Feast findFeast(int id) {
		if(feasts.size()==0) return null;
		for (Feast feast : feasts) {
			if(feast.id==id) {
				return feast;
			}
		}
		return null;
	}

	/**
	 * Removes every match of regex from source by replacing each one with nothing. For example,
	 * the regex "<[^>]+>" turns "<b>Hi</b>" into "Hi".
	 */
	public static String stripRegex(String source, String regex) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(source);
		StringBuffer sb = new StringBuffer();
		for (boolean result = m.find(); result; result = m.find()) {
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Builds a ShareContent from one card: a date-prefixed title, text trimmed to 130 characters
	 * plus the url, and a bitmap taken from the image cache or a bundled icon.
	 */
	private void share(FestivalsBody bodyItem) {
		Activity context = getActivity();
		
		String datePre = "";
		Feast feast = findFeast(bodyItem.device_map_id);
		if(feast!=null) {			
			if(feast.festivalType==0) {//公历
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				datePre = getString(R.string.alc_date_format_md_text, month+"", day+"")+" ";
			}else{
				Lunar lunar = LunarCalendar.solarToLunar(calendar);
				int month = lunar.getLunarMonth();
				int day = lunar.getLunarDay();
				
				String lunarPre = "";
				// A lunar month above 12 is shifted down by 12 and given the alc_lunar_text
				// prefix. For example, 14 becomes month 2, which is read from months[1].
				if (month > 12) {
					month -= 12;
					lunarPre = getActivity().getResources().getString(R.string.alc_lunar_text);
				}
				String[] months = getActivity().getResources().getStringArray(R.array.oms_mmc_lunar_month);
				String[] days = getActivity().getResources().getStringArray(R.array.oms_mmc_lunar_day);
				// The arrays are indexed from zero, while lunar month and day start at 1.
				String monthForChina = months[month - 1];
				String dayForChina = days[day - 1];
				
				datePre = lunarPre+monthForChina + dayForChina+" ";
			}
		}
		
		String title = datePre + bodyItem.title;
		String content = bodyItem.content;
		String js = bodyItem.img;
		String url = bodyItem.url;

		// An empty url is replaced by the default share url.
		if (TextUtils.isEmpty(url)) {
			url = getString(R.string.alc_base_share_url);
		}
		content = content.replaceAll("", "");
		content = stripRegex(content, "");
		// The text is cut to at most 130 characters before the url is appended.
		content = content.length() > 130 ? content.substring(0, 130) : content;

		File imgFile = null;
		// Looks up the image the image loader already downloaded; its disk cache names files by
		// the MD5 of the url.
		if (!TextUtils.isEmpty(js)) {
			com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator options = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator();
			imgFile = ImageLoaderHelper.getInstance().getLoader().getDiskCache().get(options.generate(js));
		}
		// Otherwise uses a share icon file in the disk cache directory, written once from the
		// drawable as a JPEG at quality 60. If saving fails, the file is removed and the drawable
		// is decoded directly below.
		if (imgFile == null || !imgFile.exists()) {
			String diskCacheDir = CacheDirUtils.getDiskCacheDir(context).getAbsolutePath();
			String shareIconFile = diskCacheDir + File.separator + DigestUtil.digest("alc_share_img_icon") + ".jpg";
			imgFile = new File(shareIconFile);
			if (!imgFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.alc_img_share_icon);
				if (!DeviceIdUtil.saveBitmap(bitmap, imgFile, Bitmap.CompressFormat.JPEG, 60)) {
					imgFile.delete();
					imgFile = null;
				}
			}
		}
		
		Bitmap btp;
		if (imgFile != null) {
			btp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		} else {
			btp = BitmapFactory.decodeResource(getResources(), R.drawable.alc_img_share_icon);
		}

		// 分享数据打包
		ShareContent shareContent = new ShareContent();
		shareContent.title = title;
		shareContent.text = content + " " + url;
		shareContent.bitmap = btp;
		shareContent.url = url;
		ShareUtil.share(getActivity(), shareContent);
	}

	/**
	 * Receives true when a fetch starts and false when it finishes while the activity is still
	 * alive.
	 */
	public interface LoadingListener {
		void onLoadingChanged(boolean loading);
	}
}
