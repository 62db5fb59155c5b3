/*
 * Adapter for the image tiles of a post being composed. Index 0 opens the photo picker when the
 * "plus" tile is tapped, and index 1 removes a picked image. Removal keeps two collections in
 * step: the adapter's data and the shared static Bimp.tempSelectBitmap selection. After that it
 * asks the fragment to recheck the image count.
 */
package com.bradevio.wanshe.adapter;

import android.view.View;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.wanshe.model.ArticleImage;
import com.bradevio.wanshe.ui.FragmentPostArticleImages;

import java.util.List;

public class AdapterArticleImages extends ResListAdapter {

	private FragmentPostArticleImages mFragmentPostArticleImages;

	public AdapterArticleImages(FragmentPostArticleImages fragment,
			List<BaseResource> data) {
		super(fragment.getActivity(), data);
		this.mFragmentPostArticleImages = fragment;
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		View.OnClickListener[] listeners = { new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAddImage(v);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDeleteImage(v);
			}
		}, };
		return listeners;
	}

	protected void doDeleteImage(View v) {
		Object obj = v.getTag();
		if (obj != null) {
			ArticleImage ai = (ArticleImage) obj;
			// The plus tile cannot be deleted; only real images pass.
			if (!ai.isPlus) {
				mData.remove(ai);
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					ImageItem imageItem = Bimp.tempSelectBitmap.get(i);
					// Matching uses reference equality, so only the exact Bitmap object shared
					// between the tile and the selection entry counts.
					if (ai.bitmap == imageItem.getBitmap()) {
						Bimp.tempSelectBitmap.remove(i);
					}
				}
				// The count is rechecked before the redraw so the fragment can adjust the tiles
				// first, for example by bringing back a plus tile.
				mFragmentPostArticleImages.checkImageCount();
				notifyDataSetChanged();
			}
		}
	}

	protected void doAddImage(View v) {
		Object obj = v.getTag();
		if (obj != null) {
			ArticleImage ai = (ArticleImage) obj;
			// Taps on the add control of a real image are ignored.
			if (ai.isPlus) {
				mFragmentPostArticleImages.showPhoto();
			}
		}
	}
}
