/*
 * Main screen that puts a content fragment in content_frame, a navigation drawer and a toolbar
 * title that opens a date chooser: a collapsible calendar in portrait, a picker dialog in
 * landscape. The chosen date lives in selectedDateMillis. It defaults to yesterday, survives
 * recreation through the saved-instance Bundle, is shown as the toolbar title, and is passed on by
 * calling subscribeToDate on the current BaseStationsFragment. The calendar's full height is
 * measured once after the first layout, and the view is then hidden. animateCalendar then animates
 * that height and the title arrow's level together. A Custom Tabs connection, bound in onStart and
 * unbound in onStop, supplies the session used to prefetch and open the external data page.
 */
package com.evvabex.apps.android.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.evvabex.apps.android.R;
import com.evvabex.apps.android.util.CustomTabsHelper;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;

public class MainActivity extends dagger.android.support.DaggerAppCompatActivity
      implements
          NavigationView.OnNavigationItemSelectedListener,
          OnDateSelectedListener {

   /**
    * Name for the back-stack entry added when the stations list replaces the main value screen.
    */
   static final String BACK_STACK_TAG = MainActivity.class.getName() +
         ".BACK_STACK";

   /**
    * Bundle key under which onSaveInstanceState stores selectedDateMillis and onCreate reads it
    * back.
    */
   private static final String CURRENT_SELECTED_DATE_KEY =
         "CURRENT_SELECTED_DATE_KEY";

   /**
    * Page prefetched when the drawer opens and opened from the nav_open_arpa drawer item.
    */
   private final String arpaUrl = "http://www.arpalombardia.it/sites/QAria/_layouts/15/QAria/IDati.aspx";

   private NavigationView navigationView;

   private AppBarLayout appBarLayout;

   private DrawerLayout drawerLayout;

   private TextView titleView;
   /**
    * Kept GONE except while open; animateCalendar drives its layout height between HEIGHT_ZERO and
    * calendarHeight.
    */
   MaterialCalendarView calendarView;
   /**
    * Level is animated from 0 to 10000 when opening and from 10000 to 0 when closing, so the arrow
    * rotates with the calendar.
    */
   private RotateDrawable arrowDrawable;

   /**
    * Stays null when the layout has no toolbar, and setToolbarScrollEnabled then does nothing.
    */
   private AppBarLayout.LayoutParams toolbarParams;

   /**
    * -1 means no date yet; updateTitleDate leaves the title alone for that value.
    */
   private long selectedDateMillis = -1;

   /**
    * Full calendar height measured on the first layout pass; it stays 0 until then, so an earlier
    * open animation would have nothing to grow to.
    */
   int calendarHeight;

   private android.support.customtabs.CustomTabsServiceConnection customTabsConnection;

   /**
    * Non-null only between onCustomTabsServiceConnected and onServiceDisconnected.
    */
   android.support.customtabs.CustomTabsSession customTabsSession;

   @Override
   protected void onCreate(Bundle savedInstanceState) {

      // Records the launcher onCreate time for the Firebase Performance app start trace, before
      // any other work.
      AppStartTrace.setLauncherActivityOnCreateTime("com.evvabex.apps.android.app.MainActivity");

      // The theme is set before super.onCreate and setContentView, so the inflated layout gets a
      // window without an action bar and the toolbar can take that role.
      setTheme(R.style.Theme_EvvaBex_NoActionBar);

      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);

      // Yesterday at the current time of day; it serves both as the default selection and as the
      // latest selectable date.
      final Calendar calendar = Calendar.getInstance();
      // yesterday is default selected date
      calendar.add(Calendar.DATE, -1);

      if (savedInstanceState != null) {
         // onSaveInstanceState always writes this key, so a restored activity gets back the exact
         // millis it had.
         selectedDateMillis = savedInstanceState.getLong(
               CURRENT_SELECTED_DATE_KEY);
      } else {
         selectedDateMillis = calendar.getTimeInMillis();
      }

      appBarLayout = findViewById(R.id.app_bar_layout);

      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);

      if (getSupportActionBar() != null) {
         // The built-in title is hidden because the toolbar's own title view shows the selected
         // date.
         getSupportActionBar().setDisplayShowTitleEnabled(false);
      }

      if (toolbar != null) {
         toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

         View toolbarTitle = toolbar.findViewById(R.id.title_container);
         if (toolbarTitle != null) {
            // Tapping the title area opens or closes the date chooser.
            toolbarTitle.setOnClickListener(v -> toggleCalendar());
         }

         titleView = toolbar.findViewById(R.id.title);
         titleView.setText(getString(R.string.title_activity_main));

         ImageView arrowView = toolbar.findViewById(R.id.title_arrow_image);
         // The layout must give this ImageView a RotateDrawable, or the cast throws.
         arrowDrawable = (RotateDrawable) arrowView.getDrawable();
      }

      calendarView = findViewById(R.id.calendar_view);
      final Date date = new Date(selectedDateMillis);
      if (calendarView != null) {

         // the user can't select a date that is in the future
         calendarView.state().edit().setMaximumDate(new Date(calendar.getTimeInMillis())).commit();
         calendarView.setSelectedDate(date);
         // The calendar is laid out visible once, so its natural height can be measured. The
         // listener then removes itself so this runs only once, stores the height and hides the
         // calendar.
         calendarView.getViewTreeObserver().addOnGlobalLayoutListener(
               new ViewTreeObserver.OnGlobalLayoutListener() {
                  @SuppressWarnings("deprecation")
                  @SuppressLint("ObsoleteSdkInt")
                  @Override
                  public void onGlobalLayout() {
                     // removeOnGlobalLayoutListener exists only from API 16; older devices use the
                     // deprecated name.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Supported only for API Level equals or higher than 16
                        calendarView.getViewTreeObserver().removeOnGlobalLayoutListener(
                              this);
                     } else {
                        calendarView.getViewTreeObserver().removeGlobalOnLayoutListener(
                              this);
                     }
                     calendarHeight = calendarView.getHeight();
                     calendarView.setVisibility(View.GONE);
                  }
               });
         calendarView.setOnDateChangedListener(this);
      }

      // Sets the title from the initial or restored date; content fragments are not refreshed
      // here.
      updateSelectedDate(date);

      drawerLayout = findViewById(R.id.drawer_layout);

      // The toggle links the toolbar's drawer icon to the drawer. Opening the drawer also hints
      // the Custom Tabs session to preload the data page.
      android.support.v7.app.ActionBarDrawerToggle drawerToggle =
            new android.support.v7.app.ActionBarDrawerToggle(
                  this,
                  drawerLayout,
                  toolbar,
                  R.string.navigation_drawer_open,
                  R.string.navigation_drawer_close) {
               @Override
               public void onDrawerOpened(View drawerView) {
                  super.onDrawerOpened(drawerView);

                  // The session is set only after the service connects, so it may still be null
                  // here.
                  if (customTabsSession != null) {
                     customTabsSession.mayLaunchUrl(
                           Uri.parse(arpaUrl),
                           null,
                           null);
                  }
               }
            };
      if (drawerLayout != null) {
         drawerLayout.addDrawerListener(drawerToggle);
      }

      // Aligns the drawer indicator with the drawer's current open or closed state.
      drawerToggle.syncState();

      navigationView = findViewById(R.id.nav_view);
      if (navigationView != null) {
         navigationView.setNavigationItemSelectedListener(this);
      }

      // Only on a fresh start; after recreation the fragment manager restores the fragment that
      // was shown.
      if (savedInstanceState == null) {
         getSupportFragmentManager().popBackStack();

         getSupportFragmentManager().beginTransaction().replace(
               R.id.content_frame,
               PmValueFragment.newInstance()).commit();

         // The main value item is checked to match the fragment just placed.
         navigationView.setCheckedItem(R.id.nav_main_value);
      }

      // Keeps the session while the service is bound; onStart binds and onStop unbinds.
      customTabsConnection = new android.support.customtabs.CustomTabsServiceConnection() {

         @Override
         public void onCustomTabsServiceConnected(
               ComponentName componentName,
               android.support.customtabs.CustomTabsClient customTabsClient) {
            // Warms up the browser process (flags 0) and opens a session whose pages can be
            // prefetched and launched.
            customTabsClient.warmup(0L);
            MainActivity.this.customTabsSession =
                  customTabsClient.newSession(
                        new android.support.customtabs.CustomTabsCallback());
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect so the drawer callback no longer uses a stale session.
            customTabsSession = null;
         }
      };

   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      // Stored so onCreate can restore the same date after rotation or process recreation.
      outState.putLong(CURRENT_SELECTED_DATE_KEY, selectedDateMillis);
      super.onSaveInstanceState(outState);
   }

   @Override
   protected void onStart() {
      // Records the onStart time for the app start trace before the platform's onStart runs.
      AppStartTrace.setLauncherActivityOnStartTime("com.evvabex.apps.android.app.MainActivity");

      super.onStart();

      if (customTabsConnection != null) {
         // Connect to the custom tabs service of Chrome
         android.support.customtabs.CustomTabsClient.bindCustomTabsService(
               this,
               "com.android.chrome",
               customTabsConnection);
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
      // Pairs with the bind in onStart so the service connection is released while the activity is
      // stopped.
      unbindService(customTabsConnection);
   }

   @Override
   public void onBackPressed() {
      // Back closes things in order: first an open drawer, then a visible calendar, and only then
      // does normal back navigation run.
      if (drawerLayout != null &&
            drawerLayout.isDrawerOpen(Gravity.START)) {
         drawerLayout.closeDrawer(Gravity.START);
      } else if (calendarView != null && calendarView.isShown()) {
         animateCalendar(calendarHeight, HEIGHT_ZERO);
      } else if (navigationView != null) {
         // By default restore to "Main" screen
         navigationView.setCheckedItem(R.id.nav_main_value);

         // The platform back pops the stations list entry if one is on the back stack; otherwise
         // it finishes the activity.
         super.onBackPressed();

         // Display appbar expanded (and thus the title)
         if (appBarLayout != null) {
            // After going back the app bar is expanded, so the collapsed toolbar and its date
            // title show again.
            appBarLayout.setExpanded(true);
         }
      }
   }

   @Override
   public boolean onNavigationItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case R.id.nav_main_value:
            // A checked item is already on screen, so choosing it again does not reload it.
            if (!item.isChecked()) {
               appBarLayout.setExpanded(true);
               // Drops the stations list entry, if any, so back from the main screen does not
               // return to it.
               getSupportFragmentManager().popBackStack();

               getSupportFragmentManager().beginTransaction().replace(
                     R.id.content_frame,
                     PmValueFragment.newInstance()).commit();
            }
            break;

         case R.id.nav_stations_list:
            if (!item.isChecked()) {
               // Added to the back stack under BACK_STACK_TAG, so back returns to the main value
               // screen.
               getSupportFragmentManager().beginTransaction().replace(
                     R.id.content_frame,
                     StationsListFragment.newInstance()).addToBackStack(
                     BACK_STACK_TAG).commit();
            }
            break;

         case R.id.nav_open_arpa:
            // With no Custom Tabs provider installed, the page opens through a plain ACTION_VIEW
            // intent.
            if (CustomTabsHelper.findCustomTabsPackage(this) == null) {
               startActivity(
                     new Intent(
                           Intent.ACTION_VIEW,
                           Uri.parse(arpaUrl)));
            } else {

               android.support.customtabs.CustomTabsIntent.Builder builder =
                     new android.support.customtabs.CustomTabsIntent.Builder(
                           customTabsSession);

               // Context.getColor exists from API 23; older versions use the deprecated
               // Resources.getColor.
               if (android.os.Build.VERSION.SDK_INT >=
                     android.os.Build.VERSION_CODES.M) {
                  builder.setToolbarColor(
                        getColor(R.color.colorPrimary));
               } else {
                  builder.setToolbarColor(
                        getResources().getColor(
                              R.color.colorPrimary));
               }

               builder.setStartAnimations(this, R.anim.slide_in_right,
                     R.anim.slide_out_left);

               builder.setExitAnimations(this, R.anim.slide_in_left,
                     R.anim.slide_out_right);

               builder.setShowTitle(true);

               android.support.customtabs.CustomTabsIntent customTabsIntent = builder.build();

               // EXTRA_REFERRER exists from API 22 and tells the browser which app opened the
               // page, as an android-app URI built from the package name.
               if (android.os.Build.VERSION.SDK_INT >=
                     android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                  customTabsIntent.intent.putExtra(
                        Intent.EXTRA_REFERRER,
                        Uri.parse("android-app:" +
                              "//" +
                              getPackageName()));
               }

               customTabsIntent.launchUrl(
                     this,
                     Uri.parse(arpaUrl));
            }
            break;

         case R.id.action_settings:
            startActivity(new Intent(
                  this,
                  SettingsActivity.class));
            break;

         default:
            break;
      }

      // The drawer closes after any item, including unknown ids.
      if (drawerLayout != null) {
         drawerLayout.closeDrawer(Gravity.START);
      }
      // Returning true lets the navigation view show the item as selected.
      return true;
   }

   /**
    * Collapsed calendar height, used as both start and end point of the animations.
    */
   private final static int HEIGHT_ZERO = 0;

   /**
    * Landscape shows a picker dialog seeded with selectedDateMillis. Portrait animates the inline
    * calendar in the direction opposite to its state. For example, with calendarHeight 600 and the
    * calendar hidden, it animates 0 to 600; if shown, 600 to 0.
    */
   private void toggleCalendar() {

      switch (getResources().getConfiguration().orientation) {
         case Configuration.ORIENTATION_LANDSCAPE:
            DatePickerFragment
                  .newInstance(selectedDateMillis)
                  .show(getFragmentManager(), "DATE_PICKER_DIALOG_FRAGMENT");
            break;
         case Configuration.ORIENTATION_PORTRAIT:
            final int heightFrom = calendarView.isShown()
                  ? calendarHeight
                  : HEIGHT_ZERO;

            final int heightTo = !calendarView.isShown()
                  ? calendarHeight
                  : HEIGHT_ZERO;

            animateCalendar(heightFrom, heightTo);
            break;

         // Other orientation values leave the chooser unchanged.
         case Configuration.ORIENTATION_SQUARE:
         case Configuration.ORIENTATION_UNDEFINED:
            break;

      }
   }

   /**
    * Runs the height change and the arrow rotation as one AnimatorSet. The set's listener makes
    * the calendar visible before an opening run and hides it after a closing run. For 0 to 600 the
    * arrow level goes 0 to 10000; for 600 to 0 it goes 10000 to 0.
    */
   private void animateCalendar(final int heightFrom, final int heightTo) {
      AnimatorSet animatorSet = new AnimatorSet();

      ObjectAnimator arrowAnimator =
            ObjectAnimator.ofInt(
                  arrowDrawable,
                  "level",
                  heightTo > heightFrom ? 0 : 10000,
                  heightTo <= heightFrom ? 0 : 10000);

      animatorSet.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationStart(Animator animation) {
            // Before starting 'open' animation, calendar must be visible
            if (!calendarView.isShown() && heightTo == calendarHeight) {
               calendarView.setVisibility(View.VISIBLE);
            }
         }

         @Override
         public void onAnimationEnd(Animator animation) {
            // After ending 'close' animation, calendar must no be visible
            if (calendarView.isShown() && heightTo == HEIGHT_ZERO) {
               calendarView.setVisibility(View.GONE);
            }
         }
      });

      // Each frame writes the animated value into the layout height and requests a layout, so the
      // calendar grows or shrinks on screen.
      ValueAnimator heightAnimator = ValueAnimator.ofInt(heightFrom, heightTo);
      heightAnimator
            .addUpdateListener(animation -> {
               Integer value = (Integer) animation
                     .getAnimatedValue();
               calendarView
                     .getLayoutParams().height =
                           value.intValue();
               calendarView.requestLayout();
            });

      animatorSet.playTogether(
            heightAnimator,
            arrowAnimator);
      animatorSet.start();
   }

   /**
    * Formats the date in the user's long date format, for example a day, month name and year.
    * Nothing changes when no date is set or there is no title view.
    */
   private void updateTitleDate(
         final long selectedDateMillis) {
      if (selectedDateMillis != -1 &&
            titleView != null) {
         final Date selectedDate = new Date(
               selectedDateMillis);

         final String title = DateFormat.getLongDateFormat(this).format(
               selectedDate);
         titleView.setText(title);
      }
   }

   /**
    * Updates the stored date and the title, then has the current content fragment load data for
    * the new date.
    */
   public void setSelectedDate(Date date) {
      updateSelectedDate(date);

      refreshContentFragment();
   }

   @Override
   public void onDateSelected(
         final MaterialCalendarView widget,
         final com.prolificinteractive.materialcalendarview.CalendarDay date,
         final boolean selected) {

      // The selected flag is not checked; every callback is treated as a new selection, followed
      // by a refresh and then a collapse of the calendar.
      updateSelectedDate(date.getDate());

      refreshContentFragment();

      animateCalendar(calendarHeight, HEIGHT_ZERO);
   }

   /**
    * Assumes any fragment in content_frame is a BaseStationsFragment; the cast throws otherwise.
    * An empty frame is skipped.
    */
   private void refreshContentFragment() {
      BaseStationsFragment fragment =
            (BaseStationsFragment) getSupportFragmentManager().findFragmentById(
                  R.id.content_frame);

      if (fragment != null) {
         fragment.subscribeToDate();
      }
   }

   public long getSelectedDateMillis() {
      return selectedDateMillis;
   }

   /**
    * Every date change goes through here, so the stored millis and the title stay in step.
    */
   private void updateSelectedDate(Date date) {
      selectedDateMillis = date.getTime();

      updateTitleDate(selectedDateMillis);
   }

   @Override
   protected void onResume() {
      // Records the onResume time for the app start trace.
      AppStartTrace.setLauncherActivityOnResumeTime("com.evvabex.apps.android.app.MainActivity");

      super.onResume();
   }

   /**
    * Enabled makes the toolbar scroll away with content and reappear on any upward scroll;
    * disabled (flags 0) pins it. Without a toolbar this does nothing.
    */
   public void setToolbarScrollEnabled(boolean enabled) {
      if (toolbarParams != null) {
         if (enabled) {
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                  | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
         } else {
            toolbarParams.setScrollFlags(0);
         }
      }
   }

   public NavigationView getNavigationView() {
      return navigationView;
   }

}
