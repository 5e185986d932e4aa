/*
 * Builds the general navigation settings screen from an XML preference resource. Entries are
 * pruned by product features, entitlements, package name and stored install flags, and each
 * remaining entry is wired to a listener that stores a value or opens another screen. Screens
 * started through the parent fragment with request codes 1, 4, 5, 6 and 7 report back through
 * onActivityResult. That method updates safety-camera POI visibility, the units summary or the
 * Foursquare switch, or ends the activity. The internet toggle, the EULA dialog and onClick share
 * the privacy flag, so an accepted EULA can push the toggle through once; the app, the bound
 * remote service and Syvirel then start, resume or suspend.
 */
package com.rentatec.navigator_select.hmi.settings.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentManager;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ActivationInputActivity;
import com.rentatec.navigator_select.hmi.AutoSummaryListPreference;
import com.rentatec.navigator_select.hmi.ConfirmScreen;
import com.rentatec.navigator_select.hmi.GpsInfoActivity;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.RegistrationInputActivity;
import com.rentatec.navigator_select.hmi.SelectDownloadModeActivity;
import com.rentatec.navigator_select.hmi.UnitsPreferenceActivity;
import com.rentatec.navigator_select.hmi.ciq.ConnectIQDevicesActivity;
import com.rentatec.navigator_select.hmi.syvirel.NaviSyvirelBaseMenuActivity;
import com.rentatec.navigator_select.hmi.syvirel.log.SyvirelLogger;
import com.rentatec.navigator_select.hmi.foursquare.FoursquarePrivacyActivity;
import com.rentatec.navigator_select.hmi.briroto.BrirotoTracker;
import com.rentatec.navigator_select.hmi.hud.HUDPreferenceActivity;
import com.rentatec.navigator_select.hmi.prefs.AppPreferences;
import com.rentatec.navigator_select.hmi.safetycams.ItemNotPurchasedDialogFragment;
import com.rentatec.navigator_select.hmi.safetycams.SafetyCamManager;
import com.rentatec.navigator_select.hmi.safetycams.SafetyCamsPreferenceActivity;
import com.rentatec.navigator_select.hmi.widget.EulaDialogFragment;
import com.rentatec.navigator_select.hmi.widget.MultilineSwitchCompatPreference;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.ChromiumServiceInterface;
import com.rentatec.navigator_select.util.AppUtil;
import com.rentatec.navigator_select.util.DialogFragmentUtil;
import com.rentatec.navigator_select.util.MessageDisplay;
import com.rentatec.navigator_select.util.NmeaRecorder;
import com.rentatec.navigator_select.util.PoiCategoryFilter;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_IProductInformation;
import com.rentatec.nk.iface.NK_PoicatSupplier;
import com.rentatec.nk.iface.NK_Visibility;

import org.syvirel.sdk.SyvirelApplication;

/**
 * Serves as its own ServiceConnection for the remote service bound in onCreate. It is also the
 * DialogListener whose onClick receives the button chosen in the EULA and internet dialogs, told
 * apart by their tags.
 */
public class GeneralSettingsPreferenceFragment extends PreferenceFragment implements ServiceConnection, DialogFragmentUtil.DialogListener
{
	private AutoSummaryListPreference mBackgroundStyle, mEnergySaving;
	private CheckBoxPreference mUseInternetConnection, mRealityScanner, mSuppressCameraIcon;
	private Preference mRegistration, mBrirotoNickname, mUnits, mHUDSettings, mSafetyCameras, mSyvirelPref;
	private MultilineSwitchCompatPreference mFoursquareList;
	private PreferenceScreen mPreferenceScreen;
	private NaviApp mApp;
	private SyvirelApplication mSyvirelApp;
	/**
	 * The nickname input and its dialog are kept so onSaveInstanceState can save the typed text
	 * and onDestroy can dismiss a dialog that is still open.
	 */
	private EditText mBrirotoNicknameInput;
	private AlertDialog mBrirotoNicknameDialog;
	/**
	 * Set when the EULA dialog is answered, so the next run of mUseInternetPrefListener skips the
	 * EULA check and applies the choice; that run clears it again.
	 */
	private boolean privacy;
	/**
	 * Remote interface of the bound service. It is null until onServiceConnected and again after a
	 * disconnect, so every caller checks it before use.
	 */
	private ChromiumServiceInterface mService;
	/**
	 * Becomes true only when the suppress-report-icon entry is kept on screen; the safety-camera
	 * setup later in onCreate branches on it.
	 */
	private boolean mIsSuppressCameraOptionShown = false;

	/**
	 * Intent extra key read by the Foursquare privacy screen; false is passed so that screen is
	 * opened without its buttons.
	 */
	final private String SHOW_FOURSQUARE_BUTTONS = "show_foursquare_buttons";
	
	/**
	 * Only the sentinel -1 counts as never; any other value, zero and negative values included,
	 * returns false.
	 */
	public static boolean isSpeedLimitEqualsNever(int speedLimit){
		return speedLimit == -1;
	}
	
