/*
 * Runs a swipeable camera tutorial: onCreate inflates a pager layout, installs TipsPagerAdapter,
 * links the page indicator and records the "camera" coach mark in AppPreferences. The adapter
 * holds a fixed array of five TipPage records. For each page it builds a flipper view with one
 * avatar per image, optional overlay icons, a title, a message and a button. Every button but the
 * last moves the pager one page forward, and the last closes the activity. Only the first avatar
 * of page 0 gets the looping zoom-and-dim animation from createTipAnimations.
 */
package sk.valvalin.scorabble.activities.scoring;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.base.OrientationAwareActivity;
import app.binding.AvatarBinding;
import app.binding.FlipperBinding;
import app.binding.PagerIndicatorBinding;
import app.common.AppPreferences;
import app.common.DrawableIds;
import app.common.StringIds;

/**
 * Camera tips tutorial
 */
public class CameraTipsActivity extends OrientationAwareActivity
{
	/**
	 * Data for one page; a zero title, message or button id leaves that view as inflated, and when
	 * showIcons is true iconIds is read at the same index as imageIds.
	 */
	private static class TipPage
	{
		int[] imageIds;
		boolean showIcons;
		int[] iconIds;
		int titleRes;
		int messageRes;
		int buttonRes;

		TipPage(int[] imageIds, boolean showIcons, int[] iconIds, int titleRes, int messageRes, int buttonRes)
		{
			this.imageIds = imageIds;
			this.showIcons = showIcons;
			this.iconIds = iconIds;
			this.titleRes = titleRes;
			this.messageRes = messageRes;
			this.buttonRes = buttonRes;
		}
	}

	/**
	 * Combines three endlessly restarting animations: a zoom to 1.44x around a point at 46% of the
	 * width and 50% of the height, and two alpha animations that together give a short
	 * dim-and-recover flash.
	 */
	private static AnimationSet createTipAnimations()
	{
		//scale up
		Animation scale = new ScaleAnimation(1.0f, 1.44f, 1.0f, 1.44f, Animation.RELATIVE_TO_SELF, 0.46f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(3500); // animation duration
		scale.setStartOffset(1500);
		scale.setInterpolator(new AccelerateDecelerateInterpolator()
		{
			@Override
			public float getInterpolation(float input)
			{
				// Input is stretched by 1.5 and capped, so the zoom ends at two thirds of the 3500
				// ms (about 2333 ms) and then holds at 1.44x until the cycle restarts.
				return super.getInterpolation(Math.min(input * 1.5f, 1.0f));
			}
		});
		scale.setRepeatMode(Animation.RESTART); // animation repeat type
		scale.setRepeatCount(Animation.INFINITE); // repeat animation (infinite)
		//fade out
		Animation fadeOut = new AlphaAnimation(1.0f, 0.3f); // animation with start-end alpha value
		fadeOut.setDuration(1000); // animation duration
		fadeOut.setStartOffset(4000);
		fadeOut.setFillBefore(false);
		fadeOut.setFillAfter(false);
		// With fill enabled and both fills off, this alpha is not held outside its own run, either
		// before the 4000 ms offset or after it ends.
		fadeOut.setFillEnabled(true);
		fadeOut.setInterpolator(new AccelerateInterpolator()
		{
			@Override
			public float getInterpolation(float input)
			{
				float tmp = input * 10f;
				// Only the first 10% of the 1000 ms run counts: alpha goes from 1.0 to 0.3 over
				// 100 ms, then the interpolation snaps to 0, which is alpha 1.0 again.
				return super.getInterpolation(tmp > 1.0f ? 0f : tmp);
			}
		});
		fadeOut.setRepeatMode(Animation.RESTART); // animation repeat type
		fadeOut.setRepeatCount(Animation.INFINITE); // repeat animation (infinite)
		//fade in
		Animation fadeIn = new AlphaAnimation(0.3f, 1.0f); // animation with start-end alpha value
		fadeIn.setDuration(1000); // animation duration
		fadeIn.setStartOffset(4000);
		fadeIn.setFillBefore(false);
		fadeIn.setFillAfter(false);
		fadeIn.setFillEnabled(true);
		fadeIn.setInterpolator(new DecelerateInterpolator()
		{
			@Override
			public float getInterpolation(float input)
			{
				float tmp = (input - 0.1f) * 10f;
				// Active only from 10% to 20% of the run, where alpha rises from 0.3 back to 1.0
				// (at input 0.15, tmp is 0.5). Outside that window it returns 1.0, which is full
				// alpha, so it doesn't interfere while fadeOut dims.
				return super.getInterpolation(tmp < 0 || tmp > 1.0f ? 1.0f : tmp);
			}
		});
		fadeIn.setRepeatMode(Animation.RESTART); // animation repeat type
		fadeIn.setRepeatCount(Animation.INFINITE); // repeat animation (infinite)
		// false lets each child keep the custom interpolator set on it above.
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(scale);
		animation.addAnimation(fadeOut);
		animation.addAnimation(fadeIn);
		return animation;
	}

	/**
	 * Read by the adapter as well, so showNextTip can move the pager.
	 */
	private PagerIndicatorBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		binding = PagerIndicatorBinding.inflate(getLayoutInflater(), null, false);
		super.setContentView(binding.getRoot());
		binding.pager.setAdapter(new TipsPagerAdapter());
		binding.pageIndicator.setViewPager(binding.pager);
		// The coach mark is recorded as soon as the tutorial opens, before any page is viewed.
		AppPreferences.getInstance().addCoachMark("camera", true);
	}

