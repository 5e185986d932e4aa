/*
 * Holds the library's configuration in memory and persists it in two places: general settings go
 * to a file store opened under the config directory, while device info, saved accounts and access
 * tokens are turned into JSON and kept in keychain entries. load must run first, since it opens
 * both stores, fills in missing defaults and makes sure a device id and a push section exist.
 * start then attaches the running instance, and stop saves everything and closes the file store.
 * Many setters only change memory and rely on a later save(), while a few write the settings file
 * at once. Account, token, push and invite-server data are keyed by the normalized base URL given
 * to load.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.GKeychain;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.Enumeration;

/**
 * Keeps four GPrimitive maps (_settings, _deviceInfo, _accounts, _accessTokens) plus a few
 * booleans that mirror settings keys; listener and context handling is handed to a CommonSink.
 */
final class ConfigImpl implements GConfigPrivate
{
    ////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////

    public ConfigImpl()
    {
    }

    @Override
    public void setExpireOnArrival(int minutes)
    {
        int current_minutes = (int)_settings.getLong(EXPIRE_ON_ARRIVE);
        // Only a real change is written and announced; the write is in memory and reaches disk on
        // the next save.
        if (current_minutes != minutes)
        {
            _settings.put(EXPIRE_ON_ARRIVE, minutes);
            // Events go out only after start has attached an instance; before start, or after
            // stop, the change is silent.
            if (_briroto != null)
            {
                eventsOccurred(_briroto, 11, 1, null);
            }
        }
    }

    @Override
    public int getExpireOnArrival()
    {
        return (int)_settings.getLong(EXPIRE_ON_ARRIVE);
    }

    @Override
    public void allowLocationSharing(boolean allow)
    {
        // Unlike setExpireOnArrival, the event is raised on every call once started, even when the
        // value is unchanged, and nothing is saved here.
        _settings.put(_shareLocation, allow);
        if (_briroto != null)
        {
            eventsOccurred(_briroto, 11, 2, null);
        }
    }

    @Override
    public boolean isSharingLocation()
    {
        return _settings.getBool(_shareLocation);
    }

    @Override
    public void allowSpeedSharing(boolean allow)
    {
        // Changes memory only; no event is raised and persistence waits for save().
        _settings.put(_shareSpeed, allow);
    }

    @Override
    public boolean isSharingSpeed()
    {
        return _settings.getBool(_shareSpeed);
    }

    @Override
    public void setAutoWatchPublicGroup(boolean autoWatch)
    {
        _settings.put(_publicGroupAutoWatch, autoWatch);
    }

    @Override
    public boolean isPublicGroupAutoWatched()
    {
        return _settings.getBool(_publicGroupAutoWatch);
    }

    @Override
    public void setTrackTrimmingEnabled(boolean trackTrimmingEnabled)
    {
        _settings.put(TRACK_TRIM_ENABLED, trackTrimmingEnabled);
    }

    @Override
    public boolean isTrackTrimmingEnabled()
    {
        return _settings.getBool(TRACK_TRIM_ENABLED);
    }

    @Override
    public long getTrackTrimLength()
    {
        // Enabled trimming gives 10 * 60 * 1000 = 600000 ms, disabled gives 7 days = 604800000 ms;
        // both products fit in an int before widening to long.
        return isTrackTrimmingEnabled() ? (10 * 60 * 1000) : (7 * 24 * 60 * 60 * 1000);
    }

    @Override
    public long getInviteLifetime()
    {
        // Fixed at 2 * 24 * 60 * 60 * 1000 = 172800000 ms, independent of any setting.
        return (2 * 24 * 60 * 60 * 1000);
    }

    @Override
    public int getMaximumTicketDuration()
    {
        // The default 14400000 comes from load; ConfigRequest overwrites it with server values
        // through setMaximumTicketDuration.
        return (int)_settings.getLong(MAXIMUM_TICKET_DURATION);
    }

    @Override
    public int getPostRatePeriod()
    {
        return (int)_settings.getLong(POST_RATE_PERIOD);
    }

    @Override
    public int getMaximumNicknameLength()
    {
        return (int)_settings.getLong(MAXIMUM_NICKNAME_LENGTH);
    }

    @Override
    public long getAccountCreationTime()
    {
        // Set only through setAccountCreationTime; load writes no default for this key.
        return _settings.getLong(_accountCreated);
    }

    @Override
    public void setDebug(boolean debug)
    {
        _settings.put(_debug, debug);
    }

    @Override
    public GPrimitive getContents()
    {
        // Returns the live settings map itself, so changes made through it skip the setters'
        // events and the cached boolean fields.
        return _settings;
    }

    @Override
    public boolean isDebug()
    {
        return _settings.getBool(_debug);
    }

    @Override
    public String getDeviceId()
    {
        // load generates an id whenever the device info lacks one, so this is filled after load.
        return _deviceInfo.getString(_deviceId);
    }

