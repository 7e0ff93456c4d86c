package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The backup password secret: what one phone derives the other verifies, a wrong password does
 * not, and both must agree on the valid type (the PBKDF2 iteration count) that the handshake
 * recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureKeyStoreTest {
    @Test
    public void secretVerifiesOnlyWithThePasswordAndTheAgreedValidType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AuthHashUtil.updateValidType(context, 1, 1);
        String key = AuthHashUtil.generateKey();
        File backup = File.createTempFile("backup", ".db");
        SecureKeyStore store = new SecureKeyStore();

        String secret = store.loadSecret(context, key, backup.getPath(), true, false);
        assertEquals(128, secret.length());
        assertTrue(store.verify(context, key, secret, backup.getPath(), true));
        assertFalse(store.verify(context, key, secret, backup.getPath() + "x", true));

        AuthHashUtil.recordValidType(context, 1, 0);
        assertFalse(store.verify(context, key, secret, backup.getPath(), true));
    }
}
