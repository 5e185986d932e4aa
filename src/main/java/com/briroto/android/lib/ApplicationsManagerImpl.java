/*
 * Looks up applications by an invite's subtype and turns their stored install and launch settings
 * into platform intents handed to an invocation agent. start must run before the queries do useful
 * work: it builds the agent and the application list and raises one type-14, code-1 event per
 * application, and stop drops all three again. Sending picks a path by the application's launch
 * mode: activity and broadcast build an intent with typed extras, while uri mode fills in a URI
 * template. Template values from the ticket and invite are URL-encoded before substitution, except
 * %TYPE%, %GLY_ARGS% and %PERSON_ID%.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GApplication;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GIntent;
import com.briroto.android.hal.GInvocationAgent;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Lists the built-in apps, reports whether they are installed, installs them and sends invites
 * through them, raising events on its sink. Until start runs with applications enabled, briroto
 * stays null and every query returns false or null.
 */
final class ApplicationsManagerImpl implements GApplicationsManagerPrivate {
    private GBrirotoPrivate briroto;
    /**
     * Created in start from the briroto context and cleared in stop; it performs the installed
     * checks, installs, activity starts and broadcasts.
     */
    private GInvocationAgent invocationAgent;
    private GVector<GApplication> applications;
    /**
     * Tagged "Ticket" and kept across start and stop, so listeners and stored contexts survive a
     * restart.
     */
    private CommonSink eventSink;

    //=========================================================================
    // Constructor / Destructor
    //=========================================================================

    public ApplicationsManagerImpl() {
        eventSink = new CommonSink(Helpers.staticString("Ticket"));
    }

    //=========================================================================
    // Interface Members
    //=========================================================================

    public final GArray<GApplication> getApplications() {
        // Null before start and after stop.
        return applications;
    }

    //=========================================================================
    // GApplicationsManager Methods
    //=========================================================================

    public final boolean isInstalled(GApplication app) {
        boolean isInstalled = false;
        // invocationAgent is set together with briroto, so a non-null briroto means the agent
        // exists.
        if((null != briroto) && (null != app)) {
            GApplicationPrivate appObj = (GApplicationPrivate)app;
            GIntent intent = HalFactory.createIntent();
            // The check combines install package and install scheme; the Android defaults set only
            // a package and the iOS defaults only a scheme.
            intent.setPackage(appObj.getInstallPackage());
            intent.setData(appObj.getInstallScheme());
            isInstalled = invocationAgent.isInstalled(intent);
        }
        return isInstalled;
    }

    public final boolean canInstall(GApplication app) {
        boolean canInstall = false;
        if((null != briroto) && (null != app)) {
            GApplicationPrivate appObj = (GApplicationPrivate)app;
            if(!Helpers.isEmpty(appObj.getInstallPackage())
            || !Helpers.isEmpty(appObj.getInstallUri())) {
                canInstall = true;
            }
        }
        return canInstall;
    }

    public final boolean install(GApplication app) {
        boolean installed = false;
        if((null != briroto) && (null != app)) {
            GApplicationPrivate appObj = (GApplicationPrivate)app;
            GIntent intent = HalFactory.createIntent();
            intent.setPackage(appObj.getInstallPackage());
            // Unlike isInstalled, the intent data here is the install URI rather than the install
            // scheme.
            intent.setData(appObj.getInstallUri());
            installed = invocationAgent.install(intent);
        }
        return installed;
    }

    public final boolean canSend(GInvite invite) {
        boolean canSend = false;
        if((null != briroto) && (null != invite)) {
            GApplication app = findApplication(invite.getSubtype());
            if(null != app) {
                // An invite is sendable only when its subtype names a known application that is
                // also installed; send itself does not repeat the installed check.
                canSend = isInstalled(app);
            }
        }
        return canSend;
    }

    public final void start(GBrirotoPrivate briroto) {
        // With applications disabled nothing is stored, so the manager stays stopped and raises no
        // events.
        if(briroto.isApplicationsManagerEnabled()) {
            this.briroto = briroto;
            invocationAgent = HalFactory.createInvocationAgent(this.briroto.getContextHolder().getContext());
            // The list is rebuilt on each start, so application objects from an earlier start are
            // not the ones found afterwards.
            applications = DefaultApplications.createApplications(this.briroto);

            // Announce each available application to listeners.
            Enumeration<GApplication> e = applications.elements();
            while (e.hasMoreElements()) {
                GApplication app = e.nextElement();
                // Raised once per application, in list order, with the application as the extra.
                eventsOccurred(briroto, 14, 1, app);
            }
        }
    }

