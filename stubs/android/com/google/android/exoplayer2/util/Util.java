package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/** Stand-in for ExoPlayer 2's Util (ExoPlayer is not served by the registry): the helpers the app calls. */
public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.18.1";
    }

    /** The stream type a file name shows: 0 DASH (.mpd), 1 SmoothStreaming (.ism), 2 HLS (.m3u8), 4 other. */
    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        if (name.endsWith(".mpd")) return 0;
        if (name.endsWith(".m3u8")) return 2;
        if (name.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) return 1;
        return 4;
    }
}
