/*
 * An ImageView that shows a GImage and redraws itself when that image reports changes, falling
 * back to configurable default and failed drawables. attachImage moves the listener registration
 * to the new image, unloads the previous one and then acts on the new image's state.
 * eventsOccurred repeats the same state handling for type 7 events with bit 1 set.
 * onDetachedFromWindow releases the attached image, and onImageLoading is an empty hook for
 * subclasses.
 */
package com.briroto.android.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GImage;

public class GLYImageView extends ImageView implements GEventListener
{
	public GLYImageView(Context context)
	{
		super(context);
	}

	public GLYImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GLYImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * A null drawable is ignored, so an unset default or failed drawable leaves the current
	 * picture in place.
	 */
	public void setRawImage(BitmapDrawable image)
	{
		if (null != image)
		{
			setImageDrawable(image);
		}
	}

	protected void showFailedImage()
	{
		setRawImage(m_failed);
	}

	protected void onImageLoading()
	{
	}

	/**
	 * The order of preference is the image's bitmap, then whatever is already displayed, then the
	 * default. The default replaces nothing that is already on screen.
	 */
	protected void onComplete()
	{
		if (null == m_image)
		{
			setRawImage(m_default);
		}
		else
		{
			// The image's drawable must be a GDrawableExt, or the cast throws.
			GDrawableExt drawable = (GDrawableExt)m_image.getDrawable();
			if (null == drawable)
			{
				if (null == getDrawable())
				{
					setRawImage(m_default);
				}
			}
			else
			{
				BitmapDrawable image = drawable.getImage();
				if (null == image)
				{
					if (null == getDrawable())
					{
						setRawImage(m_default);
					}
				}
				else
				{
					setImageDrawable(image);
				}
			}
		}
	}

	protected void unloadImage(GImage image)
	{
		image.unload();
	}

	public void attachImage(GImage image)
	{
		// Reattaching the same image does nothing: it is neither unloaded nor re-examined.
		if (image != m_image)
		{
			if (null != m_image)
			{
				m_image.removeListener(this);
				// The listener is removed before unloading, so events raised by the old image
				// during unload are not delivered to this view.
				unloadImage(m_image);
			}

			if (null == image)
			{
				setRawImage(m_default);
				m_image = null;
			}
			else
			{
				m_image = image;
				m_image.addListener(this);

				int state = m_image.getState();
				// State 3 shows the failed drawable. State 1 runs onComplete and then the loading
				// hook. State 0 runs onComplete and then starts a load. Any other state runs
				// onComplete only.
				if (3 == state)
				{
					showFailedImage();
				}
				else if (1 == state)
				{
					onComplete();
					onImageLoading();
				}
				else if (0 == state)
				{
					onComplete();
					// onComplete runs first so a default or an existing bitmap is visible while
					// the load proceeds.
					m_image.load();
				}
				else
				{
					onComplete();
				}
			}
		}
	}

	public GImage getImage()
	{
		return m_image;
	}

	public void setDefault(BitmapDrawable image)
	{
		// The identity check happens before the field changes, so the view switches drawables only
		// if it is currently showing the old default.
		boolean currentState = (getDrawable() == m_default);
		m_default = image;
		if (currentState)
		{
			setImageDrawable(m_default);
		}
	}

	public void setFailed(BitmapDrawable image)
	{
		boolean currentState = (getDrawable() == m_failed);
		m_failed = image;
		if (currentState)
		{
			setImageDrawable(m_failed);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (null != m_image)
		{
			m_image.removeListener(this);
			unloadImage(m_image);
			// Clearing the field stops a later attachImage from unloading this image a second
			// time.
			m_image = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void eventsOccurred(GBriroto briroto, int type, int subType, Object obj)
	{
		if (7 == type)
		{
			if ((1 & subType) != 0)
			{
				if (null == m_image)
				{
					onComplete();
				}
				else
				{
					int state = m_image.getState();
					if (3 == state)
					{
						showFailedImage();
					}
					else if (1 == state)
					{
						onImageLoading();
					}
					else if ((0 != state) || !m_image.load())
					{
						// Reached when the state is neither 0 nor 1 nor 3, or when it is 0 and
						// load() returns false; a load that starts leaves the view as it is until
						// the next event.
						onComplete();
					}
				}
			}
		}
	}

	private GImage m_image;
	private BitmapDrawable m_default;
	private BitmapDrawable m_failed;
}
