/*
 * Declares the Dagger component tree that Hilt builds the app's objects from. SingletonC is the
 * root, with ServiceC and ActivityRetainedC below it. ActivityRetainedC holds ActivityC and
 * ViewModelC, ActivityC holds FragmentC and ViewC, and FragmentC holds ViewWithFragmentC. A parent
 * gets each child through a small builder module that names the child as a subcomponent and binds
 * the child's Builder to a Hilt builder interface. Hilt's component managers then fetch that
 * interface through the entry points the parent implements. Each view model is registered by its
 * KeyModule in ActivityRetainedC and bound by its BindsModule in ViewModelC.
 */
package com.symetor;

import com.symetor.agent.DBModule;
import com.symetor.agent.DataStoreModule;
import com.symetor.agent.HiltRequestModule;
import com.symetor.agent.HlsDownloadService_GeneratedInjector;
import com.symetor.ui.vm.AdsViewModel_HiltModules;
import com.symetor.ui.vm.BatteryViewModel_HiltModules;
import com.symetor.ui.vm.DownloadsViewModel_HiltModules;
import com.symetor.ui.vm.FavorViewModel_HiltModules;
import com.symetor.ui.vm.GlobalViewModel_HiltModules;
import com.symetor.ui.vm.HotsViewModel_HiltModules;
import com.symetor.ui.vm.NativeAdPoolViewModel_HiltModules;
import com.symetor.ui.vm.SearchViewModel_HiltModules;
import com.symetor.ui.vm.SettingsViewModel_HiltModules;
import com.symetor.ui.vm.SinglePlayerManagerViewModel_HiltModules;
import com.symetor.ui.vm.SplashViewModel_HiltModules;
import com.symetor.ui.vm.TopicVodsViewModel_HiltModules;
import com.symetor.ui.vm.TypedPagesScreenViewModel_HiltModules;
import com.symetor.ui.vm.ViewHistoryViewModel_HiltModules;
import com.symetor.ui.vm.VodDetailViewModel_HiltModules;
import com.symetor.ui.vm.VodFullscreenViewModel_HiltModules;
import com.symetor.ui.vm.VodLibraryViewModel_HiltModules;
import com.symetor.ui.vm.VodSheetViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class App_HiltComponents {
  /**
   * Only a namespace for the nested types; the private constructor keeps it from being
   * instantiated.
   */
  private App_HiltComponents() {
  }

  /**
   * Naming ServiceC under subcomponents makes Dagger create ServiceC's Builder inside whichever
   * component installs this module, which here is SingletonC.
   */
  @Module(
      subcomponents = App_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Exposes that Builder as ServiceComponentBuilder, the type ServiceComponentManager reaches
     * through SingletonC's ServiceComponentBuilderEntryPoint.
     */
    @Binds
    ServiceComponentBuilder bind(App_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, so every activity-retained component is a child of the singleton
   * scope and sees all of its bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Reached through SingletonC's ActivityRetainedComponentBuilderEntryPoint.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(App_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, which makes each activity component a child of the retained
   * component rather than of the singleton root.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * ActivityComponentManager reaches this builder through ActivityRetainedC's
     * ActivityComponentBuilderEntryPoint.
     */
    @Binds
    ActivityComponentBuilder bind(App_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, so view-model components sit beside activity components,
   * not under them, and cannot see activity-scoped bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(App_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC; ViewComponentManager reaches it through ActivityC's
   * ViewComponentBuilderEntryPoint, for views attached directly to an activity.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(App_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC and reached through FragmentComponentBuilderEntryPoint, so fragment
   * components can use activity-scoped bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(App_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views created inside a fragment get a component that can also see
   * that fragment's bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(App_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          DBModule.class,
          DataStoreModule.class,
          HiltRequestModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements HlsDownloadService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Declares no methods of its own; all of its setup and build methods come from
     * ServiceComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Each KeyModule registers one view-model class as Hilt-injectable here, and the matching
   * BindsModule in ViewModelC supplies the instance. Adding a view model means adding it to both
   * lists. HiltWrapper_SavedStateHandleModule makes SavedStateHandle available to the view-model
   * components below. The lifecycle entry point exposes the retained lifecycle, which is tied to
   * this component.
   */
  @Subcomponent(
      modules = {
          AdsViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          BatteryViewModel_HiltModules.KeyModule.class,
          DownloadsViewModel_HiltModules.KeyModule.class,
          FavorViewModel_HiltModules.KeyModule.class,
          GlobalViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HotsViewModel_HiltModules.KeyModule.class,
          NativeAdPoolViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SinglePlayerManagerViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          TopicVodsViewModel_HiltModules.KeyModule.class,
          TypedPagesScreenViewModel_HiltModules.KeyModule.class,
          ViewHistoryViewModel_HiltModules.KeyModule.class,
          VodDetailViewModel_HiltModules.KeyModule.class,
          VodFullscreenViewModel_HiltModules.KeyModule.class,
          VodLibraryViewModel_HiltModules.KeyModule.class,
          VodSheetViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Obtained through the ActivityRetainedCBuilderModule binding in SingletonC.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * MainActivity is the one activity injected here. DefaultViewModelFactories.ActivityEntryPoint
   * and HiltViewModelFactory's ActivityCreatorEntryPoint are how the activity's default view-model
   * factory is assembled. The two manager entry points let fragments and views find their own
   * builders.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Inherits its setup and build methods from ActivityComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AdsViewModel_HiltModules.BindsModule.class,
          BatteryViewModel_HiltModules.BindsModule.class,
          DownloadsViewModel_HiltModules.BindsModule.class,
          FavorViewModel_HiltModules.BindsModule.class,
          GlobalViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HotsViewModel_HiltModules.BindsModule.class,
          NativeAdPoolViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SinglePlayerManagerViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          TopicVodsViewModel_HiltModules.BindsModule.class,
          TypedPagesScreenViewModel_HiltModules.BindsModule.class,
          ViewHistoryViewModel_HiltModules.BindsModule.class,
          VodDetailViewModel_HiltModules.BindsModule.class,
          VodFullscreenViewModel_HiltModules.BindsModule.class,
          VodLibraryViewModel_HiltModules.BindsModule.class,
          VodSheetViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Created through ViewModelCBuilderModule, which is installed in ActivityRetainedC.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * DefaultViewModelFactories.FragmentEntryPoint gives fragments the same Hilt view-model factory
   * path that activities use. The builder entry point exposes ViewWithFragmentC's builder to
   * ViewComponentManager.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Inherits its setup and build methods from FragmentComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Obtained through ViewWithFragmentCBuilderModule inside FragmentC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
