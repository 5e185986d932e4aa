package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GLocationProfile;

/**
 * Implements interface for location profile.
 */
final class LocationProfileImpl implements GLocationProfile
{
	/**
	 * Constructs a new instance.
	 */
    public LocationProfileImpl()
    {
        _profile = -1;
        _mode = 0;
        _source = 3;
        _distance = 0.0;
        _accuracy = 0.0;
        _frequency = 0;
        _activity = 0;
        _priority = 0;
        _autoPause = false;
    }

    /**
     * @return current profile.
     */
    @Override
    public final int getProfile()
    {
        return _profile;
    }

    /**
     * @return mode.
     */
    @Override
    public final int getMode()
    {
        return _mode;
    }

    /**
     * @return desired location provider.
     */
    @Override
    public final int getSource()
    {
        return _source;
    }

    /**
     * @return expected distance from user.
     */
    @Override
    public final double getDistance()
    {
        return _distance;
    }

    /**
     * @return desired accuracy.
     */
    @Override
    public final double getAccuracy()
    {
        return _accuracy;
    }

    /**
     * @return how often location updates should be poll for.
     */
    @Override
    public final int getFrequency()
    {
        return _frequency;
    }

    /**
     * @return priority when processing location fixes
     */
    @Override
    public final int getPriority()
    {
        return _priority;
    }

    /**
     * @return desired activity type.
     */
    @Override
    public final int getActivity()
    {
        return _activity;
    }
    
    /**
     * @return true if auto-pause is enabled.
     */
    @Override
    public final boolean isAutoPauseEnabled()
    {
    	return _autoPause;
    }
    
    /**
     * @param profile profile.
     */
    public final void setProfile(int profile)
    {
        _profile = profile;
    }

    /**
     * @param mode mode.
     */
    public final void setMode(int mode)
    {
        _mode = mode;
    }

    /**
     * @param source source.
     */
    public final void setSource(int source)
    {
        _source = source;
    }

    /**
     * @param distance distance from user.
     */
    public final void setDistance(double distance)
    {
        _distance = distance;
    }

    /**
     * @param accuracy accuracy.
     */
    public final void setAccuracy(double accuracy)
    {
        _accuracy = accuracy;
    }

    /**
     * @param frequency frequency.
     */
    public final void setFrequency(int frequency)
    {
        _frequency = frequency;
    }

    /**
     * @param priority priority
     */
    public final void setPriority(int priority)
    {
        _priority = priority;
    }

    /**
     * @param activity activity type.
     */
    public final void setActivity(int activity)
    {
        _activity = activity;
    }
    
    /**
     * @param autoPause true if we should auto pause.
     */
    public final void setAutoPauseEnabled(boolean autoPause)
    {
    	_autoPause = autoPause;
    }
    
    /**
     * Converts a string state into an integer state.
     *
     * @param state state string
     *
     * @return integer state.
     */
    public static int parseState(String state)
    {
        if (state.equals("viewing"))
        {
            return 3;
        }
        else if (state.equals("not_viewing"))
        {
            return 2;
        }
        else if (state.equals("foreground"))
        {
            return 1;
        }
        else if (state.equals("background"))
        {
            return 0;
        }
        return -1;
    }
    
    //  GCommon interface
    @Override
    public final boolean isEqual(GCommon profile)
    {
        LocationProfileImpl prof = (LocationProfileImpl)profile;
        return ((prof._mode == _mode) &&
                (prof._source == _source) &&
                (prof._distance == _distance) &&
                (prof._accuracy == _accuracy) &&
                (prof._frequency == _frequency) &&
                (prof._activity == _activity) &&
                (prof._autoPause == _autoPause));
    }    

    private int _profile;
    private int _mode;
    private int _source;
    private double _distance;
    private double _accuracy;
    private int _frequency;
    private int _activity;
    private int _priority;
    private boolean _autoPause;
}
