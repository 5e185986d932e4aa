package com.briroto.android.hal;

import android.content.Context;
import android.content.pm.Signature;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.utils.Base64;
import com.briroto.android.hal.utils.Rsa;
import com.briroto.android.lib.json.JsonSerializer;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Encryption helper for account sharing.
 */
final class SharingAuthHelper
{
    ///// Public Interface Methods ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Generates a request block.
     */
    public static String buildRequest(Context context, String baseUrl, String apiKey,
        String secret) throws Exception
    {
        // Build the core object
        GPrimitive reqBlock = CoreFactory.createPrimitive(2);
        reqBlock.put(KEY_REQUESTER_API_KEY, apiKey);
        reqBlock.put(KEY_SECRET, secret);

        // Build the message object using the core object to create the encrypted data
        GPrimitive message = CoreFactory.createPrimitive(2);
        message.put(KEY_REQUESTER_PACKAGE, context.getPackageName());
        message.put(KEY_REQUESTER_SERVER, baseUrl);
        message.put(KEY_REQUESTER_KEY_ID, CoreFactory.createString(REGISTERED_KEY_ID));
        String req = JsonSerializer.toString(reqBlock);
        message.put(KEY_DATA, encryptPayload(req));
        return JsonSerializer.toString(message);
    }

    /**
     * Creates a response block.
     */
    public static String buildResponse(Context context, GPrimitive message,
        String[] signatures, String authToken, GPrimitive authBlock)
        throws Exception
    {
        // Start the string for the signatures
        GPrimitive sigArray = CoreFactory.createPrimitive(1);
        for (int i = 0; i < signatures.length; i++)
        {
            sigArray.put(signatures[i]);
        }

        // Build the core object
        GPrimitive respBlock = CoreFactory.createPrimitive(2);
        respBlock.put(KEY_RESPONSE_TYPE, RESPONSE_TYPE_IPC);
        respBlock.put(KEY_RESPONSE_REQUEST_BODY, message);
        respBlock.put(KEY_RESPONSE_SIGNATURES, sigArray);
        respBlock.put(KEY_RESPONSE_PACKAGE, context.getPackageName());
        respBlock.put(KEY_RESPONSE_TOKEN, authToken);
        respBlock.put(KEY_RESPONSE_INFO, authBlock);

        // Build the message object
        GPrimitive response = CoreFactory.createPrimitive(2);
        response.put(KEY_RESPONDER_KEY_ID, CoreFactory.createString(REGISTERED_KEY_ID));
        String resp = JsonSerializer.toString(respBlock);
        response.put(KEY_DATA, encryptPayload(resp));
        return JsonSerializer.toString(response);
    }

    ///// Internal Methods ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static String encryptPayload(String payload) throws Exception
    {
        // If the public key hasn't been initialized...
        if (m_rsa == null)
        {
            // Generate a new key object based on the embedded certificate
            m_rsa = new Rsa(CertificateData.getCertificatePem());
        }

        // Encrypt the payload given the public key
        return m_rsa.encrypt(payload);
    }

    public static String createNonce() throws Exception
    {
        String nonce;
        try
        {
            // Create a secure random generator
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");

            // Get a random number
            byte[] nonceBytes = new byte[8];
            random.nextBytes(nonceBytes);

            // Base64 encode and return
            nonce = Base64.encodeBytes(nonceBytes, Base64.URL_SAFE);
        }
        catch (Throwable ignore)
        {
            // If this fails, fall back to the default secure generator
            byte[] nonceBytes = new byte[8];
            new SecureRandom().nextBytes(nonceBytes);
            nonce = Base64.encodeBytes(nonceBytes, Base64.URL_SAFE);
        }
        return nonce;
    }

    /**
     * Digests package signatures for IPC verification.
     */
    public static String[] signatureHashes(Signature[] sigs) throws Exception
    {
        String[] result = new String[sigs.length];
        for (int i = 0; i < sigs.length; i++)
        {
            result[i] = sha1Base64(sigs[i].toByteArray());
        }
        return result;
    }

    public static String sha1Base64(byte[] data) throws Exception
    {
        // Hash the data
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(data, 0, data.length);

        // Get the resulting data out of the digest
        byte[] sha1Data = digest.digest();

        // Return as a Base64 string
        return Base64.encodeBytes(sha1Data, 0);
    }

    ////// Constants //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Key id we've registered with IPC certification process.
    */
    public static final String REGISTERED_KEY_ID =
        "Briroto Account Sharing";

    /**
     * Common protocol strings.
     */
    public static final String RESPONSE_BODY                   = "body";
    public static final String RESPONSE_ACTION                 = "com.briroto.android.hal.auth.RESPONSE";
    public static final String RESPONSE_TYPE_IPC               = "ipc";
    public static final String KEY_RESPONDER_KEY_ID            = "responder_key_id";
    public static final String KEY_REQUESTER_KEY_ID            = "requester_key_id";
    public static final String KEY_REQUESTER_API_KEY           = "requester_api_key";
    public static final String KEY_REQUESTER_SERVER            = "requester_server";
    public static final String KEY_REQUESTER_PACKAGE           = "requester_package";
    public static final String KEY_SECRET                      = "secret";
    public static final String KEY_DATA                        = "data";
    public static final String KEY_RESPONSE_TYPE               = "type";
    public static final String KEY_RESPONSE_REQUEST_BODY       = "request";
    public static final String KEY_RESPONSE_SIGNATURES         = "requester_signatures";
    public static final String KEY_RESPONSE_INFO               = "responder_account";
    public static final String KEY_RESPONSE_PACKAGE            = "responder_package";
    public static final String KEY_RESPONSE_TOKEN              = "responder_api_key";

    ////// Fields ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * RSA key holder.
     */
    private static Rsa                  m_rsa                   = null;
}
