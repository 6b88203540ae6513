// Stand-in for the ads SDK's AdView, which can't be reached here: an empty View that loads and
// shows no ad, with only the members PlayActivity calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * loadAd does nothing in this stub, whereas the SDK's AdView sends the request and shows the
     * ad once it loads. pause, resume and destroy are empty here as well.
     */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