    @Override
    public boolean setDirectionsProvider(GPrimitive directionsProvider)
    {
        // Make sure we have something
        boolean ret = false;
        // A null provider is rejected and leaves the stored one untouched.
        if (directionsProvider != null)
        {
            // Make sure some of the required items are available.
            int source = (int)directionsProvider.getLong(_src);
            // Each accepted source has its own required keys under the data entry; any other
            // source returns false without storing. For example {src:4, data:{provider:...}} is
            // stored, while {src:3, data:{app_id:...}} lacks app_code and is refused.
            switch (source)
            {
                case 3:
                {
                    // Requires both app_id and app_code in the data
                    GPrimitive header = directionsProvider.get(_data);
                    if ((null == header) ||
                        !header.hasKey(_hereId) ||
                        !header.hasKey(_hereCode))
                    {
                        return ret;
                    }
                    break;
                }

                // Source 1, the default that load installs, needs no extra data.
                case 1:
                {
                    break;
                }

                case 4:
                {
                    // Requires a provider in the data
                    GPrimitive header = directionsProvider.get(_data);
                    if ((null == header) ||
                        !header.hasKey(_provider))
                    {
                        return ret;
                    }
                    break;
                }

                default:
                {
                    return ret;
                }
            }

            // Store the directions provider.
            _settings.put(_dirProv, directionsProvider);
            // Unlike most setters, this persists the settings file at once.
            saveSettings();
            ret = true;
        }
        return ret;
    }

    @Override
    public GPrimitive getDirectionsProvider()
    {
        // After load this holds at least the default provider with src 1.
        return _settings.get(_dirProv);
    }

    @Override
    public void start(GBrirotoPrivate briroto)
    {
        // Store any state required
        _briroto = briroto;
        // On first launch load only fills defaults in memory, so saving here writes the new
        // settings, device id and empty account and token entries for the first time.
        if (_firstLaunch)
        {
            save();
        }
    }

    @Override
    public void stop()
    {
        // Cleanup any state required
        if (_briroto != null)
        {
            // Persist everything before shutting down
            save();

            // Close stores
            _storage.close();

            // Clearing the instance makes a second stop do nothing and silences later change
            // events.
            _briroto = null;
        }
    }

