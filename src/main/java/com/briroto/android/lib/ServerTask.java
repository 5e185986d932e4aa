package com.briroto.android.lib;

///  An endpoint that works for the SDK instance it was made for.
abstract class ServerTask extends BaseApiEndpoint
{
    protected GBrirotoPrivate _briroto;
}
