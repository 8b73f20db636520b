/*
 * Feeds an endlessly scrolling banner: getCount reports Integer.MAX_VALUE, and getView maps each
 * position onto showAdList by modulo. The constructor first fills showAdList with four bundled
 * default banners. It then loads local banner ads from HomePageController and drops any that are
 * null, lack an image file, have a file length that differs from the recorded one, are not marked
 * downloaded, or fail to decode. The remaining ads are laid over the defaults. A tap on a default
 * opens the home page; a tap on a real banner is reported and opens that banner's URL.
 */
package com.dalralio.ads.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.BrowserActivity;
import com.dalralio.ads.controller.HomePageController;
import com.dalralio.ads.model.ModelBannerAd;
import com.dalralio.ads.utils.FileUtils;
import com.dalralio.ads.utils.StringUtil;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter
{
	/**
	 * The four default images, in the order initDefaultAd places them.
	 */
	private static final int[] ids = { R.drawable.home_page_news_one, R.drawable.home_page_news_two, R.drawable.home_page_news_three, R.drawable.home_page_news_four };
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ModelBannerAd> adlist;// 广告数据
	private ArrayList<ModelBannerAd> showAdList;
	private HomePageController homePageController;

	public ImageAdapter(Context context)
	{
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		homePageController = SqAdApplication.getInstance().homePageController;
		adlist = homePageController.getLocalBannerAd();

		initDefaultAd();

		// 图片检测 若检测不通过就从list里删除
		if (adlist != null)
		{
			// Every removal is followed by i-- so the loop checks again the element that shifted
			// into slot i; without it, the entry after each removed one would be skipped.
			for (int i = 0; i < adlist.size(); i++)
			{
				if (adlist.get(i) != null)
				{
					if (FileUtils.checkFilePathExists(adlist.get(i).getImagePath()))
					{
						// A banner is kept only when its file length equals getBanner_leng() and
						// isIs_down() is true, which means the download is complete.
						if (FileUtils.getFileLeng(adlist.get(i).getImagePath()) == (adlist.get(i).getBanner_leng()) && adlist.get(i).isIs_down())
						{
							BitmapFactory.Options options = new BitmapFactory.Options();
							// These flags let the system reclaim the decoded pixel memory on
							// Android versions that honour them.
							options.inPurgeable = true;
							options.inInputShareable = true;
							try
							{
								Bitmap bitmap = BitmapFactory.decodeFile(adlist.get(i).getImagePath(), options);
								adlist.get(i).setBitmap(bitmap);

							} catch (Exception e)
							{
								adlist.remove(i);
								i--;
								e.printStackTrace();
								System.gc();
							}
						} else
						{
							adlist.remove(i);
							i--;
						}
					} else
					{
						adlist.remove(i);
						i--;
					}
				} else
				{
					adlist.remove(i);
					i--;
				}
			}
		}

		initShowAd();
	}

	private void initDefaultAd()
	{
		showAdList = new ArrayList<ModelBannerAd>();
		for (int i = 0; i < 4; i++)
		{
			ModelBannerAd bannerAd = new ModelBannerAd();
			bannerAd.setOuturl("http://www.sample-app.example");
			// The click handler tests this banner id with StringUtil.stringIsNull to tell default
			// banners from downloaded ones.
			bannerAd.setBannerid("");
			bannerAd.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), ids[i]));
			showAdList.add(bannerAd);
		}
	}

	/**
	 * Real ads replace the defaults slot by slot, and any beyond the fourth are appended, so the
	 * list never has fewer than four entries. With two valid ads the list becomes [ad0, ad1,
	 * default3, default4]; with six ads it holds all six.
	 */
	private void initShowAd()
	{
		for (int i = 0; i < adlist.size(); i++)
		{
			if (i < showAdList.size())
			{
				showAdList.set(i, adlist.get(i));
			} else
			{
				showAdList.add(adlist.get(i));
			}
		}
	}

	/**
	 * Returns the real number of distinct banners, which callers need because getCount reports
	 * Integer.MAX_VALUE.
	 */
	public int getSize()
	{
		return showAdList.size();
	}

	public int getCount()
	{
		// Reporting Integer.MAX_VALUE lets the pager keep scrolling in one direction with no end
		// in practice.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_banner_image, null);
		}

		// Wraps the virtual position onto the real banners; with four banners, position 9 shows
		// banner 1.
		final int showpoint = position % showAdList.size();
		ImageView img = (ImageView) convertView.findViewById(R.id.imgView);
		img.setImageBitmap(showAdList.get(showpoint).getBitmap());

		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (StringUtil.stringIsNull(showAdList.get(showpoint).getBannerid()))
				{
					Intent i = new Intent();
					i.setClass(mContext, BrowserActivity.class);
					i.putExtra("type", "webhome");
					i.putExtra("url", "http://www.sample-app.example");
					mContext.startActivity(i);
				} else
				{
					// Reports the click through dobusiness with SQPushBannerAdAction and the
					// banner id before opening the banner's outurl with type "banner".
					SqAdApplication.getInstance().dobusiness(mContext, AppConst.SQPushBannerAdAction, showAdList.get(showpoint).getBannerid(), null);

					Intent i = new Intent();
					i.setClass(mContext, BrowserActivity.class);
					i.putExtra("type", "banner");
					i.putExtra("url", showAdList.get(showpoint).getOuturl());
					mContext.startActivity(i);
				}

			}
		});

		return convertView;
	}
}