    @Override
    public void load(GContextHolder contextHolder, String appName, String url, String userKey)
    {
        // Keep track of members we'll need later.
        _contextHolder = contextHolder;
        _appName = appName;
        // Normalized the same way saveAccount and getAccount normalize their URLs, so all
        // per-server records share one key form.
        _baseUrl = UrlParser.prepareBaseUrlConfig(url);
        _userKey = userKey;
        // This hash goes into the device and token entry names but not into the accounts entry
        // name.
        _appIdHash = Platform.sha1(Platform.getAppId(_contextHolder.getContext()));

        // Now we can load the main store!
        _storage.openDirectory(_contextHolder, _appName, null, Helpers.staticString(_CONFIG_DIR));
        // Must follow openDirectory; a missing file marks the first launch, which decides below
        // whether keychain data is loaded or wiped.
        _firstLaunch = !_storage.exists();
        // A null result is handled by the defaults block below, which creates a fresh map.
        _settings = _storage.load();

        // Build the keychain entry names.
        _deviceKeyName = FileStorageUnit.buildPath(appName, _appIdHash, _deviceStoreName);
        // The accounts entry is named without the app id hash, unlike the device and token
        // entries.
        _accountsKeyName = FileStorageUnit.buildPath(appName, null, _accountsStoreName);
        _tokensKeyName = FileStorageUnit.buildPath(appName, _appIdHash, _tokensStoreName);

        // Set up the keychain.
        _keychain = HalFactory.openKeychain(_contextHolder.getContext(), appName);

        // Load crypted members if not first launch.
        if (!_firstLaunch)
        {
            // Load our stores and convert to primitives.
            String deviceStr = _keychain.load(_deviceKeyName, true);
            // An empty entry leaves the member null so the creation steps below supply an empty
            // map.
            _deviceInfo = Helpers.isEmpty(deviceStr) ? null : JsonSerializer.toPrimitive(deviceStr);
            // Accounts are read with the false flag, matching saveAccountsData and wipeAccounts;
            // the device and token entries use true throughout.
            String accountsStr = _keychain.load(_accountsKeyName, false);
            _accounts  = Helpers.isEmpty(accountsStr) ? null : JsonSerializer.toPrimitive(accountsStr);
            String tokensStr = _keychain.load(_tokensKeyName, true);
            _accessTokens = Helpers.isEmpty(tokensStr) ? null : JsonSerializer.toPrimitive(tokensStr);
        }
        else
        {
            // On first launch any keychain entries left under these names are removed and the
            // in-memory maps start empty.
            wipeAccounts();
        }

        // Let's initialize our settings to be safe!
        if (_settings == null)
        {
            // This is the first time loading this object, create it.
            _settings = new Primitive(2);
        }
        // Each missing key gets a default while stored values are kept, so a settings file lacking
        // some keys is completed without overwriting anything.
        if (!_settings.hasKey(_label))
        {
            _settings.put(_label, Helpers.staticString(""));
        }
        // These three flags are also cached in fields; getBoolOrDefault writes the default true
        // into settings when the key is absent.
        _ticketSent = getBoolOrDefault(TICKET_SENT, true);
        _accountsLinked = getBoolOrDefault(ACCOUNTS_LINKED, true);
        _privateGroups = getBoolOrDefault(PRIVATE_GROUPS, true);
        if (!_settings.hasKey(_shareLocation))
        {
            _settings.put(_shareLocation, true);
        }
        if (!_settings.hasKey(_shareSpeed))
        {
            _settings.put(_shareSpeed, true);
        }
        if (!_settings.hasKey(_publicGroupAutoWatch))
        {
            _settings.put(_publicGroupAutoWatch, false);
        }
        if (!_settings.hasKey(TRACK_TRIM_ENABLED))
        {
            _settings.put(TRACK_TRIM_ENABLED, true);
        }
        if (!_settings.hasKey(EXPIRE_ON_ARRIVE))
        {
            // Numbers are stored as long because the getters read them through getLong and narrow
            // where needed.
            _settings.put(EXPIRE_ON_ARRIVE, 1L);
        }
        if (!_settings.hasKey(_expireOnArriveRadius))
        {
            _settings.put(_expireOnArriveRadius, 60.0);
        }
        if (!_settings.hasKey(_expireOnArriveRadiusFilter))
        {
            _settings.put(_expireOnArriveRadiusFilter, 300.0);
        }
        if (!_settings.hasKey(_forceBrirotoProx))
        {
            _settings.put(_forceBrirotoProx, false);
        }
        if (!_settings.hasKey(_debug))
        {
            _settings.put(_debug, false);
        }
        if (!_settings.hasKey(_initialProfile))
        {
            _settings.put(_initialProfile, true);
        }
        if (!_settings.hasKey(_forceRefresh))
        {
            _settings.put(_forceRefresh, false);
        }
        if (!_settings.hasKey(_debugLevel))
        {
            _settings.put(_debugLevel, 7L);
        }
        if (!_settings.hasKey(_fileLevel))
        {
            _settings.put(_fileLevel, 7L);
        }
        if (!_settings.hasKey(_logUrl))
        {
            _settings.put(_logUrl, StaticConfig.LOG_URL());
        }
        if (!_settings.hasKey(_getRate))
        {
            _settings.put(_getRate, 5000L);
        }
        if (!_settings.hasKey(MAXIMUM_TICKET_DURATION))
        {
            _settings.put(MAXIMUM_TICKET_DURATION, 14400000L);
        }
        if (!_settings.hasKey(POST_RATE_PERIOD))
        {
            _settings.put(POST_RATE_PERIOD, 120000L);
        }
        if (!_settings.hasKey(MAXIMUM_NICKNAME_LENGTH))
        {
            _settings.put(MAXIMUM_NICKNAME_LENGTH, 64L);
        }
        if (!_settings.hasKey(_dirProv))
        {
            // The default directions provider uses source 1, which setDirectionsProvider accepts
            // without further data.
            GPrimitive dirProv = new Primitive(2);
            dirProv.put(_src, 1L);
            _settings.put(_dirProv, dirProv);
        }

        // Create members if not loaded.
        if (_accounts == null)
        {
            // Reached when the keychain entry was empty or did not turn into a primitive.
            _accounts = new Primitive(2);
        }
        if (_accessTokens == null)
        {
            _accessTokens = new Primitive(2);
        }

        // If no device info was loaded, migrate it from the old unhashed entry if there is one.
        if (_deviceInfo == null)
        {
            // Reached only on a later launch whose hashed entry was empty, since wipeAccounts
            // leaves a non-null map on first launch; device info found under the unhashed name is
            // moved to the hashed name, the old entry removed and the new one saved, so the device
            // id carries over.
            String deviceKey = FileStorageUnit.buildPath(_appName, null, this._deviceStoreName);
            String deviceStr = _keychain.load(deviceKey, true);
            if (Helpers.isEmpty(deviceStr))
            {
                // No older entry either, so start empty and let the id be generated below.
                _deviceInfo = new Primitive(2);
            }
            else
            {
                _deviceInfo = JsonSerializer.toPrimitive(deviceStr);
                _keychain.remove(deviceKey, true);
                saveDeviceInfo();
            }
        }
        if (!_deviceInfo.hasKey(_deviceId))
        {
            // A new id is created only when none exists, so once saved it stays the same across
            // launches.
            _deviceInfo.put(_deviceId, Platform.generateDeviceId());
        }
        if (!_deviceInfo.hasKey(_push))
        {
            // saveRegistrationToken stores nothing unless this push map exists.
            GPrimitive push = new Primitive(2);
            _deviceInfo.put(_push, push);
        }
    }

    @Override
    public void save()
    {
        // Writes the settings file and all three keychain entries; needs load to have set the key
        // names and opened the keychain.
        saveSettings();
        saveDeviceInfo();
        saveAccountsData();
        saveAccessTokens();
    }

    private void saveSettings()
    {
        _storage.save(_settings);
    }

    private void saveDeviceInfo()
    {
        // Device info is turned into JSON in full on every save.
        _keychain.save(_deviceKeyName, JsonSerializer.toString(_deviceInfo), true);
    }

