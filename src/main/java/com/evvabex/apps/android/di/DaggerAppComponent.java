/*
 * Builds the application's object graph with Dagger. The root component holds app-wide singletons:
 * shared preferences, a station monitor, and a Retrofit chain ending in ArpaService. Per-activity,
 * per-fragment and per-service subcomponents hang below it. Builder requires the application
 * instance, and initialize creates the providers in dependency order. Injecting the application
 * gives it dispatching injectors whose class-keyed maps route MainActivity, StationDetailActivity,
 * SettingsActivity and NotificationJobService to fresh builders. Nested subcomponents read the
 * root's memoized providers directly, while ConsentManager and StationAdapter are created anew for
 * each injection.
 */
package com.evvabex.apps.android.di;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.evvabex.apps.android.api.ArpaService;
import com.evvabex.apps.android.app.AppFieldInjector;
import com.evvabex.apps.android.app.MainActivity;
import com.evvabex.apps.android.app.EvvaBexApplication;
import com.evvabex.apps.android.app.PmValueFragment;
import com.evvabex.apps.android.app.PmValueFragmentInjector;
import com.evvabex.apps.android.app.SettingsActivity;
import com.evvabex.apps.android.app.SettingsFragment;
import com.evvabex.apps.android.app.SettingsFragmentInjector;
import com.evvabex.apps.android.app.StationDetailActivity;
import com.evvabex.apps.android.app.StationsListFragment;
import com.evvabex.apps.android.app.StationsListFragmentInjector;
import com.evvabex.apps.android.di.module.AppModule;
import com.evvabex.apps.android.di.module.AppModule_ProvideArpaServiceFactory;
import com.evvabex.apps.android.di.module.AppModule_ProvideBaseUrlFactory;
import com.evvabex.apps.android.di.module.AppModule_ProvideConverterFactoryFactory;
import com.evvabex.apps.android.di.module.AppModule_ProvideGsonFactory;
import com.evvabex.apps.android.di.module.AppModule_ProvideRetrofitBuilderFactory;
import com.evvabex.apps.android.di.module.AppModule_ProvideRetrofitFactory;
import com.evvabex.apps.android.di.module.AppModule_ProvideSharedPreferencesFactory;
import com.evvabex.apps.android.di.module.MainActivityModule;
import com.evvabex.apps.android.di.module.NotificationJobServiceModule;
import com.evvabex.apps.android.di.module.PmValueFragmentModule;
import com.evvabex.apps.android.di.module.SettingsActivityModule;
import com.evvabex.apps.android.di.module.SettingsFragmentModule;
import com.evvabex.apps.android.di.module.StationDetailActivityModule;
import com.evvabex.apps.android.di.module.StationsListFragmentModule;
import com.evvabex.apps.android.jobdispatcher.NotificationJobService;
import com.evvabex.apps.android.jobdispatcher.NotificationJobServiceInjector;
import com.evvabex.apps.android.stations.StationMonitor;
import com.evvabex.apps.android.stations.StationMonitorFactory;
import com.evvabex.apps.android.ui.ConsentManager;
import com.evvabex.apps.android.widget.StationAdapter;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Root component, reachable only through builder() because the constructor is private. Its
 * DoubleCheck providers cache one instance per DaggerAppComponent object, so the singletons are
 * scoped to this component instance.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Providers for the four subcomponent builders. Each get() returns a new builder, so every
     * activity or service injection gets its own subcomponent rather than a shared one.
     */
    private Provider<MainActivityModule.MainActivitySubcomponent.Builder> mainActivityBuilderProvider;
    private Provider<StationDetailActivityModule.StationDetailActivitySubcomponent.Builder> stationDetailActivityBuilderProvider;
    private Provider<SettingsActivityModule.SettingsActivitySubcomponent.Builder> settingsActivityBuilderProvider;
    private Provider<NotificationJobServiceModule.NotificationJobServiceSubcomponent.Builder> notificationJobServiceBuilderProvider;

    /**
     * Holds the exact application passed to Builder.setApplication; every get() returns that same
     * object.
     */
    private Provider<EvvaBexApplication> applicationProvider;
    /**
     * Memoized through DoubleCheck. The first get() calls the AppModule factory with the
     * application, and later calls return the same SharedPreferences. It is read by the fragment
     * subcomponents under both main and detail activities and by the job service subcomponent.
     */
    private Provider<SharedPreferences> sharedPreferencesProvider;
    /**
     * Single StationMonitor built from the shared preferences. It is injected as the data source
     * of PmValueFragment and StationsListFragment under both MainActivity and
     * StationDetailActivity.
     */
    private Provider<StationMonitor> stationMonitorProvider;
    /**
     * Start of the network chain, each link memoized. Base URL and Gson feed the converter factory
     * and Retrofit.Builder, which yields Retrofit and then ArpaService. Within this component only
     * NotificationJobService receives the end of the chain.
     */
    private Provider<String> baseUrlProvider;
    private Provider<Gson> gsonProvider;
    private Provider<GsonConverterFactory> converterFactoryProvider;
    private Provider<Retrofit.Builder> retrofitBuilderProvider;
    private Provider<Retrofit> retrofitProvider;
    private Provider<ArpaService> arpaServiceProvider;

    /**
     * All providers are created in initialize, so the component is fully wired once the
     * constructor returns; Builder.build is the only caller.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Returns a fresh Builder. setApplication must be called before build, or build throws
     * IllegalStateException.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Maps each injectable activity class to the provider of its subcomponent builder, building a
     * new three-entry map on every call. The raw Provider casts are needed because Provider is
     * invariant in its type argument, so a Provider of a specific Builder type is not, to the
     * compiler, a Provider<AndroidInjector.Factory<? extends Activity>>.
     */
    private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> activityInjectorMap() {
        return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
                newMapBuilder(3)
                .put(MainActivity.class, (Provider) mainActivityBuilderProvider)
                .put(StationDetailActivity.class, (Provider) stationDetailActivityBuilderProvider)
                .put(SettingsActivity.class, (Provider) settingsActivityBuilderProvider)
                .build();
    }

    /**
     * When asked to inject an Activity, the returned dispatcher looks up the activity's class in
     * activityInjectorMap and uses the builder from that provider. It is called once per
     * application injection.
     */
    private DispatchingAndroidInjector<Activity> activityInjector() {
        return DispatchingAndroidInjector_Factory.<Activity>newDispatchingAndroidInjector(
                activityInjectorMap());
    }

    /**
     * The map is empty, so no BroadcastReceiver class is registered at the application level and
     * this dispatcher has no factory for any receiver.
     */
    private DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
        return DispatchingAndroidInjector_Factory.<BroadcastReceiver>newDispatchingAndroidInjector(
                Collections.<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>emptyMap());
    }

    /**
     * Framework fragments also have no application-level entries. MainActivity and
     * StationDetailActivity pass this empty dispatcher on as their framework fragment injector,
     * while SettingsActivity supplies its own.
     */
    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
        return DispatchingAndroidInjector_Factory.<Fragment>newDispatchingAndroidInjector(
                Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>emptyMap());
    }

    /**
     * NotificationJobService is the only registered service, so singletonMap is enough. The raw
     * cast exists for the same invariance reason as in activityInjectorMap.
     */
    private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>
    serviceInjectorMap() {
        return Collections.<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>singletonMap(
                NotificationJobService.class, (Provider) notificationJobServiceBuilderProvider);
    }

    private DispatchingAndroidInjector<Service> serviceInjector() {
        return DispatchingAndroidInjector_Factory.<Service>newDispatchingAndroidInjector(
                serviceInjectorMap());
    }

    /**
     * No content provider class is registered, so this dispatcher has no factory for any
     * ContentProvider.
     */
    private DispatchingAndroidInjector<ContentProvider> contentProviderInjector() {
        return DispatchingAndroidInjector_Factory.<ContentProvider>newDispatchingAndroidInjector(
                Collections.<Class<? extends ContentProvider>, Provider<AndroidInjector.Factory<? extends ContentProvider>>>emptyMap());
    }

    /**
     * Empty support-fragment dispatcher. SettingsActivity uses it as its support fragment
     * injector, while MainActivity and StationDetailActivity each build their own with two
     * entries.
     */
    private DispatchingAndroidInjector<android.support.v4.app.Fragment> supportFragmentInjector() {
        return DispatchingAndroidInjector_Factory.<android.support.v4.app.Fragment>newDispatchingAndroidInjector(
                Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());
    }

    /**
     * Assigns providers in dependency order. Each create call receives the current value of the
     * provider fields passed to it, so a field must be assigned before any later line passes it
     * on. For example, moving the gson line below the converter line would hand the converter
     * factory a null provider. The builder providers come first because they depend on nothing
     * else here.
     */
    private void initialize(final Builder builder) {
        // Anonymous provider returning a new MainActivityBuilder on each get().
        // MainActivityBuilder is an inner class, so each builder is tied to this component
        // instance and its singletons.
        this.mainActivityBuilderProvider =
                new Provider<MainActivityModule.MainActivitySubcomponent.Builder>() {
                    @Override
                    public MainActivityModule.MainActivitySubcomponent.Builder get() {
                        return new MainActivityBuilder();
                    }
                };
        this.stationDetailActivityBuilderProvider =
                new Provider<StationDetailActivityModule.StationDetailActivitySubcomponent.Builder>() {
                    @Override
                    public StationDetailActivityModule.StationDetailActivitySubcomponent.Builder get() {
                        return new StationDetailActivityBuilder();
                    }
                };
        this.settingsActivityBuilderProvider =
                new Provider<SettingsActivityModule.SettingsActivitySubcomponent.Builder>() {
                    @Override
                    public SettingsActivityModule.SettingsActivitySubcomponent.Builder get() {
                        return new SettingsActivityBuilder();
                    }
                };
        // Service builder provider, registered under NotificationJobService in serviceInjectorMap.
        this.notificationJobServiceBuilderProvider =
                new Provider<NotificationJobServiceModule.NotificationJobServiceSubcomponent.Builder>() {
                    @Override
                    public NotificationJobServiceModule.NotificationJobServiceSubcomponent.Builder get() {
                        return new NotificationJobServiceBuilder();
                    }
                };
        // builder.application is non-null here, because Builder.build throws before constructing
        // the component when it is missing.
        this.applicationProvider = InstanceFactory.create(builder.application);
        // The raw cast sidesteps generic type checking when the application provider is passed to
        // the preferences factory. DoubleCheck then caches the result of the first get().
        this.sharedPreferencesProvider =
                DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(builder.appModule, (Provider) applicationProvider));
        // Depends on sharedPreferencesProvider, so the first StationMonitor request also creates
        // the SharedPreferences if nothing has requested them yet.
        this.stationMonitorProvider =
                DoubleCheck.provider(StationMonitorFactory.create(sharedPreferencesProvider));
        // Base URL and Gson depend only on the module, so they can be created in either order but
        // must precede the converter and Retrofit.Builder lines.
        this.baseUrlProvider = DoubleCheck.provider(AppModule_ProvideBaseUrlFactory.create(builder.appModule));
        this.gsonProvider = DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));
        // The converter factory wraps the memoized Gson, so gsonProvider must already be assigned.
        this.converterFactoryProvider =
                DoubleCheck.provider(
                        AppModule_ProvideConverterFactoryFactory.create(
                                builder.appModule, gsonProvider));
        // Retrofit.Builder combines the base URL and the converter factory, so both providers must
        // be set before this line.
        this.retrofitBuilderProvider =
                DoubleCheck.provider(
                        AppModule_ProvideRetrofitBuilderFactory.create(
                                builder.appModule, baseUrlProvider, converterFactoryProvider));
        // Retrofit is built from the memoized builder, and ArpaService from the memoized Retrofit.
        // Because each link is DoubleCheck-wrapped, the component holds at most one instance of
        // each.
        this.retrofitProvider =
                DoubleCheck.provider(
                        AppModule_ProvideRetrofitFactory.create(
                                builder.appModule, retrofitBuilderProvider));
        this.arpaServiceProvider =
                DoubleCheck.provider(
                        AppModule_ProvideArpaServiceFactory.create(
                                builder.appModule, retrofitProvider));
    }

    /**
     * Entry point for injecting the application object; it delegates to injectEvvaBexApplication
     * and discards the returned instance.
     */
    @Override
    public void inject(EvvaBexApplication evvaBexApplication) {
        injectEvvaBexApplication(evvaBexApplication);
    }

    /**
     * Fills the application's dispatcher fields, one per Android type, each built fresh here from
     * the maps above. injectSetInjected runs after the five framework dispatchers are set. The
     * support fragment injector is set through the support library's own members injector, because
     * that setter comes from the dagger.android.support package.
     */
    private EvvaBexApplication injectEvvaBexApplication(EvvaBexApplication instance) {
        DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjector());
        DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, broadcastReceiverInjector());
        DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
        DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjector());
        DaggerApplication_MembersInjector.injectContentProviderInjector(instance, contentProviderInjector());
        DaggerApplication_MembersInjector.injectSetInjected(instance);
        dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjector());
        return instance;
    }

    /**
     * Collects the inputs for DaggerAppComponent. There is no setter for appModule here, so build
     * always creates a default AppModule, while the application is required.
     */
    private static final class Builder implements AppComponent.Builder {
        private AppModule appModule;

        private EvvaBexApplication application;

        @Override
        public AppComponent build() {
            // Supplies a default module when none has been set.
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            // A missing application fails here with an IllegalStateException naming
            // EvvaBexApplication, instead of later as a null inside a provider.
            if (application == null) {
                throw new IllegalStateException(
                        EvvaBexApplication.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        /**
         * checkNotNull rejects null immediately, and the method returns this so the call can chain
         * into build().
         */
        @Override
        public Builder setApplication(EvvaBexApplication application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }
    }

    /**
     * Subcomponent created once per MainActivity injection. It owns support fragment dispatch for
     * PmValueFragment and StationsListFragment. Its nested fragment subcomponents reach the root
     * component's providers through the enclosing instances.
     */
    private final class MainActivitySubcomponent implements MainActivityModule.MainActivitySubcomponent {
        private Provider<PmValueFragmentModule.PmValueFragmentSubcomponent.Builder> pmValueFragmentBuilderProvider;
        private Provider<StationsListFragmentModule.StationsListFragmentSubcomponent.Builder> stationsListFragmentBuilderProvider;

        private MainActivitySubcomponent(MainActivityBuilder builder) {
            initialize(builder);
        }

        /**
         * Two-entry map from support fragment class to builder provider, rebuilt on each call. The
         * raw casts exist for the same invariance reason as in the activity map.
         */
        private Map<Class<? extends android.support.v4.app.Fragment>, Provider<AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>
        fragmentInjectorMap() {
            return MapBuilder.<Class<? extends android.support.v4.app.Fragment>, Provider<AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>
                    newMapBuilder(2)
                    .put(PmValueFragment.class, (Provider) pmValueFragmentBuilderProvider)
                    .put(StationsListFragment.class, (Provider) stationsListFragmentBuilderProvider)
                    .build();
        }

        /**
         * Creates a new dispatcher on each call. It is used both for the activity itself and as
         * the child fragment injector of each fragment injected under this activity.
         */
        private DispatchingAndroidInjector<android.support.v4.app.Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory
                    .<android.support.v4.app.Fragment>newDispatchingAndroidInjector(fragmentInjectorMap());
        }

        /**
         * Sets only the two fragment builder providers; this subcomponent adds no other bindings
         * of its own.
         */
        private void initialize(final MainActivityBuilder builder) {
            this.pmValueFragmentBuilderProvider =
                    new Provider<PmValueFragmentModule.PmValueFragmentSubcomponent.Builder>() {
                        @Override
                        public PmValueFragmentModule.PmValueFragmentSubcomponent.Builder get() {
                            return new PmValueFragmentBuilder();
                        }
                    };
            this.stationsListFragmentBuilderProvider =
                    new Provider<StationsListFragmentModule.StationsListFragmentSubcomponent.Builder>() {
                        @Override
                        public StationsListFragmentModule.StationsListFragmentSubcomponent.Builder get() {
                            return new StationsListFragmentBuilder();
                        }
                    };
        }

        @Override
        public void inject(MainActivity mainActivity) {
            injectMainActivity(mainActivity);
        }

        /**
         * Support fragments are dispatched through this activity's own two-entry injector, and
         * framework fragments through the root's empty dispatcher.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, fragmentInjector());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.fragmentInjector());
            return instance;
        }

        /**
         * seedInstance stores the fragment. build throws IllegalStateException if nothing was
         * seeded, and seeding null throws at seedInstance instead.
         */
        private final class PmValueFragmentBuilder extends PmValueFragmentModule.PmValueFragmentSubcomponent.Builder {
            private PmValueFragment fragment;

            @Override
            public PmValueFragmentModule.PmValueFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(PmValueFragment.class.getCanonicalName() + " must be set");
                }
                return new PmValueFragmentSubcomponent(this);
            }

            @Override
            public void seedInstance(PmValueFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        private final class StationsListFragmentBuilder extends StationsListFragmentModule.StationsListFragmentSubcomponent.Builder {
            private StationsListFragment fragment;

            @Override
            public StationsListFragmentModule.StationsListFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(StationsListFragment.class.getCanonicalName() + " must be set");
                }
                return new StationsListFragmentSubcomponent(this);
            }

            @Override
            public void seedInstance(StationsListFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * The builder is accepted but nothing is read from it; every dependency comes from the
         * enclosing components.
         */
        private final class PmValueFragmentSubcomponent implements PmValueFragmentModule.PmValueFragmentSubcomponent {

            private PmValueFragmentSubcomponent(PmValueFragmentBuilder builder) {
            }

            /**
             * The child injector is the enclosing MainActivity's dispatcher, so nested
             * PmValueFragment or StationsListFragment children resolve through the same activity.
             * The station monitor and preferences are the root singletons, the preferences being
             * the same object the job service gets. ConsentManager is new on each injection.
             */
            private PmValueFragment injectPmValueFragment(PmValueFragment instance) {
                DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, MainActivitySubcomponent.this.fragmentInjector());

                AppFieldInjector.injectDataSource(instance, stationMonitorProvider.get());
                AppFieldInjector.injectPreferences(instance, sharedPreferencesProvider.get());

                PmValueFragmentInjector.setConsentManager(instance, new ConsentManager());
                return instance;
            }

            @Override
            public void inject(PmValueFragment pmValueFragment) {
                injectPmValueFragment(pmValueFragment);
            }
        }

        private final class StationsListFragmentSubcomponent implements StationsListFragmentModule.StationsListFragmentSubcomponent {

            private StationsListFragmentSubcomponent(StationsListFragmentBuilder builder) {
            }

            /**
             * Wired like PmValueFragment, plus a StationAdapter. Both the adapter and the
             * ConsentManager are created with new on every injection, so two StationsListFragment
             * instances never share an adapter.
             */
            private StationsListFragment injectStationsListFragment(StationsListFragment instance) {
                DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, MainActivitySubcomponent.this.fragmentInjector());

                AppFieldInjector.injectDataSource(instance, stationMonitorProvider.get());
                AppFieldInjector.injectPreferences(instance, sharedPreferencesProvider.get());

                StationsListFragmentInjector.setStationsAdapter(instance, new StationAdapter());
                StationsListFragmentInjector.setConsentManager(instance, new ConsentManager());
                return instance;
            }

            @Override
            public void inject(StationsListFragment stationsListFragment) {
                injectStationsListFragment(stationsListFragment);
            }
        }
    }

    /**
     * Builder for the MainActivity subcomponent. build checks that an activity was seeded, but the
     * subcomponent does not otherwise read it.
     */
    private final class MainActivityBuilder extends MainActivityModule.MainActivitySubcomponent.Builder {
        private MainActivity activity;

        @Override
        public MainActivityModule.MainActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            }
            return new MainActivitySubcomponent(this);
        }

        @Override
        public void seedInstance(MainActivity activity) {
            this.activity = Preconditions.checkNotNull(activity);
        }
    }

    /**
     * Mirrors MainActivitySubcomponent for StationDetailActivity: same two support fragments and
     * the same root singletons. It has its own nested builder and subcomponent classes, so
     * fragment child injectors here route through this activity's dispatcher.
     */
    private final class StationDetailActivitySubcomponent implements StationDetailActivityModule.StationDetailActivitySubcomponent {
        private Provider<PmValueFragmentModule.PmValueFragmentSubcomponent.Builder> pmValueFragmentBuilderProvider;
        private Provider<StationsListFragmentModule.StationsListFragmentSubcomponent.Builder> stationsListFragmentBuilderProvider;

        private StationDetailActivitySubcomponent(StationDetailActivityBuilder builder) {
            initialize(builder);
        }

        private Map<Class<? extends android.support.v4.app.Fragment>, Provider<AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>
        fragmentInjectorMap() {
            return MapBuilder.<Class<? extends android.support.v4.app.Fragment>, Provider<AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>
                    newMapBuilder(2)
                    .put(PmValueFragment.class, (Provider) pmValueFragmentBuilderProvider)
                    .put(StationsListFragment.class, (Provider) stationsListFragmentBuilderProvider)
                    .build();
        }

        /**
         * Builds a new dispatcher over this activity's two-entry map on every call.
         */
        private DispatchingAndroidInjector<android.support.v4.app.Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory
                    .<android.support.v4.app.Fragment>newDispatchingAndroidInjector(fragmentInjectorMap());
        }

        private void initialize(final StationDetailActivityBuilder builder) {
            this.pmValueFragmentBuilderProvider =
                    new Provider<PmValueFragmentModule.PmValueFragmentSubcomponent.Builder>() {
                        @Override
                        public PmValueFragmentModule.PmValueFragmentSubcomponent.Builder get() {
                            // This refers to the PmValueFragmentBuilder nested in
                            // StationDetailActivitySubcomponent, not the one under
                            // MainActivitySubcomponent.
                            return new PmValueFragmentBuilder();
                        }
                    };
            this.stationsListFragmentBuilderProvider =
                    new Provider<StationsListFragmentModule.StationsListFragmentSubcomponent.Builder>() {
                        @Override
                        public StationsListFragmentModule.StationsListFragmentSubcomponent.Builder get() {
                            return new StationsListFragmentBuilder();
                        }
                    };
        }

        @Override
        public void inject(StationDetailActivity stationDetailActivity) {
            injectStationDetailActivity(stationDetailActivity);
        }

        /**
         * Same wiring as MainActivity: this activity's own support dispatcher, and the root's
         * empty framework dispatcher.
         */
        private StationDetailActivity injectStationDetailActivity(StationDetailActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, fragmentInjector());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, DaggerAppComponent.this.fragmentInjector());
            return instance;
        }

        /**
         * Shadows the same-named class under MainActivitySubcomponent. build throws
         * IllegalStateException when unseeded, and seedInstance throws on null.
         */
        private final class PmValueFragmentBuilder extends PmValueFragmentModule.PmValueFragmentSubcomponent.Builder {
            private PmValueFragment fragment;

            @Override
            public PmValueFragmentModule.PmValueFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(PmValueFragment.class.getCanonicalName() + " must be set");
                }
                return new PmValueFragmentSubcomponent(this);
            }

            @Override
            public void seedInstance(PmValueFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        private final class StationsListFragmentBuilder extends StationsListFragmentModule.StationsListFragmentSubcomponent.Builder {
            private StationsListFragment fragment;

            @Override
            public StationsListFragmentModule.StationsListFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(StationsListFragment.class.getCanonicalName() + " must be set");
                }
                return new StationsListFragmentSubcomponent(this);
            }

            @Override
            public void seedInstance(StationsListFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        private final class PmValueFragmentSubcomponent implements PmValueFragmentModule.PmValueFragmentSubcomponent {

            private PmValueFragmentSubcomponent(PmValueFragmentBuilder builder) {
            }

            /**
             * The child injector is this detail activity's dispatcher, not MainActivity's, so
             * children of this fragment stay within the detail activity's subcomponent.
             */
            private PmValueFragment injectPmValueFragment(PmValueFragment instance) {
                DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, StationDetailActivitySubcomponent.this.fragmentInjector());

                AppFieldInjector.injectDataSource(instance, stationMonitorProvider.get());
                AppFieldInjector.injectPreferences(instance, sharedPreferencesProvider.get());

                PmValueFragmentInjector.setConsentManager(instance, new ConsentManager());
                return instance;
            }

            @Override
            public void inject(PmValueFragment pmValueFragment) {
                injectPmValueFragment(pmValueFragment);
            }
        }

        private final class StationsListFragmentSubcomponent implements StationsListFragmentModule.StationsListFragmentSubcomponent {

            private StationsListFragmentSubcomponent(StationsListFragmentBuilder builder) {
            }

            /**
             * The adapter and ConsentManager are created fresh for each injected fragment, and the
             * monitor and preferences come from the root component.
             */
            private StationsListFragment injectStationsListFragment(StationsListFragment instance) {
                DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, StationDetailActivitySubcomponent.this.fragmentInjector());

                AppFieldInjector.injectDataSource(instance, stationMonitorProvider.get());
                AppFieldInjector.injectPreferences(instance, sharedPreferencesProvider.get());

                StationsListFragmentInjector.setStationsAdapter(instance, new StationAdapter());
                StationsListFragmentInjector.setConsentManager(instance, new ConsentManager());
                return instance;
            }

            @Override
            public void inject(StationsListFragment stationsListFragment) {
                injectStationsListFragment(stationsListFragment);
            }
        }
    }

    /**
     * Builder for the detail subcomponent; build rejects an unseeded builder with
     * IllegalStateException.
     */
    private final class StationDetailActivityBuilder extends StationDetailActivityModule.StationDetailActivitySubcomponent.Builder {
        private StationDetailActivity activity;

        @Override
        public StationDetailActivityModule.StationDetailActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(StationDetailActivity.class.getCanonicalName() + " must be set");
            }
            return new StationDetailActivitySubcomponent(this);
        }

        @Override
        public void seedInstance(StationDetailActivity activity) {
            this.activity = Preconditions.checkNotNull(activity);
        }
    }

    /**
     * Subcomponent created once per SettingsActivity injection. Unlike the other activities, it
     * registers a framework Fragment, SettingsFragment, and leaves support fragments to the root's
     * empty dispatcher.
     */
    private final class SettingsActivitySubcomponent implements SettingsActivityModule.SettingsActivitySubcomponent {
        private Provider<SettingsFragmentModule.SettingsFragmentSubcomponent.Builder> settingsFragmentBuilderProvider;

        private SettingsActivitySubcomponent(SettingsActivityBuilder builder) {
            initialize(builder);
        }

        /**
         * singletonMap is enough for the single entry, and the raw cast handles Provider
         * invariance.
         */
        private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
        fragmentInjectorMap() {
            return Collections
                    .<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
                            singletonMap(
                            SettingsFragment.class, (Provider) settingsFragmentBuilderProvider);
        }

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory
                    .<Fragment>newDispatchingAndroidInjector(fragmentInjectorMap());
        }

        /**
         * Only the SettingsFragment builder provider is set; each get() yields a new builder.
         */
        private void initialize(final SettingsActivityBuilder builder) {
            this.settingsFragmentBuilderProvider =
                    new Provider<SettingsFragmentModule.SettingsFragmentSubcomponent.Builder>() {
                        @Override
                        public SettingsFragmentModule.SettingsFragmentSubcomponent.Builder get() {
                            return new SettingsFragmentBuilder();
                        }
                    };
        }

        @Override
        public void inject(SettingsActivity settingsActivity) {
            injectSettingsActivity(settingsActivity);
        }

        /**
         * Unqualified supportFragmentInjector() resolves to the root's empty dispatcher, since
         * this class declares no such method. Framework fragments go through this activity's
         * one-entry dispatcher.
         */
        private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjector());
            DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, fragmentInjector());
            return instance;
        }

        /**
         * build throws IllegalStateException if no fragment was seeded, and seeding null throws at
         * seedInstance.
         */
        private final class SettingsFragmentBuilder extends SettingsFragmentModule.SettingsFragmentSubcomponent.Builder {
            private SettingsFragment fragment;

            @Override
            public SettingsFragmentModule.SettingsFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(SettingsFragment.class.getCanonicalName() + " must be set");
                }
                return new SettingsFragmentSubcomponent(this);
            }

            @Override
            public void seedInstance(SettingsFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        private final class SettingsFragmentSubcomponent implements SettingsFragmentModule.SettingsFragmentSubcomponent {
            private SettingsFragmentSubcomponent(SettingsFragmentBuilder builder) {
            }

            /**
             * Gives SettingsFragment the activity's framework dispatcher and a new ConsentManager.
             * It receives neither preferences nor the station monitor from this component.
             */
            private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
                SettingsFragmentInjector.setInjector(instance, SettingsActivitySubcomponent.this.fragmentInjector());
                SettingsFragmentInjector.setConsentManager(instance, new ConsentManager());
                return instance;
            }

            @Override
            public void inject(SettingsFragment settingsFragment) {
                injectSettingsFragment(settingsFragment);
            }
        }
    }

    /**
     * Builder for the settings subcomponent; an unseeded build throws IllegalStateException.
     */
    private final class SettingsActivityBuilder extends SettingsActivityModule.SettingsActivitySubcomponent.Builder {
        private SettingsActivity activity;

        @Override
        public SettingsActivityModule.SettingsActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(SettingsActivity.class.getCanonicalName() + " must be set");
            }
            return new SettingsActivitySubcomponent(this);
        }

        @Override
        public void seedInstance(SettingsActivity activity) {
            this.activity = Preconditions.checkNotNull(activity);
        }
    }

    /**
     * Subcomponent created once per NotificationJobService injection; the builder argument is
     * ignored.
     */
    private final class NotificationJobServiceSubcomponent implements NotificationJobServiceModule.NotificationJobServiceSubcomponent {
        private NotificationJobServiceSubcomponent(NotificationJobServiceBuilder builder) {
        }

        /**
         * The first get() on arpaServiceProvider builds the whole chain in order: base URL, Gson,
         * converter factory, Retrofit.Builder, Retrofit and then ArpaService. All of these are
         * memoized after that, so later service runs reuse them.
         */
        private NotificationJobService injectService(NotificationJobService instance) {
            // Preferences are injected before ArpaService. This SharedPreferences is the same
            // instance the fragments and StationMonitor receive.
            NotificationJobServiceInjector.injectPreferences(
                    instance, sharedPreferencesProvider.get());
            NotificationJobServiceInjector.injectArpaService(instance, arpaServiceProvider.get());
            return instance;
        }

        @Override
        public void inject(NotificationJobService notificationJobService) {
            injectService(notificationJobService);
        }
    }

    /**
     * Builder reached through notificationJobServiceBuilderProvider. An unseeded build throws
     * IllegalStateException, and seeding null throws at seedInstance.
     */
    private final class NotificationJobServiceBuilder extends NotificationJobServiceModule.NotificationJobServiceSubcomponent.Builder {
        private NotificationJobService service;

        @Override
        public NotificationJobServiceModule.NotificationJobServiceSubcomponent build() {
            if (service == null) {
                throw new IllegalStateException(NotificationJobService.class.getCanonicalName() + " must be set");
            }
            return new NotificationJobServiceSubcomponent(this);
        }

        @Override
        public void seedInstance(NotificationJobService service) {
            this.service = Preconditions.checkNotNull(service);
        }
    }
}
