package com.rentatec.navigator_select.util;

/**
 * Told by {@link NaviKernelLoader#load} when the kernel's registration does not go through.
 */
public interface RegistrationCallback
{
    void onFactoryUnavailable();

    void onRegistrationError(String rc);

    void onRegistrationRetryFailed(String rc);
}