    private void saveAccountsData()
    {
        _keychain.save(_accountsKeyName, JsonSerializer.toString(_accounts), false);
    }

    private void saveAccessTokens()
    {
        _keychain.save(_tokensKeyName, JsonSerializer.toString(_accessTokens), true);
    }

    public static void deleteConfigFile(GDirectory dir, String appName)
    {
        // Uses the same config directory name that load opens, and needs no loaded instance.
        String fileName = FileStorageUnit.buildFileName(appName, Helpers.staticString(_CONFIG_DIR));
        dir.deleteFile(fileName);
    }

    @Override
    public boolean isFirstLaunch()
    {
        // True when load found no settings file; it keeps that value for the rest of the session.
        return _firstLaunch;
    }

    @Override
    public void setTicketSent(boolean bSent)
    {
        // Make sure we are actually changing the sent value
        if (bSent != _ticketSent)
        {
            // Hang on to the new sent value
            _ticketSent = bSent;
            // The cached field and the settings key change together and the file is saved at once,
            // so hasTicketBeenSent and the stored value agree.
            _settings.put(TICKET_SENT, _ticketSent);
            saveSettings();

            // Notify any listeners
            if (_briroto != null)
            {
                eventsOccurred(_briroto, 11, 4, null);
            }
        }
    }

    @Override
    public boolean hasTicketBeenSent()
    {
        return _ticketSent;
    }

    @Override
    public void setAccountsLinked(boolean accountsLinked)
    {
        // Make sure we are actually changing the linked value
        if (accountsLinked != _accountsLinked)
        {
            // Hang on to the new linked value
            _accountsLinked = accountsLinked;
            // Same change-only, save-at-once pattern as setTicketSent, with its own event code.
            _settings.put(ACCOUNTS_LINKED, _accountsLinked);
            saveSettings();

            // Notify any listeners
            if (_briroto != null)
            {
                eventsOccurred(_briroto, 11, 8, null);
            }
        }
    }

    @Override
    public boolean areAccountsLinked()
    {
        return _accountsLinked;
    }

    @Override
    public void setAccountCreationTime(long time)
    {
        // Memory only; persisted by the next save().
        _settings.put(_accountCreated, time);
    }

    @Override
    public void setPrivateGroups(boolean privateGroups)
    {
        if (privateGroups != _privateGroups)
        {
            _privateGroups = privateGroups;
            // Same change-only pattern as setTicketSent, but no event is raised.
            _settings.put(PRIVATE_GROUPS, _privateGroups);
            saveSettings();
        }
    }

    @Override
    public boolean hasPrivateGroups()
    {
        return _privateGroups;
    }

    /**
     * Needs a started instance, because _briroto supplies the time and versions.
     */
    @Override
    public void disableInstance()
    {
        GPrimitive disabledInfo = new Primitive(2);
        disabledInfo.put(_ts, _briroto.getTime());
        disabledInfo.put(_appVersion, Platform.getAppVersion(_briroto.getContextHolder().getContext()));
        disabledInfo.put(_apiVersion, _briroto.getApiVersion());
        // The record keeps the app version so isInstanceDisabled can tell whether the app has
        // since changed version.
        _settings.put(_disabledInstance, disabledInfo);
        saveSettings();
    }

    @Override
    public boolean isInstanceDisabled()
    {
        GPrimitive disabledInfo = _settings.get(_disabledInstance);
        if (disabledInfo == null)
        {
            return false;
        }
        String appVersion = disabledInfo.getString(_appVersion);
        // A record from another app version is discarded and the removal saved, so an app update
        // re-enables the instance; e.g. disabled under "2.0" and running "2.1" returns false and
        // deletes the record. Like disableInstance, this reads the version through the started
        // instance.
        if (!Helpers.safeEquals(appVersion, Platform.getAppVersion(_briroto.getContextHolder().getContext())))
        {
            _settings.remove(_disabledInstance);
            saveSettings();
            return false;
        }
        return true;
    }

    @Override
    public void saveAccount(String baseUrl, String userKey, String username, String password)
    {
        // URLs that cleanupBaseUrl rejects with null are ignored without any signal to the caller.
        String url = UrlParser.cleanupBaseUrl(baseUrl);
        if (null != url)
        {
            // Normalized with prepareBaseUrlConfig like the base URL in load, so a record saved
            // for the current server is found by getCurrentAccount.
            storeAccount(UrlParser.prepareBaseUrlConfig(url), userKey, username, password);
        }
    }

    @Override
    public GPrimitive getAccount(String baseUrl)
    {
        String url = UrlParser.cleanupBaseUrl(baseUrl);
        GPrimitive account = null;
        if (null != url)
        {
            // Same normalization as saveAccount, so lookups match saved records for the same
            // server.
            account = getAccountRecord(UrlParser.prepareBaseUrlConfig(url));
        }
        return account;
    }

    @Override
    public void saveCurrentAccount(String username, String password)
    {
        // Uses the base URL and user key captured by load.
        storeAccount(_baseUrl, _userKey, username, password);
    }

    @Override
    public GPrimitive getCurrentAccount()
    {
        return getAccountRecord(_baseUrl);
    }

