/*
 * Drives a PM10 gauge screen. onCreateView picks a layout by host activity. Under MainActivity,
 * onActivityCreated calls subscribeToDate, which starts the blink loop before subscribing;
 * handleData then feeds the mean into animateValueTo and swaps the description text.
 * animateValueTo and startBlinking share the meter and the one-element animateForward flag: the
 * blink loop flips the flag on every repeat, and the value animation resets from the end it names.
 * setValue updates text, colour, arrow tint and meter together on each value frame, while the
 * blink loop drives only the meter.
 */
package com.evvabex.apps.android.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.evvabex.apps.android.R;
import com.evvabex.apps.android.stations.StationMonitor;
import com.evvabex.apps.android.model.Station;
import com.evvabex.apps.android.ui.ConsentManager;
import com.evvabex.apps.android.widget.MeterIndicatorLayout;

import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Shows the live PM10 mean from StationMonitor data when hosted by MainActivity, or one station's
 * stored value when hosted by StationDetailActivity. The meter blinks while data is loading and
 * animates to the value once it arrives.
 */
public class PmValueFragment extends BaseStationsFragment implements View.OnClickListener {

    /**
     * Arguments are attached only when non-null, so an instance from newInstance() has no
     * arguments and getStation() returns null.
     */
    private static PmValueFragment create(Bundle args) {
        PmValueFragment pmValueFragment = new PmValueFragment();

        if (args != null) {
            pmValueFragment.setArguments(args);
        }

        return pmValueFragment;
    }

    static PmValueFragment newInstance() {
        return PmValueFragment.create(null);
    }

