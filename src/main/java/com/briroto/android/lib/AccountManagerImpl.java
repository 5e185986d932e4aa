package com.briroto.android.lib;

import com.briroto.android.api.GC;
import com.briroto.android.api.GServerError;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

/**
 * Runs account creation, import and login. At most one importer or authenticated job runs at a
 * time, tracked by m_importer and m_activeJob.
 */
final class AccountManagerImpl implements GAccountImportListener,
                                          GAccountListener,
                                          GAccountManager,
                                          ListenerCallbacks
{
    ///  Start the account manager interface
    ///
    ///  @param briroto The library instance
    ///
    @Override
    public void start(GBrirotoPrivate briroto) {
        // Save members we access frequently
        m_briroto = briroto;
    }

    ///  Stop the account manager interface.
    ///
    @Override
    public void stop() {
        // Clean up
        cancel();
        // cancel runs first, so the importer is told to stop before the library reference is
        // dropped.
        m_listener = null;
        m_briroto = null;
    }

    ///  Set an event listener to get callbacks.
    ///
    ///  @param listener The event listener
    ///
    @Override
    public void setAccountListener(GAccountListener listener) {
        // Save the listener
        m_listener = listener;
    }

    ///  Creates and logs in an account.
    ///
    ///  @param key Current account key
    ///
    ///  @return true if an account create or login is issued,
    ///          false if not
    ///
    @Override
    public boolean create(String key) {
        // If we're already creating an account, then don't continue
        boolean success = false;
        // Refused while an import or job is in progress. Once started, it returns true even if it
        // falls back to a direct create.
        if ((null == m_importer) &&
            (null == m_activeJob)) {
            // Check to see if we have a profile
            GPrimitive profile = m_briroto.getAccountProfile();
            // A stored profile takes precedence over account sharing. Without either, a
            // NullAccountProvider keeps the flow the same.
            if (null != profile) {
                // Create the instance
                m_importer = new AccountImportProvider(m_briroto.getHandler(), profile);
            } else {
                // Create account sharing instance
                if (m_briroto.isAccountSharingEnabled()) {
                    // Create the variant
                    m_importer = HalFactory.createAccountImporter(m_briroto.getContextHolder().getContext(), m_briroto.getHandler(), m_briroto.getBaseUrl());
                } else {
                    // In order to reduce variation, always have an importer
                    m_importer = new NullAccountProvider();
                }
            }

            // Set the listener to receive response
            m_importer.setAccountListener(Helpers.wrapThis(this));

            // Begin the process of creating the account
            if (!m_importer.create(key)) {
                // No live importer
                m_importer = null;

                // No import interface, create account
                submitCreateAccount();
            }
            // If the importer's create returns false, the importer is dropped and a plain create
            // request is sent instead.
            success = true;
        }
        return success;
    }

    @Override
    public boolean login(String type, String id, String password) {
        // If we're already logging in, then don't continue
        boolean success = false;
        if ((null == m_importer) &&
            (null == m_activeJob)) {
            // Try logging in the user
            submitLogin(id, password);
            // Same guard as create: refused while an import or job is active.
            success = true;
        }
        return success;
    }

    ///  This method backs out of the current operation (importing,
    ///  creating, or logging in).
    ///
    @Override
    public void cancel() {
        // If we're importing
        if (null != m_importer) {
            // Cancel it
            m_importer.cancel();
            // The active job is only forgotten here; nothing is removed from the job queue.
            m_importer = null;
        }

        // If we're making an authenticated request
        m_activeJob = null;
    }


    ///   GAccountListener interface methods
    ///
    ///  Indicates that the current account creation has
    ///  been completed.
    ///
    ///  @param accountKey       The new account key
    ///  @param deviceId         The device ID
    ///
    @Override
    public void accountCreated(String accountKey, String deviceId) {
        // Callbacks arriving after stop are ignored.
        if (null != m_briroto) {
            m_importer = null;
            m_activeJob = null;
            if (null != m_listener) {
                m_listener.accountCreated(accountKey, deviceId);
            }
        }
    }

    ///  Allows re-trying an account creation.
    ///
    ///  @param info A primitive that describes the account information to be imported.
    ///
    @Override
    public void retryAccountCreate(GPrimitive info) {
        restoreAccount(info);
    }

    ///  Indicates the current account creation process has failed.
    ///
    ///  @param retry              If true, the import can be retried, otherwise an account creation
    ///                            process can be initiated from scratch.
    ///
    ///  @param reason             Error reason
    ///
    ///  @param errorContext       Error related information
    ///
    @Override
    public void failedToCreate(boolean retry, int reason, GServerError errorContext) {
        // Clean up after error
        if (null != m_briroto) {
            // If we were importing, clear out the interface
            boolean importing = (null != m_importer);
            // Read before clearing, because the fallback depends on whether this failure came from
            // an importer.
            m_importer = null;
            m_activeJob = null;

            // A failed import that can't be retried falls back to a normal account creation
            if (importing && !retry) {
                submitCreateAccount();
            } else {
                // Inform our listeners
                if (null != m_listener) {
                    // Retryable failures, and failures outside an import, reach the listener
                    // unchanged.
                    m_listener.failedToCreate(retry, reason, errorContext);
                }
            }
        }
    }

    ///  Indicates that our login has been completed.
    ///
    ///  @param id       The ID that was logged in
    ///  @param token    Token for the account
    ///
    @Override
    public void loggedIn(String id, long token) {
        if (null != m_briroto) {
            m_activeJob = null;
            if (null != m_listener) {
                m_listener.loggedIn(id, token);
            }
        }
    }

    ///  Indicates the current login has failed.
    ///
    ///  @param reason       Error reason
    ///  @param errorContext Error related information
    ///
    @Override
    public void failedToLogin(int reason, GServerError errorContext) {
        // Clean up after error
        if (null != m_briroto) {
            m_activeJob = null;
            if (null != m_listener) {
                m_listener.failedToLogin(reason, errorContext);
            }
        }
    }


  ///  GAccountImportListener interface methods
  ///
  ///  Indicates that the account provider has imported external credentials.
  ///
  ///  @param id Account ID
  ///  @param token Account token
  ///
  @Override
  public void accountImported(String id, String token) {
      // Use account create logic
      accountCreated(id, token);
  }

  ///  Indicates that the account provider has a stored account.
  ///
  ///  @param info A primitive that describes a stored account
  ///
  @Override
  public void accountImported(GPrimitive info) {
      if (null != m_briroto) {
          // No longer need to import
          m_importer = null;
          // The importer and job are cleared before restoring, so restoreAccount can start a new
          // job.
          m_activeJob = null;

          // Restore the account
          restoreAccount(info);
      }
  }

    ///  Indicates that the account provider would like to share a set of extended properties.
    ///
    ///  @param id               Account ID
    ///  @param code             Account code
    ///  @param properties       A key-value representation of external properties
    @Override
    public void accountImported(String id, String code, String properties) {
        if (null != m_briroto) {
            // No longer need to import
            m_importer = null;
            m_activeJob = null;

            // Create the account and provide extended properties
            CreateAccountRequest child = new CreateAccountRequest(m_briroto, Helpers.wrapThis(this), id, code, properties);
            runEndpoint(child);
        }
    }

    ///  Indicates that an import failed to complete.
    ///
    ///  @param retry If true, the import can be retried
    ///  @param reason Suspected failure reason
    ///
    @Override
    public void failedToImport(boolean retry, int reason) {
        // Use account create logic
        failedToCreate(retry, reason, null);
    }


    ///  Call the API to create an account
    ///
    private void submitCreateAccount() {
        // Execute the endpoint
        CreateAccountRequest child =  new CreateAccountRequest(m_briroto, Helpers.wrapThis(this));
        runEndpoint(child);
    }

    ///  Restores an account based on the account information provided.
    ///
    ///  @param info Information about the type of account to restore
    ///
    private void restoreAccount(GPrimitive info) {
        // Determine the account type
        String type = info.getString(Helpers.staticString("type"));

        // Check the type
        if (Helpers.isEmpty(type)) {
            // No type specified, retry the create
            failedToCreate(true, 4, null);
        } else if (type.equals("account")) {
            // Grab the ID and password
            String id = info.getString(Helpers.staticString("id"));
            // Only id and password are checked; an empty device id is still saved.
            String password = info.getString(Helpers.staticString("password"));
            String deviceId = info.getString(Helpers.staticString("device_id"));

            // Verify they're valid
            if (Helpers.isEmpty(id) ||
                Helpers.isEmpty(password)) {
                // No ID or password, retry the create
                failedToCreate(true, 4, null);
            } else {
                // Save this as the current account and device
                GConfigPrivate config = m_briroto.getConfigPrivate();
                // The account is saved before the login is attempted, so it stays saved if the
                // login fails.
                config.saveCurrentAccount(id, password);
                config.saveCurrentDeviceId(deviceId);

                // Log in
                submitLogin(id, password);
            }
        }
        else
        {
            // Any type other than "account" creates a linked account. A pairing type without a
            // "code" key puts a pairing code request ahead of it in the same batch.
            GVector<GApiEndpoint> endpoints = new GVector<GApiEndpoint>();

            // A pairing account without a code needs a code first
            if (GC.LINKED_ACCOUNT_TYPE_PAIRING().equals(type) && !info.hasKey(Helpers.staticString("code")))
            {
                // Attempt to get a new code
                endpoints.addElement(new PairingCodeEndpoint(m_briroto, Helpers.wrapThis(this), info));
            }

            // Create the linked account
            endpoints.addElement(new CreateAccountRequest(m_briroto, Helpers.wrapThis(this), info));

            // Execute endpoints
            runEndpoints(endpoints);
        }
    }

    ///  Attempt to login with the provided credentials
    ///
    ///  @param id The account ID
    ///  @param token The account token
    ///
    private void submitLogin(String id, String token) {
        // Execute the endpoint
        LoginEndpoint child = new LoginEndpoint(m_briroto, id, token, Helpers.wrapThis(this));
        runEndpoint(child);
    }


    // Executes an endpoint
    private void runEndpoint(GApiEndpoint child)
    {
        // A single endpoint is wrapped in a one-element batch so every call takes the same
        // authenticated path.
        GVector<GApiEndpoint> endpoints = new GVector<GApiEndpoint>();
        endpoints.addElement(child);
        runEndpoints(endpoints);
    }

    // Executes multiple endpoints
    private void runEndpoints(GVector<GApiEndpoint> endpoints)
    {
        // Create a batch request with the endpoints and authenticate
        BatchRequest batch = new BatchRequest(m_briroto, Helpers.wrapThis(this), endpoints);
        // A new job replaces any earlier reference, and create and login treat a non-null job as
        // busy.
        m_activeJob = new AuthRequest(m_briroto, batch);
        m_briroto.getJobQueue().addJob(m_activeJob);
    }


    ///  ListenerCallbacks interface methods
    ///
    @Override
    public void onEvent(BatchRequest instance) {
        // Ignore
    }

    /**
     * Batch callbacks are ignored. The endpoints built here are given this object as their
     * listener.
     */
    @Override
    public void onUpdate(BatchRequest instance) {
        // Ignore
    }

    @Override
    public void onError(String error) {
        // Ignore
    }


    ///  Private
    ///
    ///  Managing class
    private GBrirotoPrivate             m_briroto;

    ///  Notified of state changes
    private GAccountListener            m_listener;

    ///  The current importer in progress for this account
    private GAccountProvider            m_importer;

    ///  The current job in progress for this account
    private HttpJob                     m_activeJob;
}
