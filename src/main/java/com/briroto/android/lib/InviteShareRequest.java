/*
 * Creates or shares an invite. prepare must run first: it marks the invite as sending, decides
 * whether the server or the client sends, and copies the invite's fields into this object. That
 * decision depends on the invite type, linked accounts, stored credentials, the SMS mode and
 * createOnly. url then writes the query string, post builds and caches a JSON body from the
 * invite's request ticket, and process applies the parsed InviteResponse. process either records
 * the state the server reported or starts the client-side send, and reports sentCode, deferredCode
 * or failedCode to sink.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GC;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GLinkedAccountsManager;
import com.briroto.android.api.GPlace;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;
import com.briroto.android.lib.json.JsonSerializer;

class InviteShareRequest extends BaseApiEndpoint {
    /**
     * Typed reference to the same handler held in response, so process can read the
     * invite-specific fields; cancel replaces both together.
     */
    private InviteResponse inviteResponse;

    /* protected members */
    protected int eventType;
    protected GEventSink sink;
    /**
     * briroto, ticket and invite are not assigned here; they must be set before prepare, url or
     * process, since those methods dereference them.
     */
    protected GBrirotoPrivate briroto;
    protected GTicketPrivate ticket;
    protected GInvitePrivate invite;
    /**
     * Set in prepare and used by both url and process to choose the type-specific branches.
     */
    protected int inviteType;
    protected String subtype;
    protected String address;
    protected String botCode;
    protected String reference;
    protected String text;
    protected int sentCode;
    protected int deferredCode;
    protected int failedCode;
    /* the ticket it answers */
    protected String originatingId;

    /* private members */
    private String name;
    private String brand;
    /**
     * Holds the serialized body after the first post call and is never cleared, so later changes
     * to the request ticket do not reach it.
     */
    private String cachedPostBody;
    private boolean visible;
    private boolean createOnly;
    private String evernoteToken;
    private String twitterOauthToken;
    private String twitterOauthTokenSecret;
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private String facebookToken;
    /**
     * true makes url send send=server and process take the state the server reported; false makes
     * url send send=client.
     */
    private boolean sendOnServer;

    /**
     * Only wires up the response handler; all request data comes from fields set by the caller and
     * from prepare.
     */
    public InviteShareRequest()
    {
        inviteResponse = new InviteResponse();
        response = inviteResponse;
    }

    /**
     * Subclass hook for path text: url calls it before appending ?locale, so whatever it writes
     * comes before the query string.
     */
    public void appendParams(StringBuilder url)
    {
    }

    /**
     * Subclass hook run at the end of a successful process, after the state change and events for
     * the invite type.
     */
    public void onProcessed()
    {
    }

    public final void prepare()
    {
        // set state to "sending"
        invite.setState(1);

        // decide whether the server or the client sends the invite
        inviteType = invite.getType();
        // Starting value: public types go to the server. The switch below may override it for
        // types 4, 5, 10 and 3, and createOnly overrides it last.
        sendOnServer = Invite.isPublicType(inviteType);

        // additional checks based on invite type
        switch(inviteType) {
        case 4:
            GLinkedAccountsManager accountsManager = briroto.getLinkedAccountsManager();
            int accountCount = accountsManager.getAccounts().length();
            // If any linked account exists, the server sends unless this type's client-send
            // property exists and is true, so a missing property gives true. With no linked
            // accounts, the server sends only when all four stored credentials are non-empty, and
            // those credentials are kept for url.
            if (accountCount > 0) {
                // linked accounts
                GPrimitive value = accountsManager.getAccountProperty(GC.LINKED_ACCOUNT_TYPE_TWITTER(), GC.LINKED_ACCOUNT_PROPERTY_INVITE_CLIENT_SEND());
                sendOnServer = !((null != value) && value.getBool());
            } else {
                // social manager credentials
                GSocialManagerPrivate socialManager = (GSocialManagerPrivate)briroto.getSocialManager();
                twitterConsumerKey = socialManager.getTwitterConsumerKey();
                twitterConsumerSecret = socialManager.getTwitterConsumerSecret();
                twitterOauthToken = socialManager.getTwitterOauthToken();
                twitterOauthTokenSecret = socialManager.getTwitterOauthTokenSecret();
                sendOnServer = (!Helpers.isEmpty(twitterConsumerKey) &&
                                !Helpers.isEmpty(twitterConsumerSecret) &&
                                !Helpers.isEmpty(twitterOauthToken) &&
                                !Helpers.isEmpty(twitterOauthTokenSecret));
            }
            break;

        // Same rule as case 4, with this type's linked-account property; with no linked accounts,
        // a non-empty stored token alone lets the server send.
        case 5:
            accountsManager = briroto.getLinkedAccountsManager();
            accountCount = accountsManager.getAccounts().length();
            if (accountCount > 0) {
                // linked accounts
                GPrimitive value = accountsManager.getAccountProperty(GC.LINKED_ACCOUNT_TYPE_FACEBOOK(), GC.LINKED_ACCOUNT_PROPERTY_INVITE_CLIENT_SEND());
                sendOnServer = !((null != value) && value.getBool());
            } else {
                // social manager credentials
                GSocialManagerPrivate socialManager = (GSocialManagerPrivate)briroto.getSocialManager();
                facebookToken = socialManager.getFacebookToken();
                sendOnServer = !Helpers.isEmpty(facebookToken);
            }
            break;

        case 10:
            accountsManager = briroto.getLinkedAccountsManager();
            accountCount = accountsManager.getAccounts().length();
            if (accountCount > 0) {
                // linked accounts
                GPrimitive value = accountsManager.getAccountProperty(GC.LINKED_ACCOUNT_TYPE_EVERNOTE(), GC.LINKED_ACCOUNT_PROPERTY_INVITE_CLIENT_SEND());
                sendOnServer = !((null != value) && value.getBool());
            } else {
                // social manager credentials
                GSocialManagerPrivate socialManager = (GSocialManagerPrivate)briroto.getSocialManager();
                evernoteToken = socialManager.getEvernoteToken();
                sendOnServer = !Helpers.isEmpty(evernoteToken);
            }
            break;

        case 3:
            // depends on the SMS send mode and on what the device can do
            int smsDeviceState = briroto.canDeviceSendSms();
            
            // Mode 1 uses the server unless the device state is 1, mode 2 uses it only for device
            // state 3, and mode 3 always uses it. Any other mode keeps the value from
            // isPublicType.
            switch (briroto.getSmsSendMode()) {
            case 1:
                sendOnServer = (1 != smsDeviceState);
                break;

            case 2:
                sendOnServer = (3 == smsDeviceState);
                break;

            case 3:
                sendOnServer = true;
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }

        // copy invite properties
        subtype = invite.getSubtype();
        name = invite.getName();
        address = invite.getAddress();
        botCode = invite.getCode();
        brand = invite.getBrand();
        visible = invite.isVisible();
        createOnly = invite.isCreateOnly();
        reference = invite.getReference();

        // adjust "send" mode if createOnly flag set
        if (createOnly) {
            sendOnServer = false;
        }
    }

    @Override
    public boolean url(StringBuilder url)
    {
        // The hook's output comes first, so the query string that follows attaches to whatever
        // path the subclass wrote.
        appendParams(url);
        url.append("?locale=");
        url.append(Platform.getLanguage());
        url.append("&region=");
        url.append(Platform.getRegion());
        url.append("&type=");
        url.append(Invite.getTypeName(inviteType));

        // Credentials are added only on the server path, and only if prepare loaded them, which
        // happens only when no linked accounts exist; with linked accounts no data parameter is
        // sent.
        if (sendOnServer) {
            // data for server-side send
            switch(inviteType) {
            case 4:
                // Twitter credentials may not be available
                if (null != twitterOauthToken) {
                    // The four pairs are joined and URL-encoded as one value, so they travel
                    // inside the single data parameter instead of as separate query parameters.
                    StringBuilder sb = new StringBuilder(1024);
                    sb.append("consumer_key=");
                    sb.append(twitterConsumerKey);
                    sb.append("&consumer_secret=");
                    sb.append(twitterConsumerSecret);
                    sb.append("&oauth_token=");
                    sb.append(twitterOauthToken);
                    sb.append("&oauth_token_secret=");
                    sb.append(twitterOauthTokenSecret);
                    String value = Helpers.urlEncode(sb.toString());
                    url.append("&data=");
                    url.append(value);
                }
                break;

            case 5:
                // Facebook token may not be available
                if (null != facebookToken) {
                    String value = Helpers.urlEncode(facebookToken);
                    url.append("&data=");
                    url.append(value);
                }
                break;

            case 10:
                // Evernote token may not be available
                if (null != evernoteToken) {
                    String value = Helpers.urlEncode(evernoteToken);
                    url.append("&data=");
                    url.append(value);
                }
                break;

            default:
                break;
            }
         
            // note who will be sending the invite
            url.append("&send=server");

        } else {
            url.append("&send=client");
        }

        // rest of parameters
        if (!Helpers.isEmpty(subtype)) {
            url.append("&subtype=");
            url.append(Helpers.urlEncode(subtype));
        }
        if (!Helpers.isEmpty(address)) {
            url.append("&address=");
            url.append(Helpers.urlEncode(address));
        }
        if (!Helpers.isEmpty(botCode)) {
            url.append("&bot=");
            url.append(Helpers.urlEncode(botCode));
        }
        if (!Helpers.isEmpty(name)) {
            url.append("&name=");
            url.append(Helpers.urlEncode(name));
        }
        if (visible) {
            // Send "visible" flag to server as "all" instead of true/false
            url.append("&visible=all");
        }
        // text is not assigned in this class, so this parameter appears only if it was set
        // elsewhere before url runs.
        if (!Helpers.isEmpty(text)) {
            url.append("&text=");
            url.append(Helpers.urlEncode(text));
        }
        if (!Helpers.isEmpty(brand)) {
            url.append("&brand=");
            url.append(Helpers.urlEncode(brand));
        }
        if (!Helpers.isEmpty(reference)) {
            url.append("&reference=");
            url.append(Helpers.urlEncode(reference));
        }
        return true;
    }

    @Override
    public int methodType()
    {
        return 2;
    }

    @Override
    public String post()
    {
        // A body exists only for invites tied to a request ticket; this local ticket hides the
        // ticket field within post.
        GTicketPrivate ticket = (GTicketPrivate)invite.getRequestTicket();

        // no body without a request ticket
        if (null == ticket) {
            return null;
        }

        // check if we have already created the string
        if (!Helpers.isEmpty(cachedPostBody)) {
            return cachedPostBody;
        }

        GPrimitive value = new Primitive(2);
        value.put(Helpers.staticString("duration"), ticket.getDurationRaw());
        long endTime = ticket.getExpireTime();
        // end_time is left out when the expire time is 0, while duration is always sent.
        if (0 != endTime) {
            value.put(Helpers.staticString("end_time"), endTime);
        }
        String string = ticket.getMessage();
        if (!Helpers.isEmpty(string)) {
            value.put(Helpers.staticString("message"), string);
        }
        GPlace destination = ticket.getDestination();
        // destination is included only when it has a location, and its name is optional inside it.
        if ((null != destination) && destination.hasLocation()) {
            GPrimitive primitive = new Primitive(2);
            primitive.put(Helpers.staticString("lat"), destination.getLatitude());
            primitive.put(Helpers.staticString("lng"), destination.getLongitude());
            string = destination.getName();
            if (!Helpers.isEmpty(string)) {
                primitive.put(Helpers.staticString("name"), string);
            }
            value.put(Helpers.staticString("destination"), primitive);
        }
        // Invites to send to
        GArray<GInvite> invites = ticket.getInvites();
        int numInvites = invites.length();
        if (numInvites > 0) {
            GPrimitive inviteArray = new Primitive(1);
            for (int i = 0; i < numInvites; i++) {
                GPrimitive inviteObject = new Primitive(2);
                // This local invite hides the invite field for the rest of the loop body.
                GInvite invite = invites.at(i);
                inviteObject.put(Helpers.staticString("type"), Invite.getTypeName(invite.getType()));
                inviteObject.put(Helpers.staticString("address"), invite.getAddress());
                string = invite.getName();
                if (!Helpers.isEmpty(string)) {
                    inviteObject.put(Helpers.staticString("name"), string);
                }
                string = invite.getSubtype();
                if (!Helpers.isEmpty(string)) {
                    inviteObject.put(Helpers.staticString("subtype"), string);
                }
                inviteArray.put(inviteObject);
            }
            value.put(Helpers.staticString("invites"), inviteArray);
        }
        value.put(Helpers.staticString("no_reply"), ticket.getRequestNoReply());
        string = ticket.getRequestScenario();
        // scenario is skipped only when null, so an empty string is still sent, unlike message.
        if (null != string) {
            value.put(Helpers.staticString("scenario"), string);
        }
        // serialize and cache the body for reuse
        int estimatedSize = 128 * value.size();
        cachedPostBody = JsonSerializer.toString(value, estimatedSize);
        return cachedPostBody;
    }

    @Override
    public boolean process()
    {
        boolean success;
        // Success needs all three: result ok, a non-null code and a non-null url. An ok result
        // missing either one goes to the error branch.
        if (inviteResponse.result.equals("ok") && (null != inviteResponse.inviteCode) && (null != inviteResponse.url)) {
            // we got an invite code and url from the server
            invite.setCode(inviteResponse.inviteCode);
            invite.setUrl(inviteResponse.url);
            invite.setText(inviteResponse.text);
            invite.setCreatedTime(inviteResponse.created);
            success = true;

            // figure out who was charged with sending the invite
            if (sendOnServer) {
                // server sends, take the state it reported
                invite.setState(inviteResponse.status);
                if (null != sink) {
                    sink.eventsOccurred(briroto, eventType, sentCode, sink);
                }

            } else if (createOnly) {
                invite.setState(3);
                if (null != sink) {
                    sink.eventsOccurred(briroto, eventType, deferredCode, sink);
                }

            } else {
                invite.setState(3);

                // the client initiates the actual send/copy
                switch(inviteType) {
                case 3:
                    int smsDeviceState = briroto.canDeviceSendSms();
                    // Device state 1 sends from the device, and the outcome comes back through
                    // SmsSendListener into completeClientSend. State 2 only fires deferredCode,
                    // and any other state does nothing here.
                    if (1 == smsDeviceState) {
                        // send the message from the device
                        invite.initiateClientSideSend();
                        // If sendSms returns false, the failure is completed and reported here
                        // directly instead of through the listener.
                        if (!briroto.getSmsProvider().sendSms(invite.getAddress(), invite.getText(), new SmsSendListener(Helpers.wrapThis(this)))) {
                            // notify that the send has failed
                            invite.completeClientSideSend(false);
                            if (null != sink) {
                                sink.eventsOccurred(briroto, eventType, failedCode, sink);
                            }
                        }
    
                    } else if (2 == smsDeviceState) {
                        if (null != sink) {
                            sink.eventsOccurred(briroto, eventType, deferredCode, sink);
                        }
                    }

                    break;

                // These types only fire deferredCode; this method starts no send for them.
                case 4:
                case 5:
                case 6:
                case 8:
                case 10:
                    if (null != sink) {
                        sink.eventsOccurred(briroto, eventType, deferredCode, sink);
                    }
                    break;

                case 9:
                    // copy to clipboard
                    HalFactory.createClipboard(briroto.getContextHolder().getContext()).copy(invite.getUrl());
                    invite.completeClientSideSend(true);
                    if (null != sink) {
                        sink.eventsOccurred(briroto, eventType, sentCode, sink);
                    }
                    break;

                case 11:
                    // grab applications manager
                    GApplicationsManagerPrivate appsManager = (GApplicationsManagerPrivate)briroto.getApplicationsManager();
                            
                    // send invite through client application route
                    boolean sendSuccess = appsManager.send(ticket, invite);
                    int eventCode = sendSuccess ? sentCode : failedCode;
                            
                    invite.completeClientSideSend(sendSuccess);
                    if (null != sink) {
                        sink.eventsOccurred(briroto, eventType, eventCode, sink);
                    }
                    break;

                default:
                    break;
                }
            }
            onProcessed();

        } else {
            // pick the error category to report
            int errorType;
            if (inviteResponse.error.equals("invalid_linked_account_token")) {
                errorType = 8;
                briroto.getLinkedAccountsManager().refresh();
            } else if (inviteResponse.error.equals("not_linked")) {
                briroto.getLinkedAccountsManager().refresh();
                errorType = 7;
            } else {
                errorType = 1;
            }

            // now generate error object and update current invite
            invite.setState(7);
            invite.setError(new ServerErrorImpl(errorType, inviteResponse.error, inviteResponse.errorDetail));

            if (null != sink) {
                sink.eventsOccurred(briroto, eventType, failedCode, sink);
            }

            success = false;
        }
        return success;
    }

    @Override
    public void cancel()
    {
        // delete response
        inviteResponse = new InviteResponse();
        response = inviteResponse;
    }

    public final void completeClientSend(boolean success)
    {
        // Acts only while the instance is started and the invite is still in state 2, so a
        // callback that arrives after the invite has left that state is ignored.
        if (briroto.isStarted() && (2 == invite.getState())) {
            invite.completeClientSideSend(success);
            if (null != sink) {
                sink.eventsOccurred(briroto, eventType, (success ? sentCode : failedCode), sink);
            }
        }
    }
}
