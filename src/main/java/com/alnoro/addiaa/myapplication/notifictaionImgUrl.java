/*
 * Lazily creates one shared Volley RequestQueue and lets callers add requests of any result type
 * to it.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// la file Volley de l'application : les images des notifications
public class notifictaionImgUrl {
    private static notifictaionImgUrl mInstance;
    private RequestQueue requestQueue;

    private notifictaionImgUrl(Context context) {
        // The application context is used, so the shared queue does not keep the caller's Activity
        // alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Being synchronized stops two threads from each building a queue; every context after the
     * first is ignored.
     */
    public static synchronized notifictaionImgUrl getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new notifictaionImgUrl(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
