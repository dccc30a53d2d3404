/*
 * Builds a letters-only key from the app's own signing certificates. It looks up this package's
 * signatures, then computes a Base64 MD5 digest and a Base64 SHA-1 digest of them, joins the two
 * strings and strips every character that is not an ASCII letter. The method returns null if the
 * package lookup fails or a digest algorithm is unavailable.
 */
package com.welvanor.valentine.Helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Init {

    private Context context;

    public Init(Context context) {
        this.context = context;
    }

    public String getSignatureHash() {
        final String PACKAGE_NAME = context.getPackageName();
        String signatureHash_Md5 = "";

        String signatureHash_Sha = "";
        String keyHash = "";


        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                     PACKAGE_NAME,
                    PackageManager.GET_SIGNATURES);
            byte[] signature = info.signatures[0].toByteArray();

            Signature[] signatures = info.signatures;
            // Each pass overwrites the previous result, so with several signers only the last
            // certificate's digest is kept.
            for (Signature signature1 : signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("MD5");
                md.update(signature1.toByteArray());
                // Base64 flag 0 is DEFAULT, which ends the text with a newline, so the trim below
                // is needed before joining.
                signatureHash_Md5 = new String(Base64.encode(md.digest(), 0));
            }
            Signature[] signaturess = info.signatures;
            for (Signature signature1 : signaturess) {
                MessageDigest sha;
                sha = MessageDigest.getInstance("SHA-1");
                sha.update(signature1.toByteArray());
                signatureHash_Sha = new String(Base64.encode(sha.digest(), 0));
            }

            try {
                keyHash = signatureHash_Md5.trim() + signatureHash_Sha.trim();
                // Digits, '+', '/' and '=' from the Base64 text are removed, so "aB3+/=" becomes
                // "aB".
                keyHash = keyHash.replaceAll("[^A-Za-z]", "");
                return keyHash;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when one of the caught exceptions was thrown, so callers must handle null.
        return null;
    }
}