    @Override
    public void saveCurrentDeviceId(String deviceName)
    {
        // With device info present, an empty or null name is ignored and the existing id stays.
        if (!Helpers.isEmpty(deviceName) || _deviceInfo == null)
        {
            _deviceInfo.put(_deviceId, deviceName);
            saveDeviceInfo();
        }
    }

    private void storeAccount(String baseUrl, String userKey, String username, String password)
    {
        // Keep track of the effective account data.
        GPrimitive accountData = new Primitive(2);
        // Each record holds user key, username and password, replaces any record for the same URL
        // and is written to the keychain at once.
        accountData.put(_key, userKey);
        accountData.put(_un, username);
        accountData.put(_psw, password);
        _accounts.put(baseUrl, accountData);
        saveAccountsData();
    }

    private GPrimitive getAccountRecord(String baseUrl)
    {
        GPrimitive accountData = null;
        // Returns null for an unknown URL or when no accounts map exists yet.
        if (_accounts != null)
        {
            accountData = _accounts.get(baseUrl);
        }
        return accountData;
    }

    @Override
    public GPrimitive getAccount(GContextHolder contextHodler, String appName, String baseUrl)
    {
        GPrimitive account = null;
        // Usable without load: it opens its own keychain for the given app and replaces the
        // context holder, the accounts key name and the in-memory accounts with what it reads.
        _contextHolder = contextHodler;
        _accountsKeyName = FileStorageUnit.buildPath(appName, null, _accountsStoreName);
        GKeychain keychain = HalFactory.openKeychain(_contextHolder.getContext(), appName);
        String accountsStr = keychain.load(_accountsKeyName, false);
        // If the entry is empty nothing is replaced and null is returned.
        if (!Helpers.isEmpty(accountsStr))
        {
            _accounts  = JsonSerializer.toPrimitive(accountsStr);
            if (_accounts != null)
            {
                // Hands off to the one-URL overload, which normalizes the address before lookup.
                account = getAccount(baseUrl);
            }
        }
        return account;
    }

    @Override
    public GPrimitive getAccounts()
    {
        return _accounts;
    }

    @Override
    public void wipeAccounts()
    {
        // The flags match those used when the entries are saved; only keychain entries and memory
        // are cleared, and the empty maps reach the keychain on the next save.
        _keychain.remove(_deviceKeyName, true);
        _keychain.remove(_accountsKeyName, false);
        _keychain.remove(_tokensKeyName, true);
        _deviceInfo = new Primitive(2);
        _accounts  = new Primitive(2);
        _accessTokens = new Primitive(2);
    }

    @Override
    public void saveAccessToken(String token, long validTime)
    {
        // Keep track of the effective access token data.
        GPrimitive tokenData = new Primitive(2);
        tokenData.put(_token, token);
        tokenData.put(_valid, validTime);
        // One token per base URL; a new token replaces the previous one and is persisted
        // immediately.
        _accessTokens.put(_baseUrl, tokenData);
        saveAccessTokens();
    }

    @Override
    public String getAccessToken()
    {
        // Make sure we have access token data.
        String token = null;
        // Needs load to have created the tokens map and start to have attached _briroto for the
        // clock.
        GPrimitive tokenData = _accessTokens.get(_baseUrl);
        if (tokenData != null)
        {
            // Example: valid 5000 with clock 5001 is expired, so forgetAccessToken removes and
            // persists the entry and null is returned; with clock 5000 the token is returned.
            long validTime = tokenData.getLong(_valid);
            // The valid time must come from the same clock as _briroto.getTime(). A token is still
            // valid at the exact instant it expires.
            long ourTime = _briroto.getTime();

            // Make sure token is valid.
            if (validTime < ourTime)
            {
                // Token is expired.
                forgetAccessToken();
            }
            else
            {
                // Token is valid.
                token = tokenData.getString(_token);
            }
        }

        // Return the token.
        return token;
    }

    @Override
    public void forgetAccessToken()
    {
        // Removes only the current server's token; tokens for other URLs remain.
        _accessTokens.remove(_baseUrl);
        saveAccessTokens();
    }

    @Override
    public void setSupportedServers(GPrimitive servers)
    {
        // Server lists live under one settings key as a map from base URL to servers, so each
        // server configuration keeps its own list.
        GPrimitive urls = _settings.get(_iurls);
        if (urls == null)
        {
            urls = new Primitive(2);
            _settings.put(_iurls, urls);
        }

        // Add the servers for the current base url
        urls.put(_baseUrl, servers);
        // Clearing the cache forces getSupportedServersAndSchemes to rebuild; the settings change
        // itself waits for save().
        _supportedServersCache = null;
    }