	/**
	 * Bundle keys used to restore the nickname dialog and its typed text across recreation.
	 */
	private static final String	EXTRA_KEY_BRIROTO_NICKNAME_DIALOG_TEXT	= "briroto_nickname_dialog_text";
	private static final String	EXTRA_KEY_SHOW_BRIROTO_NICKNAME_DIALOG	= "show_briroto_nickname_dialog";
	private static final String	EXTRA_KEY_SHOW_INTERNET_DIALOG			= "show_internet_dialog";
	/**
	 * Tag under which the internet dialog is shown; onClick matches it to react to that dialog's
	 * buttons.
	 */
	private static final String	TAG_INTERNET_PRIVACY_DIALOG				= "internet_privacy";

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// Turns the raw binder into the remote interface that mUseInternetPrefListener calls to
		// resume services.
		mService = ChromiumServiceInterface.ChromiumRemoteStub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		mService = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result 19 is passed on to whichever activity owns the result, which is the parent when
		// this activity is embedded, and then the screen closes. No request-specific handling runs
		// for it.
		if (resultCode == 19)
		{
			if (getActivity().getParent() == null)
			{
				getActivity().setResult(19);
			}
			else
			{
				getActivity().getParent().setResult(19);
			}

			getActivity().finish();
		}
		else
		{
			// -12 comes back from the Foursquare privacy screen started with request 7.
			// mFoursquareListListener rejected the change itself, so the switch and its stored key
			// are turned on here instead.
			if (resultCode == -12)
			{
				mFoursquareList.setChecked(true);

				SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("check_in_on_arrival", true).apply();
			}

			if (requestCode == 1)
			{
				// Catalog categories are changed in place and mirrored in PoiCategoryFilter's
				// hidden id set, keeping the filter and the kernel in step.
				NK_IPoiCatalog catalog = mApp.getNaviKernel().getPoiCatalog();
				SharedPreferences myPrefs = getActivity().getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editPrefs = myPrefs.edit();

				// Result 1 turns safety cameras on. Categories from the live warner supplier are
				// shown only once SafetyCamManager is activated; all other supplier categories
				// are shown unconditionally.
				if (resultCode == 1)
				{
					editPrefs.putBoolean("speed_cams", true);
					
					for (Integer categoryId : PoiCategoryFilter.speedCameraCategoryIds)
					{
						NK_IPoiCategory category = catalog.getCategory(categoryId);

						if(category!=null)
						{
							if( category.getSupplier() != NK_PoicatSupplier.SUPPLIER_LIVE_WARNER || 
								SafetyCamManager.getInstance(mApp).isActivated() )
							{
								category.setVisibility(NK_Visibility.VISIBILITY_TRUE);
								
								PoiCategoryFilter.hiddenCategoryIds.remove( Integer.valueOf( category.getIdentifier( ) ) );
							}
						}
					}
				}
				else if ((resultCode == 0) || (resultCode == 2))
				{
					editPrefs.putBoolean("speed_cams", false);
					
					for (Integer categoryId : PoiCategoryFilter.speedCameraCategoryIds)
					{
						NK_IPoiCategory category = catalog.getCategory(categoryId);
						
						if(category!=null)
						{
							category.setVisibility(NK_Visibility.VISIBILITY_FALSE);
							PoiCategoryFilter.hideCategory(category.getIdentifier());
						}
					}

					if (resultCode == 2)
					{
						editPrefs.putBoolean("speed_cams_uninstalled", true);
					}
				}
				// The install preferences are written once after all changes, and the app is then
				// told that the setting changed.
				editPrefs.apply();
				mApp.onSettingsChanged("Safety Cam setting changed");

			}
			else if (requestCode == 5)
			{
				// Both -1 (the value of Activity.RESULT_OK) and 12 close the settings activity
				// after the promo-code screen; any other result leaves it open.
				if (resultCode == -1)
				{
					getActivity().finish();
				}
				else if (resultCode == 12)
				{
					getActivity().finish();
				}
			}
			else if (requestCode == 6)
			{
				// The units screen may have changed the stored units, so the summary is rebuilt
				// and the app reapplies the measurement unit.
				mUnits.setSummary(getUnitsSummaryString());
				mApp.applyMeasurementUnit();
			}
			else if (requestCode == 4)
			{
				// 99 from map management shows an up-to-date message and sets result 19 on the
				// owning activity, but does not finish it here.
				if (99 == resultCode)
				{
					MessageDisplay.showMessage(getActivity(), getString(R.string.TXT_MESSAGE_UP_TO_DATE));

					if (getActivity().getParent() == null)
					{
						getActivity().setResult(19);
					}
					else
					{
						getActivity().getParent().setResult(19);
					}

				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mApp = (NaviApp) getActivity().getApplication();

		// The kernel and preference calls below need an initialized app. Without one, the app is
		// restarted with this activity's intent and the activity ends before any preference is
		// loaded.
		if (!mApp.isInitialized())
		{
			mApp.restartWithIntent(getActivity().getIntent(), getActivity());
			getActivity().finish();
			return;
		}

		mSyvirelApp = mApp.getSyvirelApplication();
		addPreferencesFromResource(R.xml.navigation_settings_preferences);
		// The service is bound only with unlimited access, using the application context;
		// onDestroy unbinds on that same context.
		if (ChromiumService.hasUnlimitedAccess())
		{
			getActivity().getApplicationContext().bindService(new Intent(getActivity(), ChromiumService.class), this, Context.BIND_AUTO_CREATE);
		}

		mPreferenceScreen = (PreferenceScreen) findPreference("navigation_settings_preferences");

		// Preference set up
		findPreference("gps_info_flow").setOnPreferenceClickListener(mGpsInfoPrefListener);

		mRegistration = findPreference("registration_flow");

		if (mRegistration != null)
		{
			// registration is only offered for these flavors
			String flavor = "com.rentatec.navigator_checkout_dach";
			// With the flavor value set here, the flavor test holds, so the entry stays clickable
			// exactly while the device is not yet registered. Otherwise it is removed from the
			// user info category.
			if ((flavor.equalsIgnoreCase("com.rentatec.navigator_checkout_aus") || flavor.equalsIgnoreCase("com.rentatec.navigator_checkout_dach")
					|| flavor.equalsIgnoreCase("com.rentatec.navigator_checkout_eu40") || flavor.equalsIgnoreCase("com.rentatec.navigator_checkout_france")
					|| flavor.equalsIgnoreCase("com.rentatec.navigator_checkout_italy") || flavor.equalsIgnoreCase("com.rentatec.navigator_checkout_nordics")
					|| flavor.equalsIgnoreCase("com.rentatec.navigator_checkout_na") || flavor.equalsIgnoreCase("com.rentatec.navigator_checkout_uk")
					|| flavor.equalsIgnoreCase("com.rentatec.navigator_checkout_us") || flavor.equalsIgnoreCase("com.rentatec.navigator_select_sony_eu")
					|| flavor.equalsIgnoreCase("com.rentatec.navigator_hud_plus_eu") || flavor.equalsIgnoreCase("com.rentatec.navigator_hud_plus_na")
					|| flavor.equalsIgnoreCase("com.rentatec.navigator_amazon_eu40") || flavor.equalsIgnoreCase("com.rentatec.navigator_amazon_eu10")
					|| flavor.equalsIgnoreCase("com.rentatec.navigator_amazon_na"))
					&& !AppPreferences.isAlreadyRegistered(getActivity()))
			{
				mRegistration.setOnPreferenceClickListener(mRegistrationPrefListener);
			}
			else
			{
				PreferenceGroup userInfoCategory = (PreferenceGroup) findPreference("user_info_category");
				userInfoCategory.removePreference(mRegistration);
			}
		}

		findPreference("privacy_flow").setOnPreferenceClickListener(mPrivacyPrefListener);
		mUnits = findPreference("units");
		mUnits.setOnPreferenceClickListener(mUnitsPrefListener);
		mUnits.setSummary(getUnitsSummaryString());

		mBrirotoNickname = findPreference("briroto_nickname");
		mBrirotoNickname.setOnPreferenceClickListener(mBrirotoNicknamePrefListener);

		mSyvirelPref = findPreference("syvirel_pref");
		mSyvirelPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intentSyvirelSettings = new Intent(GeneralSettingsPreferenceFragment.this.getActivity(), NaviSyvirelBaseMenuActivity.class);
				startActivity(intentSyvirelSettings);
				return true;
			}
		});

