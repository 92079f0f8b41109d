/*
 * Binds the views of a HomeActivity layout to the activity's fields for ButterKnife and clears
 * them again. A constructor looks up each view by id under a root view and assigns it, typed, to
 * the matching field. unbind() later nulls those same fields and drops the link to the activity,
 * after which this object cannot be used again.
 */
package com.brivatra.adhan_android.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivatra.adhan_android.R;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; it is null once unbind() has run, which is how a
     * repeated unbind is detected.
     */
    private HomeActivity target;

    /**
     * Searches the activity's whole window by using its decor view as the root, so setContentView
     * must already have been called or every lookup fails.
     */
    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required: ButterKnife's findRequiredViewAsType throws when no view with the
     * id exists under source or the view is not of the given class, and the quoted field name goes
     * into that error message. Any new field must be added both here and in unbind().
     */
    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        target.tvNextPrayer = Utils.findRequiredViewAsType(source, R.id.tvNextPrayer, "field 'tvNextPrayer'", TextView.class);
        target.tvFajr = Utils.findRequiredViewAsType(source, R.id.tvFajr, "field 'tvFajr'", TextView.class);
        target.tvFajrTime = Utils.findRequiredViewAsType(source, R.id.tvFajrTime, "field 'tvFajrTime'", TextView.class);
        target.tvFajrNextTIme = Utils.findRequiredViewAsType(source, R.id.tvFajrNextTIme, "field 'tvFajrNextTIme'", TextView.class);
        target.imgFajr = Utils.findRequiredViewAsType(source, R.id.imgFajr, "field 'imgFajr'", ImageView.class);
        // The Dhuhr label is looked up by R.id.tvDuhr, not by an id spelled like the field, so
        // renaming either one means checking the other.
        target.tvDhuhr = Utils.findRequiredViewAsType(source, R.id.tvDuhr, "field 'tvDhuhr'", TextView.class);
        target.tvDhuhrTime = Utils.findRequiredViewAsType(source, R.id.tvDhuhrTime, "field 'tvDhuhrTime'", TextView.class);
        target.tvDhuhrNextTIme = Utils.findRequiredViewAsType(source, R.id.tvDhuhrNextTIme, "field 'tvDhuhrNextTIme'", TextView.class);
        target.imgDhuhr = Utils.findRequiredViewAsType(source, R.id.imgDhuhr, "field 'imgDhuhr'", ImageView.class);
        target.tvAsr = Utils.findRequiredViewAsType(source, R.id.tvAsr, "field 'tvAsr'", TextView.class);
        target.tvAsrTime = Utils.findRequiredViewAsType(source, R.id.tvAsrTime, "field 'tvAsrTime'", TextView.class);
        target.tvAsrNextTIme = Utils.findRequiredViewAsType(source, R.id.tvAsrNextTIme, "field 'tvAsrNextTIme'", TextView.class);
        target.imgAsr = Utils.findRequiredViewAsType(source, R.id.imgAsr, "field 'imgAsr'", ImageView.class);
        target.tvMaghrib = Utils.findRequiredViewAsType(source, R.id.tvMaghrib, "field 'tvMaghrib'", TextView.class);
        target.tvMabhribTime = Utils.findRequiredViewAsType(source, R.id.tvMabhribTime, "field 'tvMabhribTime'", TextView.class);
        target.tvMaghribNextTIme = Utils.findRequiredViewAsType(source, R.id.tvMaghribNextTIme, "field 'tvMaghribNextTIme'", TextView.class);
        target.imgMaghrib = Utils.findRequiredViewAsType(source, R.id.imgMaghrib, "field 'imgMaghrib'", ImageView.class);
        target.tvIsha = Utils.findRequiredViewAsType(source, R.id.tvIsha, "field 'tvIsha'", TextView.class);
        target.tvIshaTime = Utils.findRequiredViewAsType(source, R.id.tvIshaTime, "field 'tvIshaTime'", TextView.class);
        target.tvIshaNextTIme = Utils.findRequiredViewAsType(source, R.id.tvIshaNextTIme, "field 'tvIshaNextTIme'", TextView.class);
        target.imgIsha = Utils.findRequiredViewAsType(source, R.id.imgIsha, "field 'imgIsha'", ImageView.class);
        target.imgSettings = Utils.findRequiredViewAsType(source, R.id.imgSettings, "field 'imgSettings'", ImageView.class);
        target.imCompass = Utils.findRequiredViewAsType(source, R.id.imCompass, "field 'imCompass'", ImageView.class);
        target.tvLang = Utils.findRequiredViewAsType(source, R.id.tvLang, "field 'tvLang'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local before clearing the field, so the nulling below still
        // reaches the activity while this binder already reads as unbound.
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field set in the constructor so the activity holds no references to the old
        // views after unbinding.
        target.tvNextPrayer = null;
        target.tvFajr = null;
        target.tvFajrTime = null;
        target.tvFajrNextTIme = null;
        target.imgFajr = null;
        target.tvDhuhr = null;
        target.tvDhuhrTime = null;
        target.tvDhuhrNextTIme = null;
        target.imgDhuhr = null;
        target.tvAsr = null;
        target.tvAsrTime = null;
        target.tvAsrNextTIme = null;
        target.imgAsr = null;
        target.tvMaghrib = null;
        target.tvMabhribTime = null;
        target.tvMaghribNextTIme = null;
        target.imgMaghrib = null;
        target.tvIsha = null;
        target.tvIshaTime = null;
        target.tvIshaNextTIme = null;
        target.imgIsha = null;
        target.imgSettings = null;
        target.imCompass = null;
        target.tvLang = null;
    }
}
