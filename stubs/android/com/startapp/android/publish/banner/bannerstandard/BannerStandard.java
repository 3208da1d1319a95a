// Stand-in for the StartApp SDK's BannerStandard: an empty banner that shows nothing.
package com.startapp.android.publish.banner.bannerstandard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner view with no content.
 */
public class BannerStandard extends FrameLayout {

	public BannerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