	private class TipsPagerAdapter extends PagerAdapter
	{
		/**
		 * Array order is page order; the third page has message id 0, so its message view keeps
		 * its inflated visibility.
		 */
		private final TipPage[] tips;

		{
			tips = new TipPage[]{
					new TipPage(
							new int[]{DrawableIds.tutorial_tb_no_edges2},
							false, null,
							StringIds.tip1Title,
							StringIds.tip1Message,
							StringIds.tipNext),
					new TipPage(
							new int[]{DrawableIds.tutorial_tb_edges2},
							false, null,
							StringIds.tip2Title,
							StringIds.tip2Message,
							StringIds.tipNext),
					new TipPage(
							new int[]{DrawableIds.tutorial_tb_not_recognized},
							true, new int[]{DrawableIds.tutorial_icon_warning},
							StringIds.tip3Title,
							0,
							StringIds.tipNext
					),
					new TipPage(
							new int[]{DrawableIds.tutorial_tb_warning_md, DrawableIds.tutorial_tb_warning_0}, true, new int[]{
							DrawableIds.tutorial_icon_warning,
							DrawableIds.tutorial_icon_qmark},
							StringIds.tip4Title,
							StringIds.tip4Message,
							StringIds.tipNext),
					new TipPage(
							new int[]{DrawableIds.tutorial_tb_uncertain_0}, true,
							new int[]{DrawableIds.tutorial_icon_warning},
							StringIds.tip5Title,
							StringIds.tip5Message,
							StringIds.tipFinish)
			};
		}

		private void showNextTip(int position, View btn)
		{
			// Only wired for pages before the last, so position + 1 never exceeds the page count.
			binding.pager.setCurrentItem(position + 1);
		}

		private void finishTutorial(View btn)
		{
			CameraTipsActivity.super.finish();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view)
		{
			container.removeView((View) view);
		}

		@Override
		public int getCount()
		{
			return tips.length;
		}

		@Override
		public float getPageWidth(int position)
		{
			// Tablets show three pages across; phones show 90% of a page so the next one peeks in.
			return tabletMode ? 0.33333334f : 0.9f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			FlipperBinding flipperBinding = FlipperBinding.inflate(getLayoutInflater(), container, false);
			//resolve image with text
			TipPage tip = tips[position];
			// A page with no images renders a placeholder text view instead of a flipper.
			if(tip.imageIds == null || tip.imageIds.length == 0)
			{
				Log.w("CameraTipsActivity", "At least 1 image must be specified.");
				TextView textView = new TextView(CameraTipsActivity.this);
				textView.setText("Invalid view");
				return textView;
			}
			if(tip.showIcons && (tip.iconIds == null || tip.iconIds.length == 0))
			{
				Log.w("CameraTipsActivity", "At least one icon must be specified");
				TextView textView = new TextView(CameraTipsActivity.this);
				textView.setText("Invalid view");
				return textView;
			}
			// A count mismatch is only logged, and building the page continues.
			if(tip.iconIds != null && tip.showIcons && tip.imageIds.length != tip.iconIds.length)
			{
				Log.w("CameraTipsActivity", "Count of images and icons is not same");
			}
			AvatarBinding firstAvatar = null;
			for(int i = 0; i < tip.imageIds.length; i++)
			{
				// Each avatar is inflated without a parent and then added to the flipper as one
				// child.
				AvatarBinding avatarBinding = AvatarBinding.inflate(getLayoutInflater(), null, false);
				if(firstAvatar == null)
				{
					firstAvatar = avatarBinding;
				}
				avatarBinding.avatarView.setImageDrawable(
						ResourcesCompat.getDrawable(getResources(), tip.imageIds[i], null));
				if(tip.showIcons)
				{
					avatarBinding.imageView.setVisibility(View.VISIBLE);
					avatarBinding.imageView.setImageDrawable(
							ResourcesCompat.getDrawable(getResources(), tip.iconIds[i], null));
				}
				flipperBinding.flipper.addView(avatarBinding.getRoot());
			}
			//start auto
			if(tip.imageIds.length > 1)
			{
				// A single-image page stays static; only multi-image pages cycle through their
				// avatars.
				flipperBinding.flipper.setAutoStart(true);
			}
			if(tip.titleRes != 0)
			{
				flipperBinding.titleView.setText(tip.titleRes);
			}
			if(tip.messageRes != 0)
			{
				flipperBinding.messageView.setText(tip.messageRes);
				// The message view is made visible only when a message id is set.
				flipperBinding.messageView.setVisibility(View.VISIBLE);
			}
			if(tip.buttonRes != 0)
			{
				flipperBinding.button.setText(tip.buttonRes);
			}
			// The last page's button closes the tutorial, and the other pages' buttons advance.
			if(position < tips.length - 1)
			{
				flipperBinding.button.setOnClickListener(v -> showNextTip(position, v));
			}
			else
			{
				flipperBinding.button.setOnClickListener(v -> finishTutorial(v));
			}
			// Only page 0 animates, on its first avatar.
			if(position == 0 && firstAvatar != null)
			{
				firstAvatar.avatarView.setAnimation(createTipAnimations());
			}
			container.addView(flipperBinding.getRoot(), 0);
			return flipperBinding.getRoot();
		}

		@Override
		public boolean isViewFromObject(View view, Object o)
		{
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == o;
		}
	}
}
