/*
 * Checks how MaterialConfig applies the materials.server and materials.key system properties. The
 * first test starts a MaterialServer over stubs/materials, sets both properties, clears the font
 * manager singleton and runs initOnlineMaterials, then waits for the font list to arrive from that
 * server. The second test sets only the key property and shows that RsaEncryptor still encrypts
 * with the key passed to it. tearDown stops the server and removes both properties, so neither
 * test sees the other's settings.
 */
package app.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.systext.data.TypefaceDataManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import app.crypto.RsaEncryptor;
import materialserver.MaterialServer;
import network.MaterialHosts;

/**
 * The app as a user runs it against the materials server replacement: the two settings
 * (materials.server, materials.key) made before the process starts, the endpoints and keys as
 * MaterialConfig sets them at the process start.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialConfigServerTest {
    /**
     * Stays null in the second test, which starts no server, and tearDown checks for that.
     */
    MaterialServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty(MaterialHosts.PROPERTY);
        System.clearProperty("materials.key");
    }

    @Test
    public void withBothSettingsTheFontListComesFromTheServer() throws Exception {
        server = new MaterialServer(new File("stubs/materials"), 0);
        server.start();
        System.setProperty(MaterialHosts.PROPERTY, server.getBaseUrl());
        System.setProperty("materials.key", server.getPublicKey());
        Context context = RuntimeEnvironment.getApplication();
        // Nulls every static field of type TypefaceDataManager, as in a newly started process.
        // getInstance below then builds a new manager after initOnlineMaterials has read the
        // properties.
        for (Field f : TypefaceDataManager.class.getDeclaredFields()) { // a fresh process has none
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == TypefaceDataManager.class) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        MaterialConfig.initOnlineMaterials(context);

        TypefaceDataManager fonts = TypefaceDataManager.getInstance(context);
        CountDownLatch done = new CountDownLatch(1);
        fonts.addObserver((o, arg) -> done.countDown());
        fonts.getData();
        // The observer's countDown releases the latch; if no answer comes within 10 seconds, the
        // test fails.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        assertEquals(1, server.getListRequests());
        assertEquals("serif", fonts.getTypefaceList().get(3).getString("typeface"));
    }

    @Test
    public void theKeySettingAloneDoesNotReplaceTheCallersKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair callers = generator.generateKeyPair();
        // The property holds the public key of a second, unrelated pair. A ciphertext that the
        // caller's private key can open therefore proves the key passed as the argument was used.
        System.setProperty("materials.key", Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));

        String sent = RsaEncryptor.encryptWithPublicKey("{\"a\":1}",
                Base64.encodeToString(callers.getPublic().getEncoded(), Base64.NO_WRAP));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, callers.getPrivate());
        assertEquals("{\"a\":1}", new String(cipher.doFinal(Base64.decode(sent, Base64.DEFAULT)), "UTF-8"));
    }
}
