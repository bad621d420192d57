/*
 * Wires the splash screen's advertisement image and skip text to fields on the activity and sends
 * taps on both to its onClick. The constructor looks the views up in source, stores them on the
 * target and keeps its own references so that unbind can later detach the listeners.
 */
package com.telvafen.dabaoapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdvertisementActivity_ViewBinding implements Unbinder {
    public AdvertisementActivity target;
    public View advertisementIvView;
    public View scapeTvView;

    public AdvertisementActivity_ViewBinding(final AdvertisementActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is absent from the layout, so
        // a missing view fails at bind time, not on first use.
        view = Utils.findRequiredView(source, R.id.advertisement_iv, "field 'advertisement_iv' and method 'onClick'");
        target.advertisement_iv = Utils.castView(view, R.id.advertisement_iv, "field 'advertisement_iv'", ImageView.class);
        advertisementIvView = view;
        // The debouncing listener ignores a second tap that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.scape_tv, "field 'scape_tv' and method 'onClick'");
        target.scape_tv = Utils.castView(view, R.id.scape_tv, "field 'scape_tv'", TextView.class);
        scapeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Unbinding twice throws. The views and their click listeners are released.
        AdvertisementActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind is caught by the check above.
        this.target = null;

        target.advertisement_iv = null;
        target.scape_tv = null;

        advertisementIvView.setOnClickListener(null);
        advertisementIvView = null;
        scapeTvView.setOnClickListener(null);
        scapeTvView = null;
    }
}