    @Override
    public GArray<String> getSupportedServersAndSchemes()
    {
        // Fetch the supported invite servers
        if (_supportedServersCache != null)
        {
            // The cached vector itself is returned, so every caller gets the same object until
            // setSupportedServers clears it.
            return _supportedServersCache;
        }

        GVector<String> ret = new GVector<String>();
        GPrimitive urls = _settings.get(_iurls);
        GPrimitive servers = (urls == null) ? null : urls.get(_baseUrl);
        // With no list for this URL the two built-in servers are used.
        if (servers == null)
        {
            ret.addElement(_defaultServer);
            ret.addElement(_defaultShortServer);
        }
        else
        {
            String slash = Helpers.staticString("/");
            Enumeration<String> keys = servers.getKeys();
            while (keys.hasMoreElements())
            {
                String key = keys.nextElement();
                // A missing trailing slash is added, so "a.example" becomes "a.example/", the same
                // form as the built-in entries.
                if (!key.endsWith(slash))
                {
                    key = key + slash;
                }
                ret.addElement(key);
            }
        }

        // Add the standard scheme
        ret.addElement(_scheme);

        // Add the alias schemes
        ret.addElement(_scheme2);
        // Four scheme entries always end the list after the servers.
        ret.addElement(_scheme3);
        ret.addElement(_scheme4);

        // Cache the list
        _supportedServersCache = ret;
        return ret;
    }

    @Override
    public boolean isServerSupported(String server)
    {
        // Without a server, settings or base url every server is accepted
        if (Helpers.isEmpty(server) || (_settings == null) || (_baseUrl == null))
        {
            return true;
        }

        // Do we have a map of urls/servers
        GPrimitive urls = _settings.get(_iurls);
        if (urls == null)
        {
            return true;
        }

        // Fetch the server list for this particular url
        GPrimitive servers = urls.get(_baseUrl);
        // An empty list also accepts everything; otherwise the check is an exact key lookup
        // without the trailing-slash normalization of getSupportedServersAndSchemes, so
        // "a.example" fails against a stored "a.example/".
        if ((servers == null) || (servers.size() == 0))
        {
            return true;
        }

        // Finally validate the server is actually on the list!
        return servers.hasKey(server);
    }

    @Override
    public void saveRegistrationToken(String token)
    {
        // Get push members.
        GPrimitive push = _deviceInfo.get(_push);
        if (push != null)
        {
            // Add/update push token.
            GPrimitive tokenPrim = new Primitive(2);
            // The record stores when it was saved, the token and the encoded app version, which
            // getRegistrationToken uses to decide whether it still holds.
            tokenPrim.put(_ts, Concurrent.getTime());
            tokenPrim.put(_id, token);
            tokenPrim.put(_ver, appVersionFileName());
            // Keyed by base URL like access tokens and written to the keychain at once.
            push.put(_baseUrl, tokenPrim);
            saveDeviceInfo();
        }
    }

    @Override
    public String getRegistrationToken()
    {
        // Get the device info push primitive for this install.
        String appVersion = null;
        String appId = null;
        GPrimitive push = _deviceInfo.get(_push);

        // Check if token exists.  Make sure it is valid if it exists.
        GPrimitive tokenPrim = push.get(_baseUrl);
        if (tokenPrim != null)
        {
            // Pull members.
            String filename = appVersionFileName();
            // The stored version is compared with the current encoded version, so an app update
            // drops the token.
            appVersion = tokenPrim.getString(_ver);
            // With TOKEN_UPDATE 604800000, a token saved at 1000 is kept up to clock 604801000 and
            // dropped at 604801001; either removal is persisted.
            long time = tokenPrim.getLong(_ts);

            // Check if app version has changed.
            if (!Helpers.safeEquals(filename, appVersion))
            {
                // App version has changed, invalidate token.
                push.remove(_baseUrl);
                saveDeviceInfo();
            }
            // Check if token is out of date.
            else if ((time + TOKEN_UPDATE) < Concurrent.getTime())
            {
                // Token is out of date, invalidate token.
                push.remove(_baseUrl);
                saveDeviceInfo();
            }
            else
            {
                // Good, token is still valid.
                appId = tokenPrim.getString(_id);
            }
        }

        // Return whatever token there is.
        return appId;
    }

    private String appVersionFileName()
    {
        // Needs _contextHolder, set by load or by the three-argument getAccount.
        String appVersion = Platform.getAppVersion(_contextHolder.getContext());
        return Helpers.filenameEncode(appVersion);
    }

    @Override
    public void setLabel(String label)
    {
        // Memory only; ConfigRequest sets the label and then saves.
        _settings.put(_label, label);
    }

    @Override
    public String getLabel()
    {
        return _settings.getString(_label);
    }

    @Override
    public void setViewerToken(String token)
    {
        _settings.put(_viewer, token);
    }

    @Override
    public String getViewerToken()
    {
        return _settings.getString(_viewer);
    }

    @Override
    public long getDebugLevel()
    {
        return _settings.getLong(_debugLevel);
    }

    @Override
    public void setDebugLevel(String s)
    {
        long level = parseLogLevel(s);
        // Unrecognized names fall back to level 7, the same default load writes.
        _settings.put(_debugLevel, level);
    }

    @Override
    public long getFileLevel()
    {
        return _settings.getLong(_fileLevel);
    }

    @Override
    public void setFileLevel(String s)
    {
        long value = parseLogLevel(s);
        _settings.put(_fileLevel, value);
    }

