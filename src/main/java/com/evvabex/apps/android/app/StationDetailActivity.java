/*
 * Shows one station's details: a toolbar image loaded from a URL built from the station id, a
 * PmValueFragment for the station, a map with a marker at its coordinates, and a share action that
 * links to the station's web page. onCreate reads the station from the launching intent into
 * stazione, and the map callback and the menu handler read that field later. The enter transition
 * is postponed while the header image is set up and resumed just before that view next draws. Each
 * lifecycle callback also reports a timing mark to AppStartTrace before calling the superclass.
 */
package com.evvabex.apps.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.evvabex.apps.android.R;
import com.evvabex.apps.android.model.Station;

import dagger.android.support.DaggerAppCompatActivity;

public class StationDetailActivity extends DaggerAppCompatActivity implements OnMapReadyCallback {

    /**
     * Set once in onCreate, then read by onMapReady and onOptionsItemSelected.
     */
    private Station stazione;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.evvabex.apps.android.app.StationDetailActivity");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_detail);

        if (findViewById(R.id.fragments_container) != null) {
            // The null check lets layouts without this container skip the step. The listener
            // consumes the system window insets so they aren't passed on to the container's
            // children.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.fragments_container),
                    (v, windowInsets) -> windowInsets.consumeSystemWindowInsets());
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without extras, stazione stays null; the title, the header image, the map and the share
        // action each check for that.
        if (getIntent().getExtras() != null) {
            stazione = getIntent().getExtras().getParcelable("STATION_KEY");
        }

        setTitle(stazione != null ? stazione.getStazione() : null);

        final ImageView toolbarImageView = findViewById(R.id.imageStation);

        if (toolbarImageView != null && stazione != null) {
            // The postpone and the listener that resumes it are in the same branch, so the
            // transition is postponed only when something is registered to restart it.
            supportPostponeEnterTransition();

            runAfterPreDraw(toolbarImageView);
            // image_path is a format string filled with the station id and then appended to
            // hostname. For example, if image_path were "/img/%s.jpg" and the id 42, the URL would
            // be hostname followed by "/img/42.jpg".
            final String path = String.format(getString(R.string.image_path), stazione.getIdStazione());
            final String imageUrl = getString(R.string.hostname).concat(path);
            // errorResource and centerInside exist only on GlideRequestBuilder, so the load starts
            // from GlideApp; the broken-image drawable is shown if the load fails.
            GlideApp.with(this)
                .load(imageUrl)
                .errorResource(this, R.drawable.ic_broken_image_black_24px)
                .centerInside()
                .into(toolbarImageView);
        }

        // Runs even without a station, so PmValueFragment.newInstance may receive null.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content_frame, PmValueFragment.newInstance(stazione))
            .commit();

        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map fragment comes from the layout, and getMapAsync calls onMapReady once the map is
        // available.
        mapFragment.getMapAsync(this);
    }

    /**
     * Calls supportStartPostponedEnterTransition() once, on the next pre-draw pass of the view. The
     * listener removes itself first so later frames don't repeat the call, and returning true lets
     * that frame draw.
     */
    private void runAfterPreDraw(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Remove after the first run
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        StationDetailActivity.this.supportStartPostponedEnterTransition();
                        return true;
                    }
                });

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The coordinates are checked for null because they are unboxed into LatLng's doubles,
        // which would throw on null.
        if (stazione != null && stazione.getLatitudine() != null && stazione.getLongitudine() != null) {

            final LatLng latLng = new LatLng(stazione.getLatitudine(), stazione.getLongitudine());

            final MarkerOptions markerOptions =
                    new MarkerOptions()
                            .position(latLng)
                            .title(stazione.getStazione());

            googleMap.addMarker(markerOptions);

            // moveCamera jumps straight to zoom 10 on the station without animating.
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(10.0F)
                            .build()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.station_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // With a station, the link is hostname plus station_detail_web_page filled with
                // the id; without one, it is hostname plus the arpa_lombardia string.
                final String webUrl = getString(R.string.hostname) +
                        (stazione != null ?
                                String.format(getString(R.string.station_detail_web_page), stazione.getIdStazione()) :
                                getString(R.string.arpa_lombardia));

                // The chooser title is the share label, a space and the station name; without a
                // station it is the label with a trailing space.
                final String title = getString(R.string.share) +
                        " " +
                        (stazione != null ? stazione.getStazione() : "");

                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, stazione != null ? stazione.getStazione() : "");
                shareIntent.putExtra(Intent.EXTRA_TEXT, webUrl);

                // createChooser wraps the send intent so the user picks the receiving app each
                // time.
                startActivity(Intent.createChooser(shareIntent, title));

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // As in onCreate, the timing mark is taken before the superclass callback runs.
        AppStartTrace.setLauncherActivityOnResumeTime("com.evvabex.apps.android.app.StationDetailActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Same order as onResume: the mark first, then the superclass.
        AppStartTrace.setLauncherActivityOnStartTime("com.evvabex.apps.android.app.StationDetailActivity");
        super.onStart();
    }

}