    /**
     * The station is stored under KEY_STATION, the same key getStation() reads back.
     */
    static PmValueFragment newInstance(Station station) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_STATION", station);
        return PmValueFragment.create(args);
    }

    /**
     * Set through PmValueFragmentInjector; used only in the MainActivity branch of onCreateView to
     * delay ad loading until consent is resolved.
     */
    @Inject
    ConsentManager consentManager;

    private TextView valueView;
    private View unitView;
    private MeterIndicatorLayout meter;
    private Drawable arrowDrawable;
    private AnimatorSet meterAnimator;
    /**
     * Holds the running blink loop so startBlinking can restart it and the value animation can
     * cancel it when it starts.
     */
    AnimatorSet blinkAnimator;
    /**
     * One-element array so the anonymous repeat listener can change it; true makes the next
     * animateValueTo reset the meter to its minimum, false to its maximum. startBlinking replaces
     * it with a fresh {true}.
     */
    boolean[] animateForward = {true};
    TextView descriptionView;
    /**
     * Found only in the MainActivity layout; it stays null otherwise, which setTouchVisible
     * checks.
     */
    TextView touchToInitView;

    private Station getStation() {
        Bundle args = this.getArguments();
        // Returns null when the fragment has no arguments or no station under KEY_STATION.
        return args != null ? args.getParcelable("KEY_STATION") : null;
    }

    /**
     * A null StationMonitor leaves the meter blinking at its current state.
     */
    private void updateFromData(final StationMonitor data) {
        if (data != null) {
            // The average is cast to float; values above 100 are clamped for colour and meter
            // later in setValue.
            this.animateValueTo((float) data.getAverageValue());
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the MainActivity host subscribes to live data; under StationDetailActivity the
        // stored station set up in onCreateView is shown and the meter never blinks.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setToolbarScrollEnabled(false);

            NavigationView navigation = ((MainActivity) getActivity()).getNavigationView();

            if (navigation != null) navigation.setCheckedItem(R.id.nav_main_value);

            this.subscribeToDate();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null under any other host, in which case no views are looked up and null is
        // returned.
        View rootView = null;

        if (getActivity() instanceof MainActivity) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
        } else if (getActivity() instanceof StationDetailActivity) {
            rootView = inflater.inflate(R.layout.station_detail_fragment_main, container, false);
        }

        if (rootView != null) {
            valueView = rootView.findViewById(R.id.pm10value);
            // Shows 0.00 in the device locale until a value arrives.
            valueView.setText(String.format(Locale.getDefault(), "%.2f", 0f));
            unitView = rootView.findViewById(R.id.pm10unit_measure);
            meter = rootView.findViewById(R.id.gradient_meter);
            // Wrapped so setValue can tint the arrow through DrawableCompat.
            arrowDrawable = DrawableCompat.wrap(((ImageView) rootView.findViewById(R.id.meter_arrow)).getDrawable());
            descriptionView = rootView.findViewById(R.id.value_description);

            if (getActivity() instanceof MainActivity) {
                touchToInitView = rootView.findViewById(R.id.touch_to_init);
                touchToInitView.setOnClickListener(this);
                AdView adView = rootView.findViewById(R.id.adView);
                if (adView != null) {
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Animates the layout change caused by the ad becoming visible.
                            TransitionManager.beginDelayedTransition((ViewGroup) adView.getParent());
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                    // The ad request is built only after the consent callback supplies a status;
                    // the lambda returns Unit to satisfy the Kotlin function type.
                    consentManager.requestConsent(getActivity(), status -> {
                        adView.loadAd(status.build());
                        return Unit.INSTANCE;
                    });

                }
            } else if (getContext() != null && getStation() != null && getActivity() instanceof StationDetailActivity) {
                // Formats the station's date with the locale's long date format into the
                // value_station_description string.
                descriptionView.setText(String.format(getContext().getString(R.string.value_station_description), DateFormat.getLongDateFormat(getContext()).format(getStation().getDate())));
                // getValore() is truncated to int before display, so 42.7 shows as 42.00; a null
                // value calls setValue(0), and the block below then overwrites it.
                setValue(getStation().getValore() != null ? getStation().getValore().intValue() : 0f);

                // Must follow setValue, which writes the number and makes the unit visible; this
                // branch replaces the text with N.D. and hides the unit again.
                if (getStation().getValore() == null) {
                    valueView.setText("N.D.");
                    unitView.setVisibility(View.GONE);
                }
            }
        }

        return rootView;
    }

    /**
     * Fades the text to alpha 0, swaps the text only when the fade-out ends, then fades back to 1,
     * so the text never changes while visible.
     */
    private void animateDescription(final CharSequence description) {
        ObjectAnimator fadeout = ObjectAnimator.ofFloat(descriptionView, "alpha", 0f);
        fadeout.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                descriptionView.setText(description);
                ObjectAnimator fadein = ObjectAnimator.ofFloat(descriptionView, "alpha", 1f);
                fadein.start();
            }
        });
        fadeout.start();
    }

    /**
     * Clickability changes at once. Hiding sets INVISIBLE only after the fade-out ends, and
     * showing sets VISIBLE before the fade-in so it can be seen. Does nothing outside the
     * MainActivity layout.
     */
    private void setTouchVisible(final boolean touchVisible) {
        if (touchToInitView != null) {
            if (touchVisible) {
                touchToInitView.setVisibility(View.VISIBLE);
                touchToInitView.setClickable(true);
            } else {
                touchToInitView.setClickable(false);
            }

            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(touchToInitView, "alpha", touchVisible ? 1f : 0f);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!touchVisible) touchToInitView.setVisibility(View.INVISIBLE);
                }
            });
            fadeAnimator.start();
        }
    }

    /**
     * Colour and meter use the value clamped to 100 while the text shows the raw value, so 130
     * reads 130.00 with the colour and meter position of 100.
     */
    private void setValue(final float newValue) {
        valueView.setText(String.format(Locale.getDefault(), "%.2f", newValue));
        unitView.setVisibility(View.VISIBLE);
        // set color
        int gradientColor = getGradientColor(newValue > 100f ? 100f : newValue);
        valueView.setTextColor(gradientColor);
        DrawableCompat.setTint(arrowDrawable, gradientColor);
        meter.setValue(newValue > 100f ? 100f : newValue);
    }

    /**
     * Cancels a running value animation, then plays in sequence a jump of the meter to its minimum
     * or maximum, chosen by animateForward, and a decelerating sweep from there to value.
     * setDuration on the set gives each step 600 ms, so with a minimum of 0 and value 35 the meter
     * moves to 0 and then sweeps 0→35.
     */
    private void animateValueTo(float value) {
        if (meterAnimator != null && meterAnimator.isRunning()) meterAnimator.cancel();
        meterAnimator = new AnimatorSet();
        // reset to start or end before animate
        float resetValue;
        if (animateForward[0]) {
            resetValue = meter.getMinimumValue();
        } else {
            resetValue = meter.getMaximumValue();
        }
        // Animates only the meter's value property, so text and colour are not updated during the
        // reset.
        ObjectAnimator resetAnimator = ObjectAnimator.ofFloat(meter, "value", resetValue);

        ValueAnimator animator = ValueAnimator.ofFloat(resetValue, value);
        animator.setInterpolator(new DecelerateInterpolator());
        // Each frame goes through setValue, keeping text, colour, arrow tint and meter in step.
        animator.addUpdateListener(animation -> setValue((Float) animation.getAnimatedValue()));
        meterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // stop blinking on data is fetched
                if (blinkAnimator != null && blinkAnimator.isRunning())
                    blinkAnimator.cancel();
            }
        });
        meterAnimator.setDuration(600L);
        meterAnimator.playSequentially(resetAnimator, animator);
        meterAnimator.start();

    }

    /**
     * Moves the meter to its maximum, then loops maximum→minimum and back forever, each leg 600
     * ms. The flag starts true while the meter heads to its minimum and flips to false on the
     * first repeat, when it turns back toward the maximum. animateValueTo therefore resets toward
     * the end the meter is currently heading.
     */
    private void startBlinking() {
        if (blinkAnimator != null && blinkAnimator.isRunning()) blinkAnimator.cancel();
        ObjectAnimator animatorReset = ObjectAnimator.ofFloat(meter, "value", meter.getMaximumValue());

        animateForward = new boolean[]{true};
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(meter, "value", meter.getMaximumValue(), meter.getMinimumValue());
        objAnim.setRepeatMode(ValueAnimator.REVERSE);
        objAnim.setRepeatCount(ValueAnimator.INFINITE);

        objAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                animateForward[0] = !animateForward[0];
            }
        });
        blinkAnimator = new AnimatorSet();
        blinkAnimator.setDuration(600L);
        blinkAnimator.playSequentially(animatorReset, objAnim);
        blinkAnimator.start();
    }

    /**
     * Blends start→center over the lower half of the range and center→end over the upper half.
     * With a 0–100 meter, halfValue is 50, 30 gives fraction 0.6 toward center, and 80 gives
     * (80-50)/50 = 0.6 toward end. Returns 0 when getActivity() is null.
     */
    private int getGradientColor(final float value) {
        if (getActivity() != null) {
            float halfValue = (meter.getMaximumValue() - meter.getMinimumValue()) / 2f;
            final int startColor = value <= halfValue ? ContextCompat.getColor(getActivity(), R.color.gradientStartColor) : ContextCompat.getColor(getActivity(), R.color.gradientCenterColor);
            final int endColor = value <= halfValue ? ContextCompat.getColor(getActivity(), R.color.gradientCenterColor) : ContextCompat.getColor(getActivity(), R.color.gradientEndColor);
            float fraction = (value > halfValue ? value - halfValue : value) / halfValue;
            // ArgbEvaluator interpolates each colour channel between the two colours and returns a
            // boxed Integer, hence the cast.
            Object newColor = new ArgbEvaluator().evaluate(fraction, startColor, endColor);
            return (int) newColor;
        }
        return 0;
    }

    @Override
    protected void subscribeToDate() {
        // Blinking starts before the subscription, so it is the state shown until the value
        // animation from handleData cancels it.
        startBlinking();
        super.subscribeToDate();
    }

    @Override
    public void handleData(StationMonitor data) {
        // The value animates before the description is chosen, including when the description
        // reports no data.
        updateFromData(data);
        if (data != null) {
            // Exactly one station in getAllStations() counts as no data, and this check comes
            // before the monitored-ids checks, so it wins even when ids are present. With a null
            // context this branch is skipped and the ids checks decide.
            if (getContext() != null && data.getAllStations().size() == 1) {
                setTouchVisible(false);
                animateDescription(getString(R.string.no_data_available));
            } else if (data.getMonitoredIds() == null || data.getMonitoredIds().isEmpty()) {
                // Only the no-monitored-stations case shows the touch prompt, whose click opens
                // the stations list.
                setTouchVisible(true);
                animateDescription(getString(R.string.no_monitored_stations));
            } else if (!data.getMonitoredIds().isEmpty()) {
                setTouchVisible(false);
                animateDescription(getString(R.string.mean_value_3days_stations));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (getActivity() != null) {
            // Opens a new StationsListFragment in R.id.content_frame under
            // MainActivity.BACK_STACK_TAG. Nothing happens when getActivity() is null.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, StationsListFragment.newInstance()).addToBackStack(MainActivity.BACK_STACK_TAG).commit();
        }
    }

}