    @Override
    public void setLogUrl(String sUrl)
    {
        _settings.put(_logUrl, sUrl);
    }

    @Override
    public String getLogUrl()
    {
        return _settings.getString(_logUrl);
    }

    @Override
    public long getGetRate()
    {
        return _settings.getLong(_getRate);
    }

    @Override
    public void setMaximumTicketDuration(int duration)
    {
        _settings.put(MAXIMUM_TICKET_DURATION, duration);
    }

    @Override
    public void setPostRatePeriod(int period)
    {
        _settings.put(POST_RATE_PERIOD, period);
    }

    @Override
    public void setMaximumNicknameLength(int length)
    {
        _settings.put(MAXIMUM_NICKNAME_LENGTH, length);
    }

    @Override
    public boolean shouldForceRefresh()
    {
        return _settings.getBool(_forceRefresh);
    }

    @Override
    public boolean useBrirotoProximity()
    {
        // True when the setting forces it or the platform reports proximity as unreliable, so the
        // setting can force it on but never off.
        return (_settings.getBool(_forceBrirotoProx) || (!HalFactory.isProximityReliable(_contextHolder.getContext())));
    }

    @Override
    public boolean addListener(GEventListener listener)
    {
        return _listeners.addListener(listener);
    }

    @Override
    public boolean removeListener(GEventListener listener)
    {
        return _listeners.removeListener(listener);
    }

    @Override
    public GArray<GEventListener> getListeners()
    {
        return _listeners.getListeners();
    }

    @Override
    public void eventsOccurred(GBriroto briroto, int type, int code, Object extra)
    {
        // Events carry this object, passed through Helpers.wrapThis, as their source.
        _listeners.eventsOccurred(Helpers.wrapThis(this), briroto, type, code, extra);
    }

    @Override
    public boolean hasContext(long scope)
    {
        // Scoped contexts are kept in the CommonSink, not in settings, and nothing here persists
        // them.
        return _listeners.hasContext(scope);
    }

    @Override
    public void associateContext(long scope, Object context)
    {
        _listeners.associateContext(scope, context);
    }

    @Override
    public Object getContext(long scope)
    {
        return _listeners.getContext(scope);
    }

    @Override
    public void clearContext(long scope)
    {
        _listeners.clearContext(scope);
    }

    @Override
    public Enumeration<Long> getContextKeys()
    {
        return _listeners.getContextKeys();
    }

    @Override
    public void deriveContext(GEventSink derived)
    {
        _listeners.deriveContext(derived);
    }

    ////////////////////////////////////////////////////////////
    // Private methods
    ////////////////////////////////////////////////////////////

    private boolean getBoolOrDefault(String value, boolean defVal)
    {
        boolean result;
        // A missing key gets the default written into settings as well as returned, so the next
        // save stores it.
        if (_settings.hasKey(value))
        {
            result = _settings.getBool(value);
        }
        else
        {
            result = defVal;
            _settings.put(value, defVal);
        }
        return result;
    }

    private static long parseLogLevel(String s)
    {
        // Matching is case-insensitive, e.g. "Warning" gives 4; anything else, such as "verbose",
        // keeps 7.
        long level = 7L;
        if (s.equalsIgnoreCase("info"))
        {
            level = 1L;
        }
        else if (s.equalsIgnoreCase("dump"))
        {
            level = 2L;
        }
        else if (s.equalsIgnoreCase("notice"))
        {
            level = 3L;
        }
        else if (s.equalsIgnoreCase("warning"))
        {
            level = 4L;
        }
        else if (s.equalsIgnoreCase("error"))
        {
            level = 5L;
        }
        else if (s.equalsIgnoreCase("critical"))
        {
            level = 6L;
        }
        return level;
    }

    ////////////////////////////////////////////////////////////
    // Private members
    ////////////////////////////////////////////////////////////

    // Used for store names.
    private static final String _CONFIG_DIR                  = "config_v2";

    // Used for update algorithms.
    private static final String TICKET_SENT                  = Helpers.staticString("g.tkSt");
    private static final String ACCOUNTS_LINKED              = Helpers.staticString("g.accLnkd");
    private static final String PRIVATE_GROUPS               = Helpers.staticString("g.prGr");
    private static final String TRACK_TRIM_ENABLED           = Helpers.staticString("g.tkTrmEn");
    private static final String EXPIRE_ON_ARRIVE             = Helpers.staticString("g.expOnAr");
    private static final String MAXIMUM_TICKET_DURATION      = Helpers.staticString("g.mxTktLen");
    private static final String POST_RATE_PERIOD             = Helpers.staticString("g.ptRtPrd");
    private static final String MAXIMUM_NICKNAME_LENGTH      = Helpers.staticString("g.mxNmLen");
    /**
     * Age after which getRegistrationToken discards a push token; it equals 7 * 24 * 60 * 60 *
     * 1000, the same span as the untrimmed track length.
     */
    private static final long TOKEN_UPDATE                   = 604800000L;

