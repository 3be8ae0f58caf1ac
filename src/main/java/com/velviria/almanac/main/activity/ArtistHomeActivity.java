/*
 * Loads an author profile by the "id" extra and lists that author's works, opening a full-screen
 * viewer for a tapped image. onCreate closes at once without an id. loadArtist fetches the data,
 * and bindArtist fills the header and a RecyclerView only when both the author and the image list
 * are present; otherwise the screen closes. Each image's click handler rebuilds the full path list
 * from the same ArtistBean, so the viewer can page through every work starting at the tapped one.
 */
package com.velviria.almanac.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.callback.JsonCallback;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.ArtistBean;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.util.system.ActivityHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mmc.image.ImageManager;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.BaseClickListener;

public class ArtistHomeActivity extends AlcBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it already holds while the base onCreate runs.
		skipDefaultLayout = true;
		ActivityHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alc_artist_home_activity);
		getSupportActionBar().hide();
		String authorId = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(authorId)) {
			finish();
		} else {
			loadArtist(authorId);
		}
	}


	private void loadArtist(String authorId) {
		ShopApi.loadWordImages(this, authorId, new JsonCallback<ArtistBean>() {
			@Override
			public void onSuccess(Response<ArtistBean> response) {
				// A null body, author or image list closes the screen, since bindArtist
				// dereferences all three.
				if (null != response.body() && null != response.body().getAuthor() && null != response.body().getImages()) {
					bindArtist(response.body());
				} else {
					finish();
				}
			}

			@Override
			public void onCacheSuccess(Response<ArtistBean> response) {
				// Cached and network responses share one path, so bindArtist may run twice and
				// rebuild the adapter.
				onSuccess(response);
			}

			@Override
			public void onError(Response<ArtistBean> response) {
				// On error only a toast appears; the screen stays open with its unbound layout.
				Toast.makeText(ArtistHomeActivity.this, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
			}

		});


	}

	private void bindArtist(final ArtistBean artist) {
		findViewById(R.id.iv_back).setOnClickListener(new BaseClickListener() {
			@Override
			protected void onViewClick(View view) {
				finish();
			}
		});
		ImageView headView = (ImageView) findViewById(R.id.iv_head);
		ImageView bgView = (ImageView) findViewById(R.id.iv_bg);
		TextView nameText = (TextView) findViewById(R.id.tv_name);
		TextView numText = (TextView) findViewById(R.id.tv_num);
		TextView desText = (TextView) findViewById(R.id.tv_des);
		RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycleView);
		nameText.setText(artist.getAuthor().getName());
		desText.setText(artist.getAuthor().getAuthor_desc());
		// The count is the image list size, so eight works show 作品(8).
		numText.setText("作品(" + artist.getImages().size() + ")");
		ImageManager.getInstance().displayImage(ArtistHomeActivity.this, artist.getAuthor().getAvatar(), headView, R.drawable.liba_login_image_avatar);
		ImageManager.getInstance().displayImage(ArtistHomeActivity.this, artist.getAuthor().getAuthor_back_image(), bgView, 0);
		recycleView.setLayoutManager(new LinearLayoutManager(this));
		recycleView.setAdapter(new BaseQuickAdapter<ArtistBean.ImagesBean, BaseViewHolder>(R.layout.alc_artist_home_item, artist.getImages()) {
			@Override
			protected void convert(BaseViewHolder holder, ArtistBean.ImagesBean item) {
				bindItem(holder, item);
			}

			// Called by convert for each row; every row gets its own click listener over the
			// shared artist list.
			protected void bindItem(final BaseViewHolder holder, ArtistBean.ImagesBean item) {
				final ImageView pictureView = (ImageView) holder.getView(R.id.iv_picture);
				holder.setText(R.id.tv_title, item.getChi_title());
				holder.setText(R.id.tv_des, item.getDescription());
				ImageManager.getInstance().displayImage(ArtistHomeActivity.this, item.getPath(), pictureView, 0);
				pictureView.setOnClickListener(new BaseClickListener() {
					@Override
					protected void onViewClick(View view) {
						// Paths are gathered in list order, so index i in urls matches adapter
						// position i.
						List<String> urls = new ArrayList<>();
						for (int i = 0; i < artist.getImages().size(); i++) {
							urls.add(artist.getImages().get(i).getPath());
						}
						Intent intent = new Intent(ArtistHomeActivity.this, PhotoViewActivity.class);
						// List is not Serializable as a static type; the cast selects the
						// Serializable overload of putExtra, which ArrayList satisfies.
						intent.putExtra("urls", (Serializable) urls);
						// Read at click time rather than bind time, so the index follows the
						// holder's current position.
						intent.putExtra("index", holder.getAdapterPosition());
						startActivity(intent);
						// This screen's own "index" extra picks the event name; a missing extra
						// defaults to 1 and logs the first-page event.
						if(getIntent().getIntExtra("index", 1)==1){
							ChannelUtil.onEvent(ArtistHomeActivity.this, "V110_firstpage_details_authorhomepage_photo_click");
						}else{
							ChannelUtil.onEvent(ArtistHomeActivity.this, "V110_secondpage_details_authorhomepage_photo_click");
						}
					}
				});
			}
		});
	}
}
