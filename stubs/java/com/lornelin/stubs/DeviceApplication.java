/*
 * Stand-in for the device's part that Robolectric lacks: old Android devices carried a "Crypto"
 * security provider with SHA1PRNG, which DownloadFileFromURL and VideoGridActivity ask for to
 * derive their AES key. Named as the application in robolectric.properties, so every Robolectric
 * run has it; its SHA1PRNG forwards to the JDK's, which gives the same bytes for the same seed.
 */
package com.lornelin.stubs;

import android.app.Application;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.security.Security;

public class DeviceApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		if (Security.getProvider("Crypto") == null) {
			Security.addProvider(new CryptoProvider());
		}
	}

	static class CryptoProvider extends Provider {
		CryptoProvider() {
			super("Crypto", "1.0", "SHA1PRNG of the device");
			put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
		}
	}

	public static class Sha1Prng extends SecureRandomSpi {
		private final SecureRandom random;

		public Sha1Prng() throws Exception {
			random = SecureRandom.getInstance("SHA1PRNG", "SUN");
		}

		@Override
		protected void engineSetSeed(byte[] seed) {
			random.setSeed(seed);
		}

		@Override
		protected void engineNextBytes(byte[] bytes) {
			random.nextBytes(bytes);
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			return random.generateSeed(numBytes);
		}
	}
}
