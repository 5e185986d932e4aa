package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * Implementation of BrirotoPing --> Social Networks stuff. This includes
 * social networks accounts like Facebook, Twitter, etc. This class takes
 * care of account/user actions and saving to/loading from file system.
 */
final class SocialManagerImpl implements GSocialManagerPrivate
{
    /**
     * The storage unit is created here and reused across start/stop cycles. No file is touched
     * until start opens it.
     */
    public SocialManagerImpl() {
        m_storage = new FileStorageUnit();
    }

    /**
     * Starts object with existing GBrirotoPrivate which is used by
     * object during its lifetime in whole its operations.
     *
     * @param ping  [in] reference to GBrirotoPrivate, can not be null
     */
    public final void start(GBrirotoPrivate ping) {
        m_ping = ping;
        // The data file is named from the ping's prefix plus "social_v2". For example, prefix "p"
        // gives "p_social_v2.dat".
        m_storage.open(m_ping, null, Helpers.staticString("social_v2"));
        // load returns null when the directory could not be opened or the file text is empty. In
        // that case an empty map takes its place, so later code never sees a null root.
        m_everything = m_storage.load();
        if (m_everything == null) {
            m_everything = new Primitive(2);
        }
        // Each network keeps its own sub-map inside the root. Any missing one is created and
        // inserted into the root, so the next save writes it. After start, all three sub-maps are
        // non-null.
        m_facebook = m_everything.get(Helpers.staticString("facebook"));
        m_twitter = m_everything.get(Helpers.staticString("twitter"));
        m_evernote = m_everything.get(Helpers.staticString("evernote"));
        if (m_facebook == null) {
            m_facebook = new Primitive(2);
            m_everything.put(Helpers.staticString("facebook"), m_facebook);
        }
        if (m_twitter == null) {
            m_twitter = new Primitive(2);
            m_everything.put(Helpers.staticString("twitter"), m_twitter);
        }
        if (m_evernote == null) {
            m_evernote = new Primitive(2);
            m_everything.put(Helpers.staticString("evernote"), m_evernote);
        }
    }

    /**
     * Called by object's owner when it should stop its operation
     * immediately. Saves the stored data and closes the storage.
     */
    public final void stop() {
        // Save must come before close, because close drops the directory and any save after it is
        // skipped.
        m_storage.save(m_everything);
        m_storage.close();
        // With these cleared, the Facebook, Twitter and Evernote has-methods return false, their
        // getters return null, and their register calls are ignored until the next start.
        m_facebook = null;
        m_twitter = null;
        m_evernote = null;
        m_everything = null;
        m_ping = null;
    }

    /**
     * Notification from BrirotoPing that its state has changed
     * from inactive to active (true) or active to inactive
     * (false). This implementation stores all social stuff
     * to file system when object becomes inactive.
     */
    public final void setActive(boolean active) {
        // Data is written only on the switch to inactive. Becoming active reads nothing back.
        if (!active) {
            m_storage.save(m_everything);
        }
    }

    /**
     * Registers Facebook access token to this object and file storage.
     * Check hasFacebookToken to see if Facebook is linked to BrirotoPing.
     *
     * @param token Facebook access token to store to
     */
    public final void registerFacebookToken(String token) {
        // A null or empty token is ignored and leaves any stored token in place. An accepted token
        // is saved at once rather than waiting for stop.
        if ((null != m_facebook) && (!Helpers.isEmpty(token))) {
            m_facebook.put(Helpers.staticString("token"), token);
            m_storage.save(m_everything);
        }
    }

    /**
     * Removes any user registered data from this object. After this
     * is called until registerFacebookToken will be called
     * hasFacebookToken returns false (BrirotoPing is not linked to Facebook).
     */
    public final void clearFacebookToken() {
        // The removal is saved immediately, so it survives even if stop is never reached.
        if (null != m_facebook) {
            m_facebook.remove(Helpers.staticString("token"));
            m_storage.save(m_everything);
        }
    }

    /**
     * Returns current authentication status for Facebook.
     *
     * @return  true if current user is authenticated to Facebook, false otherwise
     */
    public final boolean hasFacebookToken() {
        // Linked means a string is stored under "token". registerFacebookToken never stores an
        // empty one.
        return (null != m_facebook) && (null != m_facebook.getString(Helpers.staticString("token")));
    }

