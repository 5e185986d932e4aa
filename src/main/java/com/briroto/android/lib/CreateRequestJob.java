package com.briroto.android.lib;

/** Endpoint that creates a request */
final class CreateRequestJob extends InviteShareRequest { 
        /**
         * Constructor
         */
        public CreateRequestJob(GBrirotoPrivate briroto, GTicketPrivate appendParams, GInvitePrivate invite) {
            // Every base field is assigned before prepare() at the end of the constructor.
            super.sink          = appendParams;
            super.eventType     = 4;
            super.deferredCode  = 131072;
            super.sentCode      = 262144;
            super.failedCode    = 524288;
            super.originatingId = null;
            super.invite        = invite;
            super.briroto       = briroto;

            // The invite must not be null, since its message is read here.
            super.text          = invite.getMessage();

            prepare();
        }

        // *********************************************************************
        // * Abstract implementation
        // *********************************************************************

        @Override
        public final void appendParams(StringBuilder url)
        {
            url.append("users/self/create_request");
        }
    }
