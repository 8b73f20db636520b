/*
 * Checks the two find-page tile adapters: each row shows the drawable at its position, is tagged
 * with that position, and takes the height given to the adapter.
 */
package com.dalralio.ads.adpter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalralio.ads.R;

@RunWith(RobolectricTestRunner.class)
public class FindAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final int[] tiles = { R.drawable.pic_1_u32, R.drawable.pic_2_u30_selected };

	/**
	 * Builds the row with no parent and no recycled view, checks that its tag is the position, and
	 * returns the resource the image was created from.
	 */
	private int shownAt(BaseAdapter adapter, int position) {
		View row = adapter.getView(position, null, null);
		ImageView image = (ImageView) row.findViewById(R.id.img_find_item);
		assertEquals(position, row.getTag());
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void leftTilesShowTheirImageOrTheSelectedForm() {
		FindLeftAdapter adapter = new FindLeftAdapter(context, tiles, 120);
		assertEquals(2, adapter.getCount());
		assertEquals(R.drawable.pic_1_u32, shownAt(adapter, 0));
		assertEquals(R.drawable.pic_2_u30_selected, shownAt(adapter, 1));
		// The left adapter's int height is used unchanged as the row's layout height.
		assertEquals(120, adapter.getView(0, null, null).getLayoutParams().height);
	}

	@Test
	public void rightTilesShowTheirImageAtTheRoundedHeight() {
		FindRightAdapter adapter = new FindRightAdapter(context, tiles, 120.5F);
		assertEquals(R.drawable.pic_1_u32, shownAt(adapter, 0));
		assertEquals(R.drawable.pic_2_u30_selected, shownAt(adapter, 1));
		// A height of 120.5 gives 121, so the right adapter rounds the float height instead of
		// dropping the fraction.
		assertEquals(121, adapter.getView(0, null, null).getLayoutParams().height);
	}
}
