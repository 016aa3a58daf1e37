/*
 * Error type in the GMA domain that hands an error type, an optional message and extra values to
 * m_2; a() builds the not-loaded error for a request.
 */
package com.unity3d.scar.adapter.common;

import app.upnp.ChannelNames;

public class b_2 extends m_2 {
    public b_2(c_2 errorType, Object... objects) {
        super(errorType, null, objects);
    }

    public b_2(c_2 errorType, String s, Object... objects) {
        super(errorType, s, objects);
    }

    @Override
    public final String getDomain() {
        return "GMA";
    }

    /**
     * The message is built by ChannelNames.build from fixed text and request.a, then passed along
     * with request.a and request.b as the extra values.
     */
    public static b_2 a(H3.b_2 request) {
        String message = ChannelNames.build("Cannot show ad that is not loaded for placement ", request.a);
        return new b_2(c_2.AD_NOT_LOADED_ERROR, message, request.a, request.b, message);
    }
}
