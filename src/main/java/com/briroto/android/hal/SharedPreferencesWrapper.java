package com.briroto.android.hal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every write opens its own editor and commits synchronously, so each put or remove is stored
 * before returning, at the cost of one write per call.
 */
final class SharedPreferencesWrapper implements GSharedPreferences
{

//------------------------------------------------------------------------------
// Public Methods
//------------------------------------------------------------------------------

	/**
	 * Opens the private preferences file.
	 */
	public SharedPreferencesWrapper(Context context)
	{
		// One private file shared by every instance; keys are not namespaced further.
		_preferences = context.getSharedPreferences("com.briroto.android.v2.preferences", Context.MODE_PRIVATE);
	}


//------------------------------------------------------------------------------
// GSharedPreferences Methods
//------------------------------------------------------------------------------

	@Override
	public final void putLong(String key, long value)
	{
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	@Override
	public final long getLong(String key, long defVal)
	{
		// Returns defVal when the key is missing.
		return _preferences.getLong(key, defVal);
	}

    @Override
    public final void putString(String key, String value)
    {
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public final String getString(String key, String defVal)
    {
        return _preferences.getString(key, defVal);
    }

    @Override
    public final void remove(String key)
    {
        SharedPreferences.Editor editor = _preferences.edit();
        editor.remove(key);
        editor.commit();
    }


//------------------------------------------------------------------------------
// Private Variables
//------------------------------------------------------------------------------

	/**
	 * Shared preferences object.
	 */
	private SharedPreferences _preferences;
}