		// A nickname dialog that was showing when state was saved is rebuilt here, prefilled with
		// its typed text when any was saved.
		if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_SHOW_BRIROTO_NICKNAME_DIALOG)
				&& savedInstanceState.getBoolean(EXTRA_KEY_SHOW_BRIROTO_NICKNAME_DIALOG))
		{
			if (savedInstanceState.containsKey(EXTRA_KEY_BRIROTO_NICKNAME_DIALOG_TEXT))
			{
				createBrirotoNicknameDialog(savedInstanceState.getString(EXTRA_KEY_BRIROTO_NICKNAME_DIALOG_TEXT));
			}
			else
			{
				createBrirotoNicknameDialog(null);
			}
		}

		if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_SHOW_INTERNET_DIALOG))
		{
			if (savedInstanceState.containsKey(EXTRA_KEY_SHOW_INTERNET_DIALOG))
			{
				createUseInternetDialog();
			}
		}

		// Several categories from the shared XML are never offered on this screen and are removed
		// unconditionally: map options here, then traffic, routing, speed limits, road signs, MMR
		// and speech output below.
		PreferenceCategory category = (PreferenceCategory) findPreference("map_options");
		mPreferenceScreen.removePreference(category);

		NK_IProductInformation prodInformation = mApp.getNaviKernel().getProductInformation();

		mRealityScanner = (CheckBoxPreference) findPreference("reality_scanner_new");
		// The scanner entry stays only when the product supports AR pedestrian navigation, the
		// device has a camera and the package is not the one excluded here. In every other case it
		// is removed from the general options.
		if (prodInformation.supports("AR_PEDESTRIAN_NAVIGATION") && AppUtil.hasCamera(NaviApp.getAppContext())
				&& !NaviApp.getAppPackageName().equalsIgnoreCase("com.rentatec.navigator_amazon_na"))
		{
			mRealityScanner.setOnPreferenceChangeListener(mRealityScannerListener);
			// The checked state comes from rs_pref, true when unset, which mRealityScannerListener
			// keeps current.
			boolean enabled = getPreferenceManager().getSharedPreferences().getBoolean("rs_pref", true);
			mRealityScanner.setChecked(enabled);
			//set default setting for later checking the right value
			mRealityScanner.setDefaultValue(getResources().getString(R.string.pref_reality_scanner_default));
		}
		else
		{
			PreferenceGroup generalCategory = (PreferenceGroup) findPreference("general_options");
			generalCategory.removePreference(mRealityScanner);
		}

		mSuppressCameraIcon = (CheckBoxPreference) findPreference("suppress_report_icon");
		// Traced case by case, the entry is removed only when SELECT_SAFETY_RELAX is supported. If
		// that feature is absent, the outer test needs both traffic-control features, the inner
		// test is then false, and the entry is shown. If the outer test fails, the entry is shown
		// as well.
		if ((prodInformation.supports("LIVE_MOBILE_TRAFFIC_CONTROLS") && prodInformation
				.supports("LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM"))
				|| prodInformation.supports("SELECT_SAFETY_RELAX"))
		{
			if (!(prodInformation.supports("LIVE_MOBILE_TRAFFIC_CONTROLS") || prodInformation
					.supports("LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM"))
					|| prodInformation.supports("SELECT_SAFETY_RELAX"))
			{
				PreferenceGroup generalCategory = (PreferenceGroup) findPreference("general_options");
				generalCategory.removePreference(mSuppressCameraIcon);
			}
			else
			{
				mSuppressCameraIcon.setOnPreferenceChangeListener(mSuppressCameraIconListener);
				// Checked state is read from suppress_report_icon, true when unset.
				boolean enabled = getPreferenceManager().getSharedPreferences().getBoolean("suppress_report_icon", true);
				mSuppressCameraIcon.setChecked(enabled);
				mIsSuppressCameraOptionShown = true;
			}
		}
		else
		{
			mSuppressCameraIcon.setOnPreferenceChangeListener(mSuppressCameraIconListener);
			boolean enabled = getPreferenceManager().getSharedPreferences().getBoolean("suppress_report_icon", true);
			mSuppressCameraIcon.setChecked(enabled);
			mIsSuppressCameraOptionShown = true;
		}

		mUseInternetConnection = (CheckBoxPreference) findPreference("use_internet_connection_new");
		mUseInternetConnection.setOnPreferenceChangeListener(mUseInternetPrefListener);

		PreferenceCategory trafficCategory = (PreferenceCategory) findPreference("traffic_options");
		mPreferenceScreen.removePreference(trafficCategory);

		PreferenceCategory routingCategory = (PreferenceCategory) findPreference("routing_options");
		mPreferenceScreen.removePreference(routingCategory);

		PreferenceCategory speedLimitCategory = (PreferenceCategory) findPreference("speed_limits_options");
		mPreferenceScreen.removePreference(speedLimitCategory);
		PreferenceCategory roadSignsCategory = (PreferenceCategory) findPreference(getString(R.string.PREF_KEY_ROAD_SIGNS_PREF_CATEGORY_KEY));
		mPreferenceScreen.removePreference(roadSignsCategory);

		Preference mmrPreference = mPreferenceScreen.findPreference("mmr_options");
		mPreferenceScreen.removePreference(mmrPreference);

		mSafetyCameras = findPreference("speed_cams");

		// Any one of the three camera features counts as bought.
		final boolean camerasBought = prodInformation.supports("SPEED_CAM_FUNCTIONALITY_STATIC")
				|| prodInformation.supports("LIVE_MOBILE_TRAFFIC_CONTROLS")
				|| prodInformation.supports("LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM");
		// The suppress option is hidden only with SELECT_SAFETY_RELAX, so this first branch runs
		// for that feature plus a bought camera option. There the entry opens the safety-camera
		// screen unless an earlier result marked cameras uninstalled. When the option is shown and
		// cameras are bought, the last branch removes the entry.
		if (!mIsSuppressCameraOptionShown && camerasBought)
		{
			SharedPreferences preferences = getActivity().getSharedPreferences("install_preferences", 0);
			boolean speedCamsUninstalled = preferences.getBoolean("speed_cams_uninstalled", false);

			if (speedCamsUninstalled)
			{
				PreferenceGroup generalCategory = (PreferenceGroup) findPreference("general_options");
				generalCategory.removePreference(mSafetyCameras);
			}
			else
			{
				mSafetyCameras.setOnPreferenceClickListener(mSafetyCamsPrefListener);
			}
		}
		else if (!camerasBought)
		{
			// Not bought: the entry tells so and offers the shop.
			mSafetyCameras.setOnPreferenceClickListener(mSafetyCamsNotPurchasedListener);
		}
		else
		{
			PreferenceGroup generalCategory = (PreferenceGroup) findPreference("general_options");
			generalCategory.removePreference(mSafetyCameras);
		}

		PreferenceCategory mSpeedSettingsCategory = (PreferenceCategory) findPreference("speech_output");
		mPreferenceScreen.removePreference(mSpeedSettingsCategory);

		mEnergySaving = (AutoSummaryListPreference) findPreference("energy_saving");
		mEnergySaving.setOnPreferenceChangeListener(mEnergySavingListener);

		findPreference("map_management").setOnPreferenceClickListener(mMapManagementPrefListener);

		mFoursquareList = (MultilineSwitchCompatPreference) findPreference("check_in_on_arrival");
		mFoursquareList.setOnPreferenceChangeListener(mFoursquareListListener);

		findPreference("promo_code_flow").setOnPreferenceClickListener(mPromoCodePrefListener);
		// Promo codes stay disabled while eula_privacy is false; an unset key counts as true,
		// which leaves them enabled.
		if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("eula_privacy", true))
		{
			((PreferenceCategory) mPreferenceScreen.findPreference("promo_code_category")).setEnabled(false);
		}

		mHUDSettings = findPreference("hud_settings");
		mHUDSettings.setOnPreferenceClickListener(mHUDPrefListener);
		if (NaviApp.isBmwEdition())
		{
			mHUDSettings.setTitle(R.string.TXT_SETTINGS_SELECT_HUD_TITLE_BMW);
		}

		findPreference("connect_iq_settings").setOnPreferenceClickListener(mConnectIQPrefListener);

		// The screen is attached only after all removals and listeners above are in place.
		setPreferenceScreen(mPreferenceScreen);

		// Each social feature needs its key or unlimited access, plus product support for
		// Foursquare or feature entitlement for the tracker.
		boolean foursquareAvailable = (ChromiumService.isKeyAvailable("FOURSQUARE") || ChromiumService.hasUnlimitedAccess())
				&& mApp.getNaviKernel().getProductInformation().supports("FOURSQUARE");
		boolean brirotoAvailable = (ChromiumService.isKeyAvailable("BRIROTO") || ChromiumService.hasUnlimitedAccess()) && mApp.isFeatureEntitled("BRIROTO");

		// With none of the three social features available, the whole category is removed;
		// otherwise only the unavailable entries are removed from it.
		if (!foursquareAvailable && !brirotoAvailable && !NaviApp.isSyvirelEnabled())
		{
			PreferenceCategory mSpeedSettingsSocialNetworkingCategory = (PreferenceCategory) mPreferenceScreen
					.findPreference("social_networking_category");
			mPreferenceScreen.removePreference(mSpeedSettingsSocialNetworkingCategory);
		}
		else
		{
			if (!foursquareAvailable)
			{
				PreferenceCategory mSpeedSettingsSocialNetworkingCategory = (PreferenceCategory) findPreference("social_networking_category");
				mSpeedSettingsSocialNetworkingCategory.removePreference(findPreference("check_in_on_arrival"));
			}

			if (!brirotoAvailable)
			{
				PreferenceCategory mSpeedSettingsSocialNetworkingCategory = (PreferenceCategory) findPreference("social_networking_category");
				mSpeedSettingsSocialNetworkingCategory.removePreference(findPreference("briroto_nickname"));
			}

			if (!NaviApp.isSyvirelEnabled())
			{
				PreferenceCategory mSpeedSettingsSocialNetworkingCategory = (PreferenceCategory) findPreference("social_networking_category");
				mSpeedSettingsSocialNetworkingCategory.removePreference(findPreference("syvirel_pref"));
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// An open nickname dialog is dismissed when the fragment ends.
		dismissBrirotoNicknameDialog();

		try
		{
			// Unbinding uses the application context that was used for binding. When no binding
			// was made, unbindService throws and the catch below ignores it.
			getActivity().getApplicationContext().unbindService(this);
		}
		catch (Exception e)

		{
			// The service was never bound.
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// NMEA recording runs only while this screen is resumed: it stops here and onResume starts
		// it again. The static recording flag prevents a double stop or start.
		if (mApp.isNmeaLoggingEnabled())
		{
			if (NmeaRecorder.recording)
			{
				mApp.getNmeaRecorder().stop();
			}
		}

		// Pairs with the add in onResume, so the listener is registered at most once and only
		// while the screen is resumed.
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (mApp.isNmeaLoggingEnabled() && !NmeaRecorder.recording)
		{
			mApp.getNmeaRecorder().start();
		}

		// The list view is styled on each resume with top padding and a gray background, and the
		// screen is kept on.
		int top_padding = (int) getResources().getDimension(R.dimen.padding_top_list_view);
		getListView().setPadding(0, top_padding, 0, 0);
		getListView().setBackgroundColor(getResources().getColor(R.color.screen_background_gray));
		getListView().setKeepScreenOn(true);

		// While resumed, any back stack change refreshes the units summary through
		// mBackStackListener.
		getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);

		// A registration completed on another screen removes the entry on return.
		if (mRegistration != null && AppPreferences.isAlreadyRegistered(getActivity()))
		{
			PreferenceGroup userInfoCategory = (PreferenceGroup) findPreference("user_info_category");
			userInfoCategory.removePreference(mRegistration);
		}

		// Catches the uninstalled flag written by request 1 with result 2 while this fragment
		// stayed alive.
		if (mSafetyCameras != null)
		{
			SharedPreferences preferences = getActivity().getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
			boolean speedCamsUninstalled = preferences.getBoolean("speed_cams_uninstalled", false);

			if (speedCamsUninstalled)
			{
				PreferenceGroup generalCategory = (PreferenceGroup) findPreference("general_options");
				generalCategory.removePreference(mSafetyCameras);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Only a showing dialog is recorded. Empty text is not saved, so onCreate then rebuilds
		// the dialog with null text.
		if (mBrirotoNicknameDialog != null && mBrirotoNicknameDialog.isShowing())
		{
			outState.putBoolean(EXTRA_KEY_SHOW_BRIROTO_NICKNAME_DIALOG, true);

			if (mBrirotoNicknameInput != null)
			{
				String nickname = mBrirotoNicknameInput.getText().toString();
				if (nickname.length() != 0)
				{
					outState.putString(EXTRA_KEY_BRIROTO_NICKNAME_DIALOG_TEXT, nickname);
				}
			}
		}
	}

	@Override
	public void onClick(String tag, int which, Bundle args)
	{
		// The privacy tag belongs to the EULA dialog opened by createPrivacyDialog.
		if ("privacy".equals(tag))
		{
			// The positive button enables promo codes and internet use; any other button disables
			// both.
			boolean enablePromo = which == DialogInterface.BUTTON_POSITIVE;
			// Set before the listener call so mUseInternetPrefListener skips the EULA check and
			// applies the choice; the listener clears the flag itself.
			privacy = true;
			findPreference("promo_code_flow").setEnabled(enablePromo);
			// setChecked does not run the change listener, so the listener is called directly to
			// start or stop the online services.
			mUseInternetConnection.setChecked(enablePromo);
			mUseInternetPrefListener.onPreferenceChange(mUseInternetConnection, enablePromo);
			if (enablePromo)
			{
				// Acceptance is confirmed with a plain OK dialog shown without a tag.
				DialogFragmentUtil.showDialog(getActivity().getSupportFragmentManager(), DialogFragmentUtil.createDialogWithButtonRes(getActivity(),
						DialogFragmentUtil.defaultResId, R.string.TXT_ACCEPT_MSG, R.string.TXT_BTN_OK), null);
			}
		}
		else if (TAG_INTERNET_PRIVACY_DIALOG.equals(tag))
		{
			// Yes on the internet dialog opens the EULA dialog. Other buttons change nothing, so
			// the toggle stays as it was, because the listener already rejected the change.
			switch (which)
			{
			case DialogInterface.BUTTON_POSITIVE:
				createPrivacyDialog();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Dismissing or cancelling these dialogs needs no action.
	 */
	@Override
	public void onDismiss(String tag)
	{
	}

	@Override
	public void onCancel(String tag)
	{
	}

	/**
	 * Builds and shows the nickname prompt. When text is not null it is prefilled with the cursor
	 * at its end, as when restoring after recreation.
	 */
	private void createBrirotoNicknameDialog(String text)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String name = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(
				"prefBrirotoNickname", null);
		// The title shows the stored nickname only when one is stored and not empty; for example,
		// a stored "abc" gives the current-nickname label, a space, then "abc".
		if (name == null || (name != null && name.equals("")))
		{
			builder.setTitle(R.string.TXT_BRIROTO_NICKNAME);
		}
		else
		{
			builder.setTitle(getActivity().getResources().getString(R.string.TXT_CURRENT_BRIROTO_NICKNAME) + " " + name);
		}
		builder.setMessage(R.string.TXT_SET_GLYMSPE_NICKNAME);
		mBrirotoNicknameInput = new EditText(getActivity());
		if (NaviApp.darkTheme)
		{
			mBrirotoNicknameInput.setTextColor(getResources().getColor(android.R.color.white));
		}
		builder.setView(mBrirotoNicknameInput);
		mBrirotoNicknameInput.setLines(1);
		// Consuming every editor action keeps the keyboard action key from doing anything, so a
		// nickname is applied only through OK.
		mBrirotoNicknameInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Consume every editor action.
				return true;
			}
		});
		if (text != null)
		{
			mBrirotoNicknameInput.setText(text);
			mBrirotoNicknameInput.setSelection(text.length());
		}
		builder.setPositiveButton(R.string.TXT_BTN_OK, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String nickname = mBrirotoNicknameInput.getText().toString();
				// An empty entry changes nothing; otherwise the tracker and the
				// prefBrirotoNickname key receive the same value.
				if (nickname != null && !nickname.equalsIgnoreCase(""))
				{
					BrirotoTracker.setNickname(nickname);
					PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit()
							.putString("prefBrirotoNickname", nickname).apply();
				}
			}
		});
		// The shown dialog is kept so later code can check whether it is showing, save its text or
		// dismiss it.
		mBrirotoNicknameDialog = builder.show();
	}

	private void createPrivacyDialog()
	{
		// The EULA is shown under the privacy tag, and its buttons come back through onClick.
		DialogFragmentUtil.showDialog(getActivity().getSupportFragmentManager(), new EulaDialogFragment(), "privacy");
	}

	private void createUseInternetDialog()
	{
		// A Yes/No dialog shown under the internet privacy tag; onClick reacts only to Yes.
		DialogFragmentUtil.showDialog(getActivity().getSupportFragmentManager(), DialogFragmentUtil.createDialogWithNeutralRes(getActivity(),
				DialogFragmentUtil.defaultResId,
				R.string.TXT_INTERNET_EULA, R.string.TXT_YES, R.string.TXT_NO), "internet_privacy");
	}

	private void dismissBrirotoNicknameDialog()
	{
		if (mBrirotoNicknameDialog != null && mBrirotoNicknameDialog.isShowing())
		{
			mBrirotoNicknameDialog.dismiss();
		}
	}

	/**
	 * Builds "distance/temperature" from two stored numeric string codes, falling back to resource
	 * defaults. For example, distance 2 and temperature 1 give the mile text, a slash and the
	 * Celsius text. An unknown code adds nothing, so distance 5 with temperature 0 gives only the
	 * automatic text. A non-numeric stored value makes parseInt throw NumberFormatException.
	 */
	private String getUnitsSummaryString()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		String selectUnitsItem = "";

		switch (Integer.parseInt(prefs.getString("distance_unit", getActivity().getApplicationContext().getString(
				R.string.pref_unit_default))))
		{
		case 0:
			selectUnitsItem = getString(R.string.TXT_AUTOMATIC) + "/";
			break;
		case 1:
			selectUnitsItem = getString(R.string.TXT_KILOMETER) + "/";
			break;
		case 2:
			selectUnitsItem = getString(R.string.TXT_MILE) + "/";
			break;
		default:
			break;
		}

		switch (Integer.parseInt(prefs.getString("temperature_unit", getActivity().getApplicationContext().getString(
				R.string.pref_temp_unit_default))))
		{
		case 0:
			selectUnitsItem += getString(R.string.TXT_AUTOMATIC);
			break;
		case 1:
			selectUnitsItem += getString(R.string.TXT_SET_VAL_UNITTEMPERATURE_CELSIUS);
			break;
		case 2:
			selectUnitsItem += getString(R.string.TXT_SET_VAL_UNITTEMPERATURE_FAHRENHEIT);
			break;
		default:
			break;
		}

		return selectUnitsItem;
	}
	
	/**
	 * isChecked still holds the value from before the change. Turning the switch off is accepted.
	 * Turning it on is rejected and the privacy screen opens with request 7; onActivityResult
	 * turns the switch on only for result -12.
	 */
	private final Preference.OnPreferenceChangeListener mFoursquareListListener = new Preference.OnPreferenceChangeListener()
	{
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			boolean result = false;

			if (mFoursquareList.isChecked())
			{
				result = true;
			}
			else
			{
				result = false;
				Intent intent = new Intent(getActivity(), FoursquarePrivacyActivity.class);
				intent.putExtra(SHOW_FOURSQUARE_BUTTONS, false);
				getParentFragment().startActivityForResult(intent, 7);
			}
			return result;
		}
	};

	/**
	 * Writes the chosen value as a string under energy_saving; returning true also lets the
	 * preference keep the new value.
	 */
	private final Preference.OnPreferenceChangeListener mEnergySavingListener = new Preference.OnPreferenceChangeListener()
	{
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			getPreferenceManager().getSharedPreferences().edit().putString("energy_saving", newValue.toString())
					.apply();
			return true;
		}
	};

	/**
	 * Stores the new boolean under suppress_report_icon, the key onCreate reads for the checked
	 * state.
	 */
	private final Preference.OnPreferenceChangeListener mSuppressCameraIconListener = new Preference.OnPreferenceChangeListener()
	{
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			boolean suppressCamerasEnabled = (Boolean) newValue;
			getPreferenceManager().getSharedPreferences().edit().putBoolean("suppress_report_icon", suppressCamerasEnabled)
					.apply();
			return true;
		}
	};

	/**
	 * Stores the new boolean under rs_pref, the key onCreate reads for the scanner's checked
	 * state.
	 */
	private final Preference.OnPreferenceChangeListener mRealityScannerListener = new Preference.OnPreferenceChangeListener()
	{
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			boolean scannerEnabled = (Boolean) newValue;
			getPreferenceManager().getSharedPreferences().edit().putBoolean("rs_pref", scannerEnabled).apply();
			return true;
		}
	};
	
	/**
	 * Passes the current speed_cams state (true when unset) and the uninstall confirmation text.
	 * The result returns under request 1 and drives category visibility in onActivityResult.
	 */
	private final Preference.OnPreferenceClickListener mSafetyCamsPrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			Intent activationIntent = new Intent(getActivity(), SafetyCamsPreferenceActivity.class);
			activationIntent.putExtra("switch_state", getActivity().getSharedPreferences(
					"install_preferences", Context.MODE_PRIVATE).getBoolean("speed_cams", true));
			activationIntent.putExtra("text_confirm", getString(R.string.TXT_POIWARNER_UNINSTALL_CONFIRMATION_ANDROID));
			getParentFragment().startActivityForResult(activationIntent, 1);
			return true;
		}
	};
	
	/**
	 * Used when no camera feature is supported: shows the not-purchased dialog with the item name
	 * given here.
	 */
	private final Preference.OnPreferenceClickListener mSafetyCamsNotPurchasedListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			DialogFragmentUtil.showDialog(getFragmentManager(), ItemNotPurchasedDialogFragment.createNewInstance(R.string.safety_cams_not_purchased,
					false, "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS"), ItemNotPurchasedDialogFragment.TAG_ITEM_NOT_PURCHASED_DIALOG);
			return true;
		}
	};

	private final Preference.OnPreferenceClickListener mHUDPrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			Intent intent = new Intent(getActivity(), HUDPreferenceActivity.class);
			startActivity(intent);
			return true;
		}
	};

	private final Preference.OnPreferenceClickListener mMapManagementPrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			// Opens the download screen in file download mode; its result returns under request 4,
			// where 99 means up to date.
			Intent downloadActivity = new Intent(getActivity(), SelectDownloadModeActivity.class);
			downloadActivity.putExtra("download_files", true);
			getParentFragment().startActivityForResult(downloadActivity, 4);
			return true;
		}
	};

	private final Preference.OnPreferenceClickListener mPromoCodePrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			// Opens the activation screen in promo mode from settings; its result returns under
			// request 5, where -1 or 12 closes settings.
			Intent activationIntent = new Intent(getActivity(), ActivationInputActivity.class);
			activationIntent.putExtra("show_promo", "1");
			activationIntent.putExtra("promo_from_settings", "1");
			getParentFragment().startActivityForResult(activationIntent, 5);
			return true;
		}
	};
	
	private final Preference.OnPreferenceClickListener mGpsInfoPrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			Intent intent = new Intent(getActivity(), GpsInfoActivity.class);
			startActivity(intent);
			return true;
		}
	};
	
	private final Preference.OnPreferenceClickListener mConnectIQPrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			Intent intent = new Intent(getActivity(), ConnectIQDevicesActivity.class);
			startActivity(intent);
			return true;
		}
	};

	private final Preference.OnPreferenceClickListener mRegistrationPrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			// Opens a confirmation screen that carries the registration screen as its intent
			// extra. It is started without a result, so onResume removes the entry once
			// registration is stored.
			Intent intent = new Intent(getActivity(), ConfirmScreen.class);
			intent.putExtra("screen_title", getResources().getString(R.string.TXT_USER_REGISTRATION));
			intent.putExtra("text_message", getResources().getString(R.string.TXT_PLEASE_REGISTER_DEVICE));
			intent.putExtra("text_button", getResources().getString(R.string.TXT_BTN_REGISTER));
			intent.putExtra("show_back_button", true);
			Intent registrationFlow = new Intent(getActivity(), RegistrationInputActivity.class);
			intent.putExtra("intent", registrationFlow);
			startActivity(intent);
			return true;
		}
	};

	private final Preference.OnPreferenceClickListener mPrivacyPrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			// Opens the same EULA dialog as the internet flow, so its answer also goes through
			// onClick and updates the internet toggle.
			createPrivacyDialog();
			return true;
		}
	};

	private final Preference.OnPreferenceChangeListener mUseInternetPrefListener = new Preference.OnPreferenceChangeListener()
	{
		// When eula_privacy is false and no EULA answer is pending, the change is rejected and the
		// internet dialog is shown instead. Otherwise the flag is cleared and the new value
		// applied. Turning it on starts live traffic if supported, starts the online service if
		// available and not running, resumes the bound remote service, and resumes Syvirel.
		// Turning it off stops live traffic and the online service and suspends Syvirel.
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			boolean internetEnabled = true;
			if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("eula_privacy", true) && !privacy)
			{
				createUseInternetDialog();
				internetEnabled = false;
			}
			else
			{
				privacy = false;
				if (((Boolean) newValue).booleanValue())
				{
					if (mApp.getNaviKernel().getProductInformation().supports("LIVE_TRAFFIC"))
					{
						mApp.startLiveTraffic();
					}
					
					if(mApp.isOnlineServiceAvailable())
					{
						if(!mApp.isOnlineServiceRunning())
						{
							mApp.startOnlineService();
						}
					}					
					
					if ((ChromiumService.hasUnlimitedAccess()) && (mService != null))
					{
						try
						{
							// A failed remote call is ignored, and the remaining steps still run.
							mService.resumeServices();
						}
						catch (RemoteException e)
						{
						}
					}
					if (mSyvirelApp != null)
					{
						SyvirelLogger.log("Use internet ON, resuming syvirel");
						mSyvirelApp.resume();
					}
				}
				else
				{
					mApp.stopLiveTraffic();
					mApp.stopOnlineService();
					if (mSyvirelApp != null)
					{
						SyvirelLogger.log("Use internet OFF, suspending syvirel");
						mSyvirelApp.suspend();
					}
				}
				// Runs for both on and off, but not when the change was rejected for the EULA.
				mApp.onSettingsChanged("Internet setting changed");
			}

			// Returning false leaves the checkbox unchanged until the EULA is answered.
			return internetEnabled;
		}
	};

	private final FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener()
	{
		@Override
		public void onBackStackChanged()
		{
			// Runs on each back stack change while the screen is resumed, so the summary follows
			// units changed elsewhere.
			mUnits.setSummary(getUnitsSummaryString());
		}
	};

	private final Preference.OnPreferenceClickListener mUnitsPrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			Intent intent = new Intent(getActivity(), UnitsPreferenceActivity.class);
			// Started through the parent fragment with request 6, whose result rebuilds the
			// summary and reapplies units.
			getParentFragment().startActivityForResult(intent, 6);
			return true;
		}
	};

	private final Preference.OnPreferenceClickListener mBrirotoNicknamePrefListener = new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			// A fresh prompt opens with empty input; the title still shows any stored nickname.
			createBrirotoNicknameDialog(null);
			return true;
		}
	};
}
