/*
 * Checks that the hash Init reports depends on the app's signing certificate. hashSignedWith puts
 * one certificate into the record that Robolectric's package manager keeps for the app, then asks
 * a new Init for the hash. The test does this for two certificates and compares the two results.
 */
package com.welvanor.valentine;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.welvanor.valentine.Helper.Init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private String hashSignedWith(String certificate) {
        Application app = RuntimeEnvironment.getApplication();
        // This writes into the package manager's own record, so each call replaces whatever
        // signatures the previous call left, and the hash is built while exactly one certificate
        // is present.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
        return new Init(app).getSignatureHash();
    }

    @Test
    public void signatureHashFollowsTheSigningCertificate() {
        String first = hashSignedWith("0a1b2c3d4e5f");
        String second = hashSignedWith("f5e4d3c2b1a0");
        // The hash must consist only of letters; the value itself is the assertion message, so a
        // failure shows what came back.
        assertTrue(first, first.matches("[A-Za-z]+"));
        assertTrue(second, second.matches("[A-Za-z]+"));
        // Different certificates must give different hashes, so a constant result fails here.
        assertNotEquals(first, second);
    }
}
