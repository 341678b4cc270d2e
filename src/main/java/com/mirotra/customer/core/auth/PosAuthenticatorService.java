/*
 * Bound service that creates a PosAuthenticator in onCreate and returns its getIBinder() result to
 * each binding client; the service lifecycle runs onCreate before onBind.
 */
package com.mirotra.customer.core.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PosAuthenticatorService extends Service{
	@SuppressWarnings("FieldCanBeLocal")
    private PosAuthenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new PosAuthenticator(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}
}