    // Used for various things.
    private static final String _label         = Helpers.staticString("g.label");
    private static final String _viewer        = Helpers.staticString("g.viewer");
    private static final String _key           = Helpers.staticString("key");
    private static final String _un            = Helpers.staticString("un");
    private static final String _psw           = Helpers.staticString("psw");
    /**
     * Field names inside each access-token record; valid is compared with _briroto.getTime().
     */
    private static final String _token         = Helpers.staticString("token");
    private static final String _valid         = Helpers.staticString("valid");
    private static final String _iurls         = Helpers.staticString("g.iurls");
    private static final String _dirProv       = Helpers.staticString("g.dirProv");
    private static final String _accountCreated = Helpers.staticString("g.accCrtd");
    private static final String _publicGroupAutoWatch = Helpers.staticString("g.pGrAWa");
    /**
     * Keys checked by the validation in setDirectionsProvider.
     */
    private static final String _src           = Helpers.staticString("src");
    private static final String _data          = Helpers.staticString("data");
    private static final String _hereId        = Helpers.staticString("app_id");
    private static final String _hereCode      = Helpers.staticString("app_code");
    private static final String _provider      = Helpers.staticString("provider");

    // Used for devices.
    private static final String _deviceId      = Helpers.staticString("id");

    // Used for push.
    private static final String _push          = Helpers.staticString("push");
    /**
     * Same text as _deviceId, but used inside push token records rather than at the top of device
     * info.
     */
    private static final String _id            = Helpers.staticString("id");
    private static final String _ver           = Helpers.staticString("ver");
    private static final String _ts            = Helpers.staticString("ts");

    // Used for server domain enumeration.
    private static final String _defaultServer      = Helpers.staticString("share.example/");
    /**
     * Used only when no server list is stored for the current base URL.
     */
    private static final String _defaultShortServer = Helpers.staticString("share-link.example/");
    private static final String _scheme        = Helpers.staticString("briroto:");
    private static final String _scheme2       = Helpers.staticString("briroto2:");
    private static final String _scheme3       = Helpers.staticString("briroto3:");
    private static final String _scheme4       = Helpers.staticString("briroto4:");

    // Used for being disabled.
    private static final String _disabledInstance = Helpers.staticString("g.instDsbld");
    /**
     * Fields of the record written by disableInstance.
     */
    private static final String _appVersion    = Helpers.staticString("av");
    private static final String _apiVersion    = Helpers.staticString("pv");

    // Used for updated settings.
    private static final String _debug                     = Helpers.staticString("g.debug");
    private static final String _initialProfile            = Helpers.staticString("g.initProf");
    private static final String _expireOnArriveRadius      = Helpers.staticString("g.expOnArRd");
    private static final String _expireOnArriveRadiusFilter = Helpers.staticString("g.expOnArRdFlt");
    private static final String _forceBrirotoProx          = Helpers.staticString("g.frcGlyProx");
    private static final String _forceRefresh              = Helpers.staticString("g.frcRfr");
    private static final String _debugLevel                = Helpers.staticString("g.dbgLog");
    private static final String _fileLevel                 = Helpers.staticString("g.fileLog");
    private static final String _logUrl                    = Helpers.staticString("g.logUrl");
    private static final String _getRate                   = Helpers.staticString("g.getRt");

    // Base storage members.
    private FileStorageUnit _storage = new FileStorageUnit();
    /**
     * Held in the file store; the next three maps are JSON in keychain entries under the names
     * below.
     */
    private GPrimitive _settings;
    private GPrimitive _deviceInfo;
    private GPrimitive _accounts;
    private GPrimitive _accessTokens;
    /**
     * Set by load when no settings file exists.
     */
    private boolean _firstLaunch = false;
    /**
     * Cached copies of settings keys, filled by load and updated together with settings by their
     * setters.
     */
    private boolean _ticketSent = true;
    private boolean _accountsLinked = true;
    private boolean _privateGroups = true;

    // Used for store naming.
    private GKeychain _keychain;
    /**
     * Built in load; the getAccount overload taking a context may rebuild the accounts name.
     */
    private String _deviceKeyName;
    private String _accountsKeyName;
    private String _tokensKeyName;
    /**
     * Combined with the app name, and for device and tokens the app id hash, to form the keychain
     * entry names.
     */
    private String _deviceStoreName  = Helpers.staticString("briroto_device_v2");
    private String _accountsStoreName = Helpers.staticString("briroto_accounts_v2");
    private String _tokensStoreName  = Helpers.staticString("briroto_tokens_v2");

    // Storage members not stored on disk.
    private GContextHolder _contextHolder;
    /**
     * Non-null only between start and stop; event raising, token expiry and the disabled check
     * depend on it.
     */
    private GBrirotoPrivate _briroto;
    private String _appName;
    private String _appIdHash;
    private String _baseUrl;
    private String _userKey;
    /**
     * Holds the listeners and scoped contexts for this config.
     */
    private CommonSink _listeners = new CommonSink(Helpers.staticString("Config"));

    // Members used for speedups.
    private GVector<String> _supportedServersCache = null;
    /**
     * Settings key names kept as instance fields, used like the static keys above.
     */
    private String _shareLocation = Helpers.staticString("g.shareLoc");
    private String _shareSpeed = Helpers.staticString("g.shareSp");
}