    /**
     * Registers Twitter access credentials (consumer key + oauth tokens)
     * in this object and file storage. Calling will make
     * \c hasTwitterCredentials to return true (indicates to BrirotoPing that
     * it is linked to Twitter).
     *
     * @param consumerKey        Twitter consumer key to store to
     * @param consumerSecret     Twitter consumer secret to store to
     * @param oauthToken         Twitter oauth token to store to
     * @param oauthTokenSecret   Twitter oauth token secret to store to
     */
    public final void registerTwitterCredentials(String consumerKey, String consumerSecret, String oauthToken, String oauthTokenSecret) {
        // All four values are required. If any is null or empty, nothing is written, so the stored
        // set never mixes old and new credentials.
        if ((null != m_twitter) &&
            (!Helpers.isEmpty(consumerKey)) &&
            (!Helpers.isEmpty(consumerSecret)) &&
            (!Helpers.isEmpty(oauthToken)) &&
            (!Helpers.isEmpty(oauthTokenSecret)))
        {
            m_twitter.put(Helpers.staticString("ck"), consumerKey);
            m_twitter.put(Helpers.staticString("cs"), consumerSecret);
            m_twitter.put(Helpers.staticString("ot"), oauthToken);
            m_twitter.put(Helpers.staticString("ots"), oauthTokenSecret);
            m_storage.save(m_everything);
        }
    }

    /**
     * Removes any user registered data from this object. After this
     * is called until registerTwitterCredentials will be called
     * hasTwitterCredentials returns false (indicates to BrirotoPing that it
     * is not linked to Twitter).
     */
    public final void clearTwitterCredentials() {
        if (null != m_twitter) {
            m_twitter.remove(Helpers.staticString("ck"));
            m_twitter.remove(Helpers.staticString("cs"));
            m_twitter.remove(Helpers.staticString("ot"));
            m_twitter.remove(Helpers.staticString("ots"));
            m_storage.save(m_everything);
        }
    }

    /**
     * Returns current authentication status for Twitter.
     *
     * @return  true if current user is authenticated to Twitter, false otherwise
     */
    public final boolean hasTwitterCredentials() {
        // All four keys must be present. A partial set counts as not linked.
        return (null != m_twitter) &&
            (null != m_twitter.getString(Helpers.staticString("ck"))) &&
            (null != m_twitter.getString(Helpers.staticString("cs"))) &&
            (null != m_twitter.getString(Helpers.staticString("ot"))) &&
            (null != m_twitter.getString(Helpers.staticString("ots")));
    }

    /**
     * Registers Evernote access token to this object and file storage.
     * Check hasEvernoteToken to see if Evernote is linked to BrirotoPing.
     *
     * @param token Evernote access token to store to
     */
    public final void registerEvernoteToken(String token) {
        if ((null != m_evernote) && (!Helpers.isEmpty(token))) {
            m_evernote.put(Helpers.staticString("token"), token);
            m_storage.save(m_everything);
        }
    }

    /**
     * Removes any user registered data from this object. After this
     * is called until registerEvernoteToken will be called
     * hasEvernoteToken returns false (BrirotoPing is not linked to Evernote).
     */
    public final void clearEvernoteToken() {
        // Before start this is a no-op.
        if (null != m_evernote) {
            m_evernote.remove(Helpers.staticString("token"));
            m_storage.save(m_everything);
        }
    }

    /**
     * Returns current authentication status for Evernote.
     *
     * @return  true if current user is authenticated to Evernote, false otherwise
     */
    public final boolean hasEvernoteToken() {
        return (null != m_evernote) && (null != m_evernote.getString(Helpers.staticString("token")));
    }

    /**
     * Each getter returns null before start or when nothing is registered for that key.
     */
    public final String getFacebookToken() { return (null == m_facebook)  ? null : m_facebook.getString(Helpers.staticString("token")); }
    public final String getTwitterConsumerKey() { return (null == m_twitter)   ? null : m_twitter.getString(Helpers.staticString("ck")); }
    public final String getTwitterConsumerSecret() { return (null == m_twitter)   ? null : m_twitter.getString(Helpers.staticString("cs")); }
    public final String getTwitterOauthToken() { return (null == m_twitter)   ? null : m_twitter.getString(Helpers.staticString("ot")); }
    public final String getTwitterOauthTokenSecret() { return (null == m_twitter)   ? null : m_twitter.getString(Helpers.staticString("ots")); }
    public final String getEvernoteToken() { return (null == m_evernote) ? null : m_evernote.getString(Helpers.staticString("token")); }

    /**
     * The result has three states: 0 for a dest not listed here, 1 when linked, 2 when not linked.
     * For example, dest 4 with all four Twitter keys stored returns 1.
     */
    public final int getAuthenticated(int dest) {
        boolean result = false;
        switch (dest) {
            case 4:
                result = hasTwitterCredentials();
                break;
            case 5:
                result = hasFacebookToken();
                break;
            case 10:
                result = hasEvernoteToken();
                break;
            default:
                return 0;
        }
        return result ? 1 : 2;
    }

    private FileStorageUnit m_storage;
    private GPrimitive m_facebook;
    private GPrimitive m_twitter;
    private GPrimitive m_evernote;
    private GPrimitive m_everything;
    private GBrirotoPrivate m_ping;
}
