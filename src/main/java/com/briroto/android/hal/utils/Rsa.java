package com.briroto.android.hal.utils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import javax.crypto.Cipher;

///  Encrypts text for the holder of an X.509 certificate (RSA with PKCS#1 padding), giving Base64.
public class Rsa
{
    private final PublicKey _key;

    ///  The certificate in PEM form.
    public Rsa(String pem) throws Exception
    {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        _key = factory.generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII))).getPublicKey();
    }

    public String encrypt(String text) throws Exception
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, _key);
        return Base64.encodeBytes(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
