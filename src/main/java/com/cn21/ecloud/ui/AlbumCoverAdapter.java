/*
 * Shows albums as rows of two square covers. setAlbums stores the list and refreshes the view,
 * getCount turns the album count into a row count, and getView reuses or creates an
 * AlbumCoverHolder before bindRow fills both halves. Row r shows albums 2r and 2r+1, with a
 * placeholder color pair chosen by r modulo 3. Taps on a cover are passed to the
 * OnAlbumClickListener set by the caller, if one is set.
 */
package com.cn21.ecloud.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;

import java.util.List;

public class AlbumCoverAdapter extends BaseAdapter {
	private Context mContext;
	private List<Album> albums;
	/**
	 * Albums per row; row indexing, the row count and the cover width all divide by this.
	 */
	private final int columnCount = 2;
	private OnAlbumClickListener clickListener;
	/**
	 * The three placeholder color pairs rotate by row; index 0 is for the left cover and index 1
	 * for the right cover.
	 */
	private static final int coverColorsFirst[] = new int[] {R.color.album_cover_color1,R.color.album_cover_color2};
	private static final int coverColorsSecond[] = new int[] {R.color.album_cover_color2, R.color.album_cover_color3};
	private static final int coverColorsThird[] = new int[] {R.color.album_cover_color4, R.color.album_cover_color2};

	public AlbumCoverAdapter(Context mContext) {
        this.mContext = mContext;
    }
	
	public void setOnAlbumClickListener(OnAlbumClickListener listener){
		this.clickListener = listener;
	}

	public void setAlbums(List<Album> albums){
		this.albums = albums;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Rounds up so that an odd last album still gets a row. For example, 5 albums give 5 / 2 =
		// 2 plus 1 for the remainder, so 3 rows. A null list gives 0 rows.
		return albums != null ? (albums.size() / columnCount + (albums.size() % columnCount > 0 ? 1 : 0)) : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AlbumCoverHolder holder;
		if (convertView == null) {
			// The holder is kept as the view's tag, so recycled rows skip the findViewById
			// lookups.
			convertView = View.inflate(mContext, R.layout.album_cover_item, null);

			holder = new AlbumCoverHolder();
			// Both halves inflate the same child ids, so each lookup is scoped to its own
			// container and does not find the other half's views.
			holder.leftContainer = convertView.findViewById(R.id.album_cover_left);
			holder.leftCover = (ImageView) holder.leftContainer.findViewById(R.id.album_cover);
			holder.leftName = (TextView) holder.leftContainer.findViewById(R.id.album_name);
			holder.leftPicCount = (TextView) holder.leftContainer.findViewById(R.id.album_pic_count);
			holder.rightContainer = convertView.findViewById(R.id.album_cover_right);
			holder.rightCover = (ImageView) holder.rightContainer.findViewById(R.id.album_cover);
			holder.rightName = (TextView) holder.rightContainer.findViewById(R.id.album_name);
			holder.rightPicCount = (TextView) holder.rightContainer.findViewById(R.id.album_pic_count);

			convertView.setTag(holder);
		} else {
			holder = (AlbumCoverHolder) convertView.getTag();
		}

		bindRow(holder, position);

		return convertView;
	}


	private void bindRow(AlbumCoverHolder holder, int position){

		int coverColors[] = getColorsForRow(position);

		// Index of the row's left album; for row 2 it is 4, and the right album is at 5.
		int i = position * columnCount;
		bindLeftCover(holder, coverColors[0], i);

		bindRightCover(holder, coverColors[1], i);
	}

	private void bindLeftCover(AlbumCoverHolder holder, int color, int i){
		forceSquare(holder.leftContainer);

		// getCount never yields a row past the last album, so index i is always inside the list
		// here.
		final Album album = albums.get(i);

		// A new listener is set on each bind, so a recycled view opens the album it now shows
		// rather than the one it showed before.
		holder.leftContainer.setOnClickListener(new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				if (clickListener != null) {
					clickListener.onAlbumClick(album);
				}
			}
		});

		if (!TextUtils.isEmpty(album.name)) {
			holder.leftName.setText(album.name);
		}

		// The count is shown wrapped in dashes, for example "-12-".
		holder.leftPicCount.setText("-" + album.count + "-");

		// Each cover is half of the screen width left after the divider. With a 1080 px screen and
		// a 10 px divider, (1080 - 10) / 2 = 535 px square. This matches the square that
		// forceSquare makes.
		int width = (AppState.screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.album_list_divider_height)) / columnCount;
		// While the image loads, the row's placeholder color fills the cover. The source image is
		// kept in the disk cache, and the result is center-cropped to the square size.
		Glide.with(mContext).load(album.largeUrl)
				.override(width, width)
				.placeholder(mContext.getResources().getDrawable(color))
				.centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
				.into(holder.leftCover);
	}

	private void bindRightCover(AlbumCoverHolder holder, int color, int i){
		forceSquare(holder.rightContainer);

		// In the last row of an odd-sized list, i + 1 equals the size. For example, with 5 albums,
		// row 2 gives i + 1 = 5, so the right half is hidden.
		if (i + 1 < albums.size()) {
			holder.rightContainer.setVisibility(View.VISIBLE);

			final Album album = albums.get(i + 1);

			holder.rightContainer.setOnClickListener(new NoMultiClickListener() {
				@Override
				public void onNoMultiClick(View v) {
					if (clickListener != null) {
						clickListener.onAlbumClick(album);
					}
				}
			});


			if (!TextUtils.isEmpty(album.name)) {
				holder.rightName.setText(album.name);
			}

			holder.rightPicCount.setText("-" + album.count + "-");

			int width = (AppState.screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.album_list_divider_height)) / columnCount;
			Glide.with(mContext).load(album.largeUrl)
					.override(width, width)
					.placeholder(mContext.getResources().getDrawable(color))
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
					.into(holder.rightCover);
		} else {
			// INVISIBLE rather than GONE keeps the right half's space, so the lone left cover
			// stays at half width.
			holder.rightContainer.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Makes a view's height equal to its width once its width is known after layout.
	 */
	private void forceSquare(final View v){
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams params = v.getLayoutParams();
				// The height is copied from the laid-out width, so the cover becomes a square in
				// any column width.
				params.height = v.getWidth();
				v.setLayoutParams(params);
				// The listener removes itself after its first run. Before API 16 the method is
				// named removeGlobalOnLayoutListener, so the call is chosen by SDK level.
				if (Build.VERSION.SDK_INT < 16) {
					v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

	private int[] getColorsForRow(int row){
		// Rows cycle through the three pairs: row 4 gives 4 % 3 = 1, the second pair, and row 5
		// gives the third pair.
		int start = row % 3;
		int coverColors[] = coverColorsFirst;
		switch (start){
			case 0:
				coverColors = coverColorsFirst;
				break;
			case 1:
				coverColors = coverColorsSecond;
				break;
			case 2:
				coverColors = coverColorsThird;
				break;
		}
		return coverColors;
	}

	private class AlbumCoverHolder {
		public View leftContainer;
		public ImageView leftCover;
		public TextView leftName;
		public TextView leftPicCount;
		public View rightContainer;
		public ImageView rightCover;
		public TextView rightName;
		public TextView rightPicCount;

	}

	public interface OnAlbumClickListener {
		void onAlbumClick(Album album);
	}

}
