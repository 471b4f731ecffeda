package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

/** Stand-in for the Cast framework's OptionsProvider (the Cast framework is not served by the registry): gives the CastContext its options. */
public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