    public final void stop() {
        // Listeners and contexts held by eventSink are kept.
        applications = null;
        invocationAgent = null;
        briroto = null;
    }

    public final boolean send(GTicket ticket, GInvite invite) {
        boolean sent = false;
        if(null != briroto) {
            // The invite's subtype selects the application; an unknown subtype leaves sent false
            // and raises no event.
            GApplicationPrivate app = (GApplicationPrivate)findApplication(invite.getSubtype());
            if(null != app) {
                String launchMode = app.getLaunchMode();
                // A launch mode string other than activity, broadcast or uri sends nothing, so
                // sent stays false.
                if(launchMode.equals("activity")) {
                    GIntent intent = buildLaunchIntent(app, ticket, (GInvitePrivate)invite);
                    if(null != intent) {
                        sent = invocationAgent.startActivity(intent);
                    } else {
                        return false;
                    }
                } else if(launchMode.equals("broadcast")) {
                    GIntent intent = buildLaunchIntent(app, ticket, (GInvitePrivate)invite);
                    if(null != intent) {
                        sent = invocationAgent.sendBroadcast(intent);
                    } else {
                        return false;
                    }
                } else if(launchMode.equals("uri")) {
                    String launchUri = null;
                    GInvitePrivate privateInvite = (GInvitePrivate)invite;
                    // A person on the invite selects the direct URI; without a person, or when the
                    // direct template is empty, the general launch URI is used.
                    GPerson person = privateInvite.getPerson();
                    if(null != person) {
                        String direct_uri = app.getLaunchUriDirect();
                        if(!Helpers.isEmpty(direct_uri)) {
                            // Example: a direct template ending in "user=%PERSON_ID%" with person
                            // id 42 becomes "user=42"; the id goes in through Helpers.toString
                            // without URL encoding.
                            direct_uri = direct_uri.replace(Helpers.staticString("%PERSON_ID%"), Helpers.toString(person.getId()));
                        }
                        launchUri = direct_uri;
                    }
                    if(Helpers.isEmpty(launchUri)) {
                        launchUri = app.getLaunchUri();
                    }
                    GIntent intent = null;
                    // With neither URI available no intent is built and send returns false.
                    if(!Helpers.isEmpty(launchUri)) {
                        String uri = expandTemplate(launchUri, ticket, privateInvite);
                        // Same target settings as buildLaunchIntent, but the expanded URI becomes
                        // the intent data and launch arguments are not added.
                        intent = HalFactory.createIntent();
                        intent.setAction(app.getLaunchAction());
                        intent.setPackage(app.getLaunchPackage());
                        intent.setClassName(app.getLaunchClassName());
                        intent.setType(app.getLaunchMimeType());
                        intent.setFlags(app.getLaunchFlags());
                        intent.setData(uri);
                    }
                    if(null != intent) {
                        sent = invocationAgent.startActivity(intent);
                    } else {
                        return false;
                    }
                }
                // The type-14, code-8 event fires only when the agent reports success and carries
                // the application as its extra.
                if(sent) {
                    // Notify listeners that the application was used to send.
                    eventsOccurred(briroto, 14, 8, app);
                }
            }
        }
        return sent;
    }

    public final GPerson createApplicationPerson(GInvitePrivate invite) {
        // An invite that already names a person is returned unchanged; otherwise a local person is
        // made from the matching application's name and icon, or null when no application matches
        // the subtype.
        GPerson person = invite.getPerson();
        if(null == person) {
            GApplication app = findApplication(invite.getSubtype());
            if(null != app) {
                person = new PersonLocal(app.getName(), app.getIcon());
            }
        }
        return person;
    }

    //=========================================================================
    // Private Members
    //=========================================================================

    private GIntent buildLaunchIntent(GApplicationPrivate app, GTicket ticket, GInvitePrivate invite) {
        GIntent intent = HalFactory.createIntent();
        intent.setAction(app.getLaunchAction());
        intent.setPackage(app.getLaunchPackage());
        intent.setClassName(app.getLaunchClassName());
        intent.setType(app.getLaunchMimeType());
        intent.setFlags(app.getLaunchFlags());

        GArray<GMethodArgument> arguments = app.getLaunchArguments();
        int arg_len = arguments.length();
        for(int ii = 0; ii < arg_len; ii++) {
            GMethodArgument arg = arguments.at(ii);
            int type = arg.getType();
            String name = arg.getName();
            String value = arg.getValue();
            // Arguments with an empty name or value are skipped, as are type codes outside 1 to 6,
            // which match no case.
            if((!Helpers.isEmpty(name)) && (!Helpers.isEmpty(value))) {
                // Argument types: 1 string, 2 int, 3 long, 4 float, 5 double, 6 boolean.
                switch(type) {
                    case 2:
                        // The value is parsed as a long and then narrowed to int, e.g. "42"
                        // becomes 42.
                        intent.putExtra(name, (int)Helpers.toLong(value));
                        break;
                    case 3:
                        intent.putExtra(name, Helpers.toLong(value));
                        break;
                    case 4:
                        intent.putExtra(name, (float)Helpers.toDouble(value));
                        break;
                    case 5:
                        intent.putExtra(name, Helpers.toDouble(value));
                        break;
                    case 6:
                        // "true" in any letter case gives true; every other string gives false.
                        intent.putExtra(name, value.equalsIgnoreCase("true"));
                        break;
                    case 1:
                        // Only string arguments go through template expansion, so placeholders in
                        // numeric or boolean values are not replaced.
                        intent.putExtra(name, expandTemplate(value, ticket, invite));
                        break;
                }
            }
        }
        return intent;
    }

    private GApplication findApplication(String id) {
        if(!Helpers.isEmpty(id) && (null != applications)) {
            int count = applications.size();
            for(int ii = 0; ii < count; ++ii) {
                GApplication app = applications.elementAt(ii);
                // The first application whose id equals the subtype wins; the comparison is
                // case-sensitive.
                if(id.equals(app.getId())) {
                    return app;
                }
            }
        }
        return null;
    }

    private String expandTemplate(String value, GTicket ticket, GInvite invite) {
        // %MESSAGE% and %GLY_ARGS% are replaced only when there is a ticket; without one they stay
        // in the result as literal text.
        if(null != ticket) {
            value = replacePlaceholder(value, Helpers.staticString("%MESSAGE%"), ticket.getMessage());
            // The return URL is generated only when the placeholder is present, with '&' passed as
            // the separator, and it is inserted without URL encoding.
            if(-1 != value.indexOf("%GLY_ARGS%", 0)) {
                String returnUrl = UrlGenerator.generateReturnUri(briroto, false, '&', ticket, null, null);
                value = value.replace(Helpers.staticString("%GLY_ARGS%"), returnUrl);
            }
        }
        // The type name is inserted as is, not URL-encoded.
        value = value.replace(Helpers.staticString("%TYPE%"), Invite.getTypeName(invite.getType()));
        value = replacePlaceholder(value, Helpers.staticString("%SUBTYPE%"), invite.getSubtype());
        value = replacePlaceholder(value, Helpers.staticString("%NAME%"), invite.getName());
        value = replacePlaceholder(value, Helpers.staticString("%ADDRESS%"), invite.getAddress());
        value = replacePlaceholder(value, Helpers.staticString("%CODE%"), invite.getCode());
        value = replacePlaceholder(value, Helpers.staticString("%URL%"), invite.getUrl());
        value = replacePlaceholder(value, Helpers.staticString("%TEXT%"), invite.getText());
        return value;
    }

    private static String replacePlaceholder(String value, String placeholder, String replacement) {
        // Every occurrence of the placeholder is replaced by the value after safeStr and URL
        // encoding.
        return value.replace(placeholder, Helpers.urlEncode(Helpers.safeStr(replacement)));
    }

    //=========================================================================
    // Interface Members
    //=========================================================================

    public final boolean addListener(GEventListener listener) {
        return eventSink.addListener(listener);
    }

    public final boolean removeListener(GEventListener listener) {
        return eventSink.removeListener(listener);
    }

    public final GArray<GEventListener> getListeners() {
        return eventSink.getListeners();
    }

    public final void eventsOccurred(GBriroto briroto, int type, int code, Object extra) {
        // Events go out through the shared sink with this manager wrapped as the source.
        eventSink.eventsOccurred(Helpers.wrapThis(this), briroto, type, code, extra);
    }

    public final boolean hasContext(long id) {
        return eventSink.hasContext(id);
    }

    public final void associateContext(long id, Object context) {
        eventSink.associateContext(id, context);
    }

    public final Object getContext(long id) {
        return eventSink.getContext(id);
    }

    public final void clearContext(long id) {
        eventSink.clearContext(id);
    }

    public final Enumeration<Long> getContextKeys() {
        return eventSink.getContextKeys();
    }

    public final void deriveContext(GEventSink sink) {
        eventSink.deriveContext(sink);
    }
}
